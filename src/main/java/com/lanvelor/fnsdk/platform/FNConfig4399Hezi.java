package com.lanvelor.fnsdk.platform;

/**
 * Fields are non-final statics, so other classes read the current value at run time, and any
 * reassignment must happen before the SDK reads them.
 */
public class FNConfig4399Hezi {
    public static String fn_platformId  = "176";            // 创游运营后台给的渠道id
    public static String fn_platformTag = "4399hezi";       // 创游运营后台给的渠道代号

    public static String   fn_gameId       = "YOUR_FN_GAME_ID";  // 创游运营后台给的在本渠道的fngameid
    public static String   gameKey         = "YOUR_GAME_KEY";    // 创游运营后台给的在本渠道的gameid
    public static int      orientation     = 0;         /* 初始化方向，0横屏 1竖屏*/
    public static int      popLogoStyle    = 1;         /* 开屏弹窗样式 1游戏呈现 2平台呈现 3便捷通道 */
    public static int      popWinPosition  = 1;         /* 悬浮窗位置 1代表右上、2左上、3左下 */
    public static boolean  supportExcess   = false;     /* 是否开启账号互踢 false为开启互踢， true为关闭互踢*/
    public static boolean  debugEnabled    = false;     /* 是否允许控制台打印sdk调试信息 */
}
