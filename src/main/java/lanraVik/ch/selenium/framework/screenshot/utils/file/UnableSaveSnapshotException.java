/*
 * Unchecked wrapper for a failure to save a snapshot.
 */
package lanraVik.ch.selenium.framework.screenshot.utils.file;

public class UnableSaveSnapshotException extends RuntimeException {

    public UnableSaveSnapshotException(Throwable ioException) {
        super(ioException);
    }
}
