// Stand-in for the platform SDK's channel-specific listener types (the SDK is not rebuilt here).
package com.lanvelor.fnsdk.core;

import java.util.ArrayList;

public class SsjjFNSpecialAdapter {
    public interface QihooRegRealNameListener {
        void onCompleted(String authFcm);
    }

    public interface QihooQueryAntiAddictionListener {
        void onCompleted(String aaFcm);
    }

    public interface UCShowVipPageListener {
        void onFailed();

        void onExitPage();
    }

    public interface MomoFriendListListener {
        void onFriendListSuccess(ArrayList<MomoUserInfo> friendList);

        void onFriendListFailed();
    }

    public interface MomoGetUserInfoListener {
        void onGetInfoSuccess(MomoUserInfo userInfo);

        void onGetInfoFailed();
    }

    public interface MomoShareListener {
        void onShareSuccess();

        void onShareFailed();

        void onShareCancel();
    }

    public static class MomoUserInfo {
        public String name;

        public MomoUserInfo(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return "name = " + name;
        }
    }
}
