/*
 * These tests drive ScreenShootMaker's page, frame and element modes against one local test page
 * in a shared Chromium. Each checks the size of the image it returns and sample pixel colours. For
 * the page mode it checks viewport and scroll captures, for the frame mode a frame's rectangle and
 * its stitched document, and for the element mode a cut-out element. It also checks that a frame
 * or element that does not fit the viewport is rejected.
 */
package lanraVik.ch.selenium.framework.screenshot.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;

import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import lanraVik.ch.selenium.framework.screenshot.utils.web.ElementOutsideViewportException;
import vendors.grid.NamedTestInfo;

class ScreenShootMakerTest {

    static WebDriver driver;

    @BeforeAll
    static void startChromium() {
        System.setProperty("env", "local");
        driver = WebDriverManager.createWebdriver("chrome", null, null, new NamedTestInfo("screenshots", null));
    }

    @AfterAll
    static void quit() {
        driver.quit();
        System.clearProperty("env");
    }

    @BeforeEach
    void open() throws Exception {
        // Reloading the page before each test resets scrolling and frame state from earlier shots.
        driver.get(Paths.get(getClass().getResource("/pages/screenshots.html").toURI()).toUri().toString());
    }

    static long viewport(String side) {
        // clientWidth and clientHeight give the viewport's size without scrollbars. executeScript
        // returns integer results as Long.
        return (Long) ((JavascriptExecutor) driver).executeScript("return document.documentElement.client" + side + ";");
    }

    static int rgb(BufferedImage image, int x, int y) {
        // The mask drops the alpha byte, so results compare with 0xRRGGBB.
        return image.getRGB(x, y) & 0xffffff;
    }

    @Test
    void pageViewportAndScrollModesCoverTheirArea() {
        BufferedImage viewport = ScreenShootMaker.page.shoot().getImage();
        // The check uses >= because the shot may be larger than the client area.
        assertTrue(viewport.getWidth() >= viewport(("Width")) && viewport.getHeight() >= viewport("Height"));

        BufferedImage full = ScreenShootMaker.page.shoot(Capture.FULL_SCROLL).getImage();
        assertEquals(2000, full.getWidth());
        assertEquals(1500, full.getHeight());
        // FULL_SCROLL stitches the whole 2000x1500 page. The pixel near the bottom-right corner is
        // blue and the one near the top-right corner is red.
        assertEquals(0x0000ff, rgb(full, 1975, 1475));
        assertEquals(0xff0000, rgb(full, 1975, 25));

        BufferedImage vertical = ScreenShootMaker.page.shoot(Capture.VERTICAL_SCROLL).getImage();
        // VERTICAL_SCROLL keeps the viewport's width but covers the full 1500-pixel height.
        // HORIZONTAL_SCROLL below does the reverse.
        assertEquals(viewport("Width"), vertical.getWidth());
        assertEquals(1500, vertical.getHeight());
        assertEquals(0x00ff00, rgb(vertical, 25, 1475));

        BufferedImage horizontal = ScreenShootMaker.page.shoot(Capture.HORIZONTAL_SCROLL).getImage();
        assertEquals(2000, horizontal.getWidth());
        assertEquals(viewport("Height"), horizontal.getHeight());
        assertEquals(0xff0000, rgb(horizontal, 1975, 25));
    }

    @Test
    void frameViewportIsItsRectangleAndScrollStitchesItsDocument() {
        // A frame in viewport mode yields just its 300x200 rectangle, with magenta at its centre
        // (150, 100).
        BufferedImage rectangle = ScreenShootMaker.frame.shoot("small").getImage();
        assertEquals(300, rectangle.getWidth());
        assertEquals(200, rectangle.getHeight());
        assertEquals(0xff00ff, rgb(rectangle, 150, 100));

        BufferedImage document = ScreenShootMaker.frame.shoot("small", Capture.VERTICAL_SCROLL, true).getImage();
        // With scrolling, the frame's 600-pixel document is stitched, magenta at the top and black
        // near the bottom.
        assertEquals(600, document.getHeight());
        assertEquals(0xff00ff, rgb(document, 10, 10));
        assertEquals(0x000000, rgb(document, 10, 575));
        // Finding "big" in the main page shows the driver is back in the top document after the
        // frame shot.
        assertEquals("big", driver.findElement(By.id("big")).getAttribute("id"));
    }

    @Test
    void scrollModeOnAFrameLargerThanTheViewportIsRejected() {
        // Frame "big" is larger than the viewport, so scroll mode throws instead of stitching.
        assertThrows(UnsupportedOperationException.class, () -> ScreenShootMaker.frame.shoot("big", Capture.FULL_SCROLL, true));
    }

    @Test
    void elementIsCutOutAndOneLargerThanTheViewportIsRejected() {
        BufferedImage box = ScreenShootMaker.element.shoot(driver.findElement(By.id("box"))).getImage();
        assertEquals(120, box.getWidth());
        assertEquals(60, box.getHeight());
        assertEquals(0xffff00, rgb(box, 0, 0));
        // Yellow at both (0, 0) and (119, 59) shows the 120x60 cut-out holds only the box, with no
        // surrounding page.
        assertEquals(0xffff00, rgb(box, 119, 59));

        // An element taller than the viewport cannot be cut out of one shot, so the call throws.
        assertThrows(ElementOutsideViewportException.class, () -> ScreenShootMaker.element.shoot(driver.findElement(By.id("tall"))));
    }
}
