package lanraVik.ch.selenium.framework.allure;

import io.qameta.allure.Allure;
import io.qameta.allure.model.StepResult;
import io.qameta.allure.model.TestResult;

import java.util.List;

/**
 * The steps that Allure has recorded so far for the running test.
 */
public class AllureSteps {
    public static List<StepResult> recorded() {
        TestResult[] current = new TestResult[1];
        Allure.getLifecycle().updateTestCase(result -> current[0] = result);
        return current[0].getSteps();
    }
}
