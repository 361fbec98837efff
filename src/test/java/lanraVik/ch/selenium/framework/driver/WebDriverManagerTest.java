/*
 * Starts real browsers through WebDriverManager and checks what each path leaves behind. The cases
 * are a local Chromium wrapped for events and maximized, and a grid session whose capabilities are
 * read from the new-session request that a recording proxy forwards. They also cover transaction
 * lines read back from System.out and the per-thread transaction store under concurrent threads.
 * Each test puts its configuration into system properties, and the @AfterEach step quits any
 * driver still held and clears them.
 */
package lanraVik.ch.selenium.framework.driver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.neotys.selenium.proxies.NLWebDriver;
import com.sun.net.httpserver.HttpServer;

import io.qameta.allure.model.Status;
import io.qameta.allure.model.StepResult;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.IOUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.json.Json;
import org.openqa.selenium.support.events.EventFiringWebDriver;

import lanraVik.ch.selenium.framework.allure.AllureSteps;
import lanraVik.ch.selenium.framework.dataLoader.TestDataProvider;
import lanraVik.ch.selenium.framework.driver.neoload.NeoLoadTransactionManager;
import lanraVik.ch.selenium.framework.driver.neoload.Transaction;
import vendors.grid.NamedTestInfo;

class WebDriverManagerTest {

    static final String BUTTON_PAGE = "data:text/html,<button id='go'>Go</button>";

    WebDriver driver;

    @AfterEach
    void quit() {
        if (driver != null) {
            driver.quit();
        }
        // Every property these tests set is cleared, including remote.grid.url, so none leaks into
        // the next test.
        for (String property : new String[]{"env", "grid.vendor", "capabilities", "neoload", "remote.grid.url"}) {
            System.clearProperty(property);
        }
    }

    @Test
    void localChromiumStartsMaximizedInAClosedStep() {
        System.setProperty("env", "local");
        driver = WebDriverManager.createWebdriver("chrome", null, null, new NamedTestInfo("local", null));

        assertInstanceOf(EventFiringWebDriver.class, driver);
        assertEquals(driver, WebDriverManager.getWebdriver());
        // Maximized means the window fills the screen's available area; the script's numbers
        // arrive as Long.
        List<?> screen = (List<?>) ((JavascriptExecutor) driver).executeScript("return [screen.availWidth, screen.availHeight];");
        assertEquals(((Long) screen.get(0)).intValue(), driver.manage().window().getSize().getWidth());
        assertEquals(((Long) screen.get(1)).intValue(), driver.manage().window().getSize().getHeight());
        StepResult step = AllureSteps.recorded().get(0);
        assertEquals("Create Local Webdriver", step.getName());
        assertEquals(Status.PASSED, step.getStatus());
    }

    /**
     * A grid address in front of the grid stand-in that keeps each new-session request.
     */
    static HttpServer recordingGrid(List<String> sessionRequests) throws Exception {
        // Read before the test points remote.grid.url at this server, so it still yields the real
        // grid address from the test data.
        String grid = TestDataProvider.getTestData(WebDriverFactory.REMOTE_GRID_URL);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = IOUtils.toByteArray(exchange.getRequestBody());
            // Only the new-session call's path ends in /session; later calls carry the session id
            // after it.
            if (exchange.getRequestURI().getPath().endsWith("/session")) {
                sessionRequests.add(new String(body, StandardCharsets.UTF_8));
            }
            // The path and query are appended to the real grid address and the method is kept, so
            // the driver talks to the grid as if directly.
            HttpURLConnection con = (HttpURLConnection) new URL(grid + exchange.getRequestURI()).openConnection();
            con.setRequestMethod(exchange.getRequestMethod());
            // Only a non-empty body is written, since HttpURLConnection turns a GET into a POST
            // once its output stream is opened.
            if (body.length > 0) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                con.getOutputStream().write(body);
            }
            // For status 400 and above getInputStream throws, so the error body is read instead
            // and passed on with the same code.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            byte[] answer = IOUtils.toByteArray(in);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(con.getResponseCode(), answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    @Test
    void gridSessionGetsVendorThenConfigThenAnnotationCapabilities() throws Exception {
        List<String> sessionRequests = new ArrayList<>();
        HttpServer grid = recordingGrid(sessionRequests);
        try {
            System.setProperty("remote.grid.url", "http://localhost:" + grid.getAddress().getPort());
            System.setProperty("grid.vendor", "element34");
            System.setProperty("capabilities", "e34:video=false,e34:project=demo");
            driver = WebDriverManager.createWebdriver("chrome", null, Collections.singletonMap("e34:project", "true"), new NamedTestInfo("grid test", null));
            driver.get(BUTTON_PAGE);
            driver.findElement(By.id("go")).click();
            // Quitting inside try ends the session while the proxy still runs; setting driver to
            // null in finally keeps the @AfterEach step from quitting it again.
            driver.quit();
        } finally {
            driver = null;
            grid.stop(0);
        }

        Map<?, ?> request = new Json().toType(sessionRequests.get(0), Map.class);
        // A W3C new-session payload carries the merged capabilities as the first entry of
        // capabilities.firstMatch.
        Map<?, ?> capabilities = (Map<?, ?>) ((List<?>) ((Map<?, ?>) request.get("capabilities")).get("firstMatch")).get(0);
        // The expected merge: the vendor sets the test name and turns video on, the configured
        // list turns video off, and the per-test map wins for e34:project; both flags arrive as
        // booleans, not text.
        assertEquals("grid test", capabilities.get("e34:l_testName"));
        assertEquals(false, capabilities.get("e34:video"));
        assertEquals(true, capabilities.get("e34:project"));
        assertEquals(Status.PASSED, AllureSteps.recorded().get(0).getStatus());
    }

    @Test
    void neoLoadRecordsAutoTransactionsThroughTheRecorderProxyButLeavesManualOnes() throws Exception {
        System.setProperty("env", "local");
        System.setProperty("neoload", "true");
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Transaction lines are printed to System.out, so it is swapped for a buffer and restored
        // in finally.
        System.setOut(new PrintStream(printed, true));
        try {
            driver = WebDriverManager.createWebdriver("chrome", null, null, new NamedTestInfo("nl user path", null));
            assertInstanceOf(NLWebDriver.class, ((EventFiringWebDriver) driver).getWrappedDriver());
            driver.get("chrome://version");
            // The browser's own version page shows it was started with the recorder proxy for both
            // http and https.
            assertTrue(driver.findElement(By.id("command_line")).getText().contains("--proxy-server=http=localhost:8090;https=localhost:8090"));
            driver.get(BUTTON_PAGE);
            driver.findElement(By.id("go")).click();
            assertNull(NeoLoadTransactionManager.getTransaction());

            NeoLoadTransactionManager.setTransaction(Transaction.MANUEL);
            driver.get(BUTTON_PAGE);
            driver.findElement(By.id("go")).click();
            // A manual transaction set by the test survives the navigation and the click
            // untouched.
            assertEquals(Transaction.MANUEL, NeoLoadTransactionManager.getTransaction());
        } finally {
            System.setOut(out);
            NeoLoadTransactionManager.delTransaction();
        }
        List<String> transactions = new ArrayList<>();
        for (String line : printed.toString().split("\n")) {
            if (line.contains(" transaction ")) {
                // Durations vary, so the timing part is cut before comparing.
                transactions.add(line.replaceAll(" took \\d+ ms", ""));
            }
        }
        // Three lines are expected in all, the first for the version-page navigation and the third
        // for the click on go.
        assertEquals(3, transactions.size(), transactions.toString());
        assertEquals("nl user path: transaction Navigate to:chrome://version", transactions.get(0));
        assertEquals("nl user path: transaction Click:go", transactions.get(2));
    }

    @Test
    void neoLoadTransactionsOfConcurrentThreadsStayApart() throws Exception {
        // Set by any thread that reads back a transaction other than the one it just set; it also
        // stops every loop early.
        AtomicBoolean lost = new AtomicBoolean();
        List<Thread> threads = new ArrayList<>();
        while (threads.size() < 4) {
            // Each thread sets, reads back and deletes its own transaction many times, so values
            // mixed up between threads show up as a foreign read.
            Thread thread = new Thread(() -> {
                for (int i = 0; i < 100000 && !lost.get(); i++) {
                    NeoLoadTransactionManager.setTransaction(Transaction.AUTO);
                    if (NeoLoadTransactionManager.getTransaction() != Transaction.AUTO) lost.set(true);
                    NeoLoadTransactionManager.delTransaction();
                }
            });
            // Thread ids that agree in their low bits share a bucket of the manager's map.
            if (thread.getId() % 1024 == 0) threads.add(thread);
        }
        // All four threads are started before any is joined, so they run at the same time; threads
        // created but not kept are never started.
        for (Thread thread : threads) thread.start();
        for (Thread thread : threads) thread.join();
        assertFalse(lost.get());
    }
}
