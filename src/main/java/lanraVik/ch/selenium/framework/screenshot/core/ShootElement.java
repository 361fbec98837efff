/*
 * Scrolls the element into view, reads its viewport rectangle and cuts that rectangle from a fresh
 * viewport screenshot, all through a Browser bound to this thread's driver.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

import java.awt.image.RasterFormatException;

import org.openqa.selenium.WebElement;

import lanraVik.ch.selenium.framework.screenshot.utils.web.Browser;
import lanraVik.ch.selenium.framework.screenshot.utils.web.Coordinates;
import lanraVik.ch.selenium.framework.screenshot.utils.web.ElementOutsideViewportException;

/**
 * Cuts an element out of a viewport screenshot, after scrolling it into view.
 */
public class ShootElement {
    public PageSnapshot shoot(WebElement element) {
        return shoot(element, true);
    }

    /**
     * An element that does not fit in the viewport throws ElementOutsideViewportException.
     */
    public PageSnapshot shoot(WebElement element, boolean useDevicePixelRatio) {
        Browser browser = new Browser(useDevicePixelRatio);
        // Scrolling comes first because getCoordinates measures against the viewport, and the
        // screenshot shows only the viewport.
        browser.scrollToElement(element);
        Coordinates coordinates = browser.getCoordinates(element);
        PageSnapshot elementScreenshot = new PageSnapshot(browser.getDevicePixelRatio());
        try {
            // getSubimage throws when the rectangle leaves the image: an element at y 100 that is
            // 800 image pixels high overflows a shot 768 pixels high.
            elementScreenshot.setImage(browser.takeScreenshot().getSubimage(coordinates.getX(), coordinates.getY(), coordinates.getWidth(), coordinates.getHeight()));
        } catch (RasterFormatException e) {
            throw new ElementOutsideViewportException("Element is not fully inside the viewport: " + element, e);
        }
        return elementScreenshot;
    }
}
