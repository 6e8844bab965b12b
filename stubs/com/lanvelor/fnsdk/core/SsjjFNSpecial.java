// Stand-in for the platform SDK's channel-specific calls (the SDK is not rebuilt here). It
// supports the API_ names listed in the fnsdk.apis property; its calls answer from the account
// that SsjjFNSDK signed in, and fail when nobody is signed in.
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import com.lanvelor.fnsdk.core.entity.SsjjFNUser;

import java.io.File;
import java.util.ArrayList;

public class SsjjFNSpecial {
    private static final SsjjFNSpecial instance = new SsjjFNSpecial();

    public static SsjjFNSpecial getInstance() {
        return instance;
    }

    private static SsjjFNUser user() {
        return SsjjFNSDK.getInstance().user;
    }

    public boolean isSurportApi(String apiName) {
        return SsjjFNSDK.listed("apis", apiName);
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        SsjjFNSDK.log("special invoke " + funcName + " " + params);
        if (listener != null) {
            listener.onCallback(1, "", new SsjjFNParams());
        }
    }

    public void qihooRegRealName(Activity activity, SsjjFNSpecialAdapter.QihooRegRealNameListener listener) {
        SsjjFNSDK.log("qihooRegRealName");
        listener.onCompleted(user() == null ? "0" : "1");
    }

    public void qihooQueryAntiAddiction(Activity activity, SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener listener) {
        SsjjFNSDK.log("qihooQueryAntiAddiction");
        listener.onCompleted(user() == null ? "0" : "2");
    }

    public void ucShowVipPage(Activity activity, SsjjFNSpecialAdapter.UCShowVipPageListener listener) {
        SsjjFNSDK.log("ucShowVipPage");
        if (user() == null) {
            listener.onFailed();
        } else {
            listener.onExitPage();
        }
    }

    public void momoGetFriendList(int authType, SsjjFNSpecialAdapter.MomoFriendListListener listener) {
        SsjjFNSDK.log("momoGetFriendList " + authType);
        if (user() == null) {
            listener.onFriendListFailed();
        } else {
            // The stand-in knows no friends of the account.
            listener.onFriendListSuccess(new ArrayList<SsjjFNSpecialAdapter.MomoUserInfo>());
        }
    }

    public void momoGetUserInfo(SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
        SsjjFNSDK.log("momoGetUserInfo");
        if (user() == null) {
            listener.onGetInfoFailed();
        } else {
            listener.onGetInfoSuccess(new SsjjFNSpecialAdapter.MomoUserInfo(user().name));
        }
    }

    public void momoGetUserInfo(String otherUserId, SsjjFNSpecialAdapter.MomoGetUserInfoListener listener) {
        SsjjFNSDK.log("momoGetUserInfo " + otherUserId);
        if (user() == null) {
            listener.onGetInfoFailed();
        } else {
            listener.onGetInfoSuccess(new SsjjFNSpecialAdapter.MomoUserInfo(otherUserId));
        }
    }

    private void share(String what, SsjjFNSpecialAdapter.MomoShareListener listener) {
        SsjjFNSDK.log(what);
        if (user() == null) {
            listener.onShareFailed();
        } else {
            listener.onShareSuccess();
        }
    }

    public void momoGetShareWithUiItent(Activity activity, int shareImgType, String shareContent, String shareImgPath, String momoChannelId, SsjjFNSpecialAdapter.MomoShareListener listener) {
        share("momoGetShareWithUiItent " + shareImgType + " " + shareContent + " " + shareImgPath + " " + momoChannelId, listener);
    }

    public void momoShareToFeed(Activity activity, String content, File imageFile, String momoChannelId, SsjjFNSpecialAdapter.MomoShareListener listener) {
        share("momoShareToFeed " + content + " " + imageFile + " " + momoChannelId, listener);
    }

    public void momoShareToFriend(Activity activity, String friendId, String shareContent, String momoChannelId, SsjjFNSpecialAdapter.MomoShareListener listener) {
        share("momoShareToFriend " + friendId + " " + shareContent + " " + momoChannelId, listener);
    }

    public void momoShowUserCenterLogo(Activity activity, int position) {
        SsjjFNSDK.log("momoShowUserCenterLogo " + position);
    }

    public void momoHideUserCenterLogo(Activity activity) {
        SsjjFNSDK.log("momoHideUserCenterLogo");
    }

    public void momoShowUserCenter(Activity activity) {
        SsjjFNSDK.log("momoShowUserCenter");
    }

    public void momoFeedback(Activity activity) {
        SsjjFNSDK.log("momoFeedback");
    }
}
