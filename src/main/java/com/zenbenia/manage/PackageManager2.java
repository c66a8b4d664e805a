/*
 * Fetches a JSON configuration package from OSS object storage, caches it in the app cache
 * directory and parses its sections into the AppDataStore singleton. The path runs restart, then
 * downloadFile, then the asynchronous OSS callback, then startUpWith, which reads the cached file
 * and posts DataEvents on the EventBus. The MD5 of the last saved download is kept in
 * SharedPreferences, so an unchanged object is not written again. The status field records each
 * outcome and is passed on as the events' error code. If the first client fails, a second client
 * with longer timeouts is created and the download is retried once through it.
 */
package com.zenbenia.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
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
import com.zenbenia.data.api.event.DataEvent;
import com.zenbenia.data.bean.base.AddrInfo;
import com.zenbenia.data.bean.base.AdverImageInfo;
import com.zenbenia.data.bean.base.NotifyInfo;
import com.zenbenia.data.bean.base.OpenCompanyInfo;
import com.zenbenia.data.bean.base.VersionInfo;
import com.zenbenia.data.bean.quote.Plate;
import com.zenbenia.data.bean.quote.PlateContent;
import com.zenbenia.data.bean.trade.CloudTradeCompany;
import com.zenbenia.data.util.EsLog;
import com.zenbenia.mobile.UnixJNI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 数据相关数据管理类
 */
public final class PackageManager2 {

    /* OSS常量 */
    private static final String OSS_BUCKET = "estarpro";
    /**
     * Object key prefix: the object fetched is OSS_ACCESS_DIR plus fileName, for example "access/"
     * + appInfo + ".json".
     */
    private static final String OSS_ACCESS_DIR = "access/";
    private static final String OSS_SHANGHAI_ENDPOINT = "https://cn-shanghai.oss.aliyuncs.com";
    private static final String OSS_ACCELERATE_ENDPOINT = "https://oss-accelerate.aliyuncs.com";
    private static final String TAG = "PackageManager";
    /* 默认的oss */
    private final OSS defaultOss;
    public final Context context;
    /**
     * Local copy of the downloaded object; its name matches the object key's file part, so every
     * instance with the same appInfo shares one cache file.
     */
    public final String cachePath;
    /* 当前的oss */
    public OSS ossClient;
    /**
     * Outcome code of the last download: 0 after restart, 10 when a response arrives, 20 when the
     * file is unchanged, 30 after a new file is written, 80 for a non-200 response, 90 when the
     * backup client also fails.
     */
    public int status;
    /* 当前重连次数 */
    private int connectCount;
    /* 访问的文件名称 */
    private final String fileName;
    /* 语言类型 1: 繁体 2: 英文 */
    private final int language;

    /**
     * ossClient is not set here, so the first download goes through defaultOss and a failure there
     * builds the backup client; connectCount counts failed cache reads for this instance.
     */
    public PackageManager2(Context context, String appInfo, int language) {
        this.context = context;
        this.fileName = appInfo + ".json";
        this.cachePath = context.getCacheDir().getAbsolutePath() + "/" + this.fileName;
        this.language = language;

        // The credentials come from the native UnixJNI calls, and the same calls are used again
        // for the backup client.
        OSSPlainTextAKSKCredentialProvider authorization =
                new OSSPlainTextAKSKCredentialProvider(UnixJNI.S_GetAK('r'), UnixJNI.S_GetSK('r'));

        // The default client uses short 5 second timeouts and no retries, so a failure quickly
        // moves on to the backup endpoint.
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(5 * 1000);
        clientConfig.setSocketTimeout(5 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(0);

        defaultOss = new OSSClient(context, OSS_ACCELERATE_ENDPOINT, authorization, clientConfig);
        connectCount = 0;
    }

    /**
     * Returns an empty string when no hash has been saved, which never equals a real MD5, so the
     * first download is always written.
     */
    private static String getSavedHashCodeOf(PackageManager2 self) {
        final String hashCode = "PackageDataHashCode";
        return self.context.getSharedPreferences(TAG, Context.MODE_PRIVATE).getString(hashCode, "");
    }

    /**
     * 重新下载数据包
     */
    public final int restart() {

        // 重置状态
        status = 0;
        // Reuses the backup client once one exists; otherwise uses the default client. The
        // download is asynchronous, so 0 is returned before any result arrives.
        downloadFile(ossClient != null ? ossClient : defaultOss);

        return 0;
    }

    private static void setHashCodeFrom(PackageManager2 self, String hashCode) {
        self.saveHashCode(hashCode);
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE, the same preferences file that getSavedHashCodeOf reads.
     * apply writes to disk in the background.
     */
    public final void saveHashCode(String hashCode) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TAG, 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("PackageDataHashCode", hashCode);
        edit.apply();
    }

    private static String getCachePath(PackageManager2 self) {
        return self.cachePath;
    }

    private static Context getContext(PackageManager2 self) {
        return self.context;
    }

    /**
     * Stores the CloudArr object's backing map directly, without copying its entries.
     */
    private static void parseCloudArr(JSONObject jsonObject) {
        AppDataStore.InstanceHolder.getInstance().jsonArrays = jsonObject.getInnerMap();
    }

    /**
     * 获取当前的oss
     */
    private static OSS getOssClient(PackageManager2 self) {
        return self.ossClient;
    }

    /**
     * A missing SwitchInfo section leaves any earlier counts in the store unchanged.
     */
    private static void parseSwitchInfo(JSONObject switchInfo) {
        if (switchInfo == null) {
            return;
        }

        Map<String, Integer> switchMap = new HashMap<>();
        for (String key : switchInfo.keySet()) {
            switchMap.put(key, switchInfo.getInteger(key));
        }

        AppDataStore.InstanceHolder.getInstance().counts = switchMap;
    }

    /**
     * Joins the codes with a trailing space after each one, for example ["A","B"] becomes "A B ".
     */
    private static void saveForbidCodes(JSONArray forbidJson) {
        StringBuilder forbiddenStr = new StringBuilder();
        for (Object code : forbidJson) {
            forbiddenStr.append(code).append(" ");
        }

        AppDataStore.InstanceHolder.getInstance().recordIndex = forbiddenStr;
    }

    /**
     * Builds a map from plate number to its contents. The initial capacity of twice the key count
     * keeps the HashMap from resizing while it is filled.
     */
    private static void savePlateCodes(JSONObject plateCodeJson) {
        Map<String, List<PlateContent>> plateContentMap = new HashMap<>(plateCodeJson.size() * 2);
        List<PlateContent> contents;
        for (String key : plateCodeJson.keySet()) {
            JSONArray array = plateCodeJson.getJSONArray(key);
            contents = new ArrayList<>();
            for (Object code : array) {
                PlateContent plateContent = new PlateContent();
                plateContent.setPlateCode(((JSONObject) code).getString("PlateCode"));
                plateContent.setPlateNo(key);

                String contAttr = ((JSONObject) code).getString("PlateCodeAttr");
                // A missing or empty attribute defaults to 'C'; otherwise only the first character
                // is kept, so "Future" becomes 'F'.
                plateContent.setContAttr(TextUtils.isEmpty(contAttr) ? 'C' : contAttr.charAt(0));

                contents.add(plateContent);
            }
            plateContentMap.put(key, contents);
        }

        AppDataStore.InstanceHolder.getInstance().plateContents = plateContentMap;
    }

    private static OSS setOssClient(PackageManager2 self, OSS ossClient) {
        self.ossClient = ossClient;
        return ossClient;
    }

    /**
     * Event type 7, posted once quote-related sections have been parsed; the current status is
     * sent as the error code.
     */
    private void postQuoteDataEvent() {
        DataEvent.Builder builder = new DataEvent.Builder(7);
        builder.setSrvChain(true);
        builder.setSrvErrorCode(status);
        EsLog.d(TAG, "sendQuoteDataSuccess " + status);
        EventBus.getDefault().post(builder.build());
    }

    /**
     * Event type 6, posted right after the quote addresses are stored, before the other sections
     * are parsed.
     */
    private void postQuoteAddrEvent() {
        DataEvent.Builder builder = new DataEvent.Builder(6);
        builder.setSrvChain(true);
        builder.setSrvErrorCode(status);
        EsLog.d(TAG, "sendQuoteAddrSuccess " + status);
        EventBus.getDefault().post(builder.build());
    }

    /**
     * Event type 4 carries status + 1, so a status of 90 is reported as 91 and a status of 0 as 1.
     */
    private void postStartUpFailEvent() {
        DataEvent.Builder builder = new DataEvent.Builder(4);
        builder.setSrvChain(true);
        builder.setSrvErrorCode(status + 1);
        EsLog.d(TAG, "start up status " + status);
        EventBus.getDefault().post(builder.build());
    }

    /**
     * The backup client allows 15 second timeouts and 2 SDK retries, compared with 5 seconds and
     * none on the default client.
     */
    private static OSS createOssClient(Context context, String ak, String sk, String endPoint) {
        OSSPlainTextAKSKCredentialProvider authorization =
                new OSSPlainTextAKSKCredentialProvider(ak, sk);

        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setConnectionTimeout(15 * 1000);
        clientConfig.setSocketTimeout(15 * 1000);
        clientConfig.setMaxConcurrentRequest(5);
        clientConfig.setMaxErrorRetry(2);

        return new OSSClient(context, endPoint, authorization, clientConfig);
    }

    private static int setStatus(PackageManager2 self, int status) {
        return self.status = status;
    }

    /**
     * Runs after every download outcome, including failures, so an existing cached file is still
     * parsed when the network fails. Sections are parsed in a fixed order, and the two events are
     * posted between them.
     */
    public static void startUpWith(PackageManager2 self) {
        EsLog.d(TAG, "starUpV1Access start status = " + self.status);
        JSONObject jsonObject = self.readCachedJson();

        // With no usable cache, the first three failures start a new download and the fourth posts
        // the start-up failure event instead, because connectCount must exceed 3.
        if (jsonObject == null) {
            self.connectCount++;
            EsLog.d(TAG, "starUpV1Access load json file error, connect count = " + self.connectCount);
            if (self.connectCount > 3) {
                self.postStartUpFailEvent();
            } else {
                self.restart();
            }

            return;
        }

        // Each section is read by key. Switch info and notify allow an absent section, while the
        // other parsers use their argument directly.
        saveForbidCodes(jsonObject.getJSONArray("ForbidCode"));
        self.parseQuoteAddr(jsonObject.getJSONArray("QuoteAddr"));
        // Listeners receive the address event before open companies, plates and the other sections
        // are stored.
        self.postQuoteAddrEvent();
        self.parseOpenCompany(jsonObject.getJSONArray("OpenCompany"));
        self.parsePlates(jsonObject.getJSONArray("Plate"));
        savePlateCodes(jsonObject.getJSONObject("PlateCode"));
        self.parseAndroidInfo(jsonObject.getJSONObject("AndroidInfo"));
        parseSwitchInfo(jsonObject.getJSONObject("SwitchInfo"));
        self.postQuoteDataEvent();
        // Trade companies and the cloud array are stored only after the quote data event has been
        // posted.
        self.parseTradeCompany(jsonObject.getJSONArray("TradeCompany"));
        parseCloudArr(jsonObject.getJSONObject("CloudArr"));

        JSONObject notifyJSON = jsonObject.getJSONObject("Notify");
        if (notifyJSON != null) {
            long notifyId = notifyJSON.getLongValue("NotifyId");
            String notifyType = notifyJSON.getString("NotifyType");
            String startDate = notifyJSON.getString("StartDate");
            String endDate = notifyJSON.getString("EndDate");
            String notifyInfo = notifyJSON.getString("NotifyInfo");
            // 通知信息不完整时直接结束, 不再记录版本
            if (notifyId == 0 || TextUtils.isEmpty(notifyType)
                    || startDate == null || endDate == null || notifyInfo == null) {
                return;
            }
            NotifyInfo pm = new NotifyInfo();
            pm.setMsgNotifyID(notifyId);
            // An empty notify type is treated as incomplete above, so charAt(0) is safe here.
            pm.setMsgNotifyType(notifyType.charAt(0));
            pm.setMsgNotifyStartDate(startDate);
            pm.setMsgNotifyEndDate(endDate);
            pm.setMsgNotifyData(notifyInfo);
            AppDataStore.InstanceHolder.getInstance().notifyInfo = pm;
        }

        final String version = jsonObject.getString("Version");
        EsLog.d(TAG, "starUpV1Access complete version = " + version);

        // When notify information is present but incomplete, the return above skips this step, so
        // the result code and version are not written.
        AppDataStore.InstanceHolder.getInstance().resultCode = self.status;
        AppDataStore.InstanceHolder.getInstance().resultMessage = version;
    }

    /**
     * Starts the request and returns at once; the result arrives later through the callback.
     */
    private static void getObjectAsync(
            OSS oss, String bucketName, String objectName,
            OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        GetObjectRequest get = new GetObjectRequest(bucketName, objectName);
        oss.asyncGetObject(get, callback);
    }

    /**
     * Returns null when the file is missing or cannot be parsed, and startUpWith treats null as a
     * failed start-up attempt.
     */
    private JSONObject readCachedJson() {
        final File file = new File(cachePath);
        if (!file.exists()) {
            EsLog.d(TAG, "getPackageData not json file, clean");
            // Clearing the hash makes the next download rewrite the file, even if the remote MD5
            // matches the last saved one.
            saveHashCode("");
            return null;
        }

        JSONObject jsonObject = null;
        try (BufferedReader in = new BufferedReader(
                    new InputStreamReader(new FileInputStream(cachePath))
            )) {

            String line;
            StringBuilder buf = new StringBuilder();
            while ((line = in.readLine()) != null) {
                buf.append(line);
            }
            in.close();

            // Lines are joined without separators. This still yields valid JSON, because line
            // breaks between JSON tokens are only whitespace.
            jsonObject = JSON.parseObject(buf.toString());
        } catch (Exception e) {
            // A file that cannot be parsed is deleted and its hash cleared, so the next download
            // replaces it instead of being skipped as unchanged.
            saveHashCode("");
            EsLog.d(TAG, "getPackageData delete file " + file.delete(), e);
        }

        return jsonObject;
    }

    /**
     * Splits the entries by QuoteType: "Q" goes to addresses, while any other value, including a
     * missing one, goes to fallbackAddresses.
     */
    private void parseQuoteAddr(JSONArray quoteAddrJson) {
        final List<AddrInfo> quoteList = new ArrayList<>();
        final List<AddrInfo> dataList = new ArrayList<>();

        for (JSONObject item : (Iterable<JSONObject>) (Iterable) quoteAddrJson) {
            final String ip = item.getString("IP");
            final int port = item.getIntValue("Port");

            final AddrInfo pm = new AddrInfo();
            pm.setIp(ip);
            pm.setPort(port);

            String addrName = item.getString("AddrCHS");
            String companyName = item.getString("CompanyCHS");

            // Language 2 selects the ENU fields and 1 the CHT fields. Any other value keeps the
            // CHS fields read above, a pattern repeated in each parser below.
            if (language == 2) {
                addrName = item.getString("AddrENU");
                companyName = item.getString("CompanyENU");
            }
            else if (language == 1){
                addrName = item.getString("AddrCHT");
                companyName = item.getString("CompanyCHT");
            }

            pm.setName(addrName);
            pm.setCompanyName(companyName);
            pm.setAddrNo(item.getString("AddrNo"));
            pm.setCompanyNo(item.getString("CompanyNo"));

            if ("Q".equals(item.getString("QuoteType"))) {
                quoteList.add(pm);
            } else {
                dataList.add(pm);
            }
        }

        AppDataStore.InstanceHolder.getInstance().addresses = quoteList;
        AppDataStore.InstanceHolder.getInstance().fallbackAddresses = dataList;
    }

    /**
     * Stores the version details first. The advert information is stored only when ImgUrl has at
     * least one entry, otherwise the method returns before that step.
     */
    private void parseAndroidInfo(JSONObject androidJson) {

        final VersionInfo info = new VersionInfo();

        info.setCurVersion(androidJson.getString("Version"));
        info.setBaseVersion(androidJson.getString("BasicVersion"));
        info.setUpdateDate(androidJson.getString("VersionUpdateTime"));

        String updateInfo = androidJson.getString("UpdateInfoCHS");

        if (language == 2) {
            updateInfo = androidJson.getString("UpdateInfoENU");
        }
        else if (language == 1){
            updateInfo = androidJson.getString("UpdateInfoCHT");
        }
        info.setUpdateInfo(updateInfo);

        AppDataStore.InstanceHolder.getInstance().versionInfo = info;

        AdverImageInfo imageInfo = new AdverImageInfo();
        imageInfo.setAdvertImgEndDate(androidJson.getString("ImgEndDate"));
        imageInfo.setAdvertImgStartDate(androidJson.getString("ImgStartDate"));
        imageInfo.setAdvertImgUpdateDate(androidJson.getString("ImageUpdateTime"));

        JSONArray imgArr = androidJson.getJSONArray("ImgUrl");
        if (imgArr == null || imgArr.size() == 0) {
            return;
        }

        // The screen size in pixels is the bar each advert image must meet in the loop below.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        int width = dm.widthPixels;

        EsLog.d(TAG, "DisplayMetrics height : " + height + ", width : " + width);

        // Scans from the last entry backwards and keeps the earliest image in the trailing run
        // that covers the screen. Example on 1080x1920 with [720x1280, 1080x1920, 1440x2560]: the
        // 1440 image is taken, then 1080x1920 replaces it, then 720x1280 breaks the loop, so
        // 1080x1920 is kept.
        for (int size = imgArr.size() - 1; size >= 0; size--) {
            JSONObject jsonObject = (JSONObject) imgArr.get(size);
            int imgWidth = jsonObject.getIntValue("Width");
            int imgHeight = jsonObject.getIntValue("Height");

            // The loop breaks before taking an image that is too small in either dimension,
            // unless it is the first image scanned, so the last covering image's URL is kept.
            if ((imgWidth < width || imgHeight < height) && size < imgArr.size() - 1) {
                break;
            }
            imageInfo.setAdvertImageUrl(jsonObject.getString("Url"));
        }

        AppDataStore.InstanceHolder.getInstance().adverImageInfo = imageInfo;
    }

    /**
     * An entry with an empty OpenUrl is marked inner and uses OpenNo as its code; otherwise the
     * URL is the code.
     */
    private void parseOpenCompany(JSONArray openCompanyJson) {
        List<OpenCompanyInfo> openInfoList = new ArrayList<>(openCompanyJson.size());

        for (JSONObject obj : (Iterable<JSONObject>) (Iterable) openCompanyJson) {
            OpenCompanyInfo info = new OpenCompanyInfo();

            String openUrl = obj.getString("OpenUrl");
            String openNo = obj.getString("OpenNo");

            boolean isInner = TextUtils.isEmpty(openUrl);

            if (isInner) {
                info.setOpenCode(openNo);
            } else {
                info.setOpenCode(openUrl);
            }

            info.setInner(isInner);

            String name = obj.getString("CHSName");

            if (language == 2) {
                name = obj.getString("ENUName");
            }
            else if (language == 1){
                name = obj.getString("CHTName");
            }
            info.setOpenCompanyName(name);
            openInfoList.add(info);
        }

        AppDataStore.InstanceHolder.getInstance().openCompanies = openInfoList;
    }

    /**
     * 保存板块信息
     *
     * @param plateArr 板块原始信息
     */
    private void parsePlates(JSONArray plateArr) {
        // platNs holds the plate numbers already seen, in array order, so a parent is found only
        // if it appears before its child.
        List<Plate> plateContent = new ArrayList<>(plateArr.size());
        List<String> platNs = new ArrayList<>();

        for (JSONObject obj : (Iterable<JSONObject>) (Iterable) plateArr) {
            Plate pm = new Plate();

            String plateNo = obj.getString("PlateNo");
            String parentPlateNo = obj.getString("ParentPlateNo");

            pm.setPlateNo(plateNo);

            // Example: for [A, B with parent A, C with parent D], B gets parent A, while C gets
            // none because D has not appeared earlier.
            if (platNs.contains(parentPlateNo)) {
                pm.setParentPlateNo(parentPlateNo);
            }

            String plateName = obj.getString("PlateCHS");

            if (language == 2) {
                plateName = obj.getString("PlateENU");
            }
            else if (language == 1){
                plateName = obj.getString("PlateCHT");
            }

            pm.setPlateName(plateName);

            // Added after the parent check, so a plate listing itself as its parent is not linked
            // unless it appeared earlier in the array.
            platNs.add(plateNo);

            plateContent.add(pm);
        }

        AppDataStore.InstanceHolder.getInstance().plates = plateContent;
    }

    /**
     * 解析公有云信息
     *
     * @param tradeCompanyJson 交易公司JSON数组
     */
    private void parseTradeCompany(JSONArray tradeCompanyJson) {
        // Company names and trade address names are both chosen by the language setting, each from
        // its own set of three fields.
        List<CloudTradeCompany> list = new ArrayList<>(tradeCompanyJson.size());

        for (JSONObject obj : (Iterable<JSONObject>) (Iterable) tradeCompanyJson) {
            CloudTradeCompany info = new CloudTradeCompany();
            info.setCompanyNo(obj.getString("CompanyNo"));
            info.setAddrTypeNo(obj.getString("TradeAddrNo"));
            info.setTradeApi(obj.getString("TradeApiType"));

            final String addrType = obj.getString("TradeAddrType");
            // An empty or missing TradeAddrType defaults to 'T'; otherwise its first character is
            // used.
            info.setSimulateTrade(TextUtils.isEmpty(addrType) ? 'T' :
                    obj.getString("TradeAddrType").charAt(0));

            String companyName = obj.getString("CompanyCHS");

            if (language == 2) {
                companyName = obj.getString("CompanyENU");
            }
            else if (language == 1){
                companyName = obj.getString("CompanyCHT");
            }
            info.setCompanyName(companyName);

            String addrType1 = obj.getString("TradeAddrCHS");

            if (language == 2) {
                addrType1 = obj.getString("TradeAddrENU");
            }
            else if (language == 1){
                addrType1 = obj.getString("TradeAddrCHT");
            }
            info.setAddrTypeName(addrType1);

            list.add(info);
        }

        AppDataStore.InstanceHolder.getInstance().cloudTradeCompanies = list;
    }

    private static void applyOss(PackageManager2 self, OSS ossClient) {
        self.downloadFile(ossClient);
    }

    /**
     * 下载oss文件
     */
    public final void downloadFile(OSS oss) {

        // The same fileName is both the object key suffix and the cache file name, so the
        // downloaded bytes land at cachePath.
        final String name = fileName;
        getObjectAsync(oss, OSS_BUCKET, OSS_ACCESS_DIR + name,
                new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {

                    private void success(GetObjectResult result) {
                        // Marks that a response arrived. Each branch below overwrites it before
                        // calling startUpWith.
                        status = 10;

                        // On a non-200 response the cache is left untouched and startUpWith parses
                        // whatever file already exists.
                        if (result.getStatusCode() != 200) {
                            // 请求未成功
                            status = 80;
                            startUpWith(PackageManager2.this);
                            return;
                        }

                        // Compares the saved hash with the response's Content-MD5, which lets an
                        // unchanged package skip the file write.
                        final String oldHashCode = getSavedHashCodeOf(PackageManager2.this);
                        String newHashCode = result.getMetadata().getContentMD5();
                        if (oldHashCode.equals(newHashCode)) {
                            // 文件未变化
                            status = 20;
                            startUpWith(PackageManager2.this);
                            return;
                        }

                        // 保存json文件
                        final InputStream inputStream = result.getObjectContent();
                        // Copies the stream in 2048-byte chunks, overwriting any earlier cache
                        // file.
                        final byte[] buffer = new byte[2048];
                        int hasData;
                        try (InputStream content = inputStream;
                             FileOutputStream fos =
                                    new FileOutputStream(cachePath)) {
                            while ((hasData = inputStream.read(buffer)) != -1) {
                                fos.write(buffer, 0, hasData);
                            }
                            fos.flush();
                            fos.close();

                            // The hash is saved only after the whole copy succeeds, so a failed
                            // write leaves the old hash and the next download rewrites the file.
                            setHashCodeFrom(PackageManager2.this, newHashCode);
                        } catch (IOException e) {
                            EsLog.e(TAG, "getOssFile onSuccess", e);
                        }

                        // 已下载新文件
                        status = 30;
                        // Parses the file just written; if an IOException interrupted the copy,
                        // readCachedJson may reject the partial file and delete it.
                        startUpWith(PackageManager2.this);
                    }

                    private void failure(ClientException clientExcep, ServiceException serviceExcep) {

                        EsLog.e(TAG, "getOssFile onFailure", serviceExcep);

                        // A null ossClient means this failure came from the default client, so one
                        // retry is made through a new backup client on the Shanghai endpoint.
                        if (ossClient == null) {

                            EsLog.w(TAG, "getOssFile onFailure connect bak", clientExcep);

                            // Assigning the field here makes later restart calls use the backup
                            // client, so each instance switches endpoints at most once.
                            ossClient = createOssClient(
                                    context,
                                    UnixJNI.S_GetAK('r'),
                                    UnixJNI.S_GetSK('r'),
                                    OSS_SHANGHAI_ENDPOINT);

                            setOssClient(PackageManager2.this, ossClient);

                            applyOss(PackageManager2.this, ossClient);
                        } else {

                            // 备用地址也失败
                            status = 90;

                            // With the backup client also failing, the existing cache is parsed.
                            // If there is none, startUpWith counts the attempt and may call
                            // restart again.
                            startUpWith(PackageManager2.this);
                        }
                    }

                    @Override
                    public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                        success(result);
                    }

                    @Override
                    public void onFailure(GetObjectRequest request, ClientException clientExcep, ServiceException serviceExcep) {
                        failure(clientExcep, serviceExcep);
                    }
                });
    }
}
