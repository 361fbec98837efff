/*
 * Carries a captured image with the device pixel ratio it was taken at; the image stays null until
 * setImage is called, as ShootElement does after construction.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

import java.awt.image.BufferedImage;

/**
 * A screenshot taken at the given device pixel ratio.
 */
public class PageSnapshot {
    private final double devicePixelRatio;
    private BufferedImage image;

    public PageSnapshot(double devicePixelRatio) {
        this.devicePixelRatio = devicePixelRatio;
    }

    public BufferedImage getImage() {
        return image;
    }

    public void setImage(BufferedImage image) {
        this.image = image;
    }
}
