/*
 * Fetches a remote configuration document, decides whether it replaces the copy saved in app
 * files, and separately downloads and extracts a zip of native resources. At startup
 * checkConfigInPbresAndFiles compares the built-in copy with the saved PbSettingForH5.json, caches
 * the one with the higher opVersion in global data and records the saved version. Later,
 * requestConfigCenter posts to the server, and checkConfigCenterFromServer (through
 * onConfigCenterReady) writes the file only when forced or when the server version exceeds that
 * recorded version. Results reach callers through the three callback interfaces held in public
 * fields, and static flags mark when the configuration step and the native batch step have
 * finished. One shared instance holds the context used for every file path and HTTP call.
 */
package com.galrero.pbkit.upgrade;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbkit.pbjg.PbJgManager;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * @ClassName: PbConfigCenterUtils
 * @Description: 配置中心
 */
public class PbConfigCenterUtils {

    private static final String logTag = "PbConfigCenterUtils";
    /**
     * Single shared instance; its context comes from the first getInstance call, and arguments
     * passed to later calls are ignored.
     */
    private static PbConfigCenterUtils instance;
    private Context context;
    /**
     * Fired at most once per request through notifyConfigCenterDone, then cleared.
     */
    public OnConfigCenterCallback configCenterCallback;
    /**
     * Unlike configCenterCallback, this one is not cleared after use, so it stays registered until
     * the next requestConfigCenter call replaces it.
     */
    public OnConfigCenterUpdateCallback configUpdateCallback;
    public OnBatNativeCallback batNativeCallback;

    /**
     * Static guard that lets onConfigCenterReady fire only once per request, even though the
     * success, failure and finish handlers all report completion; requestConfigCenter resets it.
     */
    public static boolean isWorkDone = false;
    /**
     * Set when the native batch step ends, whether or not the download and unzip succeeded.
     */
    public static boolean isNativeDone = false;

    private PbConfigCenterUtils(Context appContext) {
        this.context = appContext;
    }

    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS = 2 * 1000;
    public static final int CONFIG_CENTER_DOWNLOAD_TIMEOUT_MS_PUBLIC = 30 * 1000;//公版

    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS = 5 * 1000;
    public static final int NATIVE_DOWNLOAD_TIMEOUT_MS_ZSCF = 2 * 1000;

    /**
     * @Title: getInstance
     * @Description: 单例对象
     * @return PbConfigCenterUtils
     */
    public static final synchronized PbConfigCenterUtils getInstance(Context appContext) {
        // The method is synchronized on the class, so concurrent first calls create only one
        // instance.
        if (instance == null) {
            instance = new PbConfigCenterUtils(appContext);
        }
        return instance;
    }

    /**
     * @ClassName: OnConfigCenterCallback
     * @Description: 配置中心回调
     */
    public interface OnConfigCenterCallback {
        void onConfigCenterReady();
    }

    /**
     * @ClassName: OnConfigCenterUpdateCallback
     * @Description: 配置中心更新回调
     */
    public interface OnConfigCenterUpdateCallback {
        /***
         * 配置中心请求成功
         */
        void onConfigUpdateSuccess();

        /***
         * 配置中心请求失败
         */
        void onConfigUpdateFail();
    }

    /**
     * @ClassName: OnBatNativeCallback
     * @Description: 批量下载native 回调
     */
    public interface OnBatNativeCallback {
        void onBatNativeReady();
    }

    /***
     * 请求配置中心
     */
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback callback) {
        // Plain startup request: no update callback and an empty orgId, so the server is asked
        // using the current org and the cached opVersion.
        return requestConfigCenter(callback, null, "");
    }

    /***
     * 请求配置中心
     */
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterUpdateCallback updateCallback, String orgId) {
        // A non-empty orgId makes this a forced update for that org, as handled in
        // requestConfigCenter.
        return requestConfigCenter(null, updateCallback, orgId);
    }

    /***
     * 请求配置中心
     */
    public PbConfigCenterUtils requestConfigCenter(OnConfigCenterCallback callback, OnConfigCenterUpdateCallback updateCallback, String orgId) {
        // Both callbacks are replaced, so a null argument unregisters any callback left from an
        // earlier call.
        this.configCenterCallback = callback;
        this.configUpdateCallback = updateCallback;
        isWorkDone = false;
        // When the feature is disabled, only the ready callback fires; neither update success nor
        // update fail is reported.
        if (!PbGlobalData.getInstance().getConfigCenterEnabled()) {
            //不使用配置中心
            notifyConfigCenterDone();
            return this;
        }

        String url = PbGlobalData.getInstance().getConfigCenterUrl();
        final String[] allowContentTypes = {"application/json;charset=UTF-8"};
        if (!TextUtils.isEmpty(url)) {
            PbAsyncHttpClient client = new PbAuthAsynHttpClient();
            JSONObject reqJson = new JSONObject();
            //envType:环境类型,mobile:手机号,nativeVerNo:内置版本号,orgId:机构号,opVersion:当前机构版本号
            reqJson.put("envType", PbGlobalData.getInstance().getConcfigCenterEnvType());
            reqJson.put("nativeVerNo", PbGlobalData.getInstance().getInnerVersion());
            boolean reqForceUpdate = false;
            // Empty orgId means a normal check using the current org and the opVersion cached in
            // global data.
            if(TextUtils.isEmpty(orgId)) {
                reqJson.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile(false));
                reqJson.put("orgId", PbGlobalData.getInstance().getJGID());
                String opVersion = "0";
                try {
                    // If global data holds no JSON, or that JSON has no body, the
                    // NullPointerException is caught and opVersion stays "0".
                    opVersion = ((JSONObject) PbGlobalData.getInstance().getConfigCenterJson().get("body")).getAsString("opVersion");
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                reqJson.put("opVersion", opVersion);
            }else {
                // Explicit org: version "0" is sent, and the flag makes onConfigCenterReady write
                // the result regardless of version.
                reqForceUpdate = true;
                reqJson.put("mobile", PbGlobalData.getInstance().getConcfigCenterMobile(true));
                reqJson.put("orgId", orgId);
                reqJson.put("opVersion", "0");
            }

            // Copied into an effectively final local so the anonymous handler can read it.
            final boolean isForceUpdate = reqForceUpdate;

            StringEntity stringEntity;
            try {
                stringEntity = new StringEntity(reqJson.toJSONString(), null, "utf-8");
                stringEntity.setContentType("application/json");
                stringEntity.setContentEncoding("UTF-8");

                client.post(context, url, stringEntity, "application/json", new PbBinaryHttpResponseHandler(allowContentTypes) {
                    @Override
                    public void onSuccess(int statusCode, byte[] responseBody) {
                        super.onSuccess(statusCode, responseBody);
                        // Decoded with the platform default charset; a null parse result is
                        // handled as a failure just below.
                        JSONObject json = (JSONObject) JSONValue.parse((new String(responseBody)));
                        if (json == null) {
                            // Ready is reported before fail, so the ready callback runs before the
                            // update callback learns of the failure.
                            callConfigCenterDone(PbConfigCenterUtils.this);
                            callConfigUpdateFail(PbConfigCenterUtils.this);
                            return;
                        }
                        String errorCode = json.getAsString("errorCode");
                        // Only errorCode "0" counts as a valid response;
                        // checkConfigCenterFromServer then reports success or fail itself.
                        if ("0".equals(errorCode)) {
                            checkConfigCenterFromServer(json, isForceUpdate);
                        } else {
                            PbLog.d("==>" + "配置中心请求失败:" + (new String(responseBody)));
                            callConfigUpdateFail(PbConfigCenterUtils.this);
                        }
                        // Ready fires here after the result has been processed; the later onFinish
                        // call then does nothing because isWorkDone is already true.
                        callConfigCenterDone(PbConfigCenterUtils.this);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        callConfigCenterDone(PbConfigCenterUtils.this);
                        callConfigUpdateFail(PbConfigCenterUtils.this);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Covers any completion path that has not yet reported, so the ready
                        // callback is not left waiting; the isWorkDone guard prevents a second
                        // notification.
                        callConfigCenterDone(PbConfigCenterUtils.this);
                    }

                    @Override
                    public void handleMessage(Message msg) {
                        // Exceptions thrown during the superclass's message dispatch are logged
                        // and swallowed here instead of propagating.
                        try {
                            super.handleMessage(msg);
                        } catch (Exception e) {
                            PbLog.d("==>" + "配置中心请求响应失败");
                            e.printStackTrace();
                        }

                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                // Building the entity failed, so nothing was sent; completion and failure are both
                // reported immediately.
                notifyConfigCenterDone();
                notifyConfigUpdateFail();
            }
        } else {
            // No server URL is configured, so the request is reported as finished and failed.
            notifyConfigCenterDone();
            notifyConfigUpdateFail();
        }

        return this;
    }

    /**
     * Static bridges let the anonymous handlers reach the private notify methods of the captured
     * instance.
     */
    public static void callConfigCenterDone(PbConfigCenterUtils utils) {
        utils.notifyConfigCenterDone();
    }

    private void notifyConfigCenterDone() {
        PbLog.d(logTag, " onConfigCenterWorkDone:");

        // Reset only by requestConfigCenter, so repeated completion reports within one request are
        // ignored.
        if (!isWorkDone) {
            isWorkDone = true;
            if (null != configCenterCallback) {
                configCenterCallback.onConfigCenterReady();
                // Cleared after firing so a later completion report cannot call a stale callback.
                clearConfigCenterCallback();
            }
        }
    }

    public static void callBatNativeDone(PbConfigCenterUtils utils) {
        utils.notifyBatNativeDone();
    }

    public static void callConfigUpdateFail(PbConfigCenterUtils utils) {
        utils.notifyConfigUpdateFail();
    }

    private void notifyBatNativeDone() {
        // Set even when no callback is registered; the callback itself is cleared after firing, so
        // it runs once.
        isNativeDone = true;
        if (null != batNativeCallback) {
            batNativeCallback.onBatNativeReady();
            clearBatNativeCallback();
        }
    }

    private void notifyConfigUpdateFail() {
        if (null != configUpdateCallback) {
            configUpdateCallback.onConfigUpdateFail();
        }
    }

    private void notifyConfigUpdateSuccess() {
        if (null != configUpdateCallback) {
            configUpdateCallback.onConfigUpdateSuccess();
        }
    }

    /**
     * Reads the saved copy that writeConfigCenterFile writes; a missing, empty or unreadable file
     * gives an empty object.
     */
    private JSONObject readLocalConfigCenter() {
        if (context == null) {
            return new JSONObject();
        }
        String fileFullPath = context.getFilesDir().getAbsolutePath().concat(File.separator)
                .concat("PbSettingForH5.json");
        File file = new File(fileFullPath);
        if (file.exists() && file.length() > 0) {
            try {
                return readJsonFile(fileFullPath);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return new JSONObject();
    }

    private JSONObject readJsonFile(String filename) throws IOException {
        FileInputStream f = new FileInputStream(filename);
        BufferedInputStream b = new BufferedInputStream(f);
        // Sizes the buffer from available() and fills it with a single read, then parses the bytes
        // with the platform default charset.
        byte[] bytes = new byte[b.available()];
        b.read(bytes);
        b.close();
        return (JSONObject) JSONValue.parse(new String(bytes));
    }

    /***
     * 解析配置中心，检测配置中心版本
     */
    public void checkConfigCenterFromServer(JSONObject json, boolean isForceUpdate) {
        // A null response is treated as an empty object; it has no body, so update fail is
        // reported.
        if (json == null) {
            json = new JSONObject();
        }
        JSONObject body;
        body = (JSONObject) json.get("body");
        if (null != body) {
            // The whole response, not just its body, is handed to global data before deciding
            // whether to write the file.
            PbGlobalData.getInstance().setConfigCenterMsg(json);

            // True only when onConfigCenterReady actually wrote the file, so an unchanged version
            // is reported as fail.
            if (onConfigCenterReady(body, isForceUpdate)) {
                notifyConfigUpdateSuccess();
            } else {
                notifyConfigUpdateFail();
            }
        } else {
            notifyConfigUpdateFail();
        }
    }

    /***
     * 批量下载native文件
     */
    public void batDownloadNativeData(OnBatNativeCallback mBatNativeCallback) {
        // Stored before the early return so the empty-URL path still calls it.
        this.batNativeCallback = mBatNativeCallback;
        String downloadUrl = PbGlobalData.getInstance().getNativeBatDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            notifyBatNativeDone();
            return;
        }

        StringBuilder urlBuilder = new StringBuilder();
        urlBuilder.append(downloadUrl);

        //从pbNativeVer.cfg读取版本号 读取不到时给一个1
        String path = PbGlobalData.getInstance().getPbresConfPathWithFileName("pbNativeVer.cfg");
        JSONObject jsonObject = new JSONObject();

        String configCenterInfoPath = context.getFilesDir().getAbsolutePath().concat(java.io.File.separator)
                .concat(path);
        File file = new File(configCenterInfoPath);

        // Default used when pbNativeVer.cfg is missing, empty or unreadable, or lacks opVersion; a
        // missing value surfaces as the caught NullPointerException.
        String versionOp = "1";
        if (file.exists() && file.length() > 0) {
            try {
                jsonObject = readJsonFile(configCenterInfoPath);
                Number version = jsonObject.getAsNumber("opVersion");
                versionOp = PbSTD.IntToString(version.intValue());
            } catch (IOException e) {
                e.printStackTrace();
                versionOp = "1";
            } catch (NullPointerException e1) {
                e1.printStackTrace();
                versionOp = "1";
            }
        }
        // Example: org code 8001 at stored version 3 with a guest login appends
        // "?orgCode=8001&opVersion=3&mobile=-1" to the download URL.
        String query = String.format("?orgCode=%s&opVersion=%s", PbGlobalData.getInstance().getJGID_Pub(), versionOp);
        urlBuilder.append(query);

        if (!PbGlobalData.getInstance().isGuestLogin()) {
            String mobile = String.format("&mobile=%s", PbGlobalData.getInstance().getLoginName());
            urlBuilder.append(mobile);
        } else {
            urlBuilder.append("&mobile=-1");
        }

        String requesturl = urlBuilder.toString();
        PbLog.d(logTag, "requestUrl: " + requesturl);

        String targetFilePath = context.getFilesDir().getAbsolutePath() + "/pbres/native";
        // The timestamp in the name gives each download its own temporary zip in the files
        // directory.
        String fileName = String.format("pbnative_%s.zip", System.currentTimeMillis());
        String tempFilePathWithFileName = context.getFilesDir().getAbsolutePath() + "/" + fileName;
        File tempFile = new File(tempFilePathWithFileName);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

        asyncHttpClient.get(context, requesturl, new FileAsyncHttpResponseHandler(tempFile) {

            // Failure ends the step without extracting anything, but still fires the batch
            // callback.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                PbLog.e(logTag, "native 文件批量下载失败");
                callBatNativeDone(PbConfigCenterUtils.this);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                //解压到native目录
                File targetFile = new File(targetFilePath);
                // The extraction target files/pbres/native is created on first use; existing files
                // with the same entry names are overwritten by unzip.
                if (!targetFile.exists()) {
                    targetFile.mkdirs();
                }

                long total = unzip(file, targetFile);

                // unzip returns 0 on any error, but also when every extracted entry is empty, so
                // this log does not tell those cases apart.
                if (total == 0) {
                    PbLog.e(logTag, "native 解压失败");
                } else {
                    PbLog.i(logTag, "native 解压成功");
                }

                // 删除 临时zip文件
                if (file.exists() && file.isFile()) {
                    // The temporary archive is removed whether extraction succeeded or not.
                    PbLog.i(logTag, "native 删除临时zip文件:" + file.getName());
                    file.delete();
                }

                // Completion is reported only after extraction and cleanup, so the callback sees
                // the extracted files.
                callBatNativeDone(PbConfigCenterUtils.this);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PbLog.d(logTag, "onFinish");
            }

        });
    }

    /**
     * With force set, the file is written unconditionally; otherwise the body's opVersion must be
     * strictly greater than the version recorded by checkConfigInPbresAndFiles. Example: recorded
     * 5 and server 7 writes and returns true; server 5 returns false. The JSON written is what
     * global data returns from getConfigCenterJson, not the body argument.
     */
    public boolean onConfigCenterReady(JSONObject body, boolean isForceUpdate) {
        if (body != null) {
            if (isForceUpdate) {
                return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
            } else {
                //用服务器config
                if (PbSTD.StringToInt(body.getAsString("opVersion")) > PbGlobalData.getInstance().getInitConfigCenterVersion()) {
                    return writeConfigCenterFile(PbGlobalData.getInstance().getConfigCenterJson());
                }
            }

        }
        return false;
    }

    /**
     * Wraps both streams and closes them itself, so callers cannot reuse them afterwards. Returns
     * the number of bytes copied, or -1 if any read, write or flush failed.
     */
    private int copyStream(InputStream in, OutputStream out) {
        int readLen = 0;
        byte[] buf = new byte[8192];
        BufferedInputStream bis = new BufferedInputStream(in, buf.length);
        BufferedOutputStream bos = new BufferedOutputStream(out, buf.length);

        int b;
        try {
            while ((b = bis.read(buf, 0, buf.length)) != -1) {
                bos.write(buf, 0, b);
                readLen += b;
            }

            // Flushing before close pushes buffered bytes into the file; a failing flush also
            // yields -1.
            bos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            readLen = -1;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                bis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return readLen;
    }

    /**
     * Extracts every file entry of sourceFile under targetFile and returns the total bytes
     * written. Any zip or I/O error returns 0, even if earlier entries were already written.
     */
    public long unzip(File sourceFile, File targetFile) {
        ZipFile zipFile = null;
        long total = 0;
        try {
            zipFile = new ZipFile(sourceFile);
            // The trailing separator makes the prefix test exact: with target /x/native, an entry
            // resolving to /x/native2/a does not match.
            String targetCanonicalPath = targetFile.getCanonicalPath() + File.separator;
            Enumeration<?> enu = zipFile.entries();
            while (enu.hasMoreElements()) {
                ZipEntry zipElement = (ZipEntry) enu.nextElement();
                // Directory entries are skipped because the parent directories of file entries are
                // created below.
                if (zipElement.isDirectory()) {
                } else {
                    String fileName = zipElement.getName();
                    File targetDirEntry = new File(targetFile, fileName);
                    // Entries whose resolved path leaves the target directory, such as names
                    // containing "../", are logged and left out.
                    if (!targetDirEntry.getCanonicalPath().startsWith(targetCanonicalPath)) {
                        PbLog.e(logTag, "native 解压跳过文件:" + fileName);
                        continue;
                    }
                    if (!targetDirEntry.getParentFile().exists()) {
                        targetDirEntry.getParentFile().mkdirs();
                    }

                    OutputStream os = new FileOutputStream(targetDirEntry);
                    InputStream is = zipFile.getInputStream(zipElement);
                    int copied = copyStream(is, os);
                    // copyStream has already closed os through its buffered wrapper, so this
                    // second close has no further effect.
                    os.close();
                    if (copied < 0) {
                        // A partially written entry is deleted, and the thrown IOException lands
                        // in the catch below, turning the whole result into 0.
                        targetDirEntry.delete();
                        throw new IOException("native entry copy failed: " + fileName);
                    }
                    total += copied;
                }
            }
        } catch (ZipException e) {
            e.printStackTrace();
            total = 0;
        } catch (IOException e) {
            e.printStackTrace();
            total = 0;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        return total;
    }

    /***
     * 将获取的的配置中心写到本地
     */
    public boolean writeConfigCenterFile(JSONObject json) {
        // Null JSON or no context returns false without touching the file.
        if (json == null || context == null) {
            return false;
        }
        FileOutputStream f = null;
        boolean isSaveSuccess = false;
        // Same path that readLocalConfigCenter reads, so a successful write becomes the saved copy
        // used at the next check.
        String fileFullPath = context.getFilesDir().getAbsolutePath().concat(File.separator)
                .concat("PbSettingForH5.json");
        try {
            f = new FileOutputStream(fileFullPath);

            // Replaces the whole file, encoding the text with the platform default charset.
            f.write(json.toJSONString().getBytes());
            f.close();

            // Reached only after both the write and the close succeed.
            isSaveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Covers the case where write threw before the first close; closing an already closed
            // FileOutputStream does nothing.
            if (f != null) {
                try {
                    f.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSaveSuccess;

    }

    /**
     * The built-in copy lives under CONF_PATH in the files directory; the ZSCF app variant and any
     * read error both yield an empty object.
     */
    public JSONObject readConfigCenterInPbRes() {
        JSONObject jsonObject = new JSONObject();

        if (context == null) {
            return jsonObject;
        }

        if (PbGlobalData.getInstance().isAPPPoboZSCF()) {
            return jsonObject;
        }

        String configCenterInfoPath = context.getFilesDir().getAbsolutePath().concat(java.io.File.separator)
                .concat(PbGlobalData.CONF_PATH).concat(java.io.File.separator)
                .concat("PbSettingForH5.json");
        try {
            jsonObject = readJsonFile(configCenterInfoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public void clearConfigCenterCallback() {
        this.configCenterCallback = null;
    }

    public void clearBatNativeCallback() {
        this.batNativeCallback = null;
    }

    /**
     * Null documents or missing bodies become empty objects so the version comparison can still
     * run.
     */
    public void compareAndCacheInGlobalData(JSONObject jsonLib, JSONObject jsonLocal) {
        if (jsonLocal == null) {
            jsonLocal = new JSONObject();
        }

        if (jsonLib == null) {
            jsonLib = new JSONObject();
        }

        JSONObject jGlobalConfigCenter;
        JSONObject jLibConfigCenter;

        jGlobalConfigCenter = (JSONObject) jsonLocal.get("body");
        jLibConfigCenter = (JSONObject) jsonLib.get("body");
        if (jGlobalConfigCenter == null) {
            jGlobalConfigCenter = new JSONObject();
        }

        if (jLibConfigCenter == null) {
            jLibConfigCenter = new JSONObject();
        }

        String opLocalVersion = jGlobalConfigCenter.getAsString("opVersion");
        String opLibVersion = jLibConfigCenter.getAsString("opVersion");
        // Example: local "3" and built-in "5" give -2, so the built-in copy is cached; equal
        // versions keep the local copy.
        int dValue = PbSTD.StringToInt(opLocalVersion) - PbSTD.StringToInt(opLibVersion);

        PbGlobalData.getInstance().setConfigCenterMsg(dValue < 0 ? jsonLib : jsonLocal);
    }

    /***
     * 检查本地和内置的配置中心文件
     */
    public void checkConfigInPbresAndFiles(boolean restore) {
        // restore clears the cached configuration first, even if the early return below then skips
        // reloading it.
        if (restore) {
            PbGlobalData.getInstance().setConfigCenterMsg(null);
        }

        if (PbGlobalData.getInstance().isAPPPoboZSCF() && TextUtils.isEmpty(PbJgManager.getInstance().getChosenJGID())) {
            //如果是APPPoboZSCF项目 且获取不到机构号 就不去读本地配置中心
            return;
        }

        //内置
        JSONObject jsonLib = readConfigCenterInPbRes();

        //本地
        JSONObject jsonLocal = readLocalConfigCenter();
        // Guards against a null result from readLocalConfigCenter before reading its body.
        if (jsonLocal != null) {
            JSONObject jGlobalConfigCenter;
            jGlobalConfigCenter = (JSONObject) jsonLocal.get("body");
            if (null != jGlobalConfigCenter) {
                // The saved file's version becomes the baseline that onConfigCenterReady compares
                // server versions against; if the saved file has no body, the baseline is left
                // unchanged.
                int opLocalVersion = PbSTD.StringToInt(jGlobalConfigCenter.getAsString("opVersion"));
                PbGlobalData.getInstance().setInitConfigCenterVersion(opLocalVersion);
            }
        }

        //内存中 保存较高的
        compareAndCacheInGlobalData(jsonLib, jsonLocal);
    }
}
