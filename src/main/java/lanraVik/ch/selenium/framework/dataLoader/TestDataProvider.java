package lanraVik.ch.selenium.framework.dataLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

import lanraVik.ch.selenium.framework.allure.AllureTextEnum;

/**
 * Test data from the classpath file testdata.properties; a system property of the same key wins.
 * Without the file there is no data but the system properties.
 */
public class TestDataProvider {

    public static final String TEST_DATA_FILE = "testdata.properties";

    /**
     * Read once when the class loads. A read error there fails class initialisation, not a later
     * call.
     */
    private static final Properties TEST_DATA = load();

    private static Properties load() {
        final Properties properties = new Properties();
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(TEST_DATA_FILE)) {
            // A missing file gives a null stream and leaves the properties empty.
            if (in != null) {
                properties.load(in);
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Unable to read " + TEST_DATA_FILE, e);
        }
        return properties;
    }

    /**
     * Returns null when the key is neither a system property nor in the file.
     */
    public static String getTestData(final String key) {
        // The file's value is only the default, so a system property wins even when it is empty.
        return System.getProperty(key, TEST_DATA.getProperty(key));
    }

    public static boolean hasTestData(final String key) {
        final String value = getTestData(key);
        return value != null && !value.isEmpty();
    }

    /**
     * Formats the text stored under the constant's name, or else the constant's own text, with
     * the values.
     */
    public static String getTestData(final AllureTextEnum text, final Object... values) {
        // An empty stored text counts as absent and falls back to the constant's own text.
        final String format = hasTestData(text.name()) ? getTestData(text.name()) : text.getText();
        // Extra values are ignored, but too few values throw MissingFormatArgumentException.
        return String.format(format, values);
    }
}
