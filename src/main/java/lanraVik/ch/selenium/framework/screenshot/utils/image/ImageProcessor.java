package lanraVik.ch.selenium.framework.screenshot.utils.image;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import lanraVik.ch.selenium.framework.screenshot.utils.image.model.ImageData;
import lanraVik.ch.selenium.framework.screenshot.utils.web.Coordinates;

/**
 * Draws on screenshots in place and returns the same image.
 */
public class ImageProcessor {

    public static BufferedImage createImageFromBytes(byte[] imageBytes) throws IOException {
        // ImageIO.read returns null rather than throwing when no reader knows the format.
        return ImageIO.read(new ByteArrayInputStream(imageBytes));
    }

    /**
     * Draws a border of the given width just outside the coordinates.
     */
    public static BufferedImage highlight(BufferedImage image, Coordinates coordinates, Color color, int lineWidth) {
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.setStroke(new BasicStroke(lineWidth));
        // The stroke is centred on the path, so shifting by half the width and growing by the full
        // width keeps it outside the element. For example, width 4 starts the rectangle 2 pixels
        // up and left and makes it 4 pixels larger.
        g.drawRect(coordinates.getX() - lineWidth / 2, coordinates.getY() - lineWidth / 2,
                coordinates.getWidth() + lineWidth, coordinates.getHeight() + lineWidth);
        g.dispose();
        return image;
    }

    /**
     * Writes the text with its baseline at x, y.
     */
    public static BufferedImage addText(BufferedImage image, int x, int y, String text) {
        Graphics2D g = image.createGraphics();
        g.setColor(ImageData.BLUE_BORDER_COLOR);
        g.drawString(text, x, y);
        g.dispose();
        return image;
    }
}
