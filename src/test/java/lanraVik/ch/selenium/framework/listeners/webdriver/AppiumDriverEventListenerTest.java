/*
 * Each test starts a mobile driver through WebDriverManager, then checks the Allure steps its
 * listener records for driver creation, clicks, typing and scripts. Setup sets the system
 * properties that pick the mobile path before the driver is built, and teardown quits the driver
 * and clears those properties. Steps are read again after each action, and index 0 is always the
 * driver-creation step.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.appium.java_client.android.AndroidDriver;
import io.qameta.allure.model.Status;
import io.qameta.allure.model.StepResult;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import com.google.common.collect.ImmutableMap;

import lanraVik.ch.selenium.framework.allure.AllureSteps;
import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import lanraVik.ch.selenium.framework.screenshot.utils.image.model.ImageData;
import vendors.grid.NamedTestInfo;

/**
 * Mobile tests on Appium's fake driver, which shows the screen that mobile/app.xml describes.
 */
class AppiumDriverEventListenerTest {

    WebDriver driver;

    @BeforeEach
    void startMobile() {
        // These must be set before createWebdriver so that it builds the mobile driver. The
        // capabilities value is a comma-separated list of key=value pairs.
        System.setProperty("env", "local");
        System.setProperty("MOBILE", "true");
        System.setProperty("capabilities", "platformName=Fake,automationName=Fake,deviceName=Fake,app=src/test/resources/mobile/app.xml");
        // The browser name is "chrome", yet the first test expects an AndroidDriver, so the MOBILE
        // property outweighs the browser argument.
        driver = WebDriverManager.createWebdriver("chrome", null, null, new NamedTestInfo("mobile", null));
    }

    @AfterEach
    void quit() {
        driver.quit();
        // All three are cleared so that later tests in the same JVM start a desktop browser.
        for (String property : new String[]{"env", "MOBILE", "capabilities"}) {
            System.clearProperty(property);
        }
    }

    /**
     * This reads the record afresh on each call, so it includes steps added since the last call.
     */
    List<StepResult> steps() {
        return AllureSteps.recorded();
    }

    @Test
    void mobileStartGivesAnAndroidDriverInAClosedStep() {
        assertInstanceOf(AndroidDriver.class, driver);
        driver.findElement(By.id("login")).click();

        assertEquals("Create Local Webdriver", steps().get(0).getName());
        assertEquals(Status.PASSED, steps().get(0).getStatus());
        // The creation step has no child steps, so it was closed before the click began. The click
        // is therefore its sibling at index 1, not nested inside it.
        assertTrue(steps().get(0).getSteps().isEmpty());
        assertEquals("Click on By.id: login", steps().get(1).getName());
    }

    @Test
    void typingRecordsOnlyChangesAndMasksPasswords() throws Exception {
        WebElement name = driver.findElement(By.id("name"));
        name.sendKeys("abc");
        name.sendKeys("abc");
        // Two steps means the second, identical sendKeys recorded nothing: a step is made only
        // when the value changes.
        assertEquals(2, steps().size());
        assertEquals("Change value from '' to 'abc'", steps().get(1).getName());
        assertEquals("image/png", steps().get(1).getAttachments().get(0).getType());

        // The fake driver reports only attributes set while it runs, so the password field's
        // attribute is given as a device reports it.
        WebElement pin = driver.findElement(By.id("pin"));
        // A one-element array lets the proxy's lambda read the text as the test changes it between
        // the before and after hooks.
        String[] text = {"12"};
        // The proxy answers "true" to any getAttribute name, returns the current text for getText,
        // and passes every other call to the real pin element.
        WebElement passwordField = (WebElement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{WebElement.class},
                (proxy, method, args) -> method.getName().equals("getAttribute") ? "true"
                        : method.getName().equals("getText") ? text[0] : method.invoke(pin, args));
        // The listener is called directly, so the two hooks run on the proxy rather than through
        // the driver.
        AppiumDriverEventListener listener = new AppiumDriverEventListener();
        listener.beforeChangeValueOf(passwordField, driver);
        text[0] = "1234";
        listener.afterChangeValueOf(passwordField, driver);
        // The mask keeps each value's length: "12" becomes '**' and "1234" becomes '****'. It is
        // step 2, after creation and the name change.
        assertEquals("Change value from '**' to '****'", steps().get(2).getName());
    }

    @Test
    void clickScreenshotHasTheElementsBorder() throws Exception {
        driver.findElement(By.id("login")).click();

        StepResult click = steps().get(1);
        assertEquals("Click on By.id: login", click.getName());
        // An attachment's source is a file name relative to the Allure results directory.
        File attachment = new File(System.getProperty("allure.results.directory"), click.getAttachments().get(0).getSource());
        BufferedImage annotated = ImageIO.read(attachment);
        // This screenshot is taken after the click and has no border, so it is the baseline for
        // comparison.
        BufferedImage plain = ImageIO.read(new ByteArrayInputStream(((TakesScreenshot) driver).getScreenshotAs(OutputType.BYTES)));
        // The button's left edge is at x=20, y=300 to 350; the border lies just outside it.
        assertEquals(ImageData.BLUE_BORDER_COLOR.getRGB(), annotated.getRGB(15, 325));
        assertNotEquals(plain.getRGB(15, 325), annotated.getRGB(15, 325));
        // At x=60, inside the button, the pixel matches the plain shot, so only the outline was
        // drawn.
        assertEquals(plain.getRGB(60, 325), annotated.getRGB(60, 325));
    }

    @Test
    void scriptIsAStep() {
        // The fake driver's addition command returns a Long, 2 + 3 = 5.
        assertEquals(5L, ((JavascriptExecutor) driver).executeScript("fake: addition", ImmutableMap.of("num1", 2, "num2", 3)));
        assertEquals("Execute script fake: addition", steps().get(1).getName());
        assertEquals(Status.PASSED, steps().get(1).getStatus());
    }
}
