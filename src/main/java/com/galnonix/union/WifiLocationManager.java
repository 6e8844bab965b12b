package com.galnonix.union;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Locates the device by the Wi-Fi access points around it. getLocation starts a scan, and the
 * receiver it is given reads the result through getLocationWifi once the scan is done.
 */
public class WifiLocationManager {
    private Context context;
    private WifiManager wifiManager;
    private BroadcastReceiver receiver;

    public WifiLocationManager(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void getLocation(BroadcastReceiver receiver) {
        this.receiver = receiver;
        context.registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        wifiManager.startScan();
        LocationUtil.logd("WifiLocationManager: scan started");
    }

    /**
     * Each access point seen gives its BSSID and its level in dBm, each field followed by "|",
     * as in GetDeviceInfo. Null when no access point was seen.
     */
    public String getLocationWifi() {
        List<ScanResult> results = wifiManager.getScanResults();
        if (results == null || results.isEmpty()) {
            return null;
        }
        String location = "";
        for (ScanResult result : results) {
            location += result.BSSID + "|" + result.level + "|";
        }
        return location;
    }

    public void removeReceiver() {
        context.unregisterReceiver(receiver);
    }
}
