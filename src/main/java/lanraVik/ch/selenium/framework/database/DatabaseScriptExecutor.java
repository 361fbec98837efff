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
import java.util.Arrays;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lanraVik.ch.selenium.framework.allure.AllureUtils;

/*
 * Executes the Database scripts
 */
public class DatabaseScriptExecutor {
    /**
     * Only the message is logged, not the stack trace, so failures show as a single line.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(DatabaseScriptExecutor.class);

    /**
     * Runs a classpath SQL script through ScriptRunner and closes the Allure step as passed or
     * failed; exceptions never reach the caller.
     */
    public static void executeSqlScript(String sqlScriptFilePath) {
        // getConnection opens the Allure step, so it runs first: a missing script then fails
        // this step, and stopStepPassed or stopStepWithStatus close it, not an outer one. The
        // connection is closed on every path.
        try (Connection connection = getConnection(sqlScriptFilePath)) {
            executeSqlScript(getReader(sqlScriptFilePath), connection);
            AllureUtils.stopStepPassed();
        } catch (Exception e) {
            // Any failure, including a missing resource or a bad connection, only marks the step
            // FAILED.
            LOGGER.error("Error during executeSqlScript: " + e.getMessage());
            AllureUtils.stopStepWithStatus(Status.FAILED);
        }
    }

    /**
     * Unlike executeSqlScript, this variant lets exceptions propagate; on success it closes the
     * Allure step it started as passed.
     */
    public static void executeSqlScriptParametrized(String sqlScriptFilePath, Map<String, String> parameters) throws Exception {
        executeSqlScript(getReaderParametrized(sqlScriptFilePath, parameters), getConnection(sqlScriptFilePath));
        AllureUtils.stopStepPassed();
    }

    /**
     * The script directory is prepended to the path only for the Allure report; the reader
     * resolves the path from the classpath on its own.
     */
    private static Connection getConnection(String sqlScriptFilePath) throws Exception {
        String dbUser = System.getProperty("javax.persistence.jdbc.user");
        String dbPw = System.getProperty("javax.persistence.jdbc.password");
        String url = System.getProperty("javax.persistence.jdbc.url");
        String dbScriptDirectory = System.getProperty("persistence.script.dir");
        // Plain concatenation: a null property gives "null" plus the path, and no separator is
        // added.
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
        // getResource returns null for an unknown path, so the next line then throws a
        // NullPointerException.
        URL file = loader.getResource(sqlScriptFilePath);
        // Read through the URL, so a script inside a jar or under a path with spaces is found too.
        return new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8));
    }

    private static Reader getReaderParametrized(String sqlScriptFilePath, Map<String, String> parameters) throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        URL file = loader.getResource(sqlScriptFilePath);

        // Scripts are read as UTF-8, whatever the platform default charset is.
        String fileContent = IOUtils.toString(file, StandardCharsets.UTF_8);
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            // Keys are regular expressions and values are replacement strings, so characters like
            // "$" or "." in them are interpreted. Replacements run in map order, so a later key
            // can match text inserted by an earlier one.
            fileContent = fileContent.replaceAll(entry.getKey(), entry.getValue());
        }
        return new StringReader(fileContent);
    }

    private static void executeSqlScript(Reader reader, Connection con)
            throws Exception {
        ScriptRunner sr = new ScriptRunner(con);
        // The reader and the connection are closed also when runScript throws.
        try {
            sr.runScript(reader);
        } finally {
            reader.close();
            con.close();
        }
    }
}
