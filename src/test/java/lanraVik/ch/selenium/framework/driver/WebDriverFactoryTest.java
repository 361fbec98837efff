/*
 * Checks that WebDriverFactory turns a failed remote start into a RuntimeException and a FAILED
 * Allure step, both for an unreachable grid and for an empty grid address.
 */
package lanraVik.ch.selenium.framework.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.qameta.allure.model.Status;
import io.qameta.allure.model.StepResult;

import java.net.ServerSocket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import lanraVik.ch.selenium.framework.allure.AllureSteps;
import vendors.grid.NamedTestInfo;

class WebDriverFactoryTest {

    @AfterEach
    void clear() {
        // Clearing the grid address after each test keeps it from reaching other tests in the same
        // JVM.
        System.clearProperty(WebDriverFactory.REMOTE_GRID_URL);
    }

    @Test
    void gridWhereNothingListensFailsTheStepWithTheException() throws Exception {
        int port;
        // Binding port 0 gets a free port from the system, and closing the socket again leaves
        // nothing listening there, so the driver start cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty(WebDriverFactory.REMOTE_GRID_URL, "http://localhost:" + port);
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> WebDriverFactory.createDriver("chrome", null, null, new NamedTestInfo("remote", null)));
        assertTrue(e.getMessage().startsWith("WebdriverStart failed"), e.getMessage());

        StepResult step = AllureSteps.recorded().get(0);
        assertEquals("Create Remote-Webdriver", step.getName());
        assertEquals(Status.FAILED, step.getStatus());
        // The failed step carries the exception as its first attachment.
        assertEquals("Exception", step.getAttachments().get(0).getName());
    }

    @Test
    void unsetGridAddressFailsWithItsOwnMessage() {
        // An empty value counts as unset because hasTestData rejects empty strings.
        System.setProperty(WebDriverFactory.REMOTE_GRID_URL, "");
        RuntimeException e = assertThrows(RuntimeException.class,
                () -> WebDriverFactory.createDriver("chrome", null, null, new NamedTestInfo("remote", null)));
        assertTrue(e.getMessage().contains("\"remote.grid.url\" is not setted"), e.getMessage());
        assertEquals(Status.FAILED, AllureSteps.recorded().get(0).getStatus());
    }
}
