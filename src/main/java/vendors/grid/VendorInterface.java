/*
 * Hooks a grid vendor implements to add session capabilities, react to test start, success,
 * failure or skip, and make session videos.
 */
package vendors.grid;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.SessionId;

public interface VendorInterface {
    public void addCapibilities(TestInfo info, MutableCapabilities cap);
    public void onTestSuccess(TestInfo info);
    public void onTestFailure(TestInfo info);
    public void onTestStart(TestInfo info);
    public void onTestSkipped(TestInfo info);
    public void createVideo(TestInfo info, SessionId sessionId);
}
