/*
 * Loads a JSON settings object for a trade page from a file named by the subclass, inside the
 * app's private files directory under PbGlobalData.CONF_PATH. When that file is missing, empty or
 * unreadable, it falls back to the subclass's built-in default JSON. The constructor runs
 * initFile, so getConfFileName and getDefaultConfJson are called from the superclass constructor,
 * before subclass field initializers have run. The getters then hand out the "dealings", "entrust"
 * and "position" arrays of that one shared object.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public abstract class BaseConfig {
    private JSONObject confJson;
    private File configFile;

    public BaseConfig() {
        initFile();
    }

    private JSONObject parseJsonString(String jsonString) {
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        // The cast assumes the top-level value is an object; a JSON array here throws
        // ClassCastException.
        return (JSONObject) JSONValue.parse(jsonString);
    }

    @Nullable
    public JSONObject getConfJson() {
        return confJson;
    }

    public JSONArray getDealingsJson() {
        if (confJson == null) {
            return null;
        }
        // Returns null when the key is absent, and a value that is not an array throws
        // ClassCastException; the entrust and position getters behave the same way.
        return (JSONArray) confJson.get("dealings");
    }

    public JSONArray getEntrustJson() {
        if (confJson == null) {
            return null;
        }
        return (JSONArray) confJson.get("entrust");
    }

    public JSONArray getPositionJson() {
        if (confJson == null) {
            return null;
        }
        return (JSONArray) confJson.get("position");
    }

    public abstract String getConfFileName();

    public abstract String getDefaultConfJson();

    public void initDefaultConfig() {
        confJson = parseJsonString(getDefaultConfJson());
    }

    public void initFile() {
        File private_file = new File(PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath() + "/" + PbGlobalData.CONF_PATH);
        configFile = new File(private_file, getConfFileName());

        // A null result covers a missing file, an empty file and any read or parse exception
        // caught in parseConfig.
        if (null == parseConfig()) {
            initDefaultConfig();
        }
    }

    public JSONObject parseConfig() {
        if (null == configFile || !configFile.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(configFile));
            StringBuilder jsonStringBuilder = new StringBuilder();
            String value;
            // readLine strips line breaks, so lines are joined with nothing between them; JSON
            // uses them only as whitespace.
            while ((value = reader.readLine()) != null) {
                jsonStringBuilder.append(value);
            }
            confJson = parseJsonString(jsonStringBuilder.toString());

            return confJson;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PbH5Utils.closeStream(reader);
        }

        return null;
    }
}
