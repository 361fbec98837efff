/*
 * Capture modes that ShootPage and ShootFrame switch on when shooting.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

public enum Capture {
    VIEWPORT,
    FULL_SCROLL,
    VERTICAL_SCROLL,
    HORIZONTAL_SCROLL
}
