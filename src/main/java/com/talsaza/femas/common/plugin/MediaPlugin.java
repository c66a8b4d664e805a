/*
 * Native plugin that plays a media file, vibrates, or does both at once for the page, and stops
 * both on request or when destroyed. Each execute call remembers the calling activity so a later
 * stop can cancel vibration on it. No action sends a callback.
 */
package com.talsaza.femas.common.plugin;

import android.content.Context;

import com.talsaza.femas.common.DebugLog;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmMediaUtil;

import java.io.Serializable;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class MediaPlugin implements INativePlugin {
    private static final String TAG = MediaPlugin.class.getSimpleName();

    /**
     * Activity from the most recent execute call; stopPlayback clears it.
     */
    private Context context;

    @Override
    public void execute(PluginContext pluginContext, String actionId, String action) {
        DebugLog.log(TAG, "execute: " + actionId + " / " + action);
        context = pluginContext.getActivity();
        // When the action does not parse into a bean, the raw action text is used directly as the
        // file path or the vibration time.
        MediaBean bean = FmGsonUtil.fromJson(action, MediaBean.class);
        switch (actionId) {
            case "1001": {
                String strVideo = bean != null ? bean.video : action;
                FmMediaUtil.playMediaFile(context, strVideo);
            }
            break;
            case "1002": {
                try {
                    String strTime = bean != null ? bean.time : action;
                    // The time is parsed as an int, e.g. "3" gives 3; a non-numeric value throws
                    // and is caught, so no vibration starts.
                    FmMediaUtil.startVibrate(context, Integer.parseInt(strTime));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case "1003": {
                String strVideo = bean != null ? bean.video : action;
                FmMediaUtil.playMediaFileWithVibrate(context, strVideo);
            }
            break;
            case "1004": {
                stopPlayback();
            }
            break;
            default:
                break;
        }
    }

    private void stopPlayback() {
        // Media playback is cancelled every time, but vibration only while an activity is held;
        // clearing it makes a second stop, such as destroy after action 1004, skip cancelVibrate.
        FmMediaUtil.cancelMediaPlay();
        if (context != null) {
            FmMediaUtil.cancelVibrate(context);
            context = null;
        }
    }

    @Override
    public void destroy() {
        stopPlayback();
    }

    /**
     * Fields left unset when the bean is built keep these initial values.
     */
    public static class MediaBean implements Serializable {
        public String video = "femas/chengjiaohuibao_zx.mp3";
        public String time = "1";
    }
}
