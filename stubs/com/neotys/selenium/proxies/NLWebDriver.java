package com.neotys.selenium.proxies;

import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;

/**
 * Stand-in for NeoLoad's driver wrapper: a WebDriver that also times named transactions.
 */
public interface NLWebDriver extends WebDriver, JavascriptExecutor, TakesScreenshot, HasCapabilities {
    void startTransaction(String name);

    void stopTransaction();
}
