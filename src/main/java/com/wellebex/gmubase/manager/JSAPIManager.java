/*
 * Decides whether a web page may call a named JS API. requestAction is the entry point: with the
 * global switch off, or for a whitelisted name, every call is allowed; otherwise the URL is
 * classed as an offline page (stream or fallback) or an online page. Online pages only honour one
 * flag in the main GMU config. Offline pages are checked against a permission list for their
 * package and version, taken first from stored preferences, then from an in-memory cache, then
 * from the package manifest on disk, which also fills that cache.
 */
package com.wellebex.gmubase.manager;

import android.net.Uri;
import android.text.TextUtils;

import com.wellebex.gmubase.utils.DebugTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSAPIManager
{
    private static JSAPIManager mInstance                       = null;
    private static String       StreamDirectory                 = AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream";
    public static HashMap<String, List>     offlineVersionJsApiMap = new HashMap<String, List>();
    /**
     * Static cache of permission lists keyed "<orgi>.vhost.light.com_<ver>", filled from manifests
     * by requestOfflinePagePermission and shared by all callers.
     */
    public static HashMap<String, List>     preset_offlineVersionJsApiMap             = new HashMap<String, List>();
    /**
     * Names matched case-insensitively by isWhitJSAPI; a match skips every URL check in
     * requestAction.
     */
    public static final String[] WHITE_JSAPI = { "native"};

    private JSONObject          mGmuConfig                      = null;

    /**
     * Lazy singleton; the class-level lock keeps two threads that call at the same moment from
     * each building an instance.
     */
    public static synchronized JSAPIManager getInstance(){
        if (null == mInstance) {
            mInstance = new JSAPIManager();
        }

        return mInstance;
    }

    /**
     * Linear case-insensitive scan of WHITE_JSAPI; JSAPIName must not be null because
     * equalsIgnoreCase is called on it.
     */
    private boolean isWhitJSAPI(String JSAPIName)
    {
        for (String aWHITE_JSAPI : WHITE_JSAPI)
        {
            if (JSAPIName.equalsIgnoreCase(aWHITE_JSAPI))
            {
                return true;
            }
        }

        return false;
    }

    /*
    *  获取全局开关的值
    * */
    public boolean getPermissionSwitch(){
        //调试环境下
        if(DebugTool.isDebug() || DebugTool.isDebugGlobalJSAPIPermissionSwitch()){
            // In debug builds, or when the debug global switch is set, checking is enforced.
            return true;
        }
        //正式环境下
        //先读取SharePreferences中的开关值，如果不存在再到GmuConfig中读取
        if (SharedPreferencesManager.containsKey("jsapiPerSwitch")) {
            // A stored value takes precedence over the config file: only the integer 1 turns
            // checking on, and any other stored number turns it off.
            int swich = SharedPreferencesManager.getIntegerPreferenceSaveValue(
                    "jsapiPerSwitch");
            return swich == 1;
        } else {
            // Falls back to config.jsapiPerSwitch in the main GMU config; a missing config,
            // section or key all give false, which means no checking.
            mGmuConfig = GmuManager.getInstance().loadGmuConfig("main");
            if (mGmuConfig != null) {
                JSONObject configJsonObject = mGmuConfig.optJSONObject(
                        "config");
                if (configJsonObject != null) {
                    return configJsonObject.optBoolean(
                            "jsapiPerSwitch", false);
                }
            }
        }
        return false ;
    }

    //总入口
    public boolean requestAction(String url, String plugin){
        // A false switch means checking is off, so the API is allowed whatever the URL.
        if(!getPermissionSwitch()){
            return true;
        }else {
            if(isWhitJSAPI(plugin)){
               return true;
            }
            // With checking on, an empty URL cannot be classified and is refused.
            if(TextUtils.isEmpty(url)){
                LogUtils.d("HSLight","无权限的API:" + plugin + ",path:" + url);
                return  false;
            }
            // Offline pages are URLs containing the stream directory path without its first
            // character, http or https URLs whose text after the scheme starts with fallback, or
            // non-http URLs that mention fallback; anything else is an online page.
            if (url.contains(StreamDirectory.toString().substring(1)) ||
                    url.startsWith("http://fallback") || url.startsWith("https://fallback") ||
                    (url.contains("fallback") && !url.startsWith("http://") && !url.startsWith("https://"))) {
               return requestOfflinePagePermission(url,plugin);
            } else {
               return requestNormalPagePermission();
            }

        }
    }
    /*
    *  在线页面只需要判断配置是否被打开
    * */
    public boolean requestNormalPagePermission(){
            // Reloads the main GMU config on each call; an online page is allowed unless
            // config.disableH5JSAPI is true, and is also allowed when the config or its section is
            // missing.
            mGmuConfig = GmuManager.getInstance().loadGmuConfig("main");
            if (mGmuConfig != null) {
                JSONObject configJsonObject = mGmuConfig.optJSONObject(
                        "config");
                if (configJsonObject != null) {
                    return !configJsonObject.optBoolean(
                            "disableH5JSAPI", false);
                }
            }
        return true ;
    }
    /*
    * 校验离线页面的jsapi权限
    * */
    public boolean requestOfflinePagePermission(String path , String name) {
         try {
             Uri aUri = Uri.parse(path);
             boolean isStream = path.contains(StreamDirectory.toString().substring(1));
             String orgi = "";
             String ver = "";
             if (isStream) {
                 // Takes the text from stream/ onward, so .../stream/abc/1.0/index.html gives orgi
                 // abc and ver 1.0; too few segments throw IndexOutOfBoundsException, which is
                 // caught below and ends in a denial.
                 String streamPath = path.substring(path.indexOf("stream/"));
                 orgi = streamPath.split("/")[1];
                 ver = streamPath.split("/")[2];
             } else if (path.contains("fallback.qinglight.com") || path.contains("fallback.lightyy.com") ||
                     path.contains("fallback")) {
                 String pathfix = aUri.getPath();
                 if (aUri.getHost() != null && aUri.getHost().contains("fallback")) {
                     // A URI path starts with a slash, so split index 0 is empty:
                     // /x/abc/1.0_7/page gives orgi abc and ver 1.0_7, which is cut at the
                     // underscore to 1.0.
                     orgi = pathfix.split("/")[2];
                     ver = pathfix.split("/")[3];
                     if(ver.contains("_")) {
                         ver = ver.substring(0, ver.indexOf("_"));
                     }
                 } else {
                     if (pathfix != null && pathfix.contains("fallback")) {
                         // Without a fallback host, the path is cut at its first fallback, so
                         // index 0 is that segment and indices 2 and 3 again give orgi and ver.
                         pathfix = pathfix.substring(pathfix.indexOf("fallback"));
                         orgi = pathfix.split("/")[2];
                         ver = pathfix.split("/")[3];
                         if(ver.contains("_")) {
                             ver = ver.substring(0, ver.indexOf("_"));
                         }
                     }
                 }

             }
             /*
             * 首先查用户gmu里面配置的jsapi权限字段
             * */

             SharedPreferencesManager spManager = new SharedPreferencesManager(HybridCore.getInstance().getContext());
             HashMap<String, List> hashMap = spManager.getListMapDataFromSharePreference("light_jsapiPermission_map");
             String domain = orgi + ".vhost.light.com";
             String key    = domain + "_" + ver;
             // Sources are tried in order, and the first that holds the key decides alone: a
             // stored list without the name denies the call without consulting the cache or the
             // manifest.
             if(hashMap.containsKey(key)){
                  List   permission =  hashMap.get(key);
                  if(permission.contains(name)){
                      return true;
                  }
             }else if(preset_offlineVersionJsApiMap.containsKey(key)){
                 List   permission = preset_offlineVersionJsApiMap.get(key);
                 if(permission.contains(name)){
                     return true;
                 }
             }else{
                 /*
                 * 其次再到离线的manifest里面查找jsapi_permission字段
                 * */
                 String manifest = StreamDirectory + File.separator + orgi + File.separator + ver + File.separator
                         + "manifest.json";
                 File jsonFile = new File(manifest);
                 String[] permissionArray;
                 if (jsonFile.exists()) {
                     String json = GmuUtils.getString(new FileInputStream(jsonFile));
                     JSONObject manifestObj = new JSONObject(json);
                     JSONObject configJson = manifestObj.optJSONObject("config");
                     if (configJson != null) {
                         if(configJson.has("jsapi_permission")){
                            JSONArray array = configJson.optJSONArray("jsapi_permission");
                             if(null != array){
                                 permissionArray = new String[array.length()];
                                 try {
                                     for (int i = 0; i < array.length(); i++) {
                                         permissionArray[i] = array.getString(i);
                                     }
                                 } catch (JSONException e) {
                                     e.printStackTrace();
                                 }
                             }else {
                                 permissionArray = new String[0];
                             }
                         }else{
                               permissionArray = new String[0];
                         }
                         // The list is cached under the same key even when empty, so later calls
                         // for this version answer from preset_offlineVersionJsApiMap without
                         // reading the file.
                         List   list =  Arrays.asList(permissionArray);
                         preset_offlineVersionJsApiMap.put(domain + "_" + ver,list);
                         if(preset_offlineVersionJsApiMap.containsKey(key)){
                             List   permission = preset_offlineVersionJsApiMap.get(key);
                             if(permission.contains(name)){
                                 return true;
                             }
                         }
                     }
                 }
             }

         }catch (IndexOutOfBoundsException e){
             e.printStackTrace();
         }catch (IOException e){
             e.printStackTrace();
         }catch (JSONException e) {
             e.printStackTrace();
         }
        LogUtils.d("HSLight","无权限的API:" + name + ",path:" + path);
        return false ;
    }

}
