/*
 * Two transaction modes, AUTO and MANUEL, held per thread by NeoLoadTransactionManager.
 */
package lanraVik.ch.selenium.framework.driver.neoload;

public enum Transaction {
    AUTO, MANUEL;
}
