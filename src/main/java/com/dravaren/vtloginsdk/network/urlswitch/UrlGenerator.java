package com.dravaren.vtloginsdk.network.urlswitch;

import java.util.HashMap;
import java.util.Map;

/**
 * The base URL of each service, by key. The setting "client" (the finger-reading login server)
 * defaults to the stub server on this machine; setServiceHost changes it.
 */
public class UrlGenerator {
    public static final String DEFAULT_CLIENT_HOST = "http://127.0.0.1:8765/vtlogin/";
    private static final Map<String, String> hosts = new HashMap<>();

    static {
        hosts.put("client", DEFAULT_CLIENT_HOST);
    }

    public static synchronized String getServiceHost(String key) {
        return hosts.get(key);
    }

    public static synchronized void setServiceHost(String key, String host) {
        hosts.put(key, host.endsWith("/") ? host : host + "/");
    }
}
