/*
 * Extends the Allure-reporting listener so navigations and clicks are also timed as NeoLoad
 * transactions, named "Navigate to:" plus the URL or "Click:" plus the element id. Each hook runs
 * the parent's reporting first, then starts or stops a transaction through the NeoLoad driver from
 * WebDriverManager. Automatic transactions are skipped while NeoLoadTransactionManager holds a
 * transaction marked MANUEL.
 */
package lanraVik.ch.selenium.framework.listeners.webdriver;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

import lanraVik.ch.selenium.framework.driver.WebDriverManager;
import lanraVik.ch.selenium.framework.driver.neoload.NeoLoadTransactionManager;
import lanraVik.ch.selenium.framework.driver.neoload.Transaction;

public class NLWebDriverEventListener extends WebDriverEventListener {

    @Override
    public void beforeNavigateTo(String url, WebDriver driver) {
        super.beforeNavigateTo(url, driver);
        startIfNoManuelStarted("Navigate to:" + url);
    }

    @Override
    public void afterNavigateTo(String url, WebDriver driver) {
        super.afterNavigateTo(url, driver);
        stopIfNoManuelStarted();
    }

    @Override
    public void beforeClickOn(WebElement element, WebDriver driver) {
        super.beforeClickOn(element, driver);
        startIfNoManuelStarted("Click:" + getElementName(element));
    }

    @Override
    public void afterClickOn(WebElement element, WebDriver driver) {
        super.afterClickOn(element, driver);
        stopIfNoManuelStarted();
    }


    private String getElementName(WebElement element) {
        // Uses the id attribute only, so an element without an id gives the name "Click:null".
        return element.getAttribute("id");
    }

    private void startIfNoManuelStarted(final String name) {
        // Starts when no transaction is recorded or the recorded one is not MANUEL, so an AUTO
        // transaction already recorded does not block a new start.
        if ((NeoLoadTransactionManager.getTransaction() == null) || !NeoLoadTransactionManager.getTransaction().equals(Transaction.MANUEL)) {
            NeoLoadTransactionManager.setTransaction(Transaction.AUTO);
             WebDriverManager.getNlDriver().startTransaction(name);
        }
    }

    private void stopIfNoManuelStarted() {
        // Stops only when a non-MANUEL transaction is recorded, and clears the record before
        // stopping the NeoLoad transaction.
        if ((NeoLoadTransactionManager.getTransaction() != null) && !NeoLoadTransactionManager.getTransaction().equals(Transaction.MANUEL)) {
            NeoLoadTransactionManager.delTransaction();
             WebDriverManager.getNlDriver().stopTransaction();
        }
    }
}
