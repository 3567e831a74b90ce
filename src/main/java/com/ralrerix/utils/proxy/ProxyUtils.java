package com.ralrerix.utils.proxy;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Picks the proxy for outgoing HTTP connections.
 */
public class ProxyUtils
{
    private ProxyUtils()
    {
    }

    /**
     * The HTTP proxy named by the JVM's system properties <code>http.proxyHost</code> and
     * <code>http.proxyPort</code> (port 80 when unset or not a number), or a direct connection
     * when no host is set.
     */
    public static Proxy getProxyFromSysDefaults()
    {
        String host = System.getProperty("http.proxyHost");
        if (host == null || host.trim().length() == 0)
            return Proxy.NO_PROXY;
        int port = 80;
        try {
            port = Integer.parseInt(System.getProperty("http.proxyPort", "80").trim());
        }
        catch (NumberFormatException e) {
            // keeps port 80
        }
        return new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(host.trim(), port));
    }
}
