/*
 * Mutable static settings for the tencent share plugin: plugin id, tag and QQ app id.
 */
package com.lanvelor.fnsdk.share.tencent;

public class FNShareConfig {
    public static String fn_pluginId    = "10";    // 插件运营后台给的id
    public static String fn_pluginTag   = "tencent";    // 插件运营后台给的代号

    public static String qqAppId  = "YOUR_QQ_APP_ID"; // qq的appid
}
