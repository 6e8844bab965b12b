// Stand-in for the platform SDK's result listener (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core;

public interface SsjjFNListener {
    void onCallback(int code, String msg, SsjjFNParams data);
}
