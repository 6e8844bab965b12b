// Stand-in for the platform SDK's exit listener (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitListener {
    void onCompleted();
}
