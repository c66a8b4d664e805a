/*
 * Supplies service URLs read from a JSON config file, service.gmu, through a lazily created
 * singleton. loadGmuConfig opens the file from the app assets or from the directory GmuManager
 * reports, parses its first JSON value and hands the result to getUrl, which reads one entry of
 * its "config" object.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonStreamParser;
import com.wellebex.gmubase.Interface.IHsServiceManager;
import com.wellebex.gmubase.utils.GmuUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class ServiceManager implements IHsServiceManager {
    private static ServiceManager mInstance = null;

    /**
     * Synchronized, so concurrent first calls create only one instance.
     */
    public static synchronized ServiceManager getInstance() {
        if (null == mInstance) {
            mInstance = new ServiceManager();
        }
        return mInstance;
    }

    private JSONObject loadGmuConfig(String key, Context ctx) {
        InputStream inputStream = null;
        try {
            // An empty GmuManager path selects the bundled assets; otherwise the path is joined
            // directly with "gmu/<key>.gmu", so it must end with a separator.
            if (TextUtils.isEmpty(GmuManager.getInstance().getGmuFilePath())) {
                inputStream = ctx.getAssets().open(String.format(GmuUtils.constructAssetName("gmu") + "/%s.gmu", key));
            }else{
                FileInputStream  fileInputStream = new FileInputStream(GmuManager.getInstance().getGmuFilePath()+String.format("gmu/%s.gmu", key));
                inputStream = fileInputStream;
            }
            if (inputStream != null) {
                //Parse the inputstream now
                JsonStreamParser parser = new JsonStreamParser(new InputStreamReader(inputStream));
                // Only the first JSON value in the stream is read; it is converted to org.json
                // through its string form.
                JsonElement element = parser.next();
                return new JSONObject(element.toString());
            }
        } catch (Exception e) {
            // Any failure, such as a missing file or malformed JSON, is logged and yields null.
            Log.e("ServiceManager", String.format("in loadGmuConfig,FileNotFoundException  gmu/%s.gmu", key), e);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
        return null;
    }

    @Override
    public String getUrl(String name, Context ctx) {
        // The file is reopened and parsed on every call.
        JSONObject json = loadGmuConfig("service",ctx);
        // Returns "" when the file cannot be loaded, null when it has no "config" object, and
        // optString's "" when name is absent.
        String url = null;
        if (null != json) {
            JSONObject config = json.optJSONObject("config");
            if (null != config) {
                url = config.optString(name);
            }
        } else {
            return "";
        }

        return url;
    }

}
