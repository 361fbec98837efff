/*
 * Builds a WebDriver for one test from a browser name, an optional version, extra capability pairs
 * and test info. System properties choose the mode. Local mode makes an Android driver when MOBILE
 * test data exists, and otherwise a desktop browser driver, which may be proxied through and
 * wrapped by NeoLoad. Any other mode builds browser options and opens a RemoteWebDriver on the
 * configured grid. Each path runs as an Allure step, and any failure is attached and logged, a
 * half-built driver is quit, and the error is rethrown unchecked.
 */
package lanraVik.ch.selenium.framework.driver;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.neotys.rest.design.client.DesignAPIClient;
import com.neotys.rest.error.NeotysAPIException;
import com.neotys.selenium.proxies.DesignManager;
import com.neotys.selenium.proxies.NLWebDriverFactory;
import com.neotys.selenium.proxies.helpers.SeleniumProxyConfig;

import io.appium.java_client.android.AndroidDriver;
import io.qameta.allure.model.Parameter;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.Point;
import org.openqa.selenium.Proxy;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.edge.EdgeDriver;
import org.openqa.selenium.edge.EdgeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.firefox.FirefoxOptions;
import org.openqa.selenium.ie.ElementScrollBehavior;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerOptions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;

import lanraVik.ch.selenium.framework.allure.AllureUtils;
import lanraVik.ch.selenium.framework.dataLoader.TestDataProvider;

import vendors.grid.TestInfo;
import vendors.grid.VendorProvider;

public class WebDriverFactory {


    /**
     * REMOTE_GRID_URL, APPIUM_SERVER_URL, CAPABILITIES, CHROME_BINARY, NEOLOAD and MOBILE are
     * test-data keys read through TestDataProvider, while ENV and ENV_KEY2 are system property
     * names.
     */
    public static final String REMOTE_GRID_URL = "remote.grid.url";
    public static final String APPIUM_SERVER_URL = "appium.server.url";
    public static final String CAPABILITIES = "capabilities";
    public static final String ENV = "env";
    public static final String ENV_KEY2 = "exec.env";
    public static final String WD_HUB = "/wd/hub";
    public static final String EDGE = "edge";
    public static final String CHROME_BINARY = "chromeBinary";
    public static final String NEOLOAD = "neoload";
    public static String ENV_LOCAL = "local";
    public static String MOBILE = "MOBILE";
    /**
     * Browser names are matched exactly, case included, by the switches in createDriver, and any
     * other name ends in a RuntimeException.
     */
    public static final String FIREFOX = "firefox";
    public static final String CHROME = "chrome";
    public static final String INTERNET_EXPLORER = "internet explorer";




    /**
     * Returns a started driver, maximized except on the Android path. capibilitiesMetadata and
     * browserVersion are applied only on the remote path, and testInfo is read only by the vendor
     * hook and by NeoLoad wrapping.
     */
    public static WebDriver createDriver(final String browserName, final String browserVersion, final Map<String,String> capibilitiesMetadata, final TestInfo testInfo) {

        // Declared outside the try so the catch can quit a driver that started before a later step
        // failed.
        WebDriver driver = null;
        try {
            DesiredCapabilities cap;
            String env = System.getProperty(WebDriverFactory.ENV);
            // Falls back to exec.env only when env is unset or empty; if both are missing, env
            // stays null, ENV_LOCAL.equalsIgnoreCase(null) is false, and the remote path is taken.
            if(Strings.isNullOrEmpty(env)){
                env = System.getProperty(WebDriverFactory.ENV_KEY2);
            }
            if (ENV_LOCAL.equalsIgnoreCase(env)) {
                AllureUtils.startStep("Create Local Webdriver");
                // MOBILE test data overrides browserName. The Android driver is returned at once,
                // so it skips the capability print and the window sizing.
                if (TestDataProvider.hasTestData(MOBILE)) {
                    cap = new DesiredCapabilities();
                    // Only the comma-separated config capabilities reach the Android session; the
                    // browser switch and the NeoLoad proxy setup are bypassed.
                    setConfigCapibilities(cap);
                    try {
                        WebDriver androidDriver = new AndroidDriver(new URL(TestDataProvider.getTestData(APPIUM_SERVER_URL)+ WD_HUB), cap);
                        AllureUtils.stopStepPassed();
                        return androidDriver;
                    } catch (MalformedURLException e) {
                        // Thrown inside the outer try, so the outer catch wraps it again, giving a
                        // message such as "WebdriverStart failed:Unable to create AndroidDriver:
                        // ...".
                        throw new RuntimeException("Unable to create AndroidDriver: " + e.getMessage());
                    }
                }
                // A null browserName makes the String switch throw NullPointerException, which the
                // outer catch wraps like any other failure.
                switch (browserName) {
                    case FIREFOX:
                        final FirefoxOptions firefoxOptions = new FirefoxOptions();
                        firefoxOptions.setCapability("acceptInsecureCerts", true);
                        firefoxOptions.setCapability("marionette", true);
                        // The proxy must be on the options before the constructor below, since
                        // that is where the options are handed to the new browser session.
                        addNeoloadCapIfNeeded(firefoxOptions);
                        driver = new FirefoxDriver(firefoxOptions);
                        break;
                    case CHROME:
                        final ChromeOptions chromeOptions = new ChromeOptions();
                        chromeOptions.setExperimentalOption("useAutomationExtension", false);
                        // Sets a custom Chrome executable only when the key has a non-empty value;
                        // otherwise the driver's default lookup is used.
                        if(!Strings.isNullOrEmpty(TestDataProvider.getTestData(CHROME_BINARY)))
                            chromeOptions.setBinary(TestDataProvider.getTestData(CHROME_BINARY));
                        addNeoloadCapIfNeeded(chromeOptions);
                        driver = new ChromeDriver(chromeOptions);
                        break;
                    case INTERNET_EXPLORER:
                        // IE settings go into DesiredCapabilities first and are then wrapped into
                        // InternetExplorerOptions, so the NeoLoad proxy added here travels with
                        // them.
                        final DesiredCapabilities desiredCapabilities = DesiredCapabilities.internetExplorer();
                        desiredCapabilities.setCapability("ignoreProtectedModeSettings", true);
                        desiredCapabilities.setCapability(InternetExplorerDriver.IGNORE_ZOOM_SETTING, true);
                        desiredCapabilities.setCapability(InternetExplorerDriver.ELEMENT_SCROLL_BEHAVIOR, ElementScrollBehavior.BOTTOM.getValue());
                        desiredCapabilities.setCapability(InternetExplorerDriver.NATIVE_EVENTS, false);
                        addNeoloadCapIfNeeded(desiredCapabilities);
                        final InternetExplorerOptions internetExplorerOptions = new InternetExplorerOptions(desiredCapabilities);
                        driver = new InternetExplorerDriver(internetExplorerOptions);
                        break;
                    case EDGE:
                        DesiredCapabilities desiredCapabilitiesEdge = DesiredCapabilities.edge();
                        desiredCapabilitiesEdge.setCapability("ignoreProtectedModeSettings", true);
                        addNeoloadCapIfNeeded(desiredCapabilitiesEdge);
                        // EdgeOptions receives the prepared capabilities through merge, which
                        // copies them into the new options.
                        final EdgeOptions edgeOptions = new EdgeOptions();
                        edgeOptions.merge(desiredCapabilitiesEdge);
                        driver = new EdgeDriver(edgeOptions);
                        break;
                    default:
                        throw new RuntimeException("Browser " + browserName + " is not available on local platform ");
                }

                if(TestDataProvider.hasTestData(NEOLOAD)){
                    // Uses the NeoLoad pure path when set and the test name otherwise, e.g. an
                    // empty pure path with test name "login" gives "login"; the wrapper is built
                    // around the already started driver.
                    String purePath = Strings.isNullOrEmpty(testInfo.getNlPurePath()) ? testInfo.getTestname() : testInfo.getNlPurePath();
                    driver = NLWebDriverFactory.newNLWebDriver(driver, purePath, null);
                }
            } else {
                // The step parameter is built before the check below, so the step is recorded even
                // when the URL is missing.
                AllureUtils.startStep("Create Remote-Webdriver", new Parameter().setName("Grid-URL").setValue(TestDataProvider.getTestData(REMOTE_GRID_URL)+WD_HUB));
                if(Strings.isNullOrEmpty(TestDataProvider.getTestData(REMOTE_GRID_URL)))
                    throw new Exception("Property \""+REMOTE_GRID_URL+"\" is not setted in config-File. Please set this property.");
                MutableCapabilities options;
                switch (browserName) {
                    case CHROME:
                        options = new ChromeOptions();
                        break;
                    case FIREFOX:
                        options = new FirefoxOptions();
                        break;
                    case EDGE:
                        options = new EdgeOptions();
                        break;
                    case INTERNET_EXPLORER:
                        options = new InternetExplorerOptions();
                        break;
                    default:
                        throw new RuntimeException("Browser "+browserName+" is not supported in the Selenium toolkit");
                }
                // Capabilities are layered in this order; setCapability replaces an existing key,
                // so config pairs and then annotation pairs, written last, win over anything set
                // above for the same key.
                if (!Strings.isNullOrEmpty(browserVersion)) options.setCapability("browserVersion", browserVersion);
                options.setCapability("acceptInsecureCerts", true);
                VendorProvider.getVendor().addCapibilities(testInfo, options);
                setConfigCapibilities(options);
                setWebTestAnnotationCapibilities(options, capibilitiesMetadata);
                driver = createRemoteDriver(TestDataProvider.getTestData(REMOTE_GRID_URL)+WD_HUB, options);
                }
            // Read through HasCapabilities, which the NeoLoad wrapper has as well.
            System.out.println(((HasCapabilities) driver).getCapabilities().toString());
            // Runs for both local and remote drivers; a failure here is caught below and the
            // started driver is quit.
            setWindowSizeFullscreen(driver);
            AllureUtils.stopStepPassed();
            return driver;
        } catch (Exception e) {
            // Attaches the full stack trace before the driver is quit and the error is rethrown
            // with the original as its cause.
            AllureUtils.addTextAttachment("Exception", ExceptionUtils.getFullStackTrace(e));
            AllureUtils.logError("WebdriverStart failed:" + e.getMessage());
            // driver is still null when construction itself failed, so nothing is quit in that
            // case.
            if (driver != null) driver.quit();
            throw new RuntimeException("WebdriverStart failed:" + e.getMessage(), e);
        }
    }

    /**
     * Adds a manual HTTP and SSL proxy pointing at the NeoLoad recorder when NEOLOAD test data
     * exists, and otherwise leaves the capabilities untouched; it mutates and returns the same
     * object, so callers may ignore the result.
     */
    public static MutableCapabilities addNeoloadCapIfNeeded(final MutableCapabilities mutableCapabilities) {
        if(TestDataProvider.hasTestData(NEOLOAD)) {
            // Switches the NeoLoad proxy helper to Design mode through a system property, which
            // applies to the whole JVM.
            System.setProperty("nl.selenium.proxy.mode" , "Design");
            final DesignAPIClient designAPIClient = DesignManager.getDesignApiClient();
            // The proxy host is the host part of the Design API URL, while the port is fetched
            // from the Design API's recorder settings.
            final String host = getDomainName(SeleniumProxyConfig.getDesignAPIURL());
            int port;
            try {
                // A failing lookup aborts driver creation: the stack trace is printed and the
                // exception is rethrown unchecked.
                port = designAPIClient.getRecorderSettings().getProxySettings().getPort();
            } catch (IOException | URISyntaxException | GeneralSecurityException | NeotysAPIException e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            }
            // For example, host "nlhost" and port 8090 give "nlhost:8090", used for both plain and
            // TLS traffic.
            final String proxyString = host+":"+port;
            Proxy proxy = new Proxy();
            proxy.setProxyType(Proxy.ProxyType.MANUAL);
            proxy.setHttpProxy(proxyString);
            proxy.setSslProxy(proxyString);
            mutableCapabilities.setCapability("proxy",proxy);
            mutableCapabilities.setCapability("acceptSslCert",true);
        }
        return mutableCapabilities;
    }

    private static String getDomainName(final String url) {
        try{
            final URI uri = new URI(url);
            final String domain = uri.getHost();
            return domain.startsWith("www.") ? domain.substring(4) : domain;
        }catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return "localhost";
    }

    /**
     * Applies per-test pairs, and a null or empty map adds nothing; only the exact strings "true"
     * and "false" become Booleans, so "TRUE" stays a String.
     */
    private static void setWebTestAnnotationCapibilities(final MutableCapabilities capabilities,final Map<String, String> capibilitiesMetadata) {
        if(capibilitiesMetadata != null && ! capibilitiesMetadata.isEmpty()) {
            capibilitiesMetadata.forEach((key, value) -> {
                if (value.equals("true") || value.equals("false")) {
                    capabilities.setCapability(key, Boolean.parseBoolean(value));
                }
                else{
                    capabilities.setCapability(key, value);
                }
            });
        }
    }

    /**
     * Parses the CAPABILITIES value as comma-separated key=value pairs with no trimming; e.g.
     * "platformName=Android,noReset=true,app=build/app.apk" sets a String, the Boolean true and an
     * absolute path resolved from the working directory.
     */
    private static void setConfigCapibilities(final MutableCapabilities capabilities) {
        if(!Strings.isNullOrEmpty(TestDataProvider.getTestData(CAPABILITIES))) {
            // Guava's map splitter throws IllegalArgumentException for an entry without exactly
            // one "=" (a trailing comma included) or for a repeated key, and createDriver's catch
            // turns that into a start failure.
            Map<String,String> map = ImmutableMap.copyOf(Splitter.on(",").withKeyValueSeparator("=").split(TestDataProvider.getTestData(CAPABILITIES)));
            map.forEach((key,value) -> {
                if (value.equals("true") || value.equals("false")) {
                    capabilities.setCapability(key, Boolean.parseBoolean(value));
                }
                else if (key.equals("app")) {
                    capabilities.setCapability(key, new File(value).getAbsolutePath());
                }
                else{
                    capabilities.setCapability(key, value);
                }
            });
        }
    }


    /**
     * Opens a session on the grid at url; a malformed url becomes a RuntimeException naming it.
     */
    private static RemoteWebDriver createRemoteDriver(final String url, final MutableCapabilities desiredCapabilities){
        try{
            return new RemoteWebDriver(new URL(url), desiredCapabilities);
        }catch (MalformedURLException e){
            throw new RuntimeException("Unable to create Remotewebdriver for grid url:" + url + " message:" + e.getMessage());
        }
    }



    /**
     * Moves the window to the top-left corner first, then maximizes it.
     */
    private static void setWindowSizeFullscreen(final WebDriver driver){
        driver.manage().window().setPosition( new Point(0, 0) );
        driver.manage().window().maximize();
    }

}
