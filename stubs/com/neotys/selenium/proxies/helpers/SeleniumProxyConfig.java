package com.neotys.selenium.proxies.helpers;

/**
 * Stand-in for NeoLoad's Selenium library, which Maven Central does not serve: the address of
 * NeoLoad's Design API, from the system property nl.design.api.url.
 */
public class SeleniumProxyConfig {
    public static final String DESIGN_API_URL = "nl.design.api.url";

    public static String getDesignAPIURL() {
        return System.getProperty(DESIGN_API_URL, "http://localhost:7400/Design/v1/Service.svc/");
    }
}
