/*
 * Turns Appium driver events into Allure report steps: navigation, clicks, scripts, window
 * switches and value changes each open a step in a before hook, and the matching after hook closes
 * it as passed. The locator from the latest beforeFindBy is kept in a field and reused to label
 * the next click. The element text read before a value change is kept in oldValue and compared
 * with the text read afterwards. Click and value-change steps attach a PNG screenshot with the
 * element outlined in blue, several hooks pause for the configured SPEED, and the remaining hooks
 * only print their name or do nothing.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import com.google.common.base.Strings;

import io.appium.java_client.events.api.general.AppiumWebDriverEventListener;
import io.qameta.allure.model.Parameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.remote.Augmentable;
import org.openqa.selenium.remote.Augmenter;
import org.openqa.selenium.remote.ScreenshotException;

import lanraVik.ch.selenium.framework.allure.AllureTextEnum;
import lanraVik.ch.selenium.framework.allure.AllureUtils;
import lanraVik.ch.selenium.framework.dataLoader.TestDataProvider;
import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import lanraVik.ch.selenium.framework.screenshot.utils.image.ImageProcessor;
import lanraVik.ch.selenium.framework.screenshot.utils.image.model.ImageData;
import lanraVik.ch.selenium.framework.screenshot.utils.web.Coordinates;

public class AppiumDriverEventListener implements AppiumWebDriverEventListener {

    public static final String VALUE = "value";
    public static final String TYPE = "type";
    public static final String TYPE_PASSWORD = "password";

    /**
     * Locator of the most recent find, set in beforeFindBy and read in beforeClickOn, so a click
     * is expected to follow a find on this listener.
     */
    By by;
    /**
     * Text captured before a value change; afterChangeValueOf resets it to "" so the next
     * comparison never starts from an earlier element's text.
     */
    String oldValue = "";

    @Override
    public void beforeChangeValueOf(WebElement webElement, WebDriver webDriver) {
        // Masking depends on the element's "password" attribute being "true": its text is replaced
        // by one asterisk per character, so "abc" is stored as "***" and only the length is kept.
        if (webElement.getAttribute(TYPE_PASSWORD) != null && webElement.getAttribute(TYPE_PASSWORD).equals("true")) {
            oldValue = Strings.repeat("*", webElement.getText().length());
        } else {
            oldValue = webElement.getText();
        }
    }

    @Override
    public void afterChangeValueOf(WebElement webElement, WebDriver webDriver) {
        String newValue = "";
        // Masked the same way as in beforeChangeValueOf, so the old and new values are comparable.
        if (webElement.getAttribute(TYPE_PASSWORD) != null && webElement.getAttribute(TYPE_PASSWORD).equals("true")) {
            newValue = Strings.repeat("*", webElement.getText().length());
        } else {
            newValue = webElement.getText();
        }
        // A step is logged only when the text differs, so a masked password of the same length
        // before and after ("***" vs "***") produces no step or screenshot.
        if (!oldValue.equals(newValue)) {
            // The same message is used as the step title and as the text drawn on the screenshot.
            final String message = TestDataProvider.getTestData(AllureTextEnum.ValueChange, oldValue, newValue);
            AllureUtils.startStep(message, new Parameter().setName("element").setValue(webElement.toString()));
            takeScreenshot(TestDataProvider.getTestData(AllureTextEnum.ScreenshotValueChange), webElement, message);
            // The pause happens while the step is still open, before it is closed as passed.
            SPEED.waitSpeedDuration();
            AllureUtils.stopStepPassed();
        }
        oldValue = "";
    }

    @Override
    public void beforeAlertAccept(WebDriver webDriver) {
        // The alert, back, forward and refresh hooks only print their own name to standard output
        // and add nothing to the report.
        System.out.println("beforeAlertAccept");
    }

    @Override
    public void afterAlertAccept(WebDriver webDriver) {
        System.out.println("afterAlertAccept");
    }

    @Override
    public void afterAlertDismiss(WebDriver webDriver) {
        System.out.println("afterAlertDismiss");
    }

    @Override
    public void beforeAlertDismiss(WebDriver webDriver) {
        System.out.println("beforeAlertDismiss");
    }

    @Override
    public void beforeNavigateTo(String url, WebDriver webDriver) {
        // Opens a step that afterNavigateTo closes; the page URL goes into the step title.
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.GetPage, url));
    }

    @Override
    public void afterNavigateTo(String url, WebDriver webDriver) {
        // Here the step is closed before the pause, so the wait falls outside the navigation step,
        // unlike the click step.
        AllureUtils.stopStepPassed();
        SPEED.waitSpeedDuration();
    }

    @Override
    public void beforeNavigateBack(WebDriver webDriver) {
        System.out.println("beforeNavigateBack");
    }

    @Override
    public void afterNavigateBack(WebDriver webDriver) {
        System.out.println("afterNavigateBack");
    }

    @Override
    public void beforeNavigateForward(WebDriver webDriver) {
        System.out.println("beforeNavigateForward");
    }

    @Override
    public void afterNavigateForward(WebDriver webDriver) {
        System.out.println("afterNavigateForward");
    }

    @Override
    public void beforeNavigateRefresh(WebDriver webDriver) {
        System.out.println("beforeNavigateRefresh");
    }

    @Override
    public void afterNavigateRefresh(WebDriver webDriver) {
        System.out.println("afterNavigateRefresh");
    }

    @Override
    public void beforeFindBy(By by, WebElement webElement, WebDriver webDriver) {
        // Only the locator is kept; the element and driver arguments are ignored.
        this.by = by;
    }

    @Override
    public void afterFindBy(By by, WebElement webElement, WebDriver webDriver) {

    }

    @Override
    public void beforeClickOn(WebElement webElement, WebDriver webDriver) {
        // The step title comes from the locator stored by the latest find, and the element's
        // string form is added as a step parameter.
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.Click, by.toString()), new Parameter().setName("element").setValue(webElement.toString()));
        // Taken before the click runs, so the screenshot shows the page as it was just before,
        // with the locator text drawn by the element.
        takeScreenshot(TestDataProvider.getTestData(AllureTextEnum.ScreenshotClick), webElement, by.toString());
        SPEED.waitSpeedDuration();
    }

    @Override
    public void afterClickOn(WebElement webElement, WebDriver webDriver) {
        // Closes the step opened in beforeClickOn.
        AllureUtils.stopStepPassed();
    }

    @Override
    public void beforeChangeValueOf(WebElement webElement, WebDriver webDriver, CharSequence[] charSequences) {
        // These CharSequence overloads only print; value-change reporting is done by the
        // two-argument overloads above.
        System.out.println("beforeChangeValueOf");
    }

    @Override
    public void afterChangeValueOf(WebElement webElement, WebDriver webDriver, CharSequence[] charSequences) {
        System.out.println("afterChangeValueOf");
    }

    @Override
    public void beforeScript(String script, WebDriver webDriver) {
        // The whole script text becomes part of the step title; afterScript closes the step.
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.ExecuteScript, script));
    }

    @Override
    public void afterScript(String script, WebDriver webDriver) {
        AllureUtils.stopStepPassed();
    }

    @Override
    public void beforeSwitchToWindow(String windowName, WebDriver webDriver) {
        AllureUtils.startStep(TestDataProvider.getTestData(AllureTextEnum.SwitchWindow, windowName));
    }

    @Override
    public void afterSwitchToWindow(String windowName, WebDriver webDriver) {
        AllureUtils.stopStepPassed();
    }

    /**
     * Exceptions are not reported, so nothing here closes a step left open by a failed action.
     */
    @Override
    public void onException(Throwable throwable, WebDriver webDriver) {

    }

    @Override
    public <X> void beforeGetScreenshotAs(OutputType<X> outputType) {

    }

    @Override
    public <X> void afterGetScreenshotAs(OutputType<X> outputType, X x) {

    }

    @Override
    public void beforeGetText(WebElement element, WebDriver driver) {

    }

    @Override
    public void afterGetText(WebElement element, WebDriver driver, String text) {

    }

    /**
     * This two-argument overload has no body.
     */
    private void takeScreenshot(final String name, final WebElement element) {
    }

    private void takeScreenshot(final String name, final WebElement element, String textInScreenshot) {
        try {
            // A driver whose class carries @Augmentable is wrapped with Augmenter before the cast
            // to TakesScreenshot; otherwise the driver from WebDriverManager is cast as is, not
            // the driver passed to the hook.
            TakesScreenshot screenshot = (TakesScreenshot) (WebDriverManager.getWebdriver().getClass().isAnnotationPresent(Augmentable.class) ? new Augmenter().augment(WebDriverManager.getWebdriver())
                    : WebDriverManager.getWebdriver());
            byte[] imageByte = screenshot.getScreenshotAs(OutputType.BYTES);
            BufferedImage bi = ImageProcessor.createImageFromBytes(imageByte);
            // Outlines the element's area, taken at scale 1, with the blue border colour on the
            // decoded image.
            bi = ImageProcessor.highlight(bi, new Coordinates(element, 1d), ImageData.BLUE_BORDER_COLOR, 10);
            if (!Strings.isNullOrEmpty(textInScreenshot)) {
                // The text is placed at the element's x and 10 above its y, so an element at (50,
                // 200) gets its label at (50, 190).
                bi = ImageProcessor.addText(bi, element.getLocation().getX(), element.getLocation().getY() - 10, textInScreenshot);
            }
            final ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the edited image as PNG in memory so it can be attached as bytes.
            ImageIO.write(bi, "png", baos);
            AllureUtils.addPNGAttachment(name, baos.toByteArray());
        } catch (ScreenshotException e) {
            AllureUtils.addTextAttachment("Screenshot-Error", e.getBase64EncodedScreenshot());
            AllureUtils.addTextAttachment("Screenshot-Error-Cause", e.getMessage());
        } catch (IOException e) {
            AllureUtils.addTextAttachment("Screenshot-Error", Arrays.toString(e.getStackTrace()));
        }
    }

}
