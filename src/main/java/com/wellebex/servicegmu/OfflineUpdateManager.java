/*
 * Keeps the app's offline web content current by querying configured service URLs, downloading
 * packages, checking them and unpacking them into the sandbox. Each network step goes through
 * query (JSON lookups) or download (file plus CRC32 check), and all follow-up work runs inside
 * their callbacks, so unzipping and recording happen only after a response arrives. Full and
 * config packs are only downloaded here, with their versions stored in SharedPreferences; unzip
 * and checkLocalConfigUpdate unpack them later. Per-domain packs from syncPackUpdate are unpacked
 * at once, recorded by record and reported through a local broadcast.
 */
package com.wellebex.servicegmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.Interface.IOfflineUpdateManager;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.ServiceManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.BaseTool;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.SharedPreferencesManager;
import com.wellebex.servicegmu.rpc.callback.HttpDownLoadCallback;
import com.wellebex.servicegmu.rpc.callback.StringCallback;
import com.wellebex.update.H5OfflinePackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 离线包管理。服务地址取自service.gmu的config：
 * offlinePackUrl(离线包列表，全量检查时GET全部、页面同步时GET ?domain=虚拟域名，返回{"list":[{h5AppId,virtualDomain,version,url,isSync,...}]})、
 * fullPackUrl(全量包，返回{version,url})、configPackUrl(配置包，返回{gmuConfVersion,url})。
 * 下载的包以响应头Content-CRC32校验，不符的包被丢弃；离线包解压到stream/h5AppId/version，
 * 结果以本地广播OFFLINE_PACK_UPDATE通知页面(extra键为虚拟域名，1成功，-1失败)。
 */
public class OfflineUpdateManager implements IOfflineUpdateManager {
    public static final String ACTION_OFFLINE_PACK_UPDATE = "OFFLINE_PACK_UPDATE";
    /**
     * Preference key of the domain-to-pack map; listPackUpdate and record each rewrite the whole
     * map.
     */
    private static final String OFFLINE_WIDGETS_MAP = "offline_widgets_map";
    /**
     * Preference key of the h5AppId-to-version map, written only by record.
     */
    private static final String OFFLINE_VERSION_MAP = "offline_version_map";
    /**
     * Set only after a full pack downloads and passes its check, so a failed download keeps the
     * old version and the next fullPackUpdate sees the same server version as new.
     */
    private static final String KEY_FULL_VERSION = "offline_full_version";
    /**
     * Set when a config pack passes its check; checkLocalConfigUpdate clears it if that pack fails
     * to extract.
     */
    private static final String KEY_CONFIG_VERSION = "offline_config_version";
    /**
     * Passed as the timeout to every httpGet issued by query and download.
     */
    private static final int TIMEOUT = 30 * 1000;
    private static OfflineUpdateManager mInstance;

    /**
     * Lazily created under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized OfflineUpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new OfflineUpdateManager();
        }
        return mInstance;
    }

    private static Context context() {
        return HybridCore.getInstance().getContext();
    }

    private static String serviceUrl(String name) {
        return ServiceManager.getInstance().getUrl(name, context());
    }

    /**
     * All pack paths hang off AppConfig.QII__LOCAL_FILEPATH_TRANSFER; unzip extracts the full pack
     * into that same root, so a stream folder inside it lands where streamDir points.
     */
    private static String streamDir() {
        return AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "stream";
    }

    private static String fullPackPath() {
        return AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "offline/full.zip";
    }

    private static String configPackPath() {
        return AppConfig.QII__LOCAL_FILEPATH_TRANSFER + "offline/config.zip";
    }

    /**
     * 持久化字符串("k'v^k'v")转为Map，null或空串得到空Map
     */
    @SuppressWarnings("unchecked")
    public static Map<String, String> transStringToMap(String mapString) {
        // Keeps empty input away from H5OfflinePackManager, so a missing preference still yields a
        // new, writable HashMap.
        if (TextUtils.isEmpty(mapString)) {
            return new HashMap<>();
        }
        return H5OfflinePackManager.transStringToMap(mapString);
    }

    /**
     * 解压zip到目录，跳过会写到目录之外的条目
     */
    public static void unzipFiles(File zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("can't create " + destDir);
        }
        // The trailing separator stops a sibling such as /a/bc from passing the prefix test for
        // /a/b, whose prefix is "/a/b/".
        String destPath = dest.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve ".." and links, so an entry such as ../x that would end
                // up outside destDir is logged and skipped instead of written.
                if (!out.getCanonicalPath().startsWith(destPath)) {
                    LogUtils.e("HSLight", "unsecurity zipfile entry: " + entry.getName());
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // A zip may list a file without a separate entry for its folder, so parent folders
                // are created for each file.
                out.getParentFile().mkdirs();
                try (FileOutputStream fos = new FileOutputStream(out)) {
                    int n;
                    // zis.read returns -1 at the end of the current entry, not the archive, so
                    // each output file gets only its own bytes.
                    while ((n = zis.read(buffer)) != -1) {
                        fos.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    /**
     * 移动目录：目标已存在时先删除
     */
    public static boolean moveDirectory(String sourcePath, String destPath) {
        File source = new File(sourcePath);
        File dest = new File(destPath);
        if (!source.exists()) {
            return false;
        }
        // Clearing the target first means the result holds only the source's content rather than a
        // merge of both trees.
        if (dest.exists()) {
            GmuUtils.deleteFolder(destPath);
        }
        dest.getParentFile().mkdirs();
        // A successful renameTo is the whole move; if it fails the code copies instead and deletes
        // the source only when the copy succeeded, so nothing is lost on a failed copy.
        if (source.renameTo(dest)) {
            return true;
        }
        boolean copied = GmuUtils.copyDirectory(sourcePath, destPath);
        if (copied) {
            GmuUtils.deleteFolder(sourcePath);
        }
        return copied;
    }

    /**
     * 文件内容的CRC32
     */
    static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                crc.update(buffer, 0, n);
            }
        }
        // getValue gives the unsigned 32-bit checksum in a long, from 0 to 0xFFFFFFFF, the same
        // range as the hex value parsed in checkDownload.
        return crc.getValue();
    }

    /**
     * 下载结果成功且CRC32与响应头一致(响应头缺失视为不一致)
     */
    static boolean checkDownload(JSONObject result, File file) {
        // Rejects at once on a null result, any err_no other than 0 (a missing err_no reads as -1)
        // or no file on disk.
        if (result == null || result.optInt("err_no", -1) != 0 || !file.exists()) {
            return false;
        }
        JSONObject info = result.optJSONObject("info");
        String expected = info == null ? null : info.optString("contentCRC32", null);
        try {
            // The expected value is read as hex: "1a2b" parses to 6699 and must equal the file's
            // CRC32. An empty or non-hex value, or a read error, rejects the download.
            return !TextUtils.isEmpty(expected) && Long.parseLong(expected, 16) == crc32(file);
        } catch (IOException | NumberFormatException e) {
            return false;
        }
    }

    public interface DownloadResult {
        void onResult(boolean ok);
    }

    /**
     * 下载到文件并校验，回调在主线程
     */
    private static void download(String url, final String path, final DownloadResult result) {
        // Removing a leftover file first means checkDownload's exists test can only pass for bytes
        // this request wrote.
        final File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        RpcManager.getInstance();
        RpcManager.httpGet(url, new HashMap<String, String>(), "application/json", TIMEOUT, new HttpDownLoadCallback(path) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request deletes the file, so no partial package stays at path for unzip
                // or unzipStream to pick up.
                file.delete();
                result.onResult(false);
            }

            @Override
            public void onResponse(JSONObject response, int id) {
                boolean ok = checkDownload(response, file);
                if (!ok) {
                    LogUtils.e("HSLight", "offline package refused: " + path);
                    // A package that fails the check is deleted for the same reason.
                    file.delete();
                }
                result.onResult(ok);
            }
        });
    }

    private interface JsonResult {
        void onResult(JSONObject json);
    }

    private static void query(String url, final JsonResult result) {
        RpcManager.getInstance();
        RpcManager.httpGet(url, new HashMap<String, String>(), "application/json", TIMEOUT, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Transport errors and bodies that are not a JSON object both reach the caller as
                // null, which each caller tests before reading fields.
                result.onResult(null);
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    result.onResult(new JSONObject(response));
                } catch (Exception e) {
                    result.onResult(null);
                }
            }
        });
    }

    @Override
    public boolean checkOfflinePack() {
        // True while a checked full pack waits to be unpacked; unzip deletes it whether or not
        // extraction works.
        return new File(fullPackPath()).exists();
    }

    /**
     * 全量包(含www、gmu、stream目录)解压到沙盒，成功后删除全量包
     */
    @Override
    public boolean unzip() {
        File zip = new File(fullPackPath());
        try {
            unzipFiles(zip, AppConfig.QII__LOCAL_FILEPATH_TRANSFER);
            zip.delete();
            return true;
        } catch (IOException e) {
            LogUtils.e("HSLight", "unzip full pack failed: " + e.getMessage());
            // The pack is deleted on the failure path too, so a pack that will not extract is not
            // tried again and checkOfflinePack turns false.
            zip.delete();
            return false;
        }
    }

    /**
     * 解压stream目录下已下载的"h5AppId-version.zip"到stream/h5AppId/version
     */
    @Override
    public void unzipStream() {
        File[] zips = new File(streamDir()).listFiles();
        if (zips == null) {
            return;
        }
        for (File zip : zips) {
            String name = zip.getName();
            // Splits at the last dash: "app-1.2.0.zip" gives id "app" and version "1.2.0",
            // "my-app-2.zip" gives "my-app" and "2", so the id may hold dashes but the version
            // must not. dash <= 0 skips names such as "-2.zip" that have an empty id.
            int dash = name.lastIndexOf('-');
            if (!zip.isFile() || !name.endsWith(".zip") || dash <= 0) {
                continue;
            }
            String h5AppId = name.substring(0, dash);
            // length() - 4 cuts off the ".zip" suffix.
            String version = name.substring(dash + 1, name.length() - 4);
            try {
                unzipFiles(zip, streamDir() + "/" + h5AppId + "/" + version);
            } catch (IOException e) {
                // A half-written version folder is removed so syncPackUpdate's isDirectory test
                // does not treat it as ready.
                GmuUtils.deleteFolder(streamDir() + "/" + h5AppId + "/" + version);
            }
            // The zip is deleted whether or not extraction worked.
            zip.delete();
        }
    }

    @Override
    public void fullPackUpdate(Activity activity) {
        // The pack list refresh starts first and runs even when fullPackUrl is not configured.
        listPackUpdate();
        String url = serviceUrl("fullPackUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        query(url, new JsonResult() {
            @Override
            public void onResult(JSONObject json) {
                if (json == null) {
                    return;
                }
                String version = json.optString("version");
                String packUrl = json.optString("url");
                String current = SharedPreferencesManager.getStringPreferenceSaveValue(KEY_FULL_VERSION);
                // Continues only when the server gives a URL and BaseTool.compareVersion returns 1
                // for the server version against the stored one.
                if (TextUtils.isEmpty(packUrl) || BaseTool.compareVersion(version, current) != 1) {
                    return;
                }
                // Stored before applyFullPack because its callback reads offline_url_version to
                // record the new full version.
                SharedPreferencesManager.setPreferenceValue("offline_url", packUrl);
                SharedPreferencesManager.setPreferenceValue("offline_url_version", version);
                // Downloads only on Wi-Fi; otherwise the URL and version stay stored and nothing
                // is fetched in this call.
                if (NetworkManager.getInstance().isWifi(context())) {
                    applyFullPack(packUrl);
                }
            }
        });
    }

    /**
     * 下载全量包，校验通过后留待下次启动时解压
     */
    @Override
    public void applyFullPack(String downloadUrl) {
        // The offline folder may not exist yet, and download writes straight to fullPackPath.
        new File(fullPackPath()).getParentFile().mkdirs();
        download(downloadUrl, fullPackPath(), new DownloadResult() {
            @Override
            public void onResult(boolean ok) {
                if (ok) {
                    // The version comes from offline_url_version, not from downloadUrl, so it is
                    // whatever fullPackUpdate stored last.
                    SharedPreferencesManager.setPreferenceValue(KEY_FULL_VERSION,
                            SharedPreferencesManager.getStringPreferenceSaveValue("offline_url_version"));
                    SharedPreferencesManager.deletePreferenceValue("offline_url");
                }
            }
        });
    }

    private void notifySync(String domain, int ret) {
        Intent intent = new Intent(ACTION_OFFLINE_PACK_UPDATE);
        intent.putExtra(domain, ret);
        LocalBroadcastManager.getInstance(context()).sendBroadcast(intent);
    }

    /**
     * 同步虚拟域名对应的离线包：查询最新版本，本地没有时下载、校验、解压，更新离线包记录
     */
    @Override
    public void syncPackUpdate(Activity activity, final String domain) {
        String url = serviceUrl("offlinePackUrl");
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            // A missing service URL or domain reports -1 at once, without any request.
            notifySync(domain, -1);
            return;
        }
        // Adds the domain with "&" when the URL already has a query and "?" otherwise: "list"
        // becomes "list?domain=d", "list?a=1" becomes "list?a=1&domain=d".
        query(url + (url.contains("?") ? "&" : "?") + "domain=" + domain, new JsonResult() {
            @Override
            public void onResult(JSONObject json) {
                JSONObject pack = null;
                JSONArray list = json == null ? null : json.optJSONArray("list");
                // The loop has no break, so when several entries match the domain the last one
                // wins.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item != null && domain.equals(item.optString("virtualDomain"))) {
                        pack = item;
                    }
                }
                if (pack == null) {
                    notifySync(domain, -1);
                    return;
                }
                final OfflinePackBean bean = bean(pack);
                final String versionDir = streamDir() + "/" + bean.getH5AppId() + "/" + bean.getVersion();
                // An existing version folder counts as ready: the pack is recorded and success
                // reported without a download.
                if (new File(versionDir).isDirectory()) {
                    record(bean);
                    notifySync(domain, 1);
                    return;
                }
                // Uses the same "h5AppId-version.zip" name that unzipStream parses.
                final String zipPath = streamDir() + "/" + bean.getH5AppId() + "-" + bean.getVersion() + ".zip";
                new File(streamDir()).mkdirs();
                download(bean.getUrl(), zipPath, new DownloadResult() {
                    @Override
                    public void onResult(boolean ok) {
                        if (ok) {
                            try {
                                unzipFiles(new File(zipPath), versionDir);
                                // record runs only after extraction succeeds, so the stored maps
                                // are not updated for a version whose folder failed to unpack.
                                record(bean);
                            } catch (IOException e) {
                                GmuUtils.deleteFolder(versionDir);
                                ok = false;
                            }
                            // After a download that passed its check, the zip is deleted whether
                            // or not extraction worked.
                            new File(zipPath).delete();
                        }
                        // Each call ends in exactly one broadcast for the domain, 1 or -1.
                        notifySync(domain, ok ? 1 : -1);
                    }
                });
            }
        });
    }

    private static OfflinePackBean bean(JSONObject pack) {
        OfflinePackBean bean = new OfflinePackBean();
        bean.setH5AppId(pack.optString("h5AppId"));
        bean.setVirtualDomain(pack.optString("virtualDomain"));
        bean.setVersion(pack.optString("version"));
        // recentVer gets the same value as version.
        bean.setRecentVer(pack.optString("version"));
        bean.setUrl(pack.optString("url"));
        bean.setType(pack.optString("type"));
        bean.setNetwork(pack.optString("network"));
        bean.setFailbackUrl(pack.optString("failbackUrl"));
        // isSync defaults to true when the server leaves it out.
        bean.setSync(pack.optBoolean("isSync", true));
        return bean;
    }

    /**
     * 全量检查(启动、回到前台)时查询离线包列表，记录尚无记录的包，isSync的包在其页面首次打开时同步
     */
    private static void listPackUpdate() {
        String url = serviceUrl("offlinePackUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        query(url, new JsonResult() {
            @Override
            public void onResult(JSONObject json) {
                JSONArray list = json == null ? null : json.optJSONArray("list");
                Map<String, String> widgets = H5OfflinePackManager.getInstance().getCurrentOfflineWidgetMap();
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    String domain = item == null ? "" : item.optString("virtualDomain");
                    // Adds only domains with no entry yet; existing entries, including those
                    // written by record, keep their values.
                    if (!TextUtils.isEmpty(domain) && !widgets.containsKey(domain)) {
                        widgets.put(domain, bean(item).toJSON().toString());
                    }
                }
                // The map is written back even when the list is empty or the query failed.
                SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP, H5OfflinePackManager.transMapToString(widgets));
            }
        });
    }

    /**
     * 记录已就绪的离线包：虚拟域名到包信息、包id到版本
     */
    private static void record(OfflinePackBean bean) {
        Map<String, String> widgets = H5OfflinePackManager.getInstance().getCurrentOfflineWidgetMap();
        // Replaces any earlier entry for this domain.
        widgets.put(bean.getVirtualDomain(), bean.toJSON().toString());
        SharedPreferencesManager.setPreferenceValue(OFFLINE_WIDGETS_MAP, H5OfflinePackManager.transMapToString(widgets));
        Map<String, String> versions = transStringToMap(SharedPreferencesManager.getStringPreferenceSaveValue(OFFLINE_VERSION_MAP));
        // One version per h5AppId: a later sync replaces the stored value, while folders of older
        // versions stay on disk.
        versions.put(bean.getH5AppId(), bean.getVersion());
        SharedPreferencesManager.setPreferenceValue(OFFLINE_VERSION_MAP, H5OfflinePackManager.transMapToString(versions));
    }

    /**
     * 有已下载的配置包时解压到gmu目录，返回true表示需要重新加载配置
     */
    @Override
    public boolean checkLocalConfigUpdate() {
        File zip = new File(configPackPath());
        if (!zip.exists()) {
            return false;
        }
        try {
            // Extracts into the gmu folder, writing over files with the same names.
            unzipFiles(zip, AppConfig.QII_LOCAL_GMU_PATH);
            return true;
        } catch (IOException e) {
            // Clearing the stored config version means the next configPackUpdate compares the
            // server version against no stored value.
            SharedPreferencesManager.deletePreferenceValue(KEY_CONFIG_VERSION);
            return false;
        } finally {
            // The zip is deleted in every case, so one downloaded pack is applied at most once.
            zip.delete();
        }
    }

    @Override
    public void configPackUpdate(Activity activity) {
        String url = serviceUrl("configPackUrl");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        query(url, new JsonResult() {
            @Override
            public void onResult(JSONObject json) {
                if (json == null) {
                    return;
                }
                final ConfigPackBean bean = new ConfigPackBean();
                bean.setGmuConfVersion(json.optString("gmuConfVersion"));
                bean.setUrl(json.optString("url"));
                String current = SharedPreferencesManager.getStringPreferenceSaveValue(KEY_CONFIG_VERSION);
                // Same rule as the full pack: a URL is needed and compareVersion must return 1.
                if (TextUtils.isEmpty(bean.getUrl()) || BaseTool.compareVersion(bean.getGmuConfVersion(), current) != 1) {
                    return;
                }
                new File(configPackPath()).getParentFile().mkdirs();
                download(bean.getUrl(), configPackPath(), new DownloadResult() {
                    @Override
                    public void onResult(boolean ok) {
                        if (ok) {
                            // The version is saved when the download passes its check; the files
                            // take effect only when checkLocalConfigUpdate unzips them.
                            SharedPreferencesManager.setPreferenceValue(KEY_CONFIG_VERSION, bean.getGmuConfVersion());
                        }
                    }
                });
            }
        });
    }
}
