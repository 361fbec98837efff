/*
 * Unchecked error for an element outside the viewport, keeping the cause.
 */
package lanraVik.ch.selenium.framework.screenshot.utils.web;

public class ElementOutsideViewportException extends RuntimeException {
    public ElementOutsideViewportException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
