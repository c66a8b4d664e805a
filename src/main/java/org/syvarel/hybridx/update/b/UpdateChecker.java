/*
 * Asks the update server for the newest main and sub versions and reports the outcome through a
 * callback. checkUpdate validates the config and signs a query with a timestamp, random nonce and
 * signature. It then runs requestVersion on a new thread, which fetches the JSON reply, turns its
 * main and sub objects into VersionInfo2 trees via parseVersion, and derives a status code from
 * which of them are present. The callback therefore runs on that background thread, not on the
 * caller's.
 */
package org.syvarel.hybridx.update.b;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.syvarel.hybridx.update.c.PackageInfo2;
import org.syvarel.hybridx.update.c.ReleaseInfo;
import org.syvarel.hybridx.update.c.UpdateConfig;
import org.syvarel.hybridx.update.c.VersionInfo2;
import org.syvarel.hybridx.utils.RandomUtil;
import org.syvarel.hybridx.utils.SignatureUtils;

public class UpdateChecker {

    private static final String TAG = "a";

    /**
     * Returns without calling the callback when config is null, the URL, key or secret is empty,
     * or either version code is below 1, so the caller gets no result at all in those cases.
     */
    public void checkUpdate(UpdateConfig config, UpdateCallback callback) {
        if (config == null) {
            return;
        }

        String baseUrl = config.getBaseUrl();
        String appKey = config.getAppKey();
        String appSecret = config.getAppSecret();
        int mainCode = config.getMainCode();
        int subCode = config.getSubCode();

        if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            return;
        }

        if (mainCode < 1 || subCode < 1) {
            return;
        }

        // The timestamp and 10-character nonce go both into the signature and into the query so
        // the server can recompute it, and each call makes a fresh pair.
        String timestamp = "" + System.currentTimeMillis();
        String nonce = RandomUtil.randomString(10);
        String signature = SignatureUtils.generateSignature(appKey, appSecret, timestamp, nonce);
        String strURL = baseUrl + "/v1/versions/latest?app_key=" + appKey + "&timestamp=" + timestamp
                + "&nonce=" + nonce + "&signature=" + signature + "&platform=android&main_code=" + mainCode
                + "&sub_code=" + subCode;

        // Network I/O cannot run on the Android main thread, hence the separate thread, which
        // nothing here joins or tracks.
        new Thread(() -> requestVersion(strURL, callback)).start();
    }

    /**
     * Performs the blocking GET and then calls the callback once if it is non-null. Status stays
     * -1 on a non-200 reply, on any exception, or on a reply without a content object.
     */
    private void requestVersion(String strURL, UpdateCallback callback) {
        HttpURLConnection conn = null;
        InputStream ins = null;
        VersionInfo2 mainVersion = null;
        VersionInfo2 subVersion = null;
        int versionStatus = -1;
        try {
            URL url = new URL(strURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int statusCode = conn.getResponseCode();
            String log = "check response.status=" + statusCode;
            if (statusCode == HttpURLConnection.HTTP_OK) {
                ins = conn.getInputStream();
                byte[] data = new byte[1024];
                int lens;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                // Copies the body in 1024-byte chunks until end of stream, so the whole reply is
                // held in memory before parsing.
                while ((lens = ins.read(data)) != -1) { // read len
                    byteArrayOutputStream.write(data, 0, lens);
                }
                byteArrayOutputStream.close();
                String msg = byteArrayOutputStream.toString();

                // parse json
                JSONObject jsObject = new JSONObject(msg);
                int status = jsObject.optInt("status", 0);
                String message = jsObject.optString("message", "");
                String logJson = "status: " + status + " message: " + message;

                JSONObject content = jsObject.optJSONObject("content");
                if (content != null) {
                    JSONObject main = content.optJSONObject("main");
                    JSONObject sub = content.optJSONObject("sub");

                    mainVersion = parseVersion(main);
                    subVersion = parseVersion(sub);

                    // Status encoding: 3 both, 1 main only, 2 sub only, 0 content present but
                    // neither; e.g. content {"main":{...}} with no sub gives 1.
                    if (mainVersion != null && subVersion != null) {
                        versionStatus = 3;
                    } else if (mainVersion != null) {
                        versionStatus = 1;
                    } else if (subVersion != null) {
                        versionStatus = 2;
                    } else {
                        versionStatus = 0;
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Runs after the finally block, so the stream and connection are already closed when the
        // callback sees the result.
        if (callback != null) {
            callback.onResult(versionStatus, mainVersion, subVersion);
        }
    }

    /**
     * Returns null only for a null input; missing fields take org.json defaults (0 for numbers,
     * empty string for strings), and release and its package stay null when absent, so readers
     * must null-check them.
     */
    private VersionInfo2 parseVersion(JSONObject version) {
        if (version == null) {
            return null;
        }

        VersionInfo2 versionInfo = new VersionInfo2();

        long id = version.optLong("id");
        String name = version.optString("name");
        int type = version.optInt("type");
        int mode = version.optInt("mode");
        int mainCode = version.optInt("mainCode");
        int subCode = version.optInt("subCode");
        String desc = version.optString("desc");

        versionInfo.setId(id);
        versionInfo.setName(name);
        versionInfo.setType(type);
        versionInfo.setMode(mode);
        versionInfo.setMainCode(mainCode);
        versionInfo.setSubCode(subCode);
        versionInfo.setDesc(desc);

        JSONObject release = version.optJSONObject("release");
        if (release != null) {
            ReleaseInfo releaseInfo = new ReleaseInfo();

            long releaseId = release.optLong("id");
            String backlog = release.optString("backlog");

            releaseInfo.setId(releaseId);
            releaseInfo.setBacklog(backlog);

            JSONObject pkg = release.optJSONObject("pkg");
            if (pkg != null) {
                PackageInfo2 packageInfo = new PackageInfo2();

                long pkgId = pkg.optLong("id");
                String pkgName = pkg.optString("name");
                long pkgSize = pkg.optLong("size");

                packageInfo.setId(pkgId);
                packageInfo.setName(pkgName);
                packageInfo.setSize(pkgSize);

                releaseInfo.setPackage(packageInfo);
            }

            versionInfo.setRelease(releaseInfo);
        }

        return versionInfo;
    }

    /**
     * status is -1 on failure or 0 to 3 as set in requestVersion, and mainV or subV is null when
     * that part was missing.
     */
    public interface UpdateCallback {
        void onResult(int status, VersionInfo2 mainV, VersionInfo2 subV);
    }
}
