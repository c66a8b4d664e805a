package com.galrero.pbanychat;

import android.app.Activity;
import android.os.Handler;

import com.galrero.thirdsdkinterface.PbAnychatManagerInterface;

import net.minidev.json.JSONObject;

/**
 * The voice interaction component's manager. The component's SDK is not part of this build, so the
 * manager answers as an absent component: nothing starts.
 */
public class PbAnychatManager implements PbAnychatManagerInterface {
    private static PbAnychatManager instance;

    public static synchronized PbAnychatManager getInstance() {
        if (instance == null) {
            instance = new PbAnychatManager();
        }
        return instance;
    }

    @Override
    public void init(Activity activity, Handler handler) {
    }

    @Override
    public void start(Activity activity) {
    }

    @Override
    public void setConfig(JSONObject jsonObject) {
    }
}
