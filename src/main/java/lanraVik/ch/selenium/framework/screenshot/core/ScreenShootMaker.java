/*
 * Shares one page, frame and element shooter through public static fields.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

public class ScreenShootMaker {

    public static ShootPage page    = new ShootPage();
    public static ShootFrame frame   = new ShootFrame();
    public static ShootElement element = new ShootElement();

}
