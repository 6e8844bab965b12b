/*
 * Static helpers that log under one tag and ask the connectivity service about the active network,
 * for the location lookup on login.
 */
package com.galnonix.union;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Log lines and network checks for the location lookup on login.
 */
public class LocationUtil {
    private static final String TAG = "Location";

    public static void logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void logd(String msg) {
        Log.d(TAG, msg);
    }

    /**
     * Yields null when there is no connectivity service or no active network, so both checks below
     * answer false instead of throwing.
     */
    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
    }

    // 有可用的网络连接
    public static boolean isNetworkAvaliable(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        // A network can be active without being connected; only a connected one counts.
        return networkInfo != null && networkInfo.isConnected();
    }

    // 当前网络是WIFI
    public static boolean isWifiNetwrokType(Context context) {
        NetworkInfo networkInfo = getActiveNetwork(context);
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
