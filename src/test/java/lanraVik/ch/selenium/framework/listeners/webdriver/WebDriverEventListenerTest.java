/*
 * One Chromium driver is shared by both tests. The tests check that navigation, clicks and typing
 * become passed Allure steps with screenshots, and that SLOW speed mode adds a pause after
 * navigation.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.qameta.allure.model.Status;
import io.qameta.allure.model.StepResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

import lanraVik.ch.selenium.framework.allure.AllureSteps;
import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import vendors.grid.NamedTestInfo;

class WebDriverEventListenerTest {

    /**
     * This data: URL page gives a text field holding 'old', a password field holding 'secret' and
     * a button.
     */
    static final String FORM = "data:text/html,<input id='name' value='old'><input id='pw' type='password' value='secret'><button id='go'>Go</button>";

    static WebDriver driver;

    @BeforeAll
    static void startChromium() {
        System.setProperty("env", "local");
        driver = WebDriverManager.createWebdriver("chrome", null, null, new NamedTestInfo("listener", null));
    }

    @AfterAll
    static void quit() {
        driver.quit();
        System.clearProperty("env");
    }

    @Test
    void navigationClickAndTypingAreStepsWithScreenshots() {
        driver.get(FORM);
        driver.findElement(By.id("go")).click();
        // After the click, no element with id seleniumHighlight is left in the page.
        assertTrue(driver.findElements(By.id("seleniumHighlight")).isEmpty());
        driver.findElement(By.id("name")).sendKeys("new");
        driver.findElement(By.id("pw")).sendKeys("x");
        assertTrue(driver.findElements(By.id("seleniumHighlight")).isEmpty());

        List<String> names = new ArrayList<>();
        for (StepResult step : AllureSteps.recorded()) {
            names.add(step.getName());
            assertEquals(Status.PASSED, step.getStatus());
        }
        assertEquals("Open page " + FORM, names.get(0));
        assertEquals("Click on By.id: go", names.get(1));
        assertEquals("Change value from 'old' to 'new'", names.get(2));
        // The password shows as ten asterisks both before and after. 'secret' has 6 characters and
        // 'secretx' has 7, so the mask has a fixed length here, unlike the length-keeping mask in
        // the Appium test.
        assertEquals("Change value from '**********' to '**********'", names.get(3));
        // subList(1, 4) covers the click and the two value changes, so the navigation step's
        // attachments are not checked.
        for (StepResult step : AllureSteps.recorded().subList(1, 4)) {
            assertEquals("image/png", step.getAttachments().get(0).getType());
        }
    }

    @Test
    void slowSpeedModePausesAfterNavigation() {
        System.setProperty("speedMode", "SLOW");
        try {
            long start = System.currentTimeMillis();
            driver.get(FORM);
            // SLOW must add at least 1000 ms after get.
            assertTrue(System.currentTimeMillis() - start >= 1000);
        } finally {
            // The finally block clears the property even if the assertion fails, so the other test
            // is not slowed.
            System.clearProperty("speedMode");
        }
    }
}
