/*
 * Unchecked error wrapping a failed image read, with the path in its message.
 */
package lanraVik.ch.selenium.framework.screenshot.utils.file;

public class UnableGetImageException extends RuntimeException {
    public UnableGetImageException(String path, Throwable ioException) {
        super("File not Found ("+path+")", ioException);
    }
}
