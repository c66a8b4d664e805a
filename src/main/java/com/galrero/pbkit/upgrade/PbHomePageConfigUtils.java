/*
 * Fetches the H5 home page configuration from a remote endpoint and keeps it both in memory and in
 * a JSON file under the app's files directory. requestH5HomepageConfig drives the flow: it checks
 * the flag and url read from PbThirdSDKConfig.cfg, loads the cached file into homeConfig, and
 * posts a JSON request that carries the cached opVersion. On a valid reply it hands the response
 * body to applyNewerConfig, which replaces the cached copy when the reply's opVersion is positive.
 * The request is asynchronous, so callers watch isWorkDone, which is set on each early return and
 * in the response callbacks.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

public class PbHomePageConfigUtils {
    private static PbHomePageConfigUtils _self = null;
    private Context context;
    /**
     * Created by whichever config reader runs first and reused by the others afterwards.
     */
    private PbIniFile iniFile;
    /**
     * Current configuration: loaded from the cache file at the start of each request and replaced
     * when the server sends a version above 0.
     */
    private JSONObject homeConfig;
    /**
     * Relative to the app files directory; the cache file main_new.json lives in this folder.
     */
    private static final String h5ConfDir = "pbres" + "/web1/modules/conf/h5/";
    /**
     * Becomes true once a request ends by any route handled below; no code in this class resets it
     * to false, so after the first request it stays true.
     */
    public boolean isWorkDone = false;//请求是否结束

    /**
     * The context is stored only when the instance is first created; the argument of any later
     * call is ignored.
     */
    public static final synchronized PbHomePageConfigUtils getInstance(Context c) {
        if (_self == null) {
            _self = new PbHomePageConfigUtils();
            _self.context = c;
        }
        return _self;
    }

    private JSONObject getHomeConfig() {
        return homeConfig;
    }

    private void setHomeConfig(JSONObject config) {
        this.homeConfig = config;
    }

    /**
     * Update is on only when SettingForH5HomePage/isSupportUpdate reads exactly 1; a missing key
     * gives the default -1 and so counts as off.
     */
    private boolean isUpdateSupported() {
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }
        return 1 == iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1);

    }

    /**
     * Returns the configured url only when the same isSupportUpdate flag is 1, otherwise an empty
     * string, which makes the request stop early.
     */
    private String getUpdateUrl() {
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }
        if (1 == iniFile.ReadInt("SettingForH5HomePage", "isSupportUpdate", -1)) {
            return iniFile.ReadString("SettingForH5HomePage", "url", "");
        } else {
            return "";
        }
    }

    /**
     * The phone number held in PbGlobalData takes priority; if it is null or empty, the ini value
     * is used, with "-1" when that key is also absent.
     */
    private String getMobileNumber() {
        if (iniFile == null) {
            iniFile = new PbIniFile(this.context, "PbThirdSDKConfig.cfg");
        }
        String mobile = PbGlobalData.getInstance().getPhoneNum();
        if (!TextUtils.isEmpty(mobile)) {
            return mobile;
        }
        return iniFile.ReadString("SettingForH5HomePage", "mobile", "-1");
    }

    /**
     * A missing or zero-length cache file yields an empty object, and so does an IOException while
     * reading it.
     */
    private JSONObject loadCachedConfig() {
        String revAbsolutePath = this.context.getFilesDir().getAbsolutePath();
        String folder = revAbsolutePath.concat(File.separator).concat(h5ConfDir);
        String configPath = folder.concat("main_new.json");
        File configFile = new File(configPath);
        if (!configFile.exists() || configFile.length() <= 0) {
            return new JSONObject();
        }

        JSONObject config = null;
        BufferedInputStream fis = null;
        try {
            fis = new BufferedInputStream(
                    new FileInputStream(configFile));
            // The whole file is read in one call sized by available(), and the bytes are decoded
            // with the platform default charset.
            int available = fis.available();
            byte[] buffer = new byte[available];
            fis.read(buffer);
            fis.close();
            String temp = new String(buffer);
            config = (JSONObject) JSONValue.parse(temp);
        } catch (IOException e) {
            e.printStackTrace();
            config = new JSONObject();
        }
        return config;
    }

    /**
     * Writes the JSON text of config to the cache file, creating the folder and file when needed
     * and replacing any previous content; a null config does nothing, and write errors are only
     * printed.
     */
    private void saveConfigToFile(JSONObject config) {
        if (config == null) {
            return;
        }
        String revAbsolutePath = this.context.getFilesDir().getAbsolutePath();
        String folder = revAbsolutePath.concat(File.separator).concat(h5ConfDir);
        File folderFile = new File(folder);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        String filePath = folder.concat("main_new.json");
        FileOutputStream out = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                file.createNewFile();
            }
            out = new FileOutputStream(file);
            out.write(config.toJSONString().getBytes());
            out.flush();
            out.close();
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Null arguments become empty objects. The new config is adopted in memory and on disk only
     * when its opVersion converts to an integer above 0: a reply with opVersion "5" replaces the
     * cache, while one with "0" leaves it untouched.
     */
    private void applyNewerConfig(JSONObject oldConf, JSONObject newConf) {
        if (oldConf == null) {
            oldConf = new JSONObject();
        }
        if (newConf == null) {
            newConf = new JSONObject();
        }
        String localVersion = oldConf.getAsString("opVersion");
        String remoteVersion = newConf.getAsString("opVersion");
        boolean hasNewVersion = PbSTD.StringToInt(remoteVersion) > 0;
        if (hasNewVersion) {//有更新
            setHomeConfig(newConf);
            saveConfigToFile(newConf);
        }
    }

    public void requestH5HomepageConfig() {
        boolean updateSupported = isUpdateSupported();
        if (!updateSupported) {
            isWorkDone = true;
            return;
        }
        //配置从本地获取
        setHomeConfig(loadCachedConfig());

        // The cache is loaded before the url check, so homeConfig holds the local copy even when
        // no request is sent.
        String url = getUpdateUrl();
        String responseHeaderType[] = {"application/json;charset=UTF-8"};
        if (TextUtils.isEmpty(url)) {
            isWorkDone = true;
            return;
        }
        PbAsyncHttpClient client = new PbAuthAsynHttpClient();
        client.setTimeout(2000);
        // Request body: page type 0, the mobile number, the native inner version, orgId from
        // getJGID, and the opVersion of the cached config.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("pageType", 0);
        jsonObject.put("mobile", getMobileNumber());
        String innerVersion = PbGlobalData.getInstance().getInnerVersion();
        jsonObject.put("nativeVerNo", innerVersion);
        String jgid = PbGlobalData.getInstance().getJGID();
        jsonObject.put("orgId", jgid);
        String opVer = "0";
        // If homeConfig is null, the lookup throws and opVer stays "0".
        try {
            JSONObject homeConf = getHomeConfig();
            String opVersion = homeConf.getAsString("opVersion");
            opVer = opVersion;
        } catch (NullPointerException ne) {
            ne.printStackTrace();
        }
        jsonObject.put("opVersion", opVer);
        try {
            // The entity is created with a null MIME type, and its content type and encoding are
            // set explicitly below; an UnsupportedEncodingException is handled at the end by
            // marking the work done.
            AbstractHttpEntity stringEntity = new StringEntity(jsonObject.toJSONString(), null, "utf-8");
            stringEntity.setContentType("application/json");
            stringEntity.setContentEncoding("UTF-8");

            client.post(this.context, url, stringEntity, "application/json",
                    new PbBinaryHttpResponseHandler(responseHeaderType) {
                        @Override
                        public void onSuccess(int statusCode, byte[] binaryData) {
                            super.onSuccess(statusCode, binaryData);
                            // The reply bytes are decoded with the platform default charset before
                            // parsing.
                            String strData = new String(binaryData);
                            JSONObject dataJsonObject = (JSONObject) JSONValue.parse(strData);
                            if (dataJsonObject == null) {
                                isWorkDone = true;
                                return;
                            }
                            // Only errorCode "0" counts as success; any other value, including a
                            // missing one, is logged together with the raw reply and ends the
                            // request.
                            String errorCode = dataJsonObject.getAsString("errorCode");
                            if (!"0".equals(errorCode)) {//出错
                                PbLog.d("==>H5首页配置文件请求失败:" + new String(binaryData));
                                isWorkDone = true;
                                return;
                            }
                            JSONObject body = (JSONObject) dataJsonObject.get("body");
                            if (body == null) {
                                isWorkDone = true;
                                return;
                            }
                            JSONObject data = (JSONObject) body.get("data");
                            if (data == null) {
                                isWorkDone = true;
                                return;
                            }
                            JSONObject oldConf = getHomeConfig();
                            // The whole body object, not just its data member, is passed on and
                            // stored; data is checked above only to confirm that the reply carries
                            // a payload.
                            applyNewerConfig(oldConf, body);
                            isWorkDone = true;
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            isWorkDone = true;
                        }

                        @Override
                        public void onFinish() {
                            super.onFinish();
                            isWorkDone = true;
                        }

                        @Override
                        public void handleMessage(Message msg) {
                            try {
                                super.handleMessage(msg);
                            } catch (Exception e) {
                                PbLog.d("==>H5首页配置文件请求响应失败");
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            isWorkDone = true;
        }
    }

}
