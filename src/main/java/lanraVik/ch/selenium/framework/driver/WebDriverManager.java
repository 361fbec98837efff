/*
 * Creates a driver through WebDriverFactory, wraps it so that its events reach a listener, and
 * keeps the result per thread. Code without a driver reference, such as the screenshot Browser,
 * reaches it through getWebdriver. Both getters return null on a thread until createWebdriver has
 * run there, and a later call on the same thread replaces both values.
 */
package lanraVik.ch.selenium.framework.driver;

import com.neotys.selenium.proxies.NLWebDriver;

import io.appium.java_client.AppiumDriver;
import io.appium.java_client.events.EventFiringWebDriverFactory;

import java.util.Map;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.events.EventFiringWebDriver;

import lanraVik.ch.selenium.framework.listeners.webdriver.AppiumDriverEventListener;
import lanraVik.ch.selenium.framework.listeners.webdriver.NLWebDriverEventListener;
import lanraVik.ch.selenium.framework.listeners.webdriver.WebDriverEventListener;

import vendors.grid.TestInfo;

/**
 * Holds the driver of each thread, with the listener that records its events registered on it.
 */
public class WebDriverManager {

    private static final ThreadLocal<WebDriver> WEBDRIVER = new ThreadLocal<>();
    /**
     * Holds the unwrapped driver only when it is an NLWebDriver, else null, because the wrapper
     * kept in WEBDRIVER is no longer an instance of that type.
     */
    private static final ThreadLocal<NLWebDriver> NL_DRIVER = new ThreadLocal<>();

    /**
     * An Appium driver gets the AppiumDriverEventListener, a NeoLoad driver the
     * NLWebDriverEventListener and any other driver the WebDriverEventListener.
     */
    public static WebDriver createWebdriver(final String browserName, final String browserVersion, final Map<String, String> capabilitiesMetadata, final TestInfo testInfo) {
        WebDriver driver = WebDriverFactory.createDriver(browserName, browserVersion, capabilitiesMetadata, testInfo);
        // Null is stored too, so a value from an earlier call on this thread does not outlive the
        // driver it belonged to.
        NL_DRIVER.set(driver instanceof NLWebDriver ? (NLWebDriver) driver : null);
        if (driver instanceof AppiumDriver) {
            driver = EventFiringWebDriverFactory.getEventFiringWebDriver(driver, new AppiumDriverEventListener());
        } else {
            final EventFiringWebDriver eventFiringWebDriver = new EventFiringWebDriver(driver);
            // The test runs on the raw driver, which the variable still holds here; the wrapper
            // built above is not an NLWebDriver.
            eventFiringWebDriver.register(driver instanceof NLWebDriver ? new NLWebDriverEventListener() : new WebDriverEventListener());
            driver = eventFiringWebDriver;
        }
        // The wrapper, not the raw driver, is stored, so calls made through getWebdriver fire the
        // listener's events.
        WEBDRIVER.set(driver);
        return driver;
    }

    public static WebDriver getWebdriver() {
        return WEBDRIVER.get();
    }

    public static NLWebDriver getNlDriver() {
        return NL_DRIVER.get();
    }
}
