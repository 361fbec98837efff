package lanraVik.ch.selenium.framework.screenshot.utils.web;

import static lanraVik.ch.selenium.framework.driver.WebDriverManager.getWebdriver;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.List;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebElement;

import lanraVik.ch.selenium.framework.screenshot.utils.image.ImageProcessor;

/**
 * Screenshots of the driver of this thread. Sizes and coordinates are in image pixels: CSS pixels
 * times the device pixel ratio, or times 1 when the ratio is not used. Scripts run in the driver's
 * current context, so inside a frame they see the frame's document.
 */
public class Browser {
    private final double devicePixelRatio;
    private final int waitBeforeScreenshot;

    public Browser(boolean useDevicePixelRatio) {
        this(useDevicePixelRatio, 0);
    }

    public Browser(boolean useDevicePixelRatio, int waitBeforeScreenshot) {
        // The ratio is read once per instance. Without it, every scale is by 1 and sizes stay in
        // CSS pixels.
        this.devicePixelRatio = useDevicePixelRatio ? ((Number) executeScript("return window.devicePixelRatio;")).doubleValue() : 1d;
        this.waitBeforeScreenshot = waitBeforeScreenshot;
    }

    public double getDevicePixelRatio() {
        return devicePixelRatio;
    }

    public int getViewportWidth() {
        // clientWidth leaves out a vertical scrollbar, so this is the width of the visible
        // content.
        return scale((Number) executeScript("return document.documentElement.clientWidth;"));
    }

    public int getViewportHeight() {
        return scale((Number) executeScript("return document.documentElement.clientHeight;"));
    }

    public void scrollToElement(WebElement element) {
        // true aligns the element's top with the viewport's top, as far as the page can scroll.
        executeScript("arguments[0].scrollIntoView(true);", element);
    }

    /**
     * The element's rectangle relative to the viewport.
     */
    public Coordinates getCoordinates(WebElement element) {
        // getBoundingClientRect is relative to the viewport, while WebElement.getRect is relative
        // to the document.
        List<Number> rect = numbers("var r = arguments[0].getBoundingClientRect(); return [r.left, r.top, r.width, r.height];", element);
        return new Coordinates(rect.get(0).doubleValue(), rect.get(1).doubleValue(), rect.get(2).doubleValue(), rect.get(3).doubleValue(), devicePixelRatio);
    }

    public BufferedImage takeScreenshot() {
        try {
            return ImageProcessor.createImageFromBytes(((TakesScreenshot) getWebdriver()).getScreenshotAs(OutputType.BYTES));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The part of the viewport that the frame covers.
     */
    public BufferedImage takeFrameViewportScreenshot(Coordinates frame) {
        // Frame coordinates must be relative to the viewport. crop drops any part that lies
        // outside the screenshot.
        return crop(takeScreenshot(), frame.getX(), frame.getY(), frame.getWidth(), frame.getHeight());
    }

    public BufferedImage takeFullPageScreenshotScroll(Coordinates frame) {
        return takeScreenshotScroll(frame, true, true);
    }

    public BufferedImage takeFullPageVerticalScreenshotScroll(Coordinates frame) {
        return takeScreenshotScroll(frame, false, true);
    }

    public BufferedImage takeFullPageHorizontalScreenshotScroll(Coordinates frame) {
        return takeScreenshotScroll(frame, true, false);
    }

    /**
     * Scrolls the current document viewport by viewport along the chosen axes, from its top left
     * corner, and draws each viewport shot at the offset the browser scrolled to. Along the other
     * axis the image has the viewport's size. With frame coordinates the shots are cut to the
     * frame's content area.
     */
    private BufferedImage takeScreenshotScroll(Coordinates frame, boolean horizontal, boolean vertical) {
        // The larger of the html and body scroll sizes is taken, since either one may hold the
        // page's full extent. Inside a frame, the frame element's clientLeft and clientTop are its
        // border widths. At the top level frameElement is null, so these are 0.
        List<Number> page = numbers("var d = document.documentElement, f = window.frameElement;"
                + " return [Math.max(d.scrollWidth, document.body.scrollWidth), Math.max(d.scrollHeight, document.body.scrollHeight),"
                + " d.clientWidth, d.clientHeight, f ? f.clientLeft : 0, f ? f.clientTop : 0];");
        // These stay in CSS pixels because they drive the scrolling. They are scaled only where
        // image pixels are needed.
        int viewportWidth = page.get(2).intValue();
        int viewportHeight = page.get(3).intValue();
        int width = horizontal ? page.get(0).intValue() : viewportWidth;
        int height = vertical ? page.get(1).intValue() : viewportHeight;
        // A frame's content starts after its border. For example, a frame at x 200 image pixels
        // with a 2 px border at ratio 2 gives left 204.
        int left = frame == null ? 0 : frame.getX() + scale(page.get(4));
        int top = frame == null ? 0 : frame.getY() + scale(page.get(5));

        // TYPE_INT_RGB has no alpha, and any area no shot covers stays black.
        BufferedImage image = new BufferedImage(scale(width), scale(height), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        // Steps go by whole viewports, and the last step may ask to scroll past the end. For
        // example, with a page 2500 high and a viewport 1000 high, y runs 0, 1000, 2000. The
        // browser stops at 1500, so that last shot is drawn at 1500 and overlaps the one before.
        for (int y = 0; y < height; y += viewportHeight) {
            for (int x = 0; x < width; x += viewportWidth) {
                // The offset actually reached is read back and used for drawing, not the requested
                // x and y.
                List<Number> at = numbers("window.scrollTo(arguments[0], arguments[1]); return [window.pageXOffset, window.pageYOffset];", x, y);
                // Gives the page time to repaint after scrolling. The default wait is 0.
                waitBeforeScreenshot();
                // Without a frame this is the viewport's area from the top left corner.
                BufferedImage viewport = crop(takeScreenshot(), left, top, scale(viewportWidth), scale(viewportHeight));
                g.drawImage(viewport, scale(at.get(0)), scale(at.get(1)), null);
            }
        }
        g.dispose();
        return image;
    }

    /**
     * The rectangle's part that lies inside the image.
     */
    private static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
        int left = Math.max(0, x);
        int top = Math.max(0, y);
        // Clamped on all sides. For example, x -5 with width 20 in an image 10 wide gives columns
        // 0 to 9. A rectangle wholly outside gives a size of 0 or less, which getSubimage rejects.
        return image.getSubimage(left, top, Math.min(x + width, image.getWidth()) - left, Math.min(y + height, image.getHeight()) - top);
    }

    private void waitBeforeScreenshot() {
        try {
            Thread.sleep(waitBeforeScreenshot);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers can still see it. The screenshot is then
            // taken without further waiting.
            Thread.currentThread().interrupt();
        }
    }

    private int scale(Number cssPixels) {
        // Rounded to the nearest pixel. For example, 100.5 CSS pixels at ratio 1.5 is 150.75,
        // which becomes 151.
        return (int) Math.round(cssPixels.doubleValue() * devicePixelRatio);
    }

    @SuppressWarnings("unchecked")
    private static List<Number> numbers(String script, Object... args) {
        // The driver returns script arrays as lists and numbers as Long or Double, so only Number
        // is assumed.
        return (List<Number>) executeScript(script, args);
    }

    private static Object executeScript(String script, Object... args) {
        return ((JavascriptExecutor) getWebdriver()).executeScript(script, args);
    }
}
