/*
 * Runs DatabaseScriptExecutor against an in-memory H2 database configured through system
 * properties. The test checks table contents over plain JDBC and checks the Allure steps each
 * script call leaves: one per call, named Execute Script, passed or failed.
 */
package lanraVik.ch.selenium.framework.database;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.qameta.allure.model.Status;
import io.qameta.allure.model.StepResult;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lanraVik.ch.selenium.framework.allure.AllureSteps;

class DatabaseScriptExecutorTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes, so
     * tables the executor creates stay visible to names and to the other test class.
     */
    static final String URL = "jdbc:h2:mem:scripts;DB_CLOSE_DELAY=-1";

    @BeforeAll
    static void database() {
        System.setProperty("javax.persistence.jdbc.url", URL);
        System.setProperty("javax.persistence.jdbc.user", "sa");
        System.setProperty("javax.persistence.jdbc.password", "");
        // Scripts are resolved under this directory, and the step parameter shows the joined path.
        System.setProperty("persistence.script.dir", "src/test/resources/");
    }

    /**
     * Returns the person names in id order, separated by single spaces, over a fresh connection.
     */
    static String names() throws Exception {
        StringBuilder names = new StringBuilder();
        try (Connection con = DriverManager.getConnection(URL, "sa", "");
             ResultSet rs = con.createStatement().executeQuery("SELECT name FROM person ORDER BY id")) {
            while (rs.next()) {
                names.append(rs.getString(1)).append(' ');
            }
        }
        return names.toString().trim();
    }

    @Test
    void scriptCreatesAndFillsATableThenPlaceholdersAreReplaced() throws Exception {
        DatabaseScriptExecutor.executeSqlScript("sql/create_person.sql");
        assertEquals("Ada Linus", names());

        // A LinkedHashMap keeps the placeholders in the order they were put.
        Map<String, String> parameters = new LinkedHashMap<>();
        parameters.put("#ID#", "3");
        parameters.put("#NAME#", "Grace");
        DatabaseScriptExecutor.executeSqlScriptParametrized("sql/insert_person.sql", parameters);
        assertEquals("Ada Linus Grace", names());

        List<StepResult> steps = AllureSteps.recorded();
        assertEquals(2, steps.size());
        assertEquals("src/test/resources/sql/create_person.sql", steps.get(0).getParameters().get(0).getValue());
        for (StepResult step : steps) {
            assertEquals("Execute Script", step.getName());
            assertEquals(Status.PASSED, step.getStatus());
        }
    }

    @Test
    void missingScriptFailsTheStepWithoutThrowing() {
        // A missing file does not throw; it leaves exactly one step, marked FAILED.
        DatabaseScriptExecutor.executeSqlScript("sql/missing.sql");
        assertEquals(1, AllureSteps.recorded().size());
        assertEquals(Status.FAILED, AllureSteps.recorded().get(0).getStatus());
    }
}
