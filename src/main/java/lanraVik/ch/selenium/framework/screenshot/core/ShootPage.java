/*
 * Captures the top-level page. The overloads without a mode take one plain screenshot; the mode
 * overloads default to device-pixel-ratio scaling on and a wait of 100, then dispatch on Capture.
 * Each call builds a fresh Browser and a PageSnapshot carrying its device pixel ratio.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

import lanraVik.ch.selenium.framework.screenshot.utils.web.Browser;

public class ShootPage {
    public PageSnapshot shoot(){
        return shoot(true);
    }

    public PageSnapshot shoot(boolean useDevicePixelRatio){
        // No wait is given here, unlike the mode overloads, which pass one to Browser.
        Browser browser = new Browser(useDevicePixelRatio);
        PageSnapshot pageScreenshot = new PageSnapshot(browser.getDevicePixelRatio());
        pageScreenshot.setImage(browser.takeScreenshot());
        return pageScreenshot;
    }

    public PageSnapshot shoot(Capture capture){
        return shoot(capture, true);
    }

    public PageSnapshot shoot(Capture capture, boolean useDevicePixelRatio){
        return shoot(capture,useDevicePixelRatio,100);
    }

    public PageSnapshot shoot(Capture capture, int waitBeforeScreeshot){
        return shoot(capture, true,waitBeforeScreeshot);
    }

    public PageSnapshot shoot(Capture capture, boolean useDevicePixelRatio, int waitBeforeScreeshot){
        Browser browser = new Browser(useDevicePixelRatio, waitBeforeScreeshot);
        PageSnapshot pageScreenshot = new PageSnapshot(browser.getDevicePixelRatio());

        // A null capture throws NullPointerException; scrolling modes pass null where ShootFrame
        // passes the frame's coordinates.
        switch (capture) {
            case VIEWPORT:
                pageScreenshot.setImage(browser.takeScreenshot());
                break;
            case VERTICAL_SCROLL:
                pageScreenshot.setImage(browser.takeFullPageVerticalScreenshotScroll(null));
                break;
            case HORIZONTAL_SCROLL:
                pageScreenshot.setImage(browser.takeFullPageHorizontalScreenshotScroll(null));
                break;
            case FULL_SCROLL:
                pageScreenshot.setImage(browser.takeFullPageScreenshotScroll(null));
                break;
        }

        return pageScreenshot;
    }
}
