/*
 * Gives the page synchronous access to app-private files and a private key-value store. All work
 * happens in query, which returns strings: file contents or preference values, "true"/"false" for
 * writes and removals, a JSON array for the file list, or null for unknown actions. execute does
 * nothing. File operations go through FileUtil with the activity as context, while preferences
 * live in one SharedPreferences file.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.utils.FileUtil;

public class StorageHandler extends BaseHandler {
    public StorageHandler(Activity activity, WebView webView, PageBridge.PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * Keys that are null, empty or only whitespace are rejected with false; removing an absent key
     * still returns true.
     */
    private boolean removePreference(String key) {
        if (this.activity == null || key == null || key.trim().isEmpty()) {
            return false;
        }
        SharedPreferences prefs = this.activity.getSharedPreferences("hybridx_user_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        // apply updates memory at once and writes to disk in the background, so a following
        // getItem sees the new value.
        editor.apply();
        return true;
    }

    private boolean setPreference(String key, String value) {
        if (this.activity == null || key == null || key.trim().isEmpty() || value == null) {
            return false;
        }
        SharedPreferences prefs = this.activity.getSharedPreferences("hybridx_user_prefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
        return true;
    }

    /**
     * Missing keys and invalid keys both yield an empty string, so the page cannot tell an empty
     * stored value from no value.
     */
    private String getPreference(String key) {
        if (this.activity == null || key == null || key.trim().isEmpty()) {
            return "";
        }
        SharedPreferences prefs = this.activity.getSharedPreferences("hybridx_user_prefs", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }

    /**
     * fileList names the files in the app's private files directory; for example, two files give
     * ["a.txt","b.json"], and no activity gives "[]".
     */
    private String listFiles() {
        if (this.activity == null) {
            return "[]";
        }

        String[] fileNames = this.activity.fileList();
        try {
            JSONArray jsonArray = new JSONArray(fileNames);
            return jsonArray.toString();
        } catch (JSONException exception) {
            Log.getStackTraceString(exception);
            return "[]";
        }
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonObject) { }

    @Override
    public String query(String action, @Nullable JSONObject jsonObject) {
        // "files" is handled before the null check because it needs no arguments; every other
        // action returns null when the object is missing.
        if ("files".equals(action)) {
            return listFiles();
        }
        if (jsonObject == null) {
            return null;
        }

        //读取
        if ("read".equals(action)) {
            // A missing "fileName" key reaches FileUtil as an empty string.
            String fileName = jsonObject.optString("fileName");
            return FileUtil.readFile(this.activity, fileName);
        }
        //保存
        else if ("save".equals(action)) {
            String fileName = jsonObject.optString("fileName");
            String content = jsonObject.optString("content");
            boolean result = FileUtil.saveFile(this.activity, fileName, content);
            return result ? "true" : "false";
        }
        //追加
        else if ("append".equals(action)) {
            String fileName = jsonObject.optString("fileName");
            String content = jsonObject.optString("content");
            boolean result = FileUtil.appendFile(this.activity, fileName, content);
            return result ? "true" : "false";
        }
        //删除
        else if ("remove".equals(action)) {
            String fileName = jsonObject.optString("fileName");
            boolean result = FileUtil.removeFile(this.activity, fileName);
            return result ? "true" : "false";
        }
        else if ("getItem".equals(action)) {
            String key = jsonObject.optString("key");
            return getPreference(key);
        }
        else if ("setItem".equals(action)) {
            String key = jsonObject.optString("key");
            String value = jsonObject.optString("value");
            boolean result = setPreference(key, value);
            return result ? "true" : "false";
        }
        else if ("removeItem".equals(action)) {
            String key = jsonObject.optString("key");
            boolean result = removePreference(key);
            return result ? "true" : "false";
        }
        return null;
    }
}
