/*
 * This test checks how the speedMode property maps to a pause. Unset gives 0 and VERY_SLOW gives
 * 3000, while "slow" gives 0, so the match is case-sensitive.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SPEEDTest {

    @AfterEach
    void clear() {
        // The property is cleared so that other tests do not pause.
        System.clearProperty("speedMode");
    }

    @Test
    void exactNameChoosesThePauseAnythingElseNone() {
        assertEquals(0, SPEED.getWaitDurationOfConfSpeed());
        System.setProperty("speedMode", "VERY_SLOW");
        assertEquals(3000, SPEED.getWaitDurationOfConfSpeed());
        System.setProperty("speedMode", "slow");
        assertEquals(0, SPEED.getWaitDurationOfConfSpeed());
    }
}
