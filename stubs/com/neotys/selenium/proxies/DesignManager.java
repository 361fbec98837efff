package com.neotys.selenium.proxies;

import com.neotys.rest.design.client.DesignAPIClient;
import com.neotys.selenium.proxies.helpers.SeleniumProxyConfig;

/**
 * Stand-in for NeoLoad's Selenium library: hands out a Design API client for the configured
 * address.
 */
public class DesignManager {
    public static DesignAPIClient getDesignApiClient() {
        return new DesignAPIClient(SeleniumProxyConfig.getDesignAPIURL());
    }
}
