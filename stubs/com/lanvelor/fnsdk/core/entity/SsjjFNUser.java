// Stand-in for the platform SDK's signed-in account (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core.entity;

public class SsjjFNUser {
    public String name;
    public String uid;
    public String ext;
}
