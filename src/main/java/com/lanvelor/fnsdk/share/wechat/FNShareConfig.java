/*
 * Mutable static settings for the wechat share plugin: plugin id, tag and WeChat app key.
 */
package com.lanvelor.fnsdk.share.wechat;

public class FNShareConfig {
    public static String fn_pluginId    = "8";       // 插件运营后台给的id
    public static String fn_pluginTag   = "wechat";  // 插件运营后台给的代号

    public static String wxAppKey  = "YOUR_WX_APP_KEY";   // 微信的appkey
}
