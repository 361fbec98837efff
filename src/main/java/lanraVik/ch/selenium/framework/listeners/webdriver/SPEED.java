/*
 * Defines pause lengths in milliseconds, selected by the system property speedMode, which the
 * listener hooks use through waitSpeedDuration to slow tests down.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SPEED {
    NORMAL(0),
    SLOW(1000),
    VERY_SLOW(3000);

    private static final Logger LOGGER = LoggerFactory.getLogger(SPEED.class);
    private static final String CONF_NAME = "speedMode";

    int waitDuration;

    SPEED(int duration) {
        this.waitDuration = duration;
    }

    public int getWaitDuration() {
        return waitDuration;
    }

    /**
     * The property must match a constant name exactly, e.g. "SLOW" gives 1000; a missing property
     * or unknown name raises an exception that falls back to NORMAL, 0.
     */
    public static long getWaitDurationOfConfSpeed() {
        long speed;
        try {
            speed = SPEED.valueOf(System.getProperty(CONF_NAME)).getWaitDuration();
        } catch (Exception e) {
            speed = SPEED.NORMAL.getWaitDuration();
        }
        return speed;
    }

    public static void waitSpeedDuration() {
        try {
            Thread.sleep(SPEED.getWaitDurationOfConfSpeed());
        } catch (InterruptedException e) {
            // An interrupt is logged and the interrupt flag restored, so the caller still sees it.
            LOGGER.error("Speed.wait Error ", e);
            Thread.currentThread().interrupt();
        }
    }
}
