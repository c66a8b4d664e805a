package com.galrero;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.galrero.thirdsdkinterface.PbTWManagerInterface;

import net.minidev.json.JSONObject;

/**
 * The trading-software component's manager. The component's SDK is not part of this build, so the
 * manager answers as an absent component: nothing starts and no result comes back.
 */
public class PbTWManager implements PbTWManagerInterface {
    @Override
    public void init(Activity activity, Handler handler) {
    }

    @Override
    public void login(Activity activity, Handler handler, JSONObject jsonObject) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, Handler handler, Context context) {
    }
}
