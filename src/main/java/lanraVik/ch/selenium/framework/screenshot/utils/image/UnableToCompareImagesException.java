/*
 * Unchecked error signalling images that could not be compared.
 */
package lanraVik.ch.selenium.framework.screenshot.utils.image;

public class UnableToCompareImagesException extends RuntimeException {
    public UnableToCompareImagesException(String message) {
        super(message);
    }
}
