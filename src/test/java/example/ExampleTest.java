/*
 * Runs one end-to-end check on a local browser: it opens an inline page, types, clicks, checks the
 * effect through the page title and writes a screenshot, then always quits the driver and clears
 * the env property.
 */
package example;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;

import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import lanraVik.ch.selenium.framework.screenshot.core.Capture;
import lanraVik.ch.selenium.framework.screenshot.core.ScreenShootMaker;
import vendors.grid.TestInfo;

/**
 * The library in use: a local Chromium whose navigation, typing and click become Allure steps,
 * and a full-page screenshot saved as target/example-page.png.
 */
class ExampleTest {

    /**
     * The button's onclick copies the input's value into document.title, so the title check shows
     * that both the typed keys and the click reached the page.
     */
    static final String PAGE = "data:text/html,<h1>Search</h1><input id='q'>"
            + "<button id='search' onclick=\"document.title = document.getElementById('q').value\">Search</button>";

    @Test
    void searchAndSaveFullPageScreenshot() throws Exception {
        // Setting env to local selects the locally started driver, the same setting
        // WebDriverManagerTest uses for its local tests.
        System.setProperty("env", "local");
        WebDriver driver = WebDriverManager.createWebdriver("chrome", null, null, new TestInfo() {
            public String getTestname() {
                return "search example";
            }

            public String getNlPurePath() {
                return null;
            }

            public Object getMetaKey() {
                return null;
            }
        });
        try {
            driver.get(PAGE);
            driver.findElement(By.id("q")).sendKeys("selenium");
            driver.findElement(By.id("search")).click();
            assertEquals("selenium", driver.getTitle());
            ImageIO.write(ScreenShootMaker.page.shoot(Capture.FULL_SCROLL).getImage(), "png", new File("target/example-page.png"));
        } finally {
            // Quitting and clearing env in finally keeps a failed assertion from leaving a browser
            // running or the property set for later tests.
            driver.quit();
            System.clearProperty("env");
        }
    }
}
