/*
 * Runs SQL scripts through DatabaseScriptExecutorNewBeta against the same in-memory database as
 * DatabaseScriptExecutorTest. Each result set goes to a callback that maps rows with
 * ResultSetDataExtractor, and the test checks the mapped values and that the executor's first step
 * passed.
 */
package lanraVik.ch.selenium.framework.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.qameta.allure.model.Status;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import lanraVik.ch.selenium.framework.allure.AllureSteps;
import lanraVik.ch.selenium.framework.database.ResultSetDataExtractor.ColSize2;
import lanraVik.ch.selenium.framework.database.ResultSetDataExtractor.ColSize4;

class DatabaseScriptExecutorNewBetaTest {

    @BeforeAll
    static void database() {
        // Reuses the connection and script-directory properties of DatabaseScriptExecutorTest
        // instead of repeating them.
        DatabaseScriptExecutorTest.database();
    }

    @Test
    void queryRowsAreMappedWithTypesAndNulls() {
        List<ColSize4<String, Integer, Boolean, Date>> rows = new ArrayList<>();
        // The callback copies the rows into a list outside the lambda; the classes are passed to
        // get in column order.
        DatabaseScriptExecutorNewBeta.executeSqlScript("sql/select_typed.sql",
                rs -> rows.addAll(new ResultSetDataExtractor.ResultListWith4Col<String, Integer, Boolean, Date>()
                        .get(rs, String.class, Integer.class, Boolean.class, Date.class)));

        // The script yields two rows: the first fully filled, the second all SQL NULL.
        assertEquals(2, rows.size());
        assertEquals("a", rows.get(0).col1);
        assertEquals(7, rows.get(0).col2);
        assertEquals(true, rows.get(0).col3);
        assertEquals(Date.valueOf("2024-02-29"), rows.get(0).col4);
        // SQL NULL: null for objects, 0 and false for the primitive getters.
        assertNull(rows.get(1).col1);
        assertEquals(0, rows.get(1).col2);
        assertEquals(false, rows.get(1).col3);
        assertNull(rows.get(1).col4);
        assertEquals(Status.PASSED, AllureSteps.recorded().get(0).getStatus());
    }

    @Test
    void placeholdersAreReplacedAndUnlistedOrMissingClassesLeaveNull() throws Exception {
        List<ColSize2<Object, Object>> rows = new ArrayList<>();
        // The map's key is the literal text that the executor swaps for the value in the script
        // before running it.
        DatabaseScriptExecutorNewBeta.executeSqlScriptParametrized("sql/select_day.sql", Collections.singletonMap("#DAY#", "2024-01-01"),
                rs -> rows.addAll(new ResultSetDataExtractor.ResultListWith2Col<Object, Object>().get(rs, java.util.Date.class)));
        // Only java.util.Date is listed for two columns, and the single row comes back with both
        // columns null.
        assertEquals(1, rows.size());
        assertNull(rows.get(0).col1);
        assertNull(rows.get(0).col2);
        assertEquals(Status.PASSED, AllureSteps.recorded().get(0).getStatus());
    }
}
