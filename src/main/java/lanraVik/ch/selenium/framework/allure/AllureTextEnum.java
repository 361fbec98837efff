package lanraVik.ch.selenium.framework.allure;

/**
 * Step and attachment texts of the listeners. Test data stored under a constant's name replaces
 * its text; "%s" marks where the caller's values go.
 */
public enum AllureTextEnum {
    /**
     * Each constant's name is also its test data key, so renaming a constant drops any stored
     * replacement text.
     */
    GetPage("Open page %s"),
    Click("Click on %s"),
    ScreenshotClick("Screenshot before click"),
    /**
     * Two placeholders, old value first. A stored replacement with more placeholders than values
     * makes String.format throw.
     */
    ValueChange("Change value from '%s' to '%s'"),
    SendKeys("Send keys %s"),
    ScreenshotValueChange("Screenshot after value change"),
    ExecuteScript("Execute script %s"),
    SwitchWindow("Switch to window %s");

    private final String text;

    AllureTextEnum(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
