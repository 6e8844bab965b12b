// Stand-in for the platform SDK's WeChat callback activity (the SDK is not rebuilt here). It
// logs the intent WeChat delivered and finishes.
package com.lanvelor.fnsdk.share.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public class FNWXHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("FNSDK", "WeChat callback " + getIntent());
        finish();
    }
}
