/*
 * Reads the HTTP proxy of the current network and returns it as host or host:port text, or null
 * when none can be found. It first picks a network: the active one on API 23 and later, otherwise
 * the first connected entry of getAllNetworks. It then reads that network's link properties and
 * their HTTP proxy. Each missing step logs a verbose message through Plog and returns null.
 */
package com.brabevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.ProxyInfo;
import android.os.Build;

import com.brabevel.core.nativecore.wrappers.Plog;

public final class ProxyHelper {

    public static String getProxyAddress(Context context) {
        Network activeNetwork;
        int p;
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetwork exists only from API 23 (M), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activeNetwork = connManager.getActiveNetwork();
        } else {
            activeNetwork = null;
            // Before API 23 there is no active network call, so take the first connected one.
            Network[] allNetworks = connManager.getAllNetworks();
            if (allNetworks != null && allNetworks.length != 0) {
                p = 0;
                // Stops at the first connected network; if none is connected, p ends equal to the
                // length and activeNetwork stays null.
                while (p < allNetworks.length && !connManager.getNetworkInfo(allNetworks[p]).isConnected()) {
                    p++;
                }
                if (p < allNetworks.length) {
                    activeNetwork = allNetworks[p];
                }
            }
        }
        // Covers both branches: no active network on newer APIs, or no connected one in the scan.
        if (activeNetwork == null) {
            Plog.v("There is no active network currently. Can't access proxy url");
            return null;
        }
        LinkProperties activeNetworkProperties = connManager.getLinkProperties(activeNetwork);
        if (activeNetworkProperties == null) {
            Plog.v("LinkProperties related to active network is null. Can't access proxy url");
            return null;
        }
        ProxyInfo proxyInfo = activeNetworkProperties.getHttpProxy();
        if (proxyInfo == null) {
            Plog.v("Proxy information is not available. Can't access proxy url");
            return null;
        }
        String host = proxyInfo.getHost();
        int port = proxyInfo.getPort();
        // A port of 0 is treated as absent; for example, host h with port 8080 gives "h:8080",
        // while port 0 gives just "h".
        if (port != 0) {
            return String.format("%s:%d", new Object[]{host, Integer.valueOf(port)});
        }
        return host;
    }
}
