/*
 * Runs one SQL query read from a classpath script and passes its ResultSet to a caller-supplied
 * Consumer, recording the run as an Allure step. getConnection reads the JDBC settings from system
 * properties, starts the step and opens the connection. One of the readers loads the script text,
 * and the private executeSqlScript runs it as one statement, hands the rows to the consumer and
 * closes everything before the public method closes the step.
 */
package lanraVik.ch.selenium.framework.database;

import io.qameta.allure.model.Parameter;
import io.qameta.allure.model.Status;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Consumer;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lanraVik.ch.selenium.framework.allure.AllureUtils;

/*
 * Executes the Database scripts
 */
public class DatabaseScriptExecutorNewBeta {
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseScriptExecutorNewBeta.class);

    /**
     * Failures are logged and marked on the Allure step but not rethrown, so the caller returns
     * normally whether or not the query ran.
     */
    public static void executeSqlScript(String sqlScriptFilePath, Consumer<ResultSet> consumerOperation) {
        // getConnection starts the step before the script is read, so a missing resource is
        // reported inside this step; the private method closes the connection first, and the
        // second close from this try has no effect on a closed JDBC connection.
        try (Connection connection = getConnection(sqlScriptFilePath)) {
            executeSqlScript(getReader(sqlScriptFilePath), connection, consumerOperation);
            AllureUtils.stopStepPassed();
        } catch (Exception e) {
            LOGGER.error("Error during executeSqlScript: " + e.getMessage());
            AllureUtils.stopStepWithStatus(Status.FAILED);
        }
    }

    /**
     * Exceptions propagate; on success the Allure step opened by getConnection is closed as passed.
     */
    public static void executeSqlScriptParametrized(String sqlScriptFilePath, Map<String, String> parameters, Consumer<ResultSet> consumerOperation) throws Exception {
        // Arguments are evaluated left to right, so the script is read and substituted before
        // getConnection starts the step; an unreadable script throws before any step or connection
        // exists.
        executeSqlScript(getReaderParametrized(sqlScriptFilePath, parameters), getConnection(sqlScriptFilePath), consumerOperation);
        AllureUtils.stopStepPassed();
    }

    private static Connection getConnection(String sqlScriptFilePath) throws Exception {
        String dbUser = System.getProperty("javax.persistence.jdbc.user");
        String dbPw = System.getProperty("javax.persistence.jdbc.password");
        String url = System.getProperty("javax.persistence.jdbc.url");
        String dbScriptDirectory = System.getProperty("persistence.script.dir");
        // Only the step label gets the directory prefix, e.g. dir "db/" and "a.sql" give
        // "db/a.sql"; the readers look up the path as passed. An unset property gives the prefix
        // "null".
        sqlScriptFilePath = dbScriptDirectory + sqlScriptFilePath;
        AllureUtils.startStep("Execute Script", Arrays.asList(
                new Parameter().setName("Sql-File").setValue(sqlScriptFilePath),
                new Parameter().setName("Url").setValue(url),
                new Parameter().setName("dbUser").setValue(dbUser)
        ));
        return DriverManager.getConnection(url, dbUser, dbPw);
    }

    private static Reader getReader(String sqlScriptFilePath) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        // A null resource makes the following openStream call throw.
        URL file = loader.getResource(sqlScriptFilePath);
        return new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8));
    }

    private static Reader getReaderParametrized(String sqlScriptFilePath, Map<String, String> parameters) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL file = loader.getResource(sqlScriptFilePath);

        String fileContent = IOUtils.toString(file, StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // replaceAll treats each key as a regular expression and each value as a replacement
            // string in which $ and \ are special; entries apply in the map's iteration order,
            // each to the text the earlier ones left.
            fileContent = fileContent.replaceAll(entry.getKey(), entry.getValue());
        }
        return new StringReader(fileContent);
    }

    private static void executeSqlScript(Reader reader, Connection con, Consumer<ResultSet> consumerOperation)
            throws Exception {
        try {
            String statementString = IOUtils.toString(reader);
            // The whole file becomes a single statement, and executeQuery needs one that returns a
            // result set, so the script must hold one query rather than a list of statements.
            PreparedStatement preparedStatement = con.prepareStatement(statementString);
            ResultSet res = preparedStatement.executeQuery();
            // The consumer must read the rows before close below, because closing the connection
            // ends access to the ResultSet and its statement.
            consumerOperation.accept(res);
        } finally {
            // Also when preparing, executing or the consumer throws.
            reader.close();
            con.close();
        }
    }
}
