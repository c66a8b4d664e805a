/*
 * Receives callback intents from the WX open SDK for the login flow, forwards each response to
 * PbWXLoginManager and then finishes, showing no UI of its own; intents the SDK cannot handle
 * close it at once.
 */
package com.galrero.pbmobile.thirdLogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.uimanager.data.PbGlobalData;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

// 微信登录回调处理
public class PbWXEntryHandleActivity extends Activity {

    private static String TAG = "WXPbLogin";
    /**
     * Created in onCreate and reused by onNewIntent to parse later intents.
     */
    private IWXAPI wxApi;

    /**
     * Requests are not handled; responses go to PbWXLoginManager; both paths finish the activity.
     */
    public IWXAPIEventHandler wxEventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
            PbLog.d(getTag(),"onReq: ");
            finish();
        }

        @Override
        public void onResp(BaseResp baseResp) {
            PbLog.d(getTag(),"onResp: ");
            PbWXLoginManager.getInstance().onResp(baseResp);
            finish();
        }
    };

    public static String getTag() {
        return TAG;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API is created with the app id from global data, and the third argument true turns
        // on signature checking.
        wxApi = WXAPIFactory.createWXAPI(this, PbGlobalData.getInstance().getWXAppID(),true);
        Intent intent = getIntent();
        boolean b = wxApi.handleIntent(intent, wxEventHandler);
        PbLog.d(TAG, "onCreate: handleIntent b="+b);
        // An intent the SDK does not handle closes the activity immediately.
        if (!b) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        PbLog.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before it is parsed.
        setIntent(intent);
        boolean b = wxApi.handleIntent(intent, wxEventHandler);
        PbLog.d(TAG, "onNewIntent: handleIntent b="+b);
        if (!b) {
            finish();
        }
    }

    @Override
    public void onPause() {
        PbLog.d(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        PbLog.d(TAG, "onResume: ");
    }

    @Override
    public void onStop() {
        PbLog.d(TAG, "onStop: ");
        super.onStop();
    }
}
