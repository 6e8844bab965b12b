// Stand-in for the platform SDK's channel info (the SDK is not rebuilt here). It reads the
// project's own channel config.
package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

public class FNInfo {
    public static String getRawFNPid() {
        return FNConfig4399Hezi.fn_platformId;
    }

    public static String getRawFNPTag() {
        return FNConfig4399Hezi.fn_platformTag;
    }

    public static String getFNChannel() {
        return FNConfig4399Hezi.fn_platformTag;
    }
}
