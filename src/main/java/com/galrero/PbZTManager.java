package com.galrero;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.galrero.thirdsdkinterface.PbZTManagerInterface;

import net.minidev.json.JSONObject;

/**
 * The certificate component's manager. The component's SDK is not part of this build, so the manager
 * answers as an absent component: no status and no login information.
 */
public class PbZTManager implements PbZTManagerInterface {
    @Override
    public String getStatus(Activity activity) {
        return "";
    }

    @Override
    public String getLoginInfo(Activity activity, Handler handler, JSONObject json) {
        return "";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Activity activity) {
    }
}
