/*
 * Holds the constant names, parameter keys and result codes shared with the rest of the program,
 * plus the AssiFunc ids. AssiFunc.getNameById maps each id to a Chinese display label. No state or
 * call order is involved; callers only compare against these values.
 */
package com.galnonix.union;

public class SpecialApi4399 {
    public static final int RAW_FNPID_SILENT_VERSION = 274;   //Old Silent Login Vers
    public static final String Ssjj_SDK_API_VERSION = "3.7.14.0";   //Sdk Api Vers
    public static final String Ssjj_ASSI_API_VERSION = "3.7.6.0";    //Assi Api Vers
    /**
     * Key strings all share the "4399_" prefix and are distinct from each other, so a map keyed by
     * them keeps one entry per key.
     */
    public static final String KEY_ASSI_FUNCS = "4399_api_assi_funcs";
    public static final String KEY_UPLOAD_LOADING_TOTAL_FUNCS = "4399_api_upload_loading_total_funcs";
    public static final String KEY_UPLOAD_LOADING_CURRENT_FUNCS = "4399_api_upload_loading_current_funcs";
    /**
     * Function name strings are matched as exact text, so a caller must use the constant value as
     * written.
     */
    public static final String API_4399AssiSupportFunc = "4399AssiSupportFunc";
    public static final String API_4399CheckAssiSupportFunc = "4399CheckAssiFupportFunc";
    public static final String API_4399UploadPictureFunc = "4399UploadPictureFunc";
    public static final String API_4399SenselessAccountSetFunc = "4399SenselessAccountSetFunc";
    public static final String API_4399LoginByQRCodeFunc = "4399LoginByQRCodeFunc";
    public static final String API_4399ConfirmQRCodeLoginFunc = "4399ConfirmQRCodeLoginFunc";
    public static final String API_4399SenselessGetBindInfo = "4399SenselessGetBindInfo";
    public static final String API_4399Share = "4399Share";
    public static final String PARAM_KEY_SENSELESS_GET_BINDINFO = "4399_param_get_bindinfo";  //无感账户-------------获取绑定信息
    /**
     * Parameter keys for the picture upload and share calls; each value is unique among the
     * PARAM_KEY_ constants.
     */
    public static final String PARAM_KEY_UPLOAD_PICTURE = "4399_param_upload_picture";
    public static final String PARAM_KEY_UPLOAD_IS_SHRINK = "4399_param_upload_is_shrink";
    public static final String PARAM_KEY_QRC_URL = "4399_param_qrc_url";
    public static final String PARAM_KEY_SHARE_TYPE = "4399_param_share_type";
    public static final String PARAM_KEY_SHARE_ITEM_TITLE = "4399_param_share_item_title";
    public static final String PARAM_KEY_SHARE_ITEM_DESC = "4399_param_share_item_desc";
    public static final String PARAM_KEY_SHARE_ITEM_LINK = "4399_param_share_item_link";
    public static final String PARAM_KEY_SHARE_ITEM_IMAGE_PATH = "4399_param_share_item_image_path";
    public static final String PARAM_KEY_SHARE_ITEM_IS_ADD_PARMS = "4399_param_share_item_is_add_params";

    /**
     * General result codes 0 to 5; codes 4 and 5 report whether the bind-info query found an
     * account unbound or bound.
     */
    public static final int CODE_FAILED = 0;
    public static final int CODE_SUCCEED = 1;
    public static final int CODE_CANCLE = 2;
    public static final int CODE_LOADING = 3;
    public static final int CODE_SUCCESS_SENSELESS_UNBIND = 4;    //无感账户-------------获取绑定信息：未绑定
    public static final int CODE_SUCCESS_SENSELESS_BINDED = 5;     //无感账户-------------获取绑定信息：已绑定

    /**
     * These reuse 0 and 1 from CODE_FAILED and CODE_SUCCEED, so a bare number cannot tell which
     * set it came from.
     */
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_FAILED = 0;
    public static final int CODE_4399_GET_ASSI_SUPPORT_LIST_SUCCEED = 1;


    /**
     * Ids grouped by thousands: 1xxx share, 2xxx notice, preview and service, 3xxx web pages, 4xxx
     * menu, 5xxx society.
     */
    public static class AssiFunc {
        public static final int SHARE_GAME = 1001;	// 游戏分享
        public static final int SHARE_IMG = 1002;	// 图片分享

        public static final int NOTICE = 2001;		// 通知
        public static final int SHOW_PIC = 2002;	// 图片预览
        public static final int SHOW_OCS = 2003;	// 客服
        public static final int SHOW_SOCIETY = 5001;	// 圈子
        public static final int WEB_USER = 3001;			// 个人中心
        public static final int WEB_BBS = 3002;				// 论坛
        public static final int WEB_CHARGE = 3003;			// 充值
        public static final int WEB_HOME = 3004;			// 官网
        public static final int WEB_ACTIVITY = 3005;		// 活动
        public static final int WEB_GIFT = 3006;			// 礼包

        public static final int MENU_HIDE = 4001;			// 隐藏

        /**
         * One case for each of the 13 ids in this class; for example 3003 gives "充值". Any other
         * id, such as 9999, falls to the default and keeps the "新东西?" fallback, so a new id needs
         * its own case.
         */
        public static String getNameById(final int id) {
            String name = "新东西?";
            switch (id) {
                case AssiFunc.SHARE_GAME:
                    name = "分享游戏";
                    break;
                case AssiFunc.SHARE_IMG:
                    name = "分享图片";
                    break;
                case AssiFunc.NOTICE:
                    name = "通知";
                    break;
                case AssiFunc.SHOW_PIC:
                    name = "图片";
                    break;
                case AssiFunc.SHOW_OCS:
                    name = "客服";
                    break;
                case AssiFunc.SHOW_SOCIETY:
                    name = "圈子";
                    break;
                case AssiFunc.WEB_USER:
                    name = "个人中心";
                    break;
                case AssiFunc.WEB_BBS:
                    name = "论坛";
                    break;
                case AssiFunc.WEB_CHARGE:
                    name = "充值";
                    break;
                case AssiFunc.WEB_HOME:
                    name = "官网";
                    break;
                case AssiFunc.WEB_ACTIVITY:
                    name = "活动";
                    break;
                case AssiFunc.WEB_GIFT:
                    name = "礼包";
                    break;
                case AssiFunc.MENU_HIDE:
                    name = "隐藏";
                    break;
                default:
                    break;
            }
            return name;
        }
    }
}
