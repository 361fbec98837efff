package com.neotys.rest.design.client;

import com.neotys.rest.error.NeotysAPIException;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.GeneralSecurityException;

/**
 * Stand-in for NeoLoad's Design API client. NeoLoad itself is not here: the recorder's proxy port
 * is the system property nl.recorder.proxy.port.
 */
public class DesignAPIClient {
    public static final String RECORDER_PROXY_PORT = "nl.recorder.proxy.port";

    private final String url;

    public DesignAPIClient(String url) {
        this.url = url;
    }

    public RecorderSettings getRecorderSettings() throws IOException, URISyntaxException, GeneralSecurityException, NeotysAPIException {
        if (new URI(url).getHost() == null) {
            throw new NeotysAPIException("No Design API host in " + url);
        }
        // The settings are built locally from nl.recorder.proxy.port, defaulting to 8090, without
        // contacting NeoLoad. Only a URL without a host fails.
        return new RecorderSettings(new ProxySettings(Integer.getInteger(RECORDER_PROXY_PORT, 8090)));
    }

    public static class RecorderSettings {
        private final ProxySettings proxySettings;

        RecorderSettings(ProxySettings proxySettings) {
            this.proxySettings = proxySettings;
        }

        public ProxySettings getProxySettings() {
            return proxySettings;
        }
    }

    public static class ProxySettings {
        private final int port;

        ProxySettings(int port) {
            this.port = port;
        }

        public int getPort() {
            return port;
        }
    }
}
