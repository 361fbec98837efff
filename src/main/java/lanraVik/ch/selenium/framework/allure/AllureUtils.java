package lanraVik.ch.selenium.framework.allure;

import io.qameta.allure.Allure;
import io.qameta.allure.model.Parameter;
import io.qameta.allure.model.Status;
import io.qameta.allure.model.StatusDetails;
import io.qameta.allure.model.StepResult;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Opens, closes and annotates steps on Allure's lifecycle. A step is opened under the running
 * test or step of this thread, and the stop methods close the innermost open step.
 */
public class AllureUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(AllureUtils.class);

    public static void startStep(final String name, final Parameter... parameters) {
        // With no parameters the step gets an empty list.
        startStep(name, Arrays.asList(parameters));
    }

    public static void startStep(final String name, final List<Parameter> parameters) {
        // Each step gets a fresh random id, so steps with equal names still stay apart in the
        // lifecycle.
        Allure.getLifecycle().startStep(UUID.randomUUID().toString(), new StepResult().setName(name).setParameters(parameters));
    }

    public static void stopStepPassed() {
        stopStepWithStatus(Status.PASSED);
    }

    public static void stopStepWithStatus(final Status status) {
        // The status is set before stopStep because updateStep acts on the innermost open step.
        // After stopping, it would update the parent instead.
        Allure.getLifecycle().updateStep(step -> step.setStatus(status));
        Allure.getLifecycle().stopStep();
    }

    public static void addTextAttachment(final String name, final String content) {
        // String.valueOf turns a null content into the text "null" instead of failing.
        Allure.getLifecycle().addAttachment(name, "text/plain", "txt", String.valueOf(content).getBytes(StandardCharsets.UTF_8));
    }

    public static void addPNGAttachment(final String name, final byte[] png) {
        Allure.getLifecycle().addAttachment(name, "image/png", "png", png);
    }

    /**
     * Logs the message and closes the current step as FAILED with the message as its detail.
     */
    public static void logError(final String message) {
        LOGGER.error(message);
        // The details are set before the step is stopped, for the same reason as the status.
        Allure.getLifecycle().updateStep(step -> step.setStatusDetails(new StatusDetails().setMessage(message)));
        stopStepWithStatus(Status.FAILED);
    }
}
