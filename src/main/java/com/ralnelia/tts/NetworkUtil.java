/*
 * Maps the device's current connection to a code, checking Wi-Fi before the mobile network.
 */
package com.ralnelia.tts;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Returns 0 when connected through Wi-Fi, 1 when connected through the mobile network, and
     * 2 when neither is both available and connected.
     */
    public static int checkStatus(Context context) {
        ConnectivityManager networkManager =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getNetworkInfo returns null for a network type the device does not have; that case
        // counts as neither available nor connected below.
        NetworkInfo wifiNI = networkManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileNI = networkManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        boolean isAvailableWifi, isConnectWifi;
        boolean isAvailableMobile, isConnectMobile;

        if (wifiNI != null) {
            isAvailableWifi = wifiNI.isAvailable();
            isConnectWifi = wifiNI.isConnected();
        } else {
            isAvailableWifi = isConnectWifi = false;
        }

        if (mobileNI != null) {
            isAvailableMobile = mobileNI.isAvailable();
            isConnectMobile = mobileNI.isConnected();
        } else {
            isAvailableMobile = isConnectMobile = false;
        }

        // Wi-Fi is tested first, so with both networks connected the result is 0. A network that
        // is available but not connected falls through to 2.
        if (isAvailableWifi && isConnectWifi)
            return 0;
        if (isAvailableMobile && isConnectMobile)
            return 1;

        return 2;
    }
}
