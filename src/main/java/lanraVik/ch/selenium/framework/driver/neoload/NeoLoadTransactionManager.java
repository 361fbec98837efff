package lanraVik.ch.selenium.framework.driver.neoload;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds one Transaction per thread, keyed by thread id. An entry stays until that same thread
 * calls delTransaction.
 */
public class NeoLoadTransactionManager {

    private static Map<Long, Transaction> transactionMap = new HashMap<>();


    /**
     * Returns null when the current thread has none.
     */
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
