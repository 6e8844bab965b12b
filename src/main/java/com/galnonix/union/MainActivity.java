/*
 * Connects a Unity game to the FN SDK (SsjjFNSDK, SsjjFNSpecial) and to Android device services.
 * Public methods are entry points for the Unity side, and most of them post their work to the UI
 * thread with runOnUiThread before calling the SDK. Results go back either through
 * AndroidCallbackUnity.Callback, as a tag name plus one string payload, or through
 * UnityPlayer.UnitySendMessage to the "BatteryWifiMsgReceiver" object. onCreate starts SDK init,
 * and a successful init installs the user listener that handles login and logout. Lifecycle
 * callbacks are forwarded to the SDK. Battery, Wi-Fi and GSM reports are held back until
 * SetBatteryCreated is called, and a Handler task dims the window after an idle delay.
 */
package com.galnonix.union;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.FNInfo;
import com.lanvelor.fnsdk.core.SsjjFNListener;
import com.lanvelor.fnsdk.core.SsjjFNParams;
import com.lanvelor.fnsdk.core.SsjjFNSDK;
import com.lanvelor.fnsdk.core.SsjjFNSpecial;
import com.lanvelor.fnsdk.core.SsjjFNSpecialAdapter;
import com.lanvelor.fnsdk.core.entity.SsjjFNTag;
import com.lanvelor.fnsdk.core.entity.SsjjFNUser;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNExitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNInitListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUpdateListener;
import com.lanvelor.fnsdk.core.listener.SsjjFNUserListener;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.voice.VoiceHelper;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD) 
public class MainActivity extends UnityPlayerActivity
{
	/**
	 * Set to this activity in onCreate and null before that. CheckWifiState reads it to get the
	 * WifiManager, so that method depends on onCreate having run.
	 */
	public static Activity context = null;
	private static final String TAG = MainActivity.class.getSimpleName();
	/**
	 * A one-character string holding U+0001. It joins the fields of the login log text and of the
	 * support-function list, so field values made of ordinary text cannot be confused with the
	 * delimiter.
	 */
	private static final String Separator = Character.toString('\1');
	
	/**
	 * Controls only whether toast() shows anything. log() writes to logcat whatever this is set
	 * to.
	 */
	private Boolean mIsDebug = false;	
	/**
	 * Stays false until SetBatteryCreated flips it, and nothing here sets it back. The battery
	 * receiver still records the level while it is false, but no receiver or listener sends to
	 * Unity until it is true.
	 */
	private Boolean mIsBatteryWifiCreated = false;
	
	/**
	 * Written on login success from the SDK user, and again by verifyLogin0 from the server's
	 * reply.
	 */
	private String mUid;
	private ChatInputField mChatInputField;
	
	/**
	 * Passed to checkAndUpdateVersion. Every callback logs its text and toasts it in debug mode.
	 * Only onNotNewVersion notifies Unity ("FnSdkNotNewVersion"), and only onCancelForceUpdate
	 * shuts the app down.
	 */
	private SsjjFNUpdateListener mSsjjFNUpdateListener = new SsjjFNUpdateListener() {
		
		@Override
		public void onNotSDCard() {
			String msg = "未发现SD卡";
			log(msg);
			toast(msg);
		}
		
		@Override
		public void onNotNewVersion() {
			String msg = "未发现新版本";
			AndroidCallbackUnity.getInstance().Callback("FnSdkNotNewVersion","未发现新版本");
			log(msg);
			toast(msg);
			
		}
		
		@Override
		public void onNormalUpdateLoading() {
			String msg = "普通更新加载中...";
			log(msg);
			toast(msg);

		}
		
		@Override
		public void onNetWorkError() {
			String msg = "检查更新网络错误";
			log(msg);
			toast(msg);
			
		}
		
		@Override
		public void onForceUpdateLoading() {
			String msg = "强制更新加载中...";
			log(msg);
			toast(msg);
			
		}
		
		@Override
		public void onException(String exception) {
			String msg = "更新异常";
			log(msg);
			toast(msg);
			
		}
		
		@Override
		public void onCheckVersionFailure() {
			String msg = "检测版本失败";
			log(msg);
			toast(msg);
		}

		@Override
		public void onCancelNormalUpdate() {
			String msg = "用户取消普通更新";
			log(msg);
			toast(msg);
			
		}

		@Override
		public void onCancelForceUpdate() {
			String msg = "用户取消强制更新";
			// A forced update the user declines is not allowed to continue into the game.
			// releaseSDKAndExitApp finishes the activity and kills the process once the SDK
			// reports that its exit is complete.
			releaseSDKAndExitApp();
			log(msg);
			toast(msg);
			
		}
	};		
	
	/**
	 * Only "true", in any letter case, enables debug toasts; every other string disables them. A
	 * null argument throws NullPointerException, because equalsIgnoreCase is called on it.
	 */
	public void setDebug(String isDebug)
	{ 
		if(isDebug.equalsIgnoreCase("true"))
			mIsDebug = true;
		else
			mIsDebug = false;
	}
	
    public void setAndroidCallbackUnityObjectName(String gameObjectName)
    {
        // Every Unity callback in this class goes through this singleton, so it has to be given
        // the receiving object's name before those replies can be delivered.
        AndroidCallbackUnity.getInstance().Init(gameObjectName);
    }

    /**
     * Called from onCreate. The SDK gets the current Unity activity on the UI thread. Success
     * chains into setUserListener; failure sends the SDK's message to Unity as "FnSdkInitFailed".
     */
    public void initFNSDK()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().init(UnityPlayer.currentActivity, new SsjjFNInitListener() {
						@Override
						public void onSucceed() {
							// The user listener is installed only after a successful init. After a
							// failed init this class registers no login handling at all.
							setUserListener();
							log("初始化成功");
						}

						@Override
						public void onFailed(String msg) {
							AndroidCallbackUnity.getInstance().Callback("FnSdkInitFailed",msg);
							log("初始化失败");
						}
					});
            }
        });			
	}

    
    /**
     * Installs the listener that turns SDK account events into Unity callbacks. A login success
     * produces, in this order: BackDeviceInfo, BackPackageInfo, a location lookup, BackUserName
     * and LoginComplete.
     */
    public void setUserListener()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
                    @Override
                    public void onLoginSucceed(SsjjFNUser user) {
                        log("-------onLoginSucceed-------");		
						AndroidCallbackUnity.getInstance().Callback("BackDeviceInfo",GetDeviceInfo());
						// The payload is versionName|versionCode|raw pid|channel, for example
						// "1.0.3|103|<pid>|<channel>". If the package lookup fails, the first two
						// fields are "" and 0.
						AndroidCallbackUnity.getInstance().Callback("BackPackageInfo",getVersionName()+"|"+getVersionCode()+"|"+FNInfo.getRawFNPid()+"|"+FNInfo.getFNChannel());
						// Starts a location lookup on every login. Its result arrives later and
						// separately, as one or more "BackLocationInfo" callbacks.
						GetLocationInfo();
                        // This text goes only to the log and to setMsgText. Unity receives the
                        // login data through the info string built below.
                        String msg = "";
                        msg += "name = " + user.name;
                        msg += Separator + "uid = " + user.uid;
                        msg += Separator + "ext = " + user.ext;
                        msg += "\n\n 正在进行登录验证...";

                        mUid = user.uid;
                        setMsgText(msg);

                        
						// The fields are joined with "|@#" in the order uid, ext, raw pid, raw
						// ptag, for example "10001|@#abc|@#<pid>|@#<ptag>". The Unity side has to
						// split on that same sequence, so an ext that contains "|@#" would shift
						// the later fields.
						String info = "";
						info += user.uid;						
						info += "|@#" + user.ext;
						info += "|@#" + FNInfo.getRawFNPid();
						info += "|@#" + FNInfo.getRawFNPTag();

						// The user name is sent before LoginComplete, so the Unity side can have
						// the name when it handles the login.
						AndroidCallbackUnity.getInstance().Callback("BackUserName",user.name);
                        AndroidCallbackUnity.getInstance().Callback("LoginComplete",info);

                        log(msg);
						log(info);
                    }

                    @Override
                    public void onLoginFailed(String msg) {
                        log("-------onLoginFailed-------");
                        AndroidCallbackUnity.getInstance().Callback("LoginError",msg);						
                        setMsgText("登录失败");
                    }

                    @Override
                    public void onLoginCancel() {
                        log("-------LoginCancel-------");
						AndroidCallbackUnity.getInstance().Callback("LoginCancel","");
                        setMsgText("登录取消");
                        toast("登录取消");
                    }

                    @Override
                    public void onSwitchUser(SsjjFNUser user) {
                        log("-------onSwitchUser-------");
                        // A user switch is handled exactly like a logout: Unity is told
                        // "LoginOutSuccess" and the login screen opens again.
                        onLogout();
                    }

                    @Override
                    public void onLogout() {
                        log("-----onlogout------");
						AndroidCallbackUnity.getInstance().Callback("LoginOutSuccess","注销成功");
                        // Right after a logout the SDK login is opened again, so the player lands
                        // back on the login screen instead of staying signed out.
                        SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                        setMsgText("注销成功");
                        toast("注销成功");
                    }

                    @Override
                    public void onLogoutException(String msg) {
                        // The exception text in msg is not logged, and nothing is reported to
                        // Unity.
                        log("注销异常");
                    }
                });
            }
        });	    	    	
	}
    

    public void login()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Brings up the SDK login UI. The outcome reaches the listener installed by
                // setUserListener, not this method.
                SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
            }
        });
	}
	private boolean isSilenceVersion()
	{
        // Both sides are compared as strings, so the constant is converted with String.valueOf.
        // showCustomService and accountSetting do nothing when this returns false.
        return FNInfo.getRawFNPid().equals(String.valueOf(SpecialApi4399.RAW_FNPID_SILENT_VERSION));
	}

	/**
	 * Asks the special API to show the support function in params. It runs only for the pid that
	 * isSilenceVersion checks. A failure code is written to the log only, and no callback reaches
	 * Unity.
	 */
	public void showCustomService()
	{
        if (isSilenceVersion()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SsjjFNParams params = new SsjjFNParams();
                    params.addObj(SpecialApi4399.KEY_ASSI_FUNCS, SpecialApi4399.AssiFunc.SHOW_OCS);
                    SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, SpecialApi4399.API_4399AssiSupportFunc, params, new SsjjFNListener() {

                        @Override
                        public void onCallback(int code, String msg, SsjjFNParams data) {
                            if (code == SpecialApi4399.CODE_FAILED) {
                                Log.e("TEST", "客服接口调用失败：" + msg);
                            }
                        }
                    });
                }
            });
        }


	}

	public void accountSetting()
	{
        if (isSilenceVersion()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The call passes null params and a null listener, so no result of any kind
                    // comes back from it.
                    SsjjFNSpecial.getInstance().invoke(UnityPlayer.currentActivity, SpecialApi4399.API_4399SenselessAccountSetFunc, null, null);
                }
            });
        }
	}
	/**
	 * Like the other show and hide wrappers that follow, this posts to the UI thread, passes the
	 * current Unity activity, and sends nothing back to Unity.
	 */
	public void showUserCenter()
	{
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showUserCenter(UnityPlayer.currentActivity);
            }
        });			
	}


    public void showBBS()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showBBS(UnityPlayer.currentActivity);
            }
        });	    	
		
	}

	public void showGameCenter()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SsjjFNSDK.getInstance().showGameCenter(UnityPlayer.currentActivity);
			}
		});
	}

    public void showFloatBar()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().showFloatBar(UnityPlayer.currentActivity);
            }
        });		
	}

    public void hideFloatBar()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().hideFloatBar(UnityPlayer.currentActivity);
            }
        });	    	
	}


	public void logout()
	{
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("-----logout------");
                // Completion is reported through the user listener's onLogout, which then opens
                // the login screen again.
                SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
            }
        });
	}
    
    public void switchUser()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                log("-----switchUser------");
                // When the SDK cannot switch accounts itself, the fallback logs out and then opens
                // login in two steps.
                boolean isSupportSwitch = SsjjFNSDK.getInstance().isSurportFunc(SsjjFNTag.FUNC_switchUser);
                if (isSupportSwitch) {
                    log("-----isSupportSwitch------:true");
                    SsjjFNSDK.getInstance().switchUser(UnityPlayer.currentActivity);
                } else {
                    log("-----isSupportSwitch------:false");
                    //先注销再登录
                    SsjjFNSDK.getInstance().logout(UnityPlayer.currentActivity);
                    SsjjFNSDK.getInstance().login(UnityPlayer.currentActivity);
                }
            }
        });
    }

    /**
     * The finish and killProcess calls run only inside onCompleted. Until the SDK calls back, the
     * app keeps running.
     */
    public void releaseSDKAndExitApp()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().exit(new SsjjFNExitListener() {

                    @Override
                    public void onCompleted() {
                        log("SDK释放完资源，游戏可以退出");
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            }
        });	    	

	}
	/**
	 * Uses the platform's own exit dialog when the SDK supports one, and a local confirm dialog
	 * otherwise. In both cases the exit button leads to releaseSDKAndExitApp and cancel simply
	 * closes the dialog.
	 */
	public void showExitDialog()
	{
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSurportFunc(SsjjFNTag.FUNC_showPlatformExitDialog)) {
                    SsjjFNSDK.getInstance().showPlatformExitDialog(new SsjjFNExitDialogListener() {
                        @Override
                        public void onExit() {
                            releaseSDKAndExitApp();
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            UnityPlayer.currentActivity);
                    builder.setMessage("确定退出吗？");
                    builder.setPositiveButton("退出",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    releaseSDKAndExitApp();
                                }
                            });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            }
        });	    	
			
	}
	/**
	 * Unlike most entry points, this runs on the calling thread. Unity gets "succeed" right after
	 * setOauthData returns, and no result from that call is read.
	 */
	public void setOauth(String oauthJson)
	{
        log("setOauth");
        SsjjFNSDK.getInstance().setOauthData(UnityPlayer.currentActivity, oauthJson);
		AndroidCallbackUnity.getInstance().Callback("SetOauthSucceedCallback","succeed");
	}
	/**
	 * loadingImg is only written to the log. Code 0 sends "url|@#imagePath" as a success, and any
	 * other code sends "msg|@#imagePath" as a failure, so Unity can match each reply to the image
	 * it asked for.
	 */
	public void uploadImg(final String imagePath,final String loadingImg)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				log("UploadImg=" + imagePath + ",loadingImg=" + loadingImg);
				SsjjFNParams innerData = new SsjjFNParams();
				innerData.add("imagePath", imagePath);
				SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "uploadImage", innerData, new SsjjFNListener() {

					@Override
					public void onCallback(int code, String msg, SsjjFNParams data) {
						log("UploadImg onCallback code=" + code + ",msg=" + msg);
						if(code == 0)
						{
							String url = data.get("url");
							AndroidCallbackUnity.getInstance().Callback("UploadImgSucceedCallback",url + "|@#" + imagePath);
						}
						else
						{
							AndroidCallbackUnity.getInstance().Callback("UploadImgFaildCallback",msg + "|@#" + imagePath);
						}
					}
				});
			}
		});
	}
    public void checkUpdate() 
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Every outcome of the check comes back through mSsjjFNUpdateListener.
                SsjjFNSDK.getInstance().checkAndUpdateVersion(UnityPlayer.currentActivity, mSsjjFNUpdateListener);
            }
        });			
	}
   
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        SsjjFNSDK.getInstance().onNewIntent(intent);
    }    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        // Every activity result is passed to PhotoHelper first and then to the SDK, so both see
        // every request code.
        PhotoHelper.onActivityResult(requestCode, resultCode, data);
        SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
        SsjjFNSDK.getInstance().onStart();
    }
    
    /**
     * Assigned in InitScreenData at the end of onCreate. startSleepTask uses it, so it has to
     * exist before the first onResume.
     */
    Handler handler;
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	try
    	{

    		// Both receivers are registered with the same filter, which matches only
    		// ACTION_BATTERY_CHANGED, so the Wi-Fi receiver runs on battery broadcasts too.
    		// Because that broadcast is sticky, registering delivers the current battery state
    		// straight away.
    		if(batteryReceiver != null)
    			registerReceiver(batteryReceiver, intentFilter);
    		
    		if(wifiChangeBroadcastReceiver != null)
    			registerReceiver(wifiChangeBroadcastReceiver, intentFilter);
    		
    		//get battery,wi-fi,gsm message after backto home
    		CheckWifiState("");
    	}catch(Exception e)
    	{
    		e.printStackTrace();
    	}
    	
        SsjjFNSDK.getInstance().onResume();
        // Each return to the foreground restarts the countdown to dimming.
        startSleepTask();
    }
    
    @Override
    protected void onStop() {
    	// The chat input window is taken down before the activity leaves the screen, and dimming
    	// is stopped while it is not visible.
    	mChatInputField.removeInputMethodWindow();
    	super.onStop();
        SsjjFNSDK.getInstance().onStop();
        stopSleepTask();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
        SsjjFNSDK.getInstance().onRestart();
    }
    
    @Override
    protected void onPause() {
    	mChatInputField.removeInputMethodWindow();
    	
    	super.onPause();
    	
		// Matches the registrations in onResume. The catch keeps an unregister of a receiver that
		// was never registered from ending the activity.
		try {
			if(batteryReceiver != null)
				unregisterReceiver(batteryReceiver);		
			if(wifiChangeBroadcastReceiver != null)
				unregisterReceiver(wifiChangeBroadcastReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
				
        SsjjFNSDK.getInstance().onPause();
        stopSleepTask();
    }
    
    @Override
    protected void onDestroy() {
    	mChatInputField.removeInputMethodWindow();
    	((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
    	Tel.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    	
    	super.onDestroy();

        SsjjFNSDK.getInstance().onDestroy();
    }
    
    
    /**
     * This wrapper and the log methods after it post to the UI thread and pass their strings to
     * the SDK unchanged. None of them reports back to Unity.
     */
    public void logLoginFinish(final String uid)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logLoginFinish(uid);
            }
        });
    }

    public void logSelectServer(final String roleLevel,final String userName,final String serverId)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logSelectServer(roleLevel, userName, serverId);
            }
        });	
    }

    public void logCreateRole(final String roleId,final String roleName,final String serverId,final String serverName)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logCreateRole(roleId, roleName, serverId, serverName);
            }
        });
    }

    public void logEnterGame(final String roleId,final String roleName,final String roleLevel,final String serverId,final String serverName)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logEnterGame(roleId, roleName, roleLevel, serverId, serverName);
            }
        });
    }

    public void logRoleLevel(final String roleLevel,final String serverId)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SsjjFNSDK.getInstance().logRoleLevel(roleLevel, serverId);
            }
        });			
	}
    
    
    //360
    public void qihooRegRealName()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each of these special wrappers does nothing unless SsjjFNSpecial reports its API
                // as supported on this build.
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooRegRealName)) {
                    SsjjFNSpecial.getInstance().qihooRegRealName(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooRegRealNameListener() {

                        @Override
                        public void onCompleted(String authFcm) {
                        }
                    });
                }
            }
        });
	}
    
    public void qihooQueryAntiAddiction()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_qihooQueryAntiAddiction)) {
                    SsjjFNSpecial.getInstance().qihooQueryAntiAddiction(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.QihooQueryAntiAddictionListener() {

                        @Override
                        public void onCompleted(String aaFcm) {
                            // Each of the three listed values leads to an empty branch, so the
                            // result is received but not acted on.
                            if ("0".equals(aaFcm)) {
                            } else if ("1".equals(aaFcm)) {
                            } else if ("2".equals(aaFcm)) {
                            }
                        }
                    });
                }
            }
        });
	}    
    
    //UC
    public void ucShowVipPage()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_ucShowVipPage)) {
                    SsjjFNSpecial.getInstance().ucShowVipPage(UnityPlayer.currentActivity, new SsjjFNSpecialAdapter.UCShowVipPageListener() {

                        @Override
                        public void onFailed() {
                        }
                        
                        @Override
                        public void onExitPage() {
                        }
                    });
                }
            }
        });
	}
    
    //MOMO
    public void momoGetFriendList()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetFriendList)) {
                    // The progress dialog is indeterminate and cannot be cancelled by the user. It
                    // closes only when the listener reaches one of its callbacks, so every outcome
                    // has to dismiss it.
                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "朋友信息",
                            "正在获取朋友信息，请稍后...", true, false);
                    final int authType = 0;
                    SsjjFNSpecial.getInstance().momoGetFriendList(authType, new SsjjFNSpecialAdapter.MomoFriendListListener() {

                        @Override
                        public void onFriendListSuccess(final ArrayList<SsjjFNSpecialAdapter.MomoUserInfo> friendList) {
                            // Builds the dialog text with one friend name per line, each followed
                            // by a newline.
                            StringBuffer sb = new StringBuffer();
                            for (SsjjFNSpecialAdapter.MomoUserInfo info : friendList) {
                                sb.append(info.name + "\n");
                            }
                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                    .setTitle("朋友资料").setMessage(sb.toString())
                                    .show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onFriendListFailed() {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
	}
    
    public void momoGetUserInfo()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo)) {
                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...",
                            true, false);

                    SsjjFNSpecial.getInstance().momoGetUserInfo(new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {

                        @Override
                        public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                    .setTitle("个人资料")
                                    .setMessage(userInfo.toString()).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onGetInfoFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });			
	}
    
    public void momoGetUserInfo(final String otherUserId)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetUserInfo)) {
                    // A null id shows a toast and returns before the progress dialog is created,
                    // so no dialog is left open.
                    if (otherUserId == null) {
                        Toast.makeText(UnityPlayer.currentActivity, "请先获取好友列表资料。", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "信息", "正在获取信息，请稍后...",
                            true, false);
                    SsjjFNSpecial.getInstance().momoGetUserInfo(otherUserId, new SsjjFNSpecialAdapter.MomoGetUserInfoListener() {

                        @Override
                        public void onGetInfoSuccess(SsjjFNSpecialAdapter.MomoUserInfo userInfo) {
                            new AlertDialog.Builder(UnityPlayer.currentActivity)
                                    .setTitle("他人资料")
                                    .setMessage(userInfo.toString()).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onGetInfoFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });			
	}
    
    public void momoGetShareWithUiItent()
    {
        runOnUiThread(new Runnable() {
            @SuppressLint("SdCardPath")
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoGetShareWithUiItent)) {
                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "分享", "正在分享，请稍后...",
                            true, false);
                    int shareImgType = 2;
                    String shareContent = "分享内容";
                    String shareImgPath = "/mnt/sdcard/test.png";
                    String momoChannelId = "U678";

                    // Every one of the three outcomes shows a toast and closes the progress
                    // dialog.
                    SsjjFNSpecial.getInstance().momoGetShareWithUiItent(UnityPlayer.currentActivity, shareImgType, shareContent, shareImgPath, momoChannelId, new SsjjFNSpecialAdapter.MomoShareListener() {

                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });			
	}
    
    public void momoShareToFeed()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFeed)) {
                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "分享到留言板", "正在分享，请稍后...",
                            true, false);

                    String content = "分享内容";
                    File imageFile = null;
                    String momoChannelId = "U678";

                    SsjjFNSpecial.getInstance().momoShareToFeed(UnityPlayer.currentActivity, content, imageFile, momoChannelId, new SsjjFNSpecialAdapter.MomoShareListener() {

                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
	}
    
    public void momoShareToFriend()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShareToFriend)) {

                    final ProgressDialog dialog = ProgressDialog.show(
                            UnityPlayer.currentActivity, "分享到好友",
                            "正在分享，请稍后...", true, false);

                    String friendId = "";
                    String shareContent = "分享内容";
                    String momoChannelId = "U678";

                    SsjjFNSpecial.getInstance().momoShareToFriend(UnityPlayer.currentActivity, friendId, shareContent, momoChannelId, new SsjjFNSpecialAdapter.MomoShareListener() {

                        @Override
                        public void onShareSuccess() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享成功", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareFailed() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享失败", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onShareCancel() {
                            Toast.makeText(UnityPlayer.currentActivity, "分享取消", Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }
                    });
                }
            }
        });		
	}
    
    public void momoShowUserCenterLogo()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(
                        SsjjFNTag.API_momoShowUserCenterLogo)) {
                    int position = 2;
                    SsjjFNSpecial.getInstance().momoShowUserCenterLogo(UnityPlayer.currentActivity, position);
                }
            }
        });
    }
    
    public void momoHideUserCenterLogo()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoHideUserCenterLogo)) {
                    SsjjFNSpecial.getInstance().momoHideUserCenterLogo(UnityPlayer.currentActivity);
                }
            }
        });		
	}
    
    public void momoShowUserCenter()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoShowUserCenter)) {
                    SsjjFNSpecial.getInstance().momoShowUserCenter(UnityPlayer.currentActivity);
                }
            }
        });
	}
    
    public void momoFeedback()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (SsjjFNSpecial.getInstance().isSurportApi(SsjjFNTag.API_momoFeedback)) {
                    SsjjFNSpecial.getInstance().momoFeedback(UnityPlayer.currentActivity);
                }
            }
        });
	}   
    
    /**
     * Thin pass-through to the SDK's support check. showExitDialog uses it.
     */
    private boolean isSurportFunc(String funcName)
    {
    	return SsjjFNSDK.getInstance().isSurportFunc(funcName);
    }	
    
    public void initSupportFuncCallBackUnity()
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Lists eight SDK function tags whose support is reported to Unity in this order.
                String[] funcs = {SsjjFNTag.FUNC_hideFloatBar, SsjjFNTag.FUNC_logout, SsjjFNTag.FUNC_showBBS, SsjjFNTag.FUNC_showFloatBar,
                        SsjjFNTag.FUNC_showGameCenter, SsjjFNTag.FUNC_showPlatformExitDialog, SsjjFNTag.FUNC_showUserCenter, SsjjFNTag.FUNC_switchUser};

                String msg = "";

                // The first seven entries are each followed by a trailing Separator, and the last
                // is appended without one. With two tags A and B the result would be
                // "A\1true\1B\1false", which Unity splits on U+0001 into name and value pairs.
                for (int i = 0; i < (funcs.length - 1); i++) {
                    boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[i]);
                    if (result) {
                        msg += funcs[i] + Separator + "true" + Separator;
                    } else {
                        msg += funcs[i] + Separator + "false" + Separator;
                    }
                }
                boolean result = SsjjFNSDK.getInstance().isSurportFunc(funcs[funcs.length - 1]);
                if (result) {
                    msg += funcs[funcs.length - 1] + Separator + "true";
                } else {
                    msg += funcs[funcs.length - 1] + Separator + "false";
                }
                // Unity receives the whole list in one call, under this tag name.
                AndroidCallbackUnity.getInstance().Callback("FnSdkInitSupprotFunction",msg);
                log(msg);
            }
        });
    }
    
    private void log(String msg)
    {
    	// A null message becomes "null". Every newline is followed by the prefix again, so "a\nb"
    	// is written as "fnsdk: [demo]: a\nfnsdk: [demo]: b" and each logcat line carries the
    	// prefix.
    	String m = msg == null ? "null" : msg.replace("\n", "\nfnsdk: [demo]: ");
    	Log.i(TAG, "fnsdk: [demo]: " + m);
    }
    
    private void toast(final String msg)
    {
    	// The Thread object is used only as a Runnable and is never started. mIsDebug is read when
    	// the posted code runs on the UI thread.
    	runOnUiThread(new Thread(){
    		@Override
    		public void run()
    		{
    			if(mIsDebug)
    				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
    		}
    	});
    }
    
    private void setMsgText(final String msg)
    {
    	runOnUiThread(new Thread(){
    		@Override
    		public void run()
    		{
    		}
    	});
    }
    
    private String getCurMsg()
    {
    	return "";
    }
    
    private void testVerifyLogin(final SsjjFNUser user)
    {
    	runOnUiThread(new Thread(){
    		public void run()
    		{
    			verifyLogin0(user);
    		}
    	});
    }
    
    /**
     * Sends a GET request with name, uid and ext, each URL-encoded, then reads the result in
     * onPostExecute. ret stays "" when the status is not 200 or the request throws, and that empty
     * reply is treated as a failed check.
     */
    private void verifyLogin0(final SsjjFNUser user)
    {
		AsyncTask<String, String, String> task = new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				String url = "https://sdk-login.example/sdk/api/login.php";
				url += "?";
				// The one-argument URLEncoder.encode uses the platform default charset.
				url += "name=" + URLEncoder.encode(user.name);
				url +=  "&uid=" + URLEncoder.encode(user.uid);
				url +=  "&ext=" + URLEncoder.encode(user.ext);
				
				log("ext = " + user.ext);
				log(url);
				String ret = "";
				try
				{
					HttpGet httpGet = new HttpGet(url);
					HttpClient httpclient = new DefaultHttpClient();
					HttpResponse httpResponse = httpclient.execute(httpGet);
					if(httpResponse.getStatusLine().getStatusCode() == 200)
					{
						ret = EntityUtils.toString(httpResponse.getEntity());
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return ret;
			}
			
			@Override
			protected void onPostExecute(String result) {
				log("" + result);
				boolean isLoginOk = false;
				String msg = "";
				// A blank reply skips parsing, so the failure text has an empty detail message.
				if(result != null && result.trim().length() > 0)
				{
					try {
						JSONObject json = new JSONObject(result);
						int code = json.getInt("code");
						// Only code 1 counts as success. Any other code produces "code = N"
						// followed by the server's msg, for example "code = 2\n<msg>".
						if(code == 1)
						{
							// The content field is read as a string and parsed again, so its text
							// has to hold a JSON object. A JSONException on the way leaves
							// isLoginOk false.
							JSONObject content = new JSONObject(json.getString("content"));
							String uid = content.getString("uid");
							mUid = uid;
							String name = content.getString("name");
							
							msg = "\nname = " + name;
							msg += "\nuid = " + uid;
							isLoginOk = true;
							
						}
						else
						{
							msg = "code = " + code + "\n" + json.getString("msg");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				String text;
				if(isLoginOk)
				{
					text = getCurMsg() + "\n\n登录验证成功！\n" + msg;
				}
				else
				{
					text = getCurMsg() + "\n\n登录验证失败！\n" + msg;
				}
				
				setMsgText(text);
				log(msg);
			}
		};
		
		// AsyncTask runs doInBackground on a worker thread and onPostExecute on the UI thread.
		// testVerifyLogin starts it from the UI thread for that reason.
		task.execute();
    }
    
    
    
	private void  startNotificationService()//启动推送服务
	{
		Log.i("Unity", "startNotificationService");
		// Sets a one-shot RTC_WAKEUP alarm for 2000 ms from now that starts NotificationService.
		// Setting an alarm with an equal PendingIntent replaces the earlier one, so running
		// onCreate again reschedules the alarm instead of adding a second one.
		AlarmManager am = (AlarmManager)getSystemService(Activity.ALARM_SERVICE);
		Intent in = new Intent(this, NotificationService.class);
		PendingIntent sender = PendingIntent.getService(this, 0, in, PendingIntent.FLAG_UPDATE_CURRENT);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 2000, sender);
	}
	
	public void updateShieldFile(int shieldTime, boolean forceFlag)
	{
	}
	
	/**
	 * Returns an empty string when the package lookup fails. getVersionCode does the same with 0.
	 */
	private String getVersionName()
	{
		String versionName;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
	
	private int getVersionCode()
	{
		int versionCode;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			versionCode = 0;
		}
		return versionCode;
	}
	
	/**
	 * Builds "PRODUCT|MODEL|RELEASE|" and then adds "simOperator simOperatorName|" and "typeName
	 * extraInfo|" only when those services or an active network exist. The result therefore has
	 * three to five fields and always ends with "|". A null extra info shows up as the text
	 * "null".
	 */
	private String GetDeviceInfo()
	{
		String deviceInfo = "";
		deviceInfo += Build.PRODUCT;
		deviceInfo += "|";
		deviceInfo += Build.MODEL;
		deviceInfo += "|";
		deviceInfo += Build.VERSION.RELEASE;
		deviceInfo += "|";
		
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		if(telephonyManager != null)
		{
			deviceInfo += telephonyManager.getSimOperator() + " " + telephonyManager.getSimOperatorName();
			deviceInfo += "|";
		}
		
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null)
		{
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			if(networkInfo != null)
			{
				deviceInfo += networkInfo.getTypeName() + " " + networkInfo.getExtraInfo();
				deviceInfo += "|";
			}
		}
		return deviceInfo;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // SDK init comes first. The receivers are only created here and are registered later in
        // onResume, and InitScreenData runs last so the handler exists before onResume calls
        // startSleepTask.
        initFNSDK();
		startNotificationService();
		PhotoHelper.mainActivity = this;
		voiceHelper = new VoiceHelper(MainActivity.this);
		mChatInputField = new ChatInputField(MainActivity.this);
		context = MainActivity.this;
		// This single filter is shared by both receivers when they are registered in onResume.
		intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		batteryReceiver = new BatteryReceiver();
		wifiChangeBroadcastReceiver = new WifiChangeBroadcastReceiver();
				
		// Signal strength is listened to for the rest of the activity's life. It is not
		// unregistered in onPause, only in onDestroy.
		phoneStateListener = new MyPhoneStateListener();
		Tel      = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
		Tel.listen(phoneStateListener,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); 
				
		InitScreenData();
	}
	
	
	  /*
	  * 生命周期总结
	  * Activity完整生命周期：onCreate->onStart->onResume->onPause->onStop->onDestroy
	  * Activity可见生命周期：onStart->onStop
	  * Activity前台生命周期：onResume->onPause
	  * */

	IntentFilter intentFilter;
	private BatteryReceiver batteryReceiver;
	private CellLocationManager cellLocation;
	private WifiLocationManager wifiLocation;
	private VoiceHelper voiceHelper;
	 
	/**
	 * Keeps the last battery percent, starting at 0, for CheckWifiState to read. The value is
	 * updated on every broadcast, but it is only sent to Unity once mIsBatteryWifiCreated is true.
	 */
	private class BatteryReceiver extends BroadcastReceiver {
	    public int batteryPercent = 0;
	    	    
		@Override
		public void onReceive(Context context, Intent intent) {
			if(mIsBatteryWifiCreated == false)
			{
				batteryPercent = GetBatteryPercent(intent);
				return;
			}
			
			batteryPercent = GetBatteryPercent(intent);
				
			try
			{
				// Failures in the Unity bridge are swallowed so that a broadcast never crashes the
				// app.
				UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnBatteryMsg", String.valueOf(batteryPercent));
			}
			catch(Exception e)
			{
				
			}
		}

		private int GetBatteryPercent(Intent intent) {
			int current = intent.getExtras().getInt("level");
			int total = intent.getExtras().getInt("scale");
			// Integer percent of level over scale, truncated. A level of 45 with a scale of 50
			// gives 4500 / 50 = 90.
			return (current * 100 / total);
		}
	}
	
    /**
     * gsmSignalStrength starts at 12 and then holds the latest raw value from the platform.
     * CheckWifiState reads it even while this listener is not sending anything.
     */
    private class MyPhoneStateListener extends PhoneStateListener{
        public int gsmSignalStrength = 12;

    	@Override
    	public void onSignalStrengthsChanged(SignalStrength signalStrength) {	      
    		super.onSignalStrengthsChanged(signalStrength);
    		// Before SetBatteryCreated, changes are ignored entirely, so gsmSignalStrength stays
    		// at its last stored value.
    		if(mIsBatteryWifiCreated == false)
    		{
    			return;
    		}
    		
    		try
    		{
    			 gsmSignalStrength = signalStrength.getGsmSignalStrength();
	      	    //打印出GSM 信号    
	      	   log("Go to Firstdroid!!! GSM Cinr = "+ String.valueOf(signalStrength.getGsmSignalStrength()));
	      	   
	      	    if(Tel != null)
	      	    {
					int simState = Tel.getSimState();
					// Nothing is sent when no SIM is present.
					if(TelephonyManager.SIM_STATE_ABSENT != simState)
					{
						ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
						if(mConnectivityManager != null)
						{
							 NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
							 
						 	 // GSM strength is reported only while Wi-Fi is not connected. A
						 	 // connected Wi-Fi link is covered by WifiChangeBroadcastReceiver
						 	 // instead.
						 	 if(info == null || !info.isConnected())
							 {
									UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnGsmMsg", String.valueOf(gsmSignalStrength));
							 }
						}
						else
						{
							UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnGsmMsg", String.valueOf(gsmSignalStrength));
						}										
					}
	      	    }
    		}
    		catch(Exception e)
    		{
    			
    		}
    	}
    }	
    WifiChangeBroadcastReceiver wifiChangeBroadcastReceiver;
	MyPhoneStateListener phoneStateListener;
	TelephonyManager Tel;
	
    /**
     * Registered with the battery filter, so it runs whenever the battery state changes. After
     * SetBatteryCreated it reports the current Wi-Fi level.
     */
    public class WifiChangeBroadcastReceiver extends BroadcastReceiver {
        private Context mContext;
        
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast context is stored so getWifiInfo can use it to reach the WifiManager.
			mContext = context;
			if(mIsBatteryWifiCreated)
			{
				getWifiInfo();
			}
		}
		
		private void getWifiInfo()
		{
			try
			{
				WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				
				String nowBSSID = wifiInfo.getBSSID();
				// A null BSSID means there is no access point in use, and nothing is sent.
				if(nowBSSID != null)  
		        {  
					// Divides the RSSI into four levels, so Unity receives a value from 0 to 3.
					int wifiPercent = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
		             
					 ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
					 
					 if(mConnectivityManager != null)
					 {
						 NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
						 
						 if(info != null && info.isConnected())
						 {
							 UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnWifiMsg",String.valueOf(wifiPercent));
						 }
					 }
		        }  
			}
			catch(Exception e)
			{
				
			}
		}

	}
	
	/**
	 * Handed to wifiLocation.getLocation. On its first broadcast it sends the Wi-Fi-based location
	 * to Unity and then unregisters itself through removeReceiver, so each request gives one
	 * answer.
	 */
	class WifiReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			LocationUtil.logi("get broadcastReceiver: SCAN_RESULTS_AVAILABLE_ACTION");
			String location = wifiLocation.getLocationWifi();
			AndroidCallbackUnity.getInstance().Callback("BackLocationInfo", location);
			wifiLocation.removeReceiver();
		}
	}
	
	/**
	 * The same instance is used for requestLocationUpdates and for both removeUpdates calls.
	 * Removing updates only works because it is this exact listener object.
	 */
	private final LocationListener locationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		public void onProviderDisabled(String provider) {
			// A provider being disabled passes null on. A null location cannot produce an address,
			// so nothing reaches Unity in that case.
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}
	};
	
    /**
     * Called on each login success. Location updates are requested every 2000 ms or 10 m. The last
     * known fix is tried from the best enabled provider, then GPS, then network. With every
     * provider disabled there is no best provider, and no updates are requested.
     */
    private void GetLocationInfo()
    {
		/* set LocationManager*/
		LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		/* set Criteria */
		Criteria criteria = new Criteria();
	    // Asks for fine accuracy at low power with cost allowed. getBestProvider is called with
	    // enabledOnly true, so it considers only providers that are switched on.
	    criteria.setAccuracy(Criteria.ACCURACY_FINE);
	    criteria.setAltitudeRequired(false);
	    criteria.setBearingRequired(false);
	    criteria.setCostAllowed(true);
	    criteria.setPowerRequirement(Criteria.POWER_LOW);
	    // get best Provider
	    String provider = locationManager.getBestProvider(criteria, true);
	    Location location = null;
	    if(provider != null) {
			locationManager.requestLocationUpdates(provider, 2000, 10,
					locationListener);
			// get last known location
			location = locationManager.getLastKnownLocation(provider);
		    if(location == null) {
		        location = locationManager.getLastKnownLocation(provider);
		    }
		    if(location == null) {
		        location = locationManager.getLastKnownLocation(provider);
		    }
	    }
	    // The GPS and network fallbacks are tried even when no best provider was found. They only
	    // read cached fixes and never start updates.
	    if(location == null) {
	        provider = LocationManager.GPS_PROVIDER;
	        location = locationManager.getLastKnownLocation(provider);
	    }
	    if(location == null) {
	        provider = LocationManager.NETWORK_PROVIDER;
	        location = locationManager.getLastKnownLocation(provider);
	    }
		// With a cached fix, it is geocoded at once and updates stop. Without one, updates stay
		// registered until onDestroy, so a later fix still reaches updateWithNewLocation, and
		// Wi-Fi or cell lookup runs as well.
		if(location != null){
		    updateWithNewLocation(location);
		    locationManager.removeUpdates(locationListener);
		}
		else{						
		    // These managers are created only on this path, and getLocation and WifiReceiver use
		    // them, so they have to be set before getLocation runs.
		    wifiLocation = new WifiLocationManager(this);
		    cellLocation = new CellLocationManager(this);
		    getLocation();
		}
    
    }
    
    // reverse-geocodes the location and sends the address to Unity
    private void updateWithNewLocation(final Location location)
    {
		// The blocking HTTP call runs on its own thread, away from the UI thread that calls this
		// method.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try
				{
					// Builds "...json?latlng=<lat>,<lng>&sensor=false", for example
					// latlng=31.2,121.5, and asks for the address in zh-CN.
					StringBuilder url = new StringBuilder();
					url.append("https://maps.googleapis.com/maps/api/geocode/json?latlng=");
					url.append(location.getLatitude()).append(",");
					url.append(location.getLongitude());
					url.append("&sensor=false");
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url.toString());
					httpGet.addHeader("Accept-Language", "zh-CN");
					HttpResponse response = client.execute(httpGet);
					LocationUtil.logd("maps.googleapis.com " + response.getStatusLine().getStatusCode());
					if(response.getStatusLine().getStatusCode() == 200)
					{
						HttpEntity entity = response.getEntity();
						String res = EntityUtils.toString(entity);
						JSONArray resultArray = new JSONObject(res).getJSONArray("results");
						// Only the first result's formatted_address is sent. A non-200 status or
						// an empty results array sends nothing.
						if(resultArray.length() > 0)
						{
							String address = resultArray.getJSONObject(0).getString("formatted_address");
							AndroidCallbackUnity.getInstance().Callback("BackLocationInfo", address);
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
    }
    
    /**
     * With no network, the player sees a toast and no location is sent. On Wi-Fi the answer comes
     * later through WifiReceiver. Otherwise a cell lookup runs right away, and its result is sent
     * only when it is not null.
     */
    private void getLocation()
    {
		boolean isNet = LocationUtil.isNetworkAvaliable(this);
		if(!isNet)
		{
			Toast.makeText(this, "网络不可用：打开WIFI 或 数据连接！！！", Toast.LENGTH_LONG).show();
			LocationUtil.logd("MainActivity: getLocation: Net work is not avaliable, and return!!!");
		}
		else
		{
			boolean isWifi = LocationUtil.isWifiNetwrokType(this);
			if(isWifi)
			{
				wifiLocation.getLocation(new WifiReceiver());
			}
			else
			{
				String location = cellLocation.getLocationCell();
				if(location != null)
				{
					AndroidCallbackUnity.getInstance().Callback("BackLocationInfo", location);
				}
			}
		}
    }

	/**
	 * The voice wrappers forward on the calling thread to the VoiceHelper created in onCreate.
	 */
	public void startRecord()
	{
		voiceHelper.startRecord();
	}

	public void stopRecord()
	{
		voiceHelper.stopRecord();
	}

	public void playAudio(String url)
	{
		voiceHelper.playAudio(url);
	}

	public void stopAudio()
	{
		voiceHelper.stopAudio();
	}

    public void SetVoiceVolume(float x) {
        voiceHelper.SetVoiceVolume(x);
    }
	
	float m_maxLight = 255f;
	/**
	 * Brightness level on a 0 to 255 scale that sleepWindowTask applies through SetLight.
	 */
	float m_sleepLight = 10f;
	/**
	 * Idle time before dimming, in milliseconds. 3 * 60 * 1000 = 180000, which is three minutes,
	 * until sleepTouchAwake replaces it.
	 */
	long sleepDelay = 3 * 60 * 1000;
	
	public void ShowInputMethod(final float x,final float y,final float size,final String inputString,final float winWidth,final String posString,final int maxLen) {
		// The input window is added on the UI thread. onPause, onStop and onDestroy remove it
		// again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mChatInputField.addInputMethodWindow(x,y,size,inputString,winWidth,posString,maxLen);
			}
		});
	}
	
	/**
	 * Relaunches the app. It builds the launch intent with CLEAR_TASK on API 11 and later and
	 * CLEAR_TOP before that, sets an RTC alarm 100 ms ahead, and then ends the process with
	 * System.exit. Any exception, for example from a null launch intent, is logged and the process
	 * keeps running.
	 */
	public void reStart()
	{
		try
		{
			Context context = getBaseContext();
			Intent startActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			} else {
				startActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// FLAG_CANCEL_CURRENT with this fixed request code drops any earlier restart intent
			// before the new one is created.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 223344, startActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
			System.exit(0);
		}
		catch(Exception e)
		{
			log("-----reStartError-----" + e);
		}
	}

	public void TakePhoto(final String path)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The photo result returns through onActivityResult, which passes it on to
				// PhotoHelper.
				PhotoHelper.onHandPhoto(path);
			}
		});
	}
	
	public void copyToClipboard(final String copyText)
	{
		runOnUiThread(new Runnable() {
			
			
			@SuppressLint("NewApi")
			@Override
			public void run() {
				try {  
					// Below API 11 the older text ClipboardManager is used. Unlike
					// copyMessageToClipBoard, this method sends no callback to Unity.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {  
						ClipboardManager cbm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
						cbm.setText(copyText);  
					} else {  
						android.content.ClipboardManager cbm = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
						ClipData cd = ClipData.newPlainText("invitation code", copyText);  
						cbm.setPrimaryClip(cd);  
						}  
				} catch (Exception e) {  
					e.printStackTrace();  
					}  
				}
		});
	}
	
 	private void  InitScreenData()
	{
		// Bound to the main looper, so the dimming task always runs on the UI thread whichever
		// thread posts it.
		handler = new Handler(Looper.getMainLooper());
	}
 	
	private void  SetLight(Activity context, int level)
	{
		WindowManager.LayoutParams layoutParams = context.getWindow()
			.getAttributes();
		// Converts a 0 to 255 level to the 0 to 1 range the window uses: 10 gives about 0.039 and
		// 255 gives 1.0. Only this window changes, not the system brightness setting.
		layoutParams.screenBrightness = level / 255f;
		context.getWindow().setAttributes(layoutParams);
		
	}
	private void  SetLightToSystem(Activity context)
	{
		WindowManager.LayoutParams layoutParams = context.getWindow()
			.getAttributes();
		// BRIGHTNESS_OVERRIDE_NONE hands control back to the system setting instead of keeping a
		// fixed window level.
		layoutParams.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		context.getWindow().setAttributes(layoutParams);	
	}
	
	private float  GetLightness(Activity context){
		WindowManager.LayoutParams layoutParams = context.getWindow()
			.getAttributes();
		// Returns the window's own value, which is BRIGHTNESS_OVERRIDE_NONE (-1) after
		// SetLightToSystem.
		return layoutParams.screenBrightness;
	}  
	
	

	
	/**
	 * sleepTime is in milliseconds and replaces sleepDelay. It first restores system brightness,
	 * then restarts the countdown, so a call acts as a wake-up and re-arms dimming.
	 */
	public void sleepTouchAwake(final int sleepLight,final int maxLight,final int sleepTime)
	{
		// The fields are written on the calling thread before the UI work is posted, so the
		// restarted countdown already uses the new sleepTime.
		m_sleepLight = sleepLight;
		m_maxLight = maxLight;
		sleepDelay = sleepTime;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{
					SetLightToSystem(MainActivity.this);
					startSleepTask();						
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
    public boolean onTouchEvent(MotionEvent event) {
    	return super.dispatchTouchEvent(event);
    }
	
	/**
	 * Always removes any pending run before posting, so at most one dim task is queued. Each run
	 * of sleepWindowTask posts itself again, so the screen is set back to m_sleepLight every
	 * sleepDelay milliseconds until stopSleepTask is called.
	 */
	public void startSleepTask()
	{
		// Each call removes any pending run before posting, so repeated calls restart the
		// countdown instead of stacking it.
		stopSleepTask();
		handler.postDelayed(sleepWindowTask, sleepDelay);
	}
	
	public void stopSleepTask()
	{
		handler.removeCallbacks(sleepWindowTask);
	}
	
	Runnable sleepWindowTask = new Runnable() {
		@Override
		public void run() {
			// The float level is truncated to an int, for example 10.7 becomes 10.
			SetLight(MainActivity.this, (int)m_sleepLight);
			startSleepTask();
		}
	};	
	
	public void SetBatteryCreated(String testData)
	{
		// testData is ignored. From now on the receivers and the phone listener report to Unity.
		mIsBatteryWifiCreated = true;
	}
	

	
	/**
	 * Unity receives "battery|level". With Wi-Fi connected this goes to OnReturnBatteryWifiMsg,
	 * for example "80|3", and returns early. Otherwise it goes to OnReturnBatteryGsmMsg, where the
	 * level is 0 when no SIM is present and the last GSM strength in other cases. Nothing is
	 * sent before SetBatteryCreated.
	 */
	public void CheckWifiState(String testData) 
	{
		if(mIsBatteryWifiCreated)
		{
			// batteryPercent is 0 until the first battery broadcast arrives, and resume
			// registration normally delivers that broadcast at once.
			String ConnectStr = String.valueOf(batteryReceiver.batteryPercent) + "|";
			try
			{
				 ConnectivityManager mConnectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
				 
				 if(mConnectivityManager != null)
				 {
					 NetworkInfo info = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					 if(info != null && info.isConnected())
					 {
						 // Relies on the static context set in onCreate.
						 WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						 WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						 String nowBSSID = wifiInfo.getBSSID();
						 if(nowBSSID != null)  
						 {
							 int wifiPercent = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 4);
							 log("CheckWifiState OnReturnWifiMsg " + String.valueOf(wifiPercent));
				             
							UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnBatteryWifiMsg", ConnectStr + String.valueOf(wifiPercent));
							 return;
						 }
					 }
				 }
				 
				// With no TelephonyManager, nothing is sent, not even the battery level.
				if(Tel != null)
				{
					int simState = Tel.getSimState();
					if(TelephonyManager.SIM_STATE_ABSENT == simState)
					{
						UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnBatteryGsmMsg", ConnectStr + "0");
					}	
					else
					{
						UnityPlayer.UnitySendMessage("BatteryWifiMsgReceiver", "OnReturnBatteryGsmMsg", ConnectStr + String.valueOf(phoneStateListener.gsmSignalStrength));
					}
				}
				
			}
			catch(Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Needs at least eight strings. Indexes 0 to 4 map to uid, roleId, roleName, roleLevel and
	 * serverId, index 6 to callbackInfo and index 7 to serverName, while index 5 is only logged.
	 * This runs on the calling thread. Success sends qrdata to Unity and saves it through
	 * PhotoHelper.
	 */
	public void getShareUrl(String[] stringArray, byte[] byteArray)
	{
		Log.i("AndroidUnity", "getShareUrl run");
		SsjjFNParams innerData = new SsjjFNParams();
		if(stringArray.length < 8)
		{
			Log.i("AndroidUnity", "getShareUrl argument length error");
			return;
		}
		else
		{
			innerData.add("uid", stringArray[0]);
			innerData.add("roleId", stringArray[1]);
			innerData.add("roleName", stringArray[2]);
			innerData.add("roleLevel", stringArray[3]);
			innerData.add("serverId", stringArray[4]);
			innerData.add("serverName", stringArray[7]);
			innerData.add("callbackInfo", stringArray[6]);
			Log.i("AndroidUnity", "server name utf8: " + stringArray[5]);
			Log.i("AndroidUnity", "server name utf16: " + stringArray[7]);	
			SsjjFNSDK.getInstance().invoke(UnityPlayer.currentActivity, "getShareUrl", innerData, new SsjjFNListener() {

				@Override
				public void onCallback(int code, String msg, SsjjFNParams data) {
					if (code == 0) {
						Log.i("AndroidUnity", "getShareUrl return succeed");
						String url = data.get("url");
						String qrdata = data.get("qrdata");
						String fullurl = data.get("fullurl");
						String iconurl = data.get("iconurl");
						String title = data.get("title");
						String desc = data.get("desc");
						MainActivity.base64ToBitmap(qrdata);
						// The scan data is sent before the URL, and then saved to a temporary
						// file.
						AndroidCallbackUnity.getInstance().Callback("GetShareScanCallback", qrdata);
						AndroidCallbackUnity.getInstance().Callback("GetShareUrlCallback", url);
						PhotoHelper.SavePictureToTemp(qrdata, UnityPlayer.currentActivity);
						
					} else {
						Log.i("AndroidUnity", "getShareUrl return error");
					}
				}
			});
		}
		
		
	}
	
	/**
	 * Base64-decodes the text and decodes the bytes as an image. BitmapFactory returns null when
	 * the bytes are not an image, and Base64.decode throws IllegalArgumentException on malformed
	 * input.
	 */
	public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
	
	public void SavePictureForLaterUse()
	{
		// -1 means the save failed. On any other value the saved file is passed to the media
		// scanner. Unity receives "SaveScanPicCallback" in both cases.
		long retCode = PhotoHelper.SavePictureForLaterUse(UnityPlayer.currentActivity);
		String retString = "";
		
		if(retCode == -1)
		{
			retString +=  "存储二维码失败.";
		}
		else
		{
			retString +=  "存储二维码成功";
			//get file path
			String filePath = Environment.getExternalStorageDirectory().getPath() + PhotoHelper.picturePath + File.separator + PhotoHelper.pictureName;
			Log.i("AndroidUnity", "file Path in saving pic: " + filePath);
			File fileToSave = new File(filePath);
			//notify system
			mediaScan(fileToSave);
			
		}
		AndroidCallbackUnity.getInstance().Callback("SaveScanPicCallback",retString);
	}
	
	public void DeleteTempScanPicture()
	{
		// Deletes the file named PhotoHelper.pictureName in the app's cache directory.
		PhotoHelper.deleteFileWithPath(UnityPlayer.currentActivity.getCacheDir().getPath() + File.separator + PhotoHelper.pictureName);
	}
	
	public static void mediaScan(File fileToSave)
	{
		// A null MIME type lets the scanner work out the type from the file. Completion is only
		// written to the log.
		MediaScannerConnection.scanFile(UnityPlayer.currentActivity, new String[]{fileToSave.getAbsolutePath()}, null,new MediaScannerConnection.OnScanCompletedListener() {
			@Override
			public void onScanCompleted(String path, Uri uri) {
				Log.i("AndroidUnity", "mediaScan complete");
			}
		});
	}
	
	@SuppressLint("NewApi")
	public void copyMessageToClipBoard(final String message)
	{
		Log.i("AndroidUnity", "copyMessageToClipBoard run");
		// From API 11 the clip is set on the Unity activity's UI thread, and the success callback
		// is sent after it is set. Below API 11 nothing is copied, and Unity gets a failure
		// message instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			Runnable runnable = new Runnable(){

				@Override
				public void run() {
					android.content.ClipboardManager cm =(android.content.ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("ddxq", message);
					cm.setPrimaryClip(clipData);
					AndroidCallbackUnity.getInstance().Callback("CopyLinkToClipboardCallback", "复制成功!");
				}				
			};
			UnityPlayer.currentActivity.runOnUiThread(runnable);
			Log.i("AndroidUnity", "copyMessageToClipBoard run1");
		}
		else
		{
			Log.i("AndroidUnity", "copyMessageToClipBoard run2");
			Log.i("AndroidUnity", "android api version too low");
			AndroidCallbackUnity.getInstance().Callback("CopyLinkToClipboardCallback", "安卓SDK版本过低，复制失败。");
		}
	}
}
