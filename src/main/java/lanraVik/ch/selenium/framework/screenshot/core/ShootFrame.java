/*
 * Captures a screenshot of an iframe's content. Every overload ends in the WebElement form; the id
 * forms look the frame up with By.id, and the defaults are device-pixel-ratio scaling on and a
 * wait of 100. That form measures the frame in the outer document and rejects scrolling modes for
 * frames larger than the viewport. It then switches the shared driver into the frame, captures by
 * mode and switches back to the parent in a finally block.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;

import static lanraVik.ch.selenium.framework.driver.WebDriverManager.getWebdriver;
import lanraVik.ch.selenium.framework.screenshot.utils.web.Browser;
import lanraVik.ch.selenium.framework.screenshot.utils.web.Coordinates;

public class ShootFrame {
    public PageSnapshot shoot(WebElement frame, Capture capture){
        return shoot(frame, capture, true,100);
    }

    public PageSnapshot shoot(WebElement frame, Capture capture, int waitBeforeScreeshot){
        return shoot(frame, capture, true,waitBeforeScreeshot);
    }

    public PageSnapshot shoot(String frameId, Capture capture, boolean useDevicePixelRatio){
        return shoot(frameId, capture, useDevicePixelRatio,100);
    }

    public PageSnapshot shoot(String frameId, Capture capture, int waitBeforeScreeshot){
        return shoot(frameId, capture, true,waitBeforeScreeshot);
    }
    public PageSnapshot shoot(String frameId){
        return shoot(frameId, Capture.VIEWPORT, true,100);
    }
    public PageSnapshot shoot(String frameId, Capture capture, boolean useDevicePixelRatio, int waitBeforeScreeshot) {
        return shoot(getWebdriver().findElement(By.id(frameId)), capture, useDevicePixelRatio,waitBeforeScreeshot);
    }

    public PageSnapshot shoot(WebElement frame, Capture capture, boolean useDevicePixelRatio, int waitBeforeScreeshot) {
        Browser browser = new Browser(useDevicePixelRatio, waitBeforeScreeshot);
        // Scrolling comes before measuring, so the coordinates reflect the frame after it is
        // brought into view.
        browser.scrollToElement(frame);
        Coordinates coordinates = browser.getCoordinates(frame);
        // Built without the wait value and read before the frame switch, so the viewport size is
        // the outer page's.
        Browser browserParent = new Browser(useDevicePixelRatio);

        // For example, a 1200-wide frame in a 1000-wide viewport throws for any scrolling mode,
        // while VIEWPORT skips this check.
        if (capture != Capture.VIEWPORT && (coordinates.getWidth() > browserParent.getViewportWidth() || coordinates.getHeight() > browserParent.getViewportHeight())) {
            throw new UnsupportedOperationException("Full frame screenshot is only available if WHOLE frame is fully visible in the viewport. Use Capture.VIEWPORT in case frame is outside of visible viewport.");
        }

        getWebdriver().switchTo().frame(frame);
        try {
            PageSnapshot pageScreenshot = new PageSnapshot(browser.getDevicePixelRatio());

            switch (capture) {
                case VERTICAL_SCROLL:
                    pageScreenshot.setImage(browser.takeFullPageVerticalScreenshotScroll(coordinates));
                    break;
                case HORIZONTAL_SCROLL:
                    pageScreenshot.setImage(browser.takeFullPageHorizontalScreenshotScroll(coordinates));
                    break;
                case FULL_SCROLL:
                    pageScreenshot.setImage(browser.takeFullPageScreenshotScroll(coordinates));
                    break;
                // VIEWPORT lands here and captures using the frame's coordinates measured outside
                // it.
                default:
                    pageScreenshot.setImage(browser.takeFrameViewportScreenshot(coordinates));
            }
            return pageScreenshot;
        } finally {
            // Returns the driver to the parent context, also when the screenshot fails, so later
            // lookups run outside the frame.
            getWebdriver().switchTo().parentFrame();
        }
    }
}
