package lanraVik.ch.selenium.framework.allure;

import io.qameta.allure.Allure;
import io.qameta.allure.model.StepResult;
import io.qameta.allure.model.TestResult;

import java.util.List;

/**
 * The running test as Allure has recorded it so far, and its steps.
 */
public class AllureSteps {
    public static TestResult current() {
        TestResult[] current = new TestResult[1];
        // The array lets the lambda hand the result out, since captured locals must be effectively
        // final.
        Allure.getLifecycle().updateTestCase(result -> current[0] = result);
        return current[0];
    }

    public static List<StepResult> recorded() {
        return current().getSteps();
    }
}
