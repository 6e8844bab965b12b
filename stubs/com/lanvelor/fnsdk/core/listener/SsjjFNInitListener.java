// Stand-in for the platform SDK's init listener (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNInitListener {
    void onSucceed();

    void onFailed(String msg);
}
