/*
 * Keeps a per-language error-code JSON file in the app's cache directory in step with an object in
 * an OSS bucket and merges its entries into the shared AppDataStore error-code map. checkUpdate
 * compares the date stored in SharedPreferences with today: on a new day it downloads the object
 * and the callback rewrites the file only when the server MD5 differs from the stored one;
 * otherwise, or once the download ends, loadErrorCodes parses the file. A successful load stores
 * today's date, while a missing or unreadable file clears the stored hash and date and reruns
 * checkUpdate up to a retry limit.
 */
package com.zenbenia.manage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.zenbenia.data.util.EsLog;
import com.zenbenia.mobile.UnixJNI;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

public final class ErrorCodeManager {

    private static final String TAG = "ErrorCodeManager";

    public final Context context;
    private final String fileName;
    public final String filePath;

    private final OSS oss;
    /**
     * Counts failed loads on this instance; loadErrorCodes stops calling checkUpdate again once it
     * reaches 3.
     */
    private int retryCount;

    private static final String OSS_ENDPOINT = "https://oss-accelerate.aliyuncs.com";
    private static final String BUCKET_NAME = "estarpro";
    private static final String OBJECT_PREFIX = "errorCode/";

    private static final String KEY_HASH_CODE = "ErrorCodeDataHashCode";
    private static final String KEY_UPDATE_DATE = "ErrorCodeDataUpdateDate";
    /**
     * Today's date as yyyy-MM-dd, set by checkUpdate and saved by loadErrorCodes as the update
     * date, so checkUpdate has to run before a load on this instance.
     */
    private String currentDate;

    /**
     * 1 and 2 each pick their own file and every other value, including 0, falls back to
     * errorCodeChs.json; the same name serves as cache file name and object key suffix.
     */
    private static String fileNameForLanguage(int language) {
        switch (language) {
            case 1: return "errorCodeCht.json";
            case 2: return "errorCodeEnu.json";
            default: return "errorCodeChs.json";
        }
    }

    public ErrorCodeManager(Context context, int statusLanguage) {

        this.context = context;
        this.fileName = fileNameForLanguage(statusLanguage);

        // The cache directory may be cleared by the system; readErrorCodeFile then finds no file
        // and resets the stored hash and date.
        String cacheDir = context.getCacheDir().getAbsolutePath();
        this.filePath = cacheDir + "/" + fileName;

        String accessKeyId = UnixJNI.S_GetAK('r');
        String accessKeySecret = UnixJNI.S_GetSK('r');

        OSSPlainTextAKSKCredentialProvider credentialProvider =
                new OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret);

        // Five-second connection and socket timeouts, at most five concurrent requests, and no
        // retries inside the SDK, so retrying is left to loadErrorCodes.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(5 * 1000);
        conf.setSocketTimeout(5 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(0);

        oss = new OSSClient(context, OSS_ENDPOINT, credentialProvider, conf);
        retryCount = 0;
    }

    public final void checkUpdate() {

        String updateDate = getUpdateDate();
        boolean shouldUpdate = true;
        Calendar calendar = Calendar.getInstance();
        // currentDate is set on every check, so loadErrorCodes always saves today's date.
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

        // An empty stored date, as on first run or after a reset, forces a download; a date equal
        // to today's loads the cached file with no network request.
        if (!TextUtils.isEmpty(updateDate)) {
            if (updateDate.equals(currentDate)) {
                shouldUpdate = false;
            }
        }

        if (shouldUpdate) {
            requestErrorCodeFile(oss);
        } else {
            loadErrorCodes();
        }
    }

    // Downloads the error code file; on success it is stored only when its MD5 changed
    private void requestErrorCodeFile(OSS oss) {
        // For language 2 the object key is "errorCode/errorCodeEnu.json"; the result arrives later
        // in the callback, so checkUpdate returns before the file is written or loaded.
        asyncGetObject(oss, BUCKET_NAME, OBJECT_PREFIX + fileName,
                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
                    @Override
                    public void onSuccess(GetObjectRequest getObjectRequest, GetObjectResult result) {
                        // Any other status skips the write but still loads whatever cached file
                        // exists.
                        if (result.getStatusCode() == 200) {
                            // Get local MD5
                            String oldMD5 = readHashCode(ErrorCodeManager.this);
                            // Get server MD5
                            String newMD5 = result.getMetadata().getContentMD5();

                            // With no stored hash the value is "", which differs from any
                            // non-empty server MD5, so the file gets written.
                            if (!oldMD5.equals(newMD5)) {

                                InputStream inputStream = result.getObjectContent();
                                byte[] buffer = new byte[2048];
                                int len;
                                FileOutputStream fileOutputStream = null;
                                try {
                                    // The new hash is saved only after the whole body is written;
                                    // if writing fails the old hash stays, so the next download
                                    // compares again and rewrites, and a partial file that fails
                                    // to parse is deleted by readErrorCodeFile.
                                    fileOutputStream = new FileOutputStream(getFilePath(
                                            ErrorCodeManager.this));
                                    while ((len = inputStream.read(buffer)) != -1) {
                                        fileOutputStream.write(buffer, 0, len);
                                    }
                                    fileOutputStream.flush();
                                    fileOutputStream.close();

                                    // Save new MD5
                                    saveHashCode(ErrorCodeManager.this, newMD5);
                                } catch (IOException e) {
                                    EsLog.e(TAG, "getOssFile onSuccess", e);
                                } finally {
                                    closeQuietly(fileOutputStream);
                                    closeQuietly(inputStream);
                                }
                            }
                        }

                        // Loading follows every successful response, whether or not the file
                        // changed.
                        triggerLoad(ErrorCodeManager.this);
                    }

                    @Override
                    public void onFailure(GetObjectRequest getObjectRequest, ClientException clientException,
                                          ServiceException serviceException) {
                        // Both exceptions are logged and the cached file is loaded on failure.
                        EsLog.e(TAG, "getOssFile onFailure", clientException);
                        EsLog.e(TAG, "getOssFile onFailure", serviceException);
                        triggerLoad(ErrorCodeManager.this);
                    }
                });
    }

    /**
     * Same date test as checkUpdate, but it returns true before setting currentDate when no date
     * is stored.
     */
    @SuppressLint("SimpleDateFormat")
    private boolean needsUpdate() {
        String updateDate = getUpdateDate();
        if (TextUtils.isEmpty(updateDate)) {
            return true;
        }
        Calendar calendar = Calendar.getInstance();
        currentDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        return !updateDate.equals(currentDate);
    }

    private static void asyncGetObject(OSS oss, String bucketName, String objectKey,
                                       OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        GetObjectRequest request = new GetObjectRequest(bucketName, objectKey);
        oss.asyncGetObject(request, callback);
    }

    /**
     * These static helpers let the anonymous callback reach instance state; readHashCode does the
     * same SharedPreferences lookup as getHashCode.
     */
    private static void triggerLoad(ErrorCodeManager manager) {
        manager.loadErrorCodes();
    }

    private static void saveHashCode(ErrorCodeManager manager, String hashCode) {
        manager.saveHashCode(hashCode);
    }

    private static String readHashCode(ErrorCodeManager manager) {
        SharedPreferences sp = manager.context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sp.getString(KEY_HASH_CODE, "");
    }

    private static String getFilePath(ErrorCodeManager manager) {
        return manager.filePath;
    }

    /**
     * Ignores null and swallows IOException, so finally blocks can close streams that were already
     * closed or never opened.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * apply() updates the in-memory preferences at once and writes them to disk in the background.
     */
    public final void saveHashCode(String hashCode) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_HASH_CODE, hashCode);
        editor.apply();
    }

    private String getHashCode() {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sp.getString(KEY_HASH_CODE, "");
    }

    private void saveUpdateDate(String updateDate) {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(KEY_UPDATE_DATE, updateDate);
        editor.apply();
    }

    private String getUpdateDate() {
        SharedPreferences sp = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        return sp.getString(KEY_UPDATE_DATE, "");
    }

    /**
     * A missing file clears the stored hash and date, so the next check downloads and rewrites the
     * file whatever the MD5, and null is returned.
     */
    private JSONObject readErrorCodeFile() {
        File file = new File(filePath);
        if (!file.exists()) {
            EsLog.d(TAG, "getErrorCodeData not json file, clean");
            saveHashCode("");
            saveUpdateDate("");
            return null;
        }

        JSONObject json = null;
        BufferedReader bufferedReader = null;

        try {
            bufferedReader = new BufferedReader(new InputStreamReader(
                    new FileInputStream(filePath)));

            StringBuilder stringBuilder = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
            bufferedReader.close();

            String jsonString = stringBuilder.toString();
            json = JSON.parseObject(jsonString);
        } catch (Exception e) {
            // Any read or parse failure clears the hash and date and deletes the file so the retry
            // downloads a fresh copy; json stays null.
            saveHashCode("");
            saveUpdateDate("");
            boolean deleteOk = file.delete();
            EsLog.d(TAG, "getErrorCodeData delete file " + String.valueOf(deleteOk), e);
        } finally {
            closeQuietly(bufferedReader);
        }

        return json;
    }

    public final void loadErrorCodes() {

        JSONObject json = readErrorCodeFile();
        if (json == null) {
            saveUpdateDate("");
            retryCount++;
            EsLog.d(TAG, "Error code load json file error, connect count = " + retryCount);
            // The first failure sets retryCount to 1 and checks again, the second sets 2 and
            // checks again, the third sets 3 and stops, so checkUpdate reruns at most twice.
            if (retryCount < 3) {
                checkUpdate();
            }
        } else {
            mergeErrorCodes(json);
            // Storing today's date makes later checks on the same day skip the download.
            saveUpdateDate(currentDate);
        }
    }

    /**
     * Expects an object of groups, each an object of code-to-message strings, as both levels are
     * cast; all groups are flattened into one map, a repeated code overwrites the earlier message,
     * and entries absent from the file are kept.
     */
    private static void mergeErrorCodes(JSONObject parsedJson) {
        Map<String, String> target = AppDataStore.InstanceHolder.getInstance().getErrorCodes();
        for (String groupKey : parsedJson.keySet()) {
            JSONObject group = (JSONObject) parsedJson.get(groupKey);
            if (group != null) {
                for (String codeKey : group.keySet()) {
                    target.put(codeKey, (String) group.get(codeKey));
                }
            }
        }
    }

}
