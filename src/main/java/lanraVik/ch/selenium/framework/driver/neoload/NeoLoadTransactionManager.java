/*
 * Keeps one Transaction value per thread, keyed by thread id in a concurrent map, so parallel
 * tests each set, read and clear their own.
 */
package lanraVik.ch.selenium.framework.driver.neoload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NeoLoadTransactionManager {

    /**
     * A thread that never called setTransaction, or has since called delTransaction, gets null
     * from getTransaction.
     */
    private static Map<Long, Transaction> transactionMap = new ConcurrentHashMap<>();


    public static Transaction getTransaction() {
        try {
            return transactionMap.get(Thread.currentThread().getId());
        }
        catch (Exception e){
            return null;
        }
    }

    public static void setTransaction(final Transaction transaction) {
        transactionMap.put(Thread.currentThread().getId(), transaction);
    }

    public static void delTransaction() {
        transactionMap.remove(Thread.currentThread().getId());
    }
}
