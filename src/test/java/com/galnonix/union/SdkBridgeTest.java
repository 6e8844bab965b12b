/*
 * Robolectric tests of the activity calls that go through the platform SDK. The test SDK records
 * each call it receives, read back through sdk(), and is steered through fnsdk.* system
 * properties: errors, user, version, and the supported functions and APIs. Each test then checks
 * both the SDK calls made and the Unity messages sent, by target and in order.
 */
package com.galnonix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lanvelor.fnsdk.platform.FNConfig4399Hezi;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The calls that reach the platform SDK. */
public class SdkBridgeTest extends UnityCase {
    /**
     * Keys of the messages that login sends to Game, in the order they are expected.
     */
    private static final String DEVICE = "Game.BackDeviceInfo", PACKAGE = "Game.BackPackageInfo",
            NAME = "Game.BackUserName", LOGIN = "Game.LoginComplete", LOGOUT = "Game.LoginOutSuccess";

    @Test
    public void startSchedulesPushServiceRegistersReceiversAndForwardsLifecycle() {
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // Start-up schedules the push service through an alarm rather than starting it directly.
        Intent service = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(NotificationService.class.getName(), service.getComponent().getClassName());
        // Two receivers listen for battery changes after start-up.
        assertEquals(2, shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_BATTERY_CHANGED)).size());
        TelephonyManager phone = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        assertTrue(shadowOf(phone).getListener() != null);
        // The SDK sees init, then the activity's onStart and onResume, in that order.
        assertEquals(Arrays.asList("init", "onStart", "onResume"), sdk());
        controller.pause().stop().destroy();
        // Destroying the activity stops its phone state listener.
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(phone).getEventFlags());
    }

    @Test
    public void callbackTargetAndDebugToasts() {
        // Callbacks now go to the object named Other instead of Game.
        activity.setAndroidCallbackUnityObjectName("Other");
        activity.setDebug("false");
        activity.checkUpdate();
        assertEquals(Collections.singletonList("未发现新版本"), sent("Other.FnSdkNotNewVersion"));
        // With debug off, the message only reaches Unity and no toast is shown.
        assertEquals(0, ShadowToast.shownToastCount());
        activity.setDebug("TRUE");
        activity.checkUpdate();
        // "TRUE" switches debug on, so the case of the value does not matter.
        assertEquals("未发现新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initFailureIsForwarded() {
        // An init error from the SDK is passed to Unity unchanged.
        System.setProperty("fnsdk.init.error", "no network");
        activity.initFNSDK();
        assertEquals(Collections.singletonList("no network"), sent("Game.FnSdkInitFailed"));
    }

    @Test
    public void loginSendsDeviceAndPackageInfoThenUser() {
        activity.login();
        // Device and package info are sent before the user name and the login result.
        assertEquals(Arrays.asList(DEVICE, PACKAGE, NAME, LOGIN), targets());
        assertEquals(Collections.singletonList("1.2|12|176|4399hezi"), sent(PACKAGE));
        assertEquals(Collections.singletonList("player"), sent(NAME));
        // The login message joins its fields with "|@#".
        assertEquals(Collections.singletonList("10001|@#token|@#176|@#4399hezi"), sent(LOGIN));
    }

    @Test
    public void loginFailureAndCancel() {
        // A login error is forwarded as LoginError.
        System.setProperty("fnsdk.login.error", "bad password");
        activity.login();
        assertEquals(Collections.singletonList("bad password"), sent("Game.LoginError"));
        System.clearProperty("fnsdk.login.error");
        System.clearProperty("fnsdk.user");
        activity.login();
        // With no user set, login counts as cancelled, sends an empty message and no
        // LoginComplete.
        assertEquals(Collections.singletonList(""), sent("Game.LoginCancel"));
        assertTrue(sent(LOGIN).isEmpty());
    }

    @Test
    public void logoutLogsInAgain() {
        activity.login();
        activity.logout();
        // Logging out sends LoginOutSuccess and then runs the whole login sequence again.
        assertEquals(Arrays.asList(DEVICE, PACKAGE, NAME, LOGIN, LOGOUT, DEVICE, PACKAGE, NAME, LOGIN), targets());
    }

    @Test
    public void switchUserNativeOrByLogoutAndLogin() {
        activity.login();
        System.setProperty("fnsdk.funcs", "switchUser");
        activity.switchUser();
        assertEquals(1, sent(LOGOUT).size());
        // When the SDK supports switchUser, the native switch is used and one logout and one login
        // are seen.
        assertEquals(2, sent(LOGIN).size());
        assertTrue(sdk().contains("switchUser"));
        System.clearProperty("fnsdk.funcs");
        activity.switchUser();
        assertEquals(2, sent(LOGOUT).size());
        // Without that support, switchUser falls back to logout and login, which adds one logout
        // and two LoginComplete messages.
        assertEquals(4, sent(LOGIN).size());
    }

    @Test
    public void screensAndFloatBarReachTheSdk() {
        activity.showUserCenter();
        activity.showBBS();
        activity.showGameCenter();
        activity.showFloatBar();
        activity.hideFloatBar();
        assertTrue(sdk().containsAll(Arrays.asList("showUserCenter", "showBBS", "showGameCenter", "showFloatBar", "hideFloatBar")));
    }

    @Test
    public void customServiceAndAccountSettingOnlyInTheSilentVersion() {
        activity.showCustomService();
        activity.accountSetting();
        // With the default platform id, neither call reaches the SDK's special invoke.
        assertFalse(String.join("\n", sdk()).contains("special invoke"));
        // Platform id 274 enables both calls; the finally block puts back 176 for later tests.
        FNConfig4399Hezi.fn_platformId = "274";
        try {
            activity.showCustomService();
            activity.accountSetting();
        } finally {
            FNConfig4399Hezi.fn_platformId = "176";
        }
        // The customer-service call passes assistant function id 2003 under 4399_api_assi_funcs.
        assertTrue(sdk().contains("special invoke 4399AssiSupportFunc {4399_api_assi_funcs=2003}"));
        assertTrue(sdk().contains("special invoke 4399SenselessAccountSetFunc null"));
    }

    @Test
    public void localExitDialogExitsOnConfirm() {
        activity.showExitDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出吗？", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button leaves the activity running.
        assertFalse(activity.isFinishing());
        activity.showExitDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(sdk().contains("exit"));
        assertTrue(activity.isFinishing());
        // Confirming calls the SDK's exit, finishes the activity and kills the process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void platformExitDialogWhenSupported() {
        System.setProperty("fnsdk.funcs", "showPlatformExitDialog");
        activity.showExitDialog();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // When the SDK supports its own exit dialog, that dialog is shown instead of the local
        // one.
        assertEquals("Exit?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setOauthSucceeds() {
        activity.setOauth("{\"token\":\"t\"}");
        assertTrue(sdk().contains("setOauthData {\"token\":\"t\"}"));
        // Setting the oauth data passes the JSON unchanged and then reports success.
        assertEquals(Collections.singletonList("succeed"), sent("Game.SetOauthSucceedCallback"));
    }

    @Test
    public void uploadImgSuccessAndFailure() throws Exception {
        File image = new File(activity.getCacheDir(), "shot.png");
        Files.write(image.toPath(), new byte[]{1});
        activity.uploadImg(image.getPath(), "loading.png");
        // On success the message is the file Uri of the image, then "|@#", then the original path.
        assertEquals(Collections.singletonList("file://" + image.getPath() + "|@#" + image.getPath()), sent("Game.UploadImgSucceedCallback"));
        activity.uploadImg("/none.png", "loading.png");
        // On failure the error text comes first and the original path follows after "|@#".
        assertEquals(Collections.singletonList("no image at /none.png|@#/none.png"), sent("Game.UploadImgFaildCallback"));
    }

    @Test
    public void declinedUpdateExitsOnlyWhenForced() {
        System.setProperty("fnsdk.version", "13");
        activity.checkUpdate();
        // Declining an offered update leaves the activity running.
        assertFalse(activity.isFinishing());
        System.setProperty("fnsdk.version.force", "true");
        activity.checkUpdate();
        // With a forced update, declining finishes the activity.
        assertTrue(activity.isFinishing());
        assertTrue(sent("Game.FnSdkNotNewVersion").isEmpty());
    }

    @Test
    public void gameReportsReachTheSdk() {
        activity.logLoginFinish("10001");
        activity.logSelectServer("5", "player", "s1");
        activity.logCreateRole("r1", "hero", "s1", "Server 1");
        activity.logEnterGame("r1", "hero", "5", "s1", "Server 1");
        activity.logRoleLevel("6", "s1");
        // The first three SDK entries are init, onStart and onResume, so the reports are read from
        // index 3 on.
        assertEquals(Arrays.asList("logLoginFinish 10001", "logSelectServer 5 player s1", "logCreateRole r1 hero s1 Server 1",
                "logEnterGame r1 hero 5 s1 Server 1", "logRoleLevel 6 s1"), sdk().subList(3, 8));
    }

    @Test
    public void channelSpecialsOnlyWhenSupported() {
        activity.login();
        activity.momoGetUserInfo();
        activity.momoFeedback();
        // Channel calls are skipped while the SDK does not list them as supported.
        assertFalse(sdk().contains("momoFeedback"));
        System.setProperty("fnsdk.apis", "momoGetUserInfo,momoFeedback");
        activity.momoFeedback();
        assertTrue(sdk().contains("momoFeedback"));
        activity.momoGetUserInfo();
        // momoGetUserInfo shows the logged-in user's name in a dialog.
        assertEquals("name = player", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        activity.momoGetUserInfo(null);
        // Called with null, it only shows a toast.
        assertEquals("请先获取好友列表资料。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void supportedFunctionsWithoutTrailingSeparator() {
        System.setProperty("fnsdk.funcs", "logout,switchUser");
        activity.initSupportFuncCallBackUnity();
        // Each function name is followed by SEP and its true or false flag.
        String f = SEP + "false" + SEP, t = SEP + "true" + SEP;
        // The names are sorted; a SEP follows each flag except the last, which ends the message.
        assertEquals(Collections.singletonList("hideFloatBar" + f + "logout" + t + "showBBS" + f + "showFloatBar" + f
                + "showGameCenter" + f + "showPlatformExitDialog" + f + "showUserCenter" + f + "switchUser" + SEP + "true"),
                sent("Game.FnSdkInitSupprotFunction"));
    }
}
