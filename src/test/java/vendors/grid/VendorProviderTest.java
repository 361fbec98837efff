/*
 * These tests check which grid vendor VendorProvider picks from a system property, and what the
 * Element34 vendor adds to capabilities and to the Allure report.
 */
package vendors.grid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.qameta.allure.model.Attachment;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.SessionId;

import lanraVik.ch.selenium.framework.allure.AllureSteps;

class VendorProviderTest {

    @AfterEach
    void clear() {
        // Both properties are cleared so that vendor choice and grid URL do not leak into other
        // tests.
        System.clearProperty(VendorProvider.GRID_VENDOR);
        System.clearProperty("remote.grid.url");
    }

    @Test
    void element34IgnoringCaseElseDummy() {
        assertInstanceOf(DummyVendor.class, VendorProvider.getVendor());
        System.setProperty(VendorProvider.GRID_VENDOR, "selenoid");
        // Any other name, such as "selenoid", gives exactly DummyVendor, not a subclass.
        assertEquals(DummyVendor.class, VendorProvider.getVendor().getClass());
        System.setProperty(VendorProvider.GRID_VENDOR, "Element34");
        // "Element34" in mixed case still matches, so the comparison ignores case.
        assertInstanceOf(Element34VendorSBox.class, VendorProvider.getVendor());
    }

    @Test
    void element34NamesAndRecordsTheSession() throws Exception {
        MutableCapabilities capabilities = new MutableCapabilities();
        new Element34VendorSBox().addCapibilities(new NamedTestInfo("login test", null), capabilities);
        // The test name goes into e34:l_testName, and video recording is switched on.
        assertEquals("login test", capabilities.getCapability("e34:l_testName"));
        assertEquals(true, capabilities.getCapability("e34:video"));

        // The grid URL is read from this property when the video attachment is written.
        System.setProperty("remote.grid.url", "http://localhost:4444");
        new Element34VendorSBox().createVideo(new NamedTestInfo("login test", null), new SessionId("abc123"));
        Attachment video = AllureSteps.current().getAttachments().get(0);
        assertEquals("Video", video.getName());
        String text = new String(Files.readAllBytes(Paths.get(System.getProperty("allure.results.directory"), video.getSource())));
        // The attachment is added to the current step under the name "Video", and its file holds
        // both the grid URL and the session id.
        assertTrue(text.contains("http://localhost:4444") && text.contains("abc123"), text);
    }
}
