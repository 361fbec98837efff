package vendors.grid;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.SessionId;

import lanraVik.ch.selenium.framework.allure.AllureUtils;
import lanraVik.ch.selenium.framework.dataLoader.TestDataProvider;
import lanraVik.ch.selenium.framework.driver.WebDriverFactory;

/**
 * Element34 Selenium Box: sessions are named after the test and recorded by the grid itself, so
 * the test hooks are the dummy's, which do nothing.
 */
public class Element34VendorSBox extends DummyVendor {
    public static final String TEST_NAME = "e34:l_testName";
    public static final String VIDEO = "e34:video";

    @Override
    public void addCapibilities(TestInfo info, MutableCapabilities cap) {
        // Configured and per-test capabilities applied later override these. The grid test expects
        // e34:video false although this sets true.
        cap.setCapability(TEST_NAME, info.getTestname());
        cap.setCapability(VIDEO, true);
    }

    /**
     * Tells the report where Selenium Box keeps the recording of the session.
     */
    @Override
    public void createVideo(TestInfo info, SessionId sessionId) {
        // Only a text is attached, and nothing is downloaded. A missing grid address prints as
        // null.
        AllureUtils.addTextAttachment("Video", "Selenium Box " + TestDataProvider.getTestData(WebDriverFactory.REMOTE_GRID_URL)
                + " keeps the recording of test " + info.getTestname() + " under session " + sessionId);
    }
}
