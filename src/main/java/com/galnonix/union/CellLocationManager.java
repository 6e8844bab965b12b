package com.galnonix.union;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * Locates the device by its serving GSM cell.
 */
public class CellLocationManager {
    private TelephonyManager telephonyManager;

    public CellLocationManager(Context context) {
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * "MCC|MNC|LAC|CID|", each field followed by "|" as in GetDeviceInfo. Null when there is no
     * GSM cell or no network operator.
     */
    public String getLocationCell() {
        CellLocation cellLocation = telephonyManager.getCellLocation();
        String operator = telephonyManager.getNetworkOperator();
        if (!(cellLocation instanceof GsmCellLocation) || operator == null || operator.length() < 5) {
            return null;
        }
        GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
        return operator.substring(0, 3) + "|" + operator.substring(3) + "|"
                + gsmCellLocation.getLac() + "|" + gsmCellLocation.getCid() + "|";
    }
}
