/*
 * Converts CSS-pixel rectangles to whole image pixels, either from an element's own rectangle or,
 * through the package constructor that Browser uses, from raw numbers.
 */
package lanraVik.ch.selenium.framework.screenshot.utils.web;

import org.openqa.selenium.Rectangle;
import org.openqa.selenium.WebElement;

/**
 * An element's rectangle in image pixels: its CSS pixels multiplied by the ratio.
 */
public class Coordinates {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public Coordinates(WebElement element, double ratio) {
        this(element.getRect(), ratio);
    }

    private Coordinates(Rectangle rect, double ratio) {
        this(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), ratio);
    }

    /**
     * Each value is rounded by itself: x 10.3 at ratio 1.5 gives 15.45, so 15, and width 100.5 at
     * ratio 2 gives 201; the rounded right edge can differ by one from x plus width.
     */
    Coordinates(double x, double y, double width, double height, double ratio) {
        this.x = (int) Math.round(x * ratio);
        this.y = (int) Math.round(y * ratio);
        this.width = (int) Math.round(width * ratio);
        this.height = (int) Math.round(height * ratio);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
