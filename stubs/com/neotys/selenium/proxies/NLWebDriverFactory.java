package com.neotys.selenium.proxies;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import org.openqa.selenium.WebDriver;

/**
 * Stand-in for NeoLoad's driver factory: the NLWebDriver passes every WebDriver call to the
 * wrapped driver, and prints each transaction's duration instead of sending it to NeoLoad.
 */
public class NLWebDriverFactory {

    public static NLWebDriver newNLWebDriver(final WebDriver driver, final String userPath, final String projectPath) {
        final String[] transaction = new String[1];
        final long[] start = new long[1];
        return (NLWebDriver) Proxy.newProxyInstance(NLWebDriver.class.getClassLoader(), new Class<?>[]{NLWebDriver.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "startTransaction":
                    transaction[0] = (String) args[0];
                    start[0] = System.currentTimeMillis();
                    return null;
                case "stopTransaction":
                    // projectPath is ignored here, and userPath only labels this printed line.
                    System.out.println(userPath + ": transaction " + transaction[0] + " took " + (System.currentTimeMillis() - start[0]) + " ms");
                    return null;
                default:
                    try {
                        return method.invoke(driver, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
            }
        });
    }
}
