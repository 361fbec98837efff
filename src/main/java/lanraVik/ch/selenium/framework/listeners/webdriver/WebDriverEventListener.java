/*
 * Reports Selenium WebDriver events as Allure steps for navigation, clicks and typing. Before a
 * click, a highlight box labelled with the locator is injected into the page by JavaScript, a
 * screenshot is attached, the configured pause runs and the box is removed. For typing, the before
 * hook builds an old-to-new value message and opens the step, and the after hook draws the
 * highlight with that message, takes the screenshot and closes the step. The locator from the
 * latest find and the pending message are fields shared between hooks.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import io.qameta.allure.model.Parameter;

import java.util.Arrays;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.Augmentable;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.support.events.AbstractWebDriverEventListener;

import lanraVik.ch.selenium.framework.allure.AllureTextEnum;
import lanraVik.ch.selenium.framework.allure.AllureUtils;
import lanraVik.ch.selenium.framework.dataLoader.TestDataProvider;
import lanraVik.ch.selenium.framework.driver.WebDriverManager;

public class WebDriverEventListener extends AbstractWebDriverEventListener {

    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String TYPE_PASSWORD = "password";

    /**
     * Locator from the latest beforeFindBy; it labels click steps and highlight boxes.
     */
    By by;
    /**
     * Message built in beforeChangeValueOf and reused in afterChangeValueOf, then cleared.
     */
    String message = "";

    @Override
    public void beforeNavigateTo(String url, WebDriver driver) {
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.GetPage, url));
    }

    @Override
    public void afterNavigateTo(String url, WebDriver driver) {
        AllureUtils.stopStepPassed();
        SPEED.waitSpeedDuration();
    }

    @Override
    public void beforeClickOn(WebElement element, WebDriver driver) {
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.Click, by.toString()), new Parameter().setName("element").setValue(element.toString()));
        // The box is added before the screenshot so it appears in it, and is removed only after
        // the pause.
        addHighlightElement(element, "Click");
        takeScreenshot(TestDataProvider.getTestData(AllureTextEnum.ScreenshotClick));
        SPEED.waitSpeedDuration();
        removeHighlightElement();
    }

    @Override
    public void afterClickOn(WebElement element, WebDriver driver) {
        AllureUtils.stopStepPassed();
    }

    @Override
    public void beforeFindBy(By by, WebElement element, WebDriver driver) {
        this.by = by;
    }

    @Override
    public void beforeChangeValueOf(WebElement element, WebDriver driver, CharSequence[] keysToSend) {
        // For input elements the message shows the current value attribute and the typed text; for
        // other elements it shows only the keys sent.
        if (element.getTagName().equalsIgnoreCase("input")) {
            String oldValue = element.getAttribute(VALUE);
            // A leading Ctrl+A chord is dropped, so select-all-then-type is reported with just the
            // typed text.
            if (keysToSend[0].equals(Keys.chord(Keys.CONTROL, "a"))) {
                keysToSend = Arrays.copyOfRange(keysToSend, 1, keysToSend.length);
            }
            // Several sequences are shown in array form, e.g. "ab" and "c" give "[ab, c]", while a
            // single sequence "ab" is shown as "ab".
            String newValue = Arrays.toString(keysToSend);
            if (keysToSend.length == 1) {
                newValue = keysToSend[0].toString();
            }
            // Password inputs get a fixed ten asterisks for both values, hiding the real length
            // too.
            if (element.getAttribute(TYPE).equals(TYPE_PASSWORD)) {
                oldValue = "**********";
                newValue = "**********";
            }
            this.message = TestDataProvider.getTestData(AllureTextEnum.ValueChange, oldValue, newValue);
            AllureUtils.startStep(message, new Parameter().setName("element").setValue(element.toString()));
        } else {
            this.message = TestDataProvider.getTestData(AllureTextEnum.SendKeys, keysToSend);
            AllureUtils.startStep(message, new Parameter().setName("element").setValue(element.toString()));
        }
    }

    @Override
    public void afterChangeValueOf(WebElement element, WebDriver driver, CharSequence[] keysToSend) {
        // The highlight is drawn after the typing so the screenshot shows the new value, labelled
        // with the stored message.
        addHighlightElement(element, this.message);
        takeScreenshot(TestDataProvider.getTestData(AllureTextEnum.ScreenshotValueChange));
        SPEED.waitSpeedDuration();
        removeHighlightElement();
        AllureUtils.stopStepPassed();
        this.message = "";
    }

    /**
     * Injects an absolutely positioned div with id seleniumHighlight holding a label span and a
     * translucent box. The div sits 10 left of and 26 above the element, 20 wider, with the box 10
     * taller: an element at (100, 300) sized 200x40 gives left 90, top 274, width 220 and box
     * height 50. The label is the message plus ": " followed by the locator, or the locator alone
     * when the message is empty.
     */
    private void addHighlightElement(final WebElement element, final String message) {
        ((JavascriptExecutor) WebDriverManager.getWebdriver()).executeScript("var node = document.createElement(\"div\");\n" +
                "var childnode = document.createElement(\"div\");\n" +
                "var textnode = document.createElement(\"span\");\n" +
                "node.setAttribute('id','seleniumHighlight');\n" +
                "node.style.cssText = 'position: absolute;z-index: 100000;width: '+arguments[2]+'px;top:'+arguments[1]+'px;left: '+arguments[0]+'px';\n" +
                "textnode.style.cssText = 'white-space: nowrap;background: rgba(81, 203, 238, 1)!important;font-size:16px; !important';\n" +
                "childnode.style.cssText = 'box-shadow: 0 0 20px rgba(81, 203, 238, 0.5) !important;height: '+arguments[3]+'px;border: 3px solid rgba(81, 203, 238, 0.5) !important;background: rgba(81, 203, 238, 0.5) !important;'\n" +
                "textnode.textContent = arguments[5]+arguments[4];\n" +
                "node.appendChild(textnode);\n" +
                "node.appendChild(childnode);\n" +
                "document.body.appendChild(node);",
                element.getLocation().x - 10,
                element.getLocation().y - 26,
                element.getSize().width + 20,
                element.getSize().height + 10,
                by.toString(),
                message.isEmpty() ? "" : message + ": ");
    }

    /**
     * Removes the element with id seleniumHighlight if one exists, so calling it with no box
     * present does nothing.
     */
    private void removeHighlightElement() {
        ((JavascriptExecutor) WebDriverManager.getWebdriver()).executeScript("document.getElementById('seleniumHighlight') != undefined ? document.getElementById('seleniumHighlight').parentNode.removeChild(document.getElementById('seleniumHighlight')) : ''");
    }

    private void takeScreenshot(String message) {
        // Unlike the Appium listener, screenshot errors are not caught here and reach the calling
        // hook.
        TakesScreenshot screenshot = (TakesScreenshot) (WebDriverManager.getWebdriver().getClass().isAnnotationPresent(Augmentable.class) ? new Augmenter().augment(WebDriverManager.getWebdriver())
                : WebDriverManager.getWebdriver());
        AllureUtils.addPNGAttachment(message, screenshot.getScreenshotAs(OutputType.BYTES));
    }
}
