// Stand-in for the platform SDK's exit dialog listener (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core.listener;

public interface SsjjFNExitDialogListener {
    void onExit();

    void onCancel();
}
