/*
 * Robolectric tests that drive the activity's device features and check the Unity messages they
 * produce. sent(key) lists the message strings the test reads back for one object.method key, and
 * targets() lists the keys in the order they were sent. Game is the receiving object unless it is
 * changed. Each test fakes the Android services involved through their shadows, calls the
 * activity, and then checks what reached Unity and the state left in the fakes.
 */
package com.galnonix.union;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.sy4399.ddxq.wxapi.WXEntryActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.util.DataSource;

/** The device services and the project's own helpers. */
public class DeviceServicesTest extends UnityCase {
    /**
     * Prefix of the keys whose messages go to a Unity object with this name rather than to Game.
     */
    private static final String BATTERY = "BatteryWifiMsgReceiver.";

    /**
     * An unchecked cast, so each caller picks the service type it needs by the variable it assigns
     * to.
     */
    private <T> T service(String name) {
        return (T) activity.getSystemService(name);
    }

    /**
     * The same connected Wi-Fi network is set both as the active network and as the Wi-Fi entry,
     * so checks by active network and checks by network type agree.
     */
    private void wifiConnected() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
    }

    @Test
    public void loginLocatesByCellOnMobileNetwork() {
        // With the GPS and passive providers off, login has to fall back to the cell lookup.
        LocationManager locations = service(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(4101, 20512);
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setCellLocation(cell);
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setNetworkOperator("46000");
        activity.login();
        assertEquals(1, sent("Game.LoginComplete").size());
        // CellLocationManager splits operator "46000" into MCC 460 and MNC 00, then appends LAC
        // 4101 and CID 20512, giving "460|00|4101|20512|".
        assertEquals(Collections.singletonList("460|00|4101|20512|"), sent("Game.BackLocationInfo"));
    }

    @Test
    public void loginLocatesByWifiScan() {
        wifiConnected();
        activity.login();
        // On Wi-Fi, login only starts a scan, so nothing is sent until a scan result broadcast
        // arrives.
        assertTrue(sent("Game.BackLocationInfo").isEmpty());
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "", -50, 2412),
                ShadowScanResult.newInstance("shop", "66:77:88:99:aa:bb", "", -70, 2437)));
        activity.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle();
        // getLocationWifi joins each BSSID and level with a "|" after each field, in scan order.
        assertEquals(Collections.singletonList("00:11:22:33:44:55|-50|66:77:88:99:aa:bb|-70|"), sent("Game.BackLocationInfo"));
        // The scan receiver must unregister itself once it has handled a result.
        assertFalse(shadowOf(activity.getApplication()).hasReceiverForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)));
        LocationManager locations = service(Context.LOCATION_SERVICE);
        assertFalse(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        controller.pause().stop().destroy();
        // Location listeners added during login must be removed when the activity is destroyed.
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void loginWithoutNetworkOnlyToasts() {
        // No active network makes isNetworkAvaliable false, so login only shows the toast and
        // sends no location.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.login();
        assertEquals("网络不可用：打开WIFI 或 数据连接！！！", ShadowToast.getTextOfLatestToast());
        assertTrue(sent("Game.BackLocationInfo").isEmpty());
    }

    @Test
    public void voiceRecordsAndPlays() {
        activity.startRecord();
        activity.stopRecord();
        // A second stopRecord with nothing recording must send nothing, so exactly one path is
        // expected.
        activity.stopRecord();
        List<String> paths = sent("Game.VoiceHelperCallback");
        assertEquals(1, paths.size());
        // The recording is written under the app's external files dir.
        assertTrue(paths.get(0).startsWith(activity.getExternalFilesDir(null).getPath()));

        // The media player shadow only prepares a data source it has info for: 1000 ms long,
        // prepared with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/voice.amr"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps the shadow of the player that playAudio creates, so its state and volume can be
        // checked afterwards.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        activity.SetVoiceVolume(0.25f);
        activity.playAudio("/voice.amr");
        // prepareAsync completes on the looper, and the prepared listener then starts playback.
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals(0.25f, player[0].getLeftVolume(), 0f);
        activity.SetVoiceVolume(0.5f);
        // A volume set during playback applies to the running player at once.
        assertEquals(0.5f, player[0].getLeftVolume(), 0f);
        activity.stopAudio();
        // stopAudio releases the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }

    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    @Test
    public void chatInputSendsTextAndCloses() {
        activity.ShowInputMethod(10, 20, 30, "hi", 400, "Send", 8);
        // Showing the window twice replaces the first one, so the test works with the most
        // recently added view.
        activity.ShowInputMethod(10, 20, 30, "hi", 400, "Send", 8);
        List<View> windows = windows();
        LinearLayout window = (LinearLayout) windows.get(windows.size() - 1);
        EditText text = (EditText) window.getChildAt(0);
        assertEquals("hi", text.getText().toString());
        text.setText("hello world");
        ((Button) window.getChildAt(1)).performClick();
        // The length filter of 8 cuts "hello world" to "hello wo" before the click sends it.
        assertEquals(Collections.singletonList("hello wo"), sent("Game.ChatInputFieldCallback"));
        // Sending also removes the window from the window manager.
        assertFalse(windows().contains(window));
        activity.ShowInputMethod(10, 20, 30, "", 400, "Send", 8);
        int shown = windows().size();
        activity.onPause();
        // Pausing the activity must close an open chat window, so one fewer view remains.
        assertEquals(shown - 1, windows().size());
    }

    /**
     * Builds a battery broadcast; the level is read against the scale, so 45 of 100 is 45 percent.
     */
    private Intent battery(int level, int scale) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, scale);
    }

    @Test
    public void batteryAndSignalReachUnityOnlyAfterSetBatteryCreated() {
        activity.sendBroadcast(battery(2, 3));
        idle();
        activity.CheckWifiState("");
        // Neither battery broadcasts nor CheckWifiState may reach Unity before SetBatteryCreated.
        assertTrue(targets().isEmpty());
        activity.SetBatteryCreated("");
        activity.sendBroadcast(battery(45, 100));
        idle();
        // Only the broadcast sent after SetBatteryCreated is reported.
        assertEquals(Collections.singletonList("45"), sent(BATTERY + "OnReturnBatteryMsg"));
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        activity.CheckWifiState("");
        shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        activity.CheckWifiState("");
        // The GSM message pairs the last battery percent with a signal value; with no SIM that
        // value is 0.
        assertEquals(Arrays.asList("45|0", "45|12"), sent(BATTERY + "OnReturnBatteryGsmMsg"));
    }

    @Test
    public void wifiLevelWithBattery() {
        wifiConnected();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setRssi(-40);
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);
        activity.SetBatteryCreated("");
        activity.sendBroadcast(battery(2, 3));
        idle();
        activity.CheckWifiState("");
        // Battery 2 of scale 3 is reported as 66, that is 200 / 3 truncated, followed by the Wi-Fi
        // level after "|".
        assertEquals(Collections.singletonList("66|3"), sent(BATTERY + "OnReturnBatteryWifiMsg"));
        assertEquals(Collections.singletonList("3"), sent(BATTERY + "OnReturnWifiMsg"));
    }

    @Test
    public void sleepDimsAfterSleepDelayAndWakesToSystem() {
        activity.getWindow().getAttributes().screenBrightness = 0.5f;
        activity.sleepTouchAwake(51, 255, 1000);
        // During the delay the brightness is -1, the value that lets the system brightness apply.
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0f);
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        // After exactly 1000 ms the dim level 51 of 255 is applied as 51 / 255 = 0.2.
        assertEquals(0.2f, activity.getWindow().getAttributes().screenBrightness, 0.0001f);
    }

    @Test
    public void reStartSetsRelaunchAlarmThenExits() {
        SecurityManager system = System.getSecurityManager();
        int[] exit = {-1};
        // checkPermission allows everything so the old security manager can be put back; checkExit
        // records the status and throws, so System.exit cannot end the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit stopped");
            }
        });
        try {
            activity.reStart();
        } finally {
            System.setSecurityManager(system);
        }
        // reStart must exit with status 0.
        assertEquals(0, exit[0]);
        AlarmManager alarms = service(Context.ALARM_SERVICE);
        // The alarm set before exiting relaunches the main activity.
        Intent relaunch = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes the relaunch start a fresh task rather than reuse the old
        // one.
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void takePhotoCropsAndSaves() throws Exception {
        // The photo flow needs mounted external storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // As Android does for apps that target Android 7 or later: a file Uri in an intent throws.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure().penaltyDeathOnFileUriExposure().build());
        ShadowActivity.IntentForResult crop;
        try {
            activity.TakePhoto("takePhoto");
            ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
            // The test acts as the camera and writes three bytes through the output Uri it was
            // handed.
            try (OutputStream photo = activity.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
                photo.write(new byte[]{1, 2, 3});
            }
            shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
            crop = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            // The crop screen gets a Uri for the same photo file, so it reads back the three bytes
            // the camera wrote.
            try (InputStream photo = activity.getContentResolver().openInputStream(crop.intent.getData())) {
                assertEquals(3, photo.readAllBytes().length);
            }
        } finally {
            // The strict policy is reset even on failure, so later tests are not killed by file
            // Uris.
            StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
        }
        // The crop screen returns its result as a bitmap under the data extra.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        // The cropped bitmap is saved under CROP_FILE_NAME in the photo folder before success is
        // reported.
        assertTrue(new File(PhotoHelper.photoDir, PhotoHelper.CROP_FILE_NAME).length() > 0);
        assertEquals(Collections.singletonList("success"), sent("Game.PhotoHelperCallback"));
    }

    @Test
    public void takePhotoFromAlbumAndCancel() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity.TakePhoto("album");
        ShadowActivity.IntentForResult album = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        // An album pick is identified by its request code when the result comes back.
        assertEquals(PhotoHelper.PHOTOZOOM, album.requestCode);
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_CANCELED, null);
        // A cancelled pick starts no crop screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivityForResult());
        // A device with no crop screen ends the flow as a cancel does.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checking on, no activity resolves the crop intent, so even a successful
        // pick ends without a callback.
        shadowOf(activity).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        assertTrue(sent("Game.PhotoHelperCallback").isEmpty());
    }

    @Test
    public void copyToClipboards() {
        ClipboardManager clipboard = service(Context.CLIPBOARD_SERVICE);
        activity.copyToClipboard("ABC123");
        // copyToClipboard puts the text in the primary clip without any callback checked here.
        assertEquals("ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.copyMessageToClipBoard("https://share.example/x");
        assertEquals("https://share.example/x", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // copyMessageToClipBoard also reports back to Unity.
        assertEquals(Collections.singletonList("复制成功!"), sent("Game.CopyLinkToClipboardCallback"));
    }

    /**
     * The eight share arguments; the last one is the only thing the seven-element copy leaves out.
     */
    private static final String[] SHARE = {"10001", "r1", "hero", "5", "s1", "Server 1", "cb", "Server 1"};

    @Test
    public void shareUrlSendsQrAndSavesIt() {
        activity.getShareUrl(Arrays.copyOf(SHARE, 7), new byte[0]);
        // With only seven arguments, getShareUrl sends nothing at all.
        assertTrue(targets().isEmpty());
        activity.getShareUrl(SHARE, new byte[0]);
        assertTrue(sent("Game.GetShareUrlCallback").get(0).contains("uid=10001"));
        // The scan message is a base64 image that must decode back into a bitmap.
        assertNotNull(PhotoHelper.base64ToBitmap(sent("Game.GetShareScanCallback").get(0)));
        // The QR picture is also kept in the cache dir under pictureName.
        assertTrue(new File(activity.getCacheDir(), PhotoHelper.pictureName).exists());
    }

    @Test
    public void savePictureForLaterUseAndDeleteTemp() {
        activity.SavePictureForLaterUse();
        activity.getShareUrl(SHARE, new byte[0]);
        activity.SavePictureForLaterUse();
        // Saving before any share has no cached picture and reports failure; after getShareUrl it
        // succeeds.
        assertEquals(Arrays.asList("存储二维码失败.", "存储二维码成功"), sent("Game.SaveScanPicCallback"));
        File saved = new File(Environment.getExternalStorageDirectory().getPath() + PhotoHelper.picturePath, PhotoHelper.pictureName);
        assertTrue(saved.exists());
        // The saved picture is passed to the media scanner so it appears in the gallery.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        activity.DeleteTempScanPicture();
        // DeleteTempScanPicture removes only the cached copy.
        assertFalse(new File(activity.getCacheDir(), PhotoHelper.pictureName).exists());
    }

    @Test
    public void copyFileResults() throws Exception {
        File dir = activity.getCacheDir();
        File source = new File(dir, "a.png");
        // copyFile returns -1 for a missing source, a missing target dir or a null name, and
        // otherwise the number of bytes copied: 3 here.
        assertEquals(-1, PhotoHelper.copyFile(source, dir, "b.png"));
        Files.write(source.toPath(), new byte[]{1, 2, 3});
        assertEquals(-1, PhotoHelper.copyFile(source, new File(dir, "none"), "b.png"));
        assertEquals(-1, PhotoHelper.copyFile(source, dir, null));
        assertEquals(3, PhotoHelper.copyFile(source, dir, "b.png"));
        assertEquals(3, new File(dir, "b.png").length());
    }

    @Test
    public void notificationServiceStartsFromTheAlarmAndStays() {
        AlarmManager alarms = service(Context.ALARM_SERVICE);
        // The alarm scheduled at start-up must name a service declared in the manifest.
        Intent intent = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertNotNull(activity.getPackageManager().resolveService(intent, 0));
        NotificationService service = Robolectric.buildService(NotificationService.class, intent).create().get();
        // START_STICKY keeps the service running after the system stops it.
        assertEquals(Service.START_STICKY, service.onStartCommand(intent, 0, 1));
    }

    @Test
    public void wechatEntryIsDeclaredAndFinishes() {
        Intent intent = new Intent().setClassName("com.sy4399.ddxq", "com.sy4399.ddxq.wxapi.WXEntryActivity");
        // The entry activity must be exported so another app can open it.
        assertTrue(activity.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        // It finishes as soon as it has been set up.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void assistantFunctionNames() {
        assertEquals("客服", SpecialApi4399.AssiFunc.getNameById(SpecialApi4399.AssiFunc.SHOW_OCS));
        assertEquals("圈子", SpecialApi4399.AssiFunc.getNameById(5001));
        // An unknown id falls back to a default name instead of failing.
        assertEquals("新东西?", SpecialApi4399.AssiFunc.getNameById(9999));
    }
}
