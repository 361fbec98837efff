/*
 * Checks the lookup order of TestDataProvider against the test classpath's testdata.properties,
 * which stores SwitchWindow with a longer text than the constant's own.
 */
package lanraVik.ch.selenium.framework.dataLoader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import lanraVik.ch.selenium.framework.allure.AllureTextEnum;

class TestDataProviderTest {

    @Test
    void fileValueSystemPropertyWinsAndEmptyIsNoData() {
        assertEquals("Switch to browser window %s", TestDataProvider.getTestData("SwitchWindow"));
        assertNull(TestDataProvider.getTestData("no.such.key"));
        assertFalse(TestDataProvider.hasTestData("no.such.key"));
        try {
            System.setProperty("SwitchWindow", "Window %s");
            assertEquals("Window %s", TestDataProvider.getTestData("SwitchWindow"));
            // An empty system property still wins over the file, since System.getProperty returns
            // it instead of the default, yet hasTestData treats it as no data.
            System.setProperty("SwitchWindow", "");
            assertFalse(TestDataProvider.hasTestData("SwitchWindow"));
        } finally {
            System.clearProperty("SwitchWindow");
        }
    }

    @Test
    void stepTextsAreStoredTextOrOwnTextFormatted() {
        // The stored text replaces the constant's own, so the value lands in the file's wording.
        assertEquals("Switch to browser window main", TestDataProvider.getTestData(AllureTextEnum.SwitchWindow, "main"));
        assertEquals("Change value from 'old' to 'new'", TestDataProvider.getTestData(AllureTextEnum.ValueChange, "old", "new"));
        // With no values the format needs no placeholder; the check only asks for a non-empty
        // text.
        assertTrue(TestDataProvider.getTestData(AllureTextEnum.ScreenshotClick).length() > 0);
    }
}
