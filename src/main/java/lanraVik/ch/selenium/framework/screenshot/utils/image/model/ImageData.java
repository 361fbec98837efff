package lanraVik.ch.selenium.framework.screenshot.utils.image.model;

import java.awt.Color;

/**
 * Colours drawn on screenshots; the blue matches the highlight injected into web pages.
 */
public class ImageData {
    /**
     * Opaque: the three-argument constructor sets alpha to 255.
     */
    public static final Color BLUE_BORDER_COLOR = new Color(81, 203, 238);
}
