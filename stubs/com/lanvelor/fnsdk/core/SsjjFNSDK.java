// Stand-in for the platform SDK (a sign-in and platform service, not rebuilt here). It has no
// screens or server: it answers from Java system properties, read when a call comes:
//   fnsdk.user          the account that signs in, "name,uid,ext" (unset: the player cancels)
//   fnsdk.init.error    init fails with this text
//   fnsdk.login.error   login fails with this text
//   fnsdk.funcs         comma-separated FUNC_ names that isSurportFunc reports as supported
//   fnsdk.apis          comma-separated API_ names that SsjjFNSpecial.isSurportApi reports
//   fnsdk.version       the newest version code on offer; above the installed one, an update
//   fnsdk.version.force "true": that update is forced
// Everything else it is given is logged under the tag "FNSDK".
package com.lanvelor.fnsdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;

public class SsjjFNSDK {
    static final String TAG = "FNSDK";
    private static final SsjjFNSDK instance = new SsjjFNSDK();

    private Activity activity;
    private SsjjFNUserListener userListener;
    /** The signed-in account, or null. */
    SsjjFNUser user;

    public static SsjjFNSDK getInstance() {
        return instance;
    }

    static String setting(String name) {
        return System.getProperty("fnsdk." + name);
    }

    /** Whether the comma-separated setting lists this name. */
    static boolean listed(String setting, String name) {
        String list = setting(setting);
        return list != null && Arrays.asList(list.split(",")).contains(name);
    }

    static void log(String msg) {
        Log.i(TAG, msg);
    }

    public void init(Activity activity, SsjjFNInitListener listener) {
        this.activity = activity;
        String error = setting("init.error");
        log("init" + (error == null ? "" : " failed: " + error));
        if (error == null) {
            listener.onSucceed();
        } else {
            listener.onFailed(error);
        }
    }

    public void setUserListener(SsjjFNUserListener listener) {
        userListener = listener;
    }

    /** The account in fnsdk.user, or null when none is given. */
    private SsjjFNUser account() {
        String value = setting("user");
        if (value == null || value.isEmpty()) {
            return null;
        }
        String[] fields = (value + ",,").split(",", -1);
        SsjjFNUser account = new SsjjFNUser();
        account.name = fields[0];
        account.uid = fields[1];
        account.ext = fields[2];
        return account;
    }

    public void login(Activity activity) {
        log("login");
        if (userListener == null) {
            log("login: no user listener");
            return;
        }
        String error = setting("login.error");
        SsjjFNUser account = account();
        if (error != null) {
            userListener.onLoginFailed(error);
        } else if (account == null) {
            userListener.onLoginCancel();
        } else {
            user = account;
            userListener.onLoginSucceed(account);
        }
    }

    public void logout(Activity activity) {
        log("logout");
        if (userListener == null) {
            return;
        }
        if (user == null) {
            userListener.onLogoutException("nobody is signed in");
        } else {
            user = null;
            userListener.onLogout();
        }
    }

    public void switchUser(Activity activity) {
        log("switchUser");
        SsjjFNUser account = account();
        if (userListener == null) {
            return;
        }
        if (account == null) {
            userListener.onLoginCancel();
        } else {
            user = account;
            userListener.onSwitchUser(account);
        }
    }

    public boolean isSurportFunc(String funcName) {
        return listed("funcs", funcName);
    }

    public void showUserCenter(Activity activity) {
        log("showUserCenter");
    }

    public void showBBS(Activity activity) {
        log("showBBS");
    }

    public void showGameCenter(Activity activity) {
        log("showGameCenter");
    }

    public void showFloatBar(Activity activity) {
        log("showFloatBar");
    }

    public void hideFloatBar(Activity activity) {
        log("hideFloatBar");
    }

    public void showPlatformExitDialog(final SsjjFNExitDialogListener listener) {
        log("showPlatformExitDialog");
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .show();
    }

    public void exit(SsjjFNExitListener listener) {
        log("exit");
        user = null;
        listener.onCompleted();
    }

    public void setOauthData(Activity activity, String oauthJson) {
        log("setOauthData " + oauthJson);
    }

    public void checkAndUpdateVersion(Activity activity, SsjjFNUpdateListener listener) {
        int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            listener.onCheckVersionFailure();
            return;
        }
        String offered = setting("version");
        log("checkAndUpdateVersion installed " + installed + ", offered " + offered);
        if (offered == null || Integer.parseInt(offered) <= installed) {
            listener.onNotNewVersion();
        } else if ("true".equals(setting("version.force"))) {
            // No update can be installed here, so the player is taken to decline it.
            listener.onCancelForceUpdate();
        } else {
            listener.onCancelNormalUpdate();
        }
    }

    public void invoke(Activity activity, String funcName, SsjjFNParams params, SsjjFNListener listener) {
        log("invoke " + funcName + " " + params);
        SsjjFNParams data = new SsjjFNParams();
        if ("uploadImage".equals(funcName)) {
            String path = params.get("imagePath");
            if (path != null && new File(path).isFile()) {
                data.add("url", Uri.fromFile(new File(path)).toString());
                listener.onCallback(0, "", data);
            } else {
                listener.onCallback(1, "no image at " + path, data);
            }
        } else if ("getShareUrl".equals(funcName)) {
            if (params.get("uid") == null) {
                listener.onCallback(1, "uid is missing", data);
                return;
            }
            String url = "https://share.example/share?uid=" + URLEncoder.encode(params.get("uid"))
                    + "&roleId=" + URLEncoder.encode(String.valueOf(params.get("roleId")))
                    + "&serverId=" + URLEncoder.encode(String.valueOf(params.get("serverId")))
                    + "&callbackInfo=" + URLEncoder.encode(String.valueOf(params.get("callbackInfo")));
            try {
                data.add("url", url);
                data.add("qrdata", qrCode(url));
                listener.onCallback(0, "", data);
            } catch (WriterException e) {
                listener.onCallback(1, e.toString(), data);
            }
        } else {
            listener.onCallback(1, funcName + " is not supported", data);
        }
    }

    /** The Base64 of a PNG QR code of the text. */
    private static String qrCode(String text) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
    }

    public void logLoginFinish(String uid) {
        log("logLoginFinish " + uid);
    }

    public void logSelectServer(String roleLevel, String userName, String serverId) {
        log("logSelectServer " + roleLevel + " " + userName + " " + serverId);
    }

    public void logCreateRole(String roleId, String roleName, String serverId, String serverName) {
        log("logCreateRole " + roleId + " " + roleName + " " + serverId + " " + serverName);
    }

    public void logEnterGame(String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        log("logEnterGame " + roleId + " " + roleName + " " + roleLevel + " " + serverId + " " + serverName);
    }

    public void logRoleLevel(String roleLevel, String serverId) {
        log("logRoleLevel " + roleLevel + " " + serverId);
    }

    public void onNewIntent(Intent intent) {
        log("onNewIntent " + intent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult " + requestCode + " " + resultCode);
    }

    public void onStart() {
        log("onStart");
    }

    public void onRestart() {
        log("onRestart");
    }

    public void onResume() {
        log("onResume");
    }

    public void onPause() {
        log("onPause");
    }

    public void onStop() {
        log("onStop");
    }

    public void onDestroy() {
        log("onDestroy");
    }
}
