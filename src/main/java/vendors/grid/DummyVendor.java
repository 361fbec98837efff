/*
 * Implements every VendorInterface hook as empty, so a grid with no vendor hooks gets no extra
 * capabilities, no reports and no video attachment; subclasses override only the hooks they need.
 */
package vendors.grid;

import org.openqa.selenium.MutableCapabilities;
import org.openqa.selenium.remote.SessionId;

/**
 * A grid without vendor hooks: each hook does nothing.
 */
public class DummyVendor implements VendorInterface {
    @Override
    public void addCapibilities(TestInfo info, MutableCapabilities cap) {
    }

    @Override
    public void onTestSuccess(TestInfo info) {
    }

    @Override
    public void onTestFailure(TestInfo info) {
    }

    @Override
    public void onTestStart(TestInfo info) {
    }

    @Override
    public void onTestSkipped(TestInfo info) {
    }

    @Override
    public void createVideo(TestInfo info, SessionId sessionId) {
    }
}
