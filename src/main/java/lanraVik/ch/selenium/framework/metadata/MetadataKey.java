/*
 * Defines string keys for capabilities, browser name and browser version metadata.
 */
package lanraVik.ch.selenium.framework.metadata;

public class MetadataKey {
    public static final String CAPABILITIES = "capabilities";
    public static final String BROWSERNAME = "browser_name";
    public static final String BROWSERVERSION = "browser_version";
}
