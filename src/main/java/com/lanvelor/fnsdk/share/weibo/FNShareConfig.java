/*
 * Mutable static settings for the weibo share plugin: plugin id, tag and Weibo app key.
 */
package com.lanvelor.fnsdk.share.weibo;

public class FNShareConfig {
    public static String fn_pluginId    = "12";    // 插件运营后台给的id
    public static String fn_pluginTag   = "weibo";    // 插件运营后台给的代号

    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";        // 新浪微博的appkey

}
