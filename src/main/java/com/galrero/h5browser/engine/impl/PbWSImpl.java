/*
 * Exposes HTTP requests and file downloads to JavaScript in a web view, and reports the results
 * back through the engine's message handler. Each request call picks a transport. When the trade
 * data manager reports TJD support, the call goes through the bind-account manager's socket
 * channel with the cloud trade base URL stripped; otherwise it goes out as an HTTP GET or POST
 * through an authenticated async client. Both paths at once return a request number from a shared
 * atomic counter, and the later reply arrives as a Message carrying that number, so JS matches
 * replies by it. Downloads run on one shared single-thread executor and write under a "cache"
 * folder in the app files directory, and downloadFileExist checks that folder with the same path
 * rule.
 */
package com.galrero.h5browser.engine.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.interfaces.ws.PbHostnameVerifierInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.PbTrustManagerInterceptor;
import com.galrero.h5browser.engine.interfaces.ws.WSInterface;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.tools.BaseUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.util.EntityUtils;

/**
 * H5WebService引擎
 */
public class PbWSImpl extends PbBaseModule implements WSInterface{

    /**
     * Most log lines here use this tag, but the entry logs of requestBySocket and requestByHttp
     * use the bind-account manager's tag instead.
     */
    private final String logTag = "PbWebService";

    /** 单例的线程池 **/
    private static volatile ExecutorService executor = null;
    /**请求序号自增长，防止并发请求产生的请求号相同*/
    private static AtomicInteger requestCounter  = new AtomicInteger(0);
    /**
     * Start time in milliseconds that the GET success handler subtracts from the current time to
     * log how long the request took.
     */
    public static long start = 0;

    public PbWSImpl(PbEngine engine) {
        super(engine);
        // The outer null check skips the lock once the executor exists; the inner check stops two
        // threads that both passed the outer check from creating two executors.
        if(executor==null){
            synchronized (PbWSImpl.class){
                if(executor==null){
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
    }

    /**
     * Returns -1 when the module is unavailable or contentType is neither 0 nor 1; otherwise it
     * returns the new request number. contentType is only validated here and is not forwarded to
     * the socket call. The callbacks below send message 3001 with the reply on success; disconnect
     * and stop send 3002.
     */
    private int requestBySocket(final String url, final String method,String postData,int contentType,String reqHead){
        if(!isModuleAvailable()){
            return -1;
        }
        if (contentType != 0 && contentType != 1)
        {
            return -1;
        }

        // The number is taken before submitting, so the callbacks capture the same value that is
        // returned to JS.
        final int requestNo = requestCounter.incrementAndGet();
        String site = removeBaseUrl(url);
        String action = method.toUpperCase();
        PbLog.d(PbBindAccountManager.TAG, "requestBySocket. url:" + url + " \n after removed base server url:" + site + " method:" + method + " postData:"
                + postData + " reqHead:" + reqHead);
        PbBindAccountManager.getInstance().submitSocketRequest(site, action, postData, reqHead, new PbCloudRequestInterface() {
            @Override
            public boolean isProcessServerError() {
                return false;
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                // A timeout keeps the interface's default handling, both here and in onTimeOut
                // below.
                return PbCloudRequestInterface.super.isServerErrorKeepSilent();
            }

            @Override
            public void onReturn(JSONObject jsonObject) {
                // The JSON reply is turned back into text, and sendSuccMessageToNative then
                // base64-encodes it.
                String retStr = jsonObject.toJSONString();
                PbLog.d(logTag, "on Success:" + retStr);
                sendSuccMessageToNative(String.valueOf(requestNo),
                        3001,retStr);
            }

            @Override
            public void onTimeOut() {
                PbCloudRequestInterface.super.onTimeOut();
            }

            @Override
            public void onDisconnect() {
                PbLog.d(logTag,"onDisconnect.");
                // Disconnect and stop share message 3002 and the same text but use different
                // senders. Disconnect yields errCode -998 with empty jData and errMsg, while stop
                // yields errCode -999 with the text as errMsg.
                sendDisConnectMessageToNative(String.valueOf(requestNo),
                        3002, "\u4e91\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }

            @Override
            public void onStop() {
                PbLog.d(logTag,"onStop.");
                sendFailMessageToNative(String.valueOf(requestNo),
                        3002,"\u4e91\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5");
            }
        });
        return requestNo;
    }

    /**
     * Turns a full URL into the path the socket channel expects by cutting off the configured
     * cloud trade URL. For example, a base of length 10 followed by "/order" gives "/order". An
     * empty base, or a URL that does not start with the base, comes back unchanged.
     */
    private String removeBaseUrl(String orgUrl){
        PbLog.d(logTag,"removeBaseUrl. org:" + orgUrl);
        String baseUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if(TextUtils.isEmpty(baseUrl)){
            return orgUrl;
        }

        if (orgUrl.startsWith(baseUrl)){
            // The local baseUrl is reused to hold the result instead of the base.
            baseUrl = orgUrl.substring(baseUrl.length());
        } else {
            baseUrl = orgUrl;
        }
        PbLog.d(logTag,"removeBaseUrl. after removed:" + baseUrl);
        return baseUrl;
    }

    /**
     * Applies the same -1 rules as requestBySocket. contentType 1 selects form encoding and 0
     * selects JSON, and it only affects the POST/PUT body.
     */
    private int requestByHttp(final String url, final String method,String postData,int contentType,String reqHead){
        if(!isModuleAvailable()){
            return -1;
        }
        if (contentType != 0 && contentType != 1)
        {
            return -1;
        }

        PbLog.d(PbBindAccountManager.TAG, "requestByHttp. url:" + url + " method:" + method + " postData:" + postData + " reqHead:" + reqHead);

        final int requestNo = requestCounter.incrementAndGet();
        String requestContentType = "application/json";
        // For example, contentType 1 gives "application/x-www-form-urlencoded", and 0 keeps
        // "application/json".
        if(contentType == 1){
            requestContentType = "application/x-www-form-urlencoded";
        }
        try {
            // A new client is built per request, so headers added to it for a GET do not leak into
            // other requests.
            PbAsyncHttpClient client = new PbAuthAsynHttpClient();
            if("get".equalsIgnoreCase(method)){
                // The get call takes no header array, so the headers are set on the client itself;
                // the post call below takes them as an argument instead.
                Header[] headers = buildRequestHeaders(reqHead);
                for (Header header : headers){
                    client.addHeader(header.getName(),header.getValue());
                }

                client.get(url, new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);
                        PbLog.d(logTag, "on Success:" + content);
                        long end = System.currentTimeMillis();
                        PbLog.d(logTag, "request return cast:" + (end - start));
                        //通知JS层面
                        sendSuccMessageToNative(String.valueOf(requestNo), 3001, content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        // When the failure has no body text, the error's own message becomes
                        // errMsg, so JS still gets a reason.
                        if(TextUtils.isEmpty(content)){
                            content = error.getMessage();
                        }
                        PbLog.d(logTag,"on onFailure:" + content);
                        sendFailMessageToNative(String.valueOf(requestNo),3002,content);
                    }
                });
            }else if("post".equalsIgnoreCase(method) || "put".equalsIgnoreCase(method)){
                // The body is encoded as UTF-8. The StringEntity constructor can throw
                // UnsupportedEncodingException, which is caught below and turned into -1.
                StringEntity jsonEntity = new StringEntity(postData, null, "utf-8");
                PbGlobalData globalData = PbGlobalData.getInstance();
                Context context = globalData.getContext();
                client.post(context,
                        url,
                        buildRequestHeaders(reqHead),
                        jsonEntity,
                        requestContentType, new PbAsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                super.onSuccess(content);
                                PbLog.d(logTag, "on Success:" + content);
                                //通知JS层面
                                sendSuccMessageToNative(String.valueOf(requestNo),
                                        3001,content);
                            }

                            @Override
                            public void onFailure(Throwable error, String content) {
                                super.onFailure(error, content);
                                if(TextUtils.isEmpty(content)){
                                    content = error.getMessage();
                                }
                                PbLog.d(logTag,"on onFailure:" + content);
                                sendFailMessageToNative(String.valueOf(requestNo),
                                        3002,content);
                            }
                        });
            }

        } catch (UnsupportedEncodingException e) {
            // The number was already taken from the counter, but -1 is returned and no reply
            // message is sent for this call.
            e.printStackTrace();
            return -1;
        }

        PbLog.d(logTag," send request. url:" + url + " method:" + method + " post data:" + postData + " content type:" + contentType + " reqHead:" + reqHead);
        PbLog.d(logTag," requestNO:" + requestNo);
        return requestNo;
    }

    /**
     * reqHead is the text of a JSON object. For example, {"token":"a","n":1} yields the headers
     * token: a and n: 1, with each value turned into text by toString. Empty text or a null parse
     * result yields an empty array, and non-string keys are skipped.
     */
    private Header[] buildRequestHeaders(String reqHead){
        ArrayList<Header> list = new ArrayList<>();
        if(!TextUtils.isEmpty(reqHead)){
            JSONObject headMap = (JSONObject) JSONValue.parse(reqHead);
            if(headMap!=null){
                for (Object k : headMap.keySet()){
                    if(!(k instanceof String)){
                        continue;
                    }
                    Object v = headMap.get(k);
                    PbLog.d(logTag," get basic header. key:" + k + " value:" + v);
                    list.add(new BasicHeader((String)k, v.toString()));
                }
            }
        }

        // The method always returns an array, possibly empty, so callers can loop over it without
        // a null check.
        return list.toArray(new Header[list.size()]);
    }

    private boolean isTjdSupported(){
        return PbJYDataManager.getInstance().isSupportTJD();
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsRequest(String urlParam, String method,String postData,int contentType,String reqHead) {
        // The transport is chosen on every call from the current TJD flag, so consecutive requests
        // may take different paths.
        if(isTjdSupported()){
            return requestBySocket(urlParam, method,postData,contentType,reqHead);
        }

        return requestByHttp(urlParam, method,postData,contentType,reqHead);
    }

    @Override
    @JavascriptInterface
    public int httpOrHttpsDownload(final String url, final String subDir){

        // Returns 0 once the task is queued, not a request number. Completion is only logged and
        // never sent to JS, so a caller can poll downloadFileExist with the same subDir and file
        // name.
        if(!isModuleAvailable()){
            return -1;
        }
        executor.execute(new httpOrHttpsDownloadTask(url, subDir));

        return 0;
    }

    /**
     * Downloads one URL and writes the bytes to filesDir/cache/subDir/fileName. The file name is
     * the text after the last '/', so ".../a/report.pdf" gives "report.pdf" and any query string
     * stays part of the name.
     */
    public static class httpOrHttpsDownloadTask implements Runnable{
        private final String fileName;
        private final String subDir;
        private final String url;

        public httpOrHttpsDownloadTask(String url, String subDir){
            this.url = url;
            this.subDir = subDir;
            this.fileName = url.substring(url.lastIndexOf("/") + 1);
        }

        private String getSubDir() {
            return subDir;
        }

        private String getFileName() {
            return fileName;
        }

        @Override
        public void run() {
            // run only starts the async GET; the disk write happens later, in onSuccess.
            PbAsyncHttpClient client = new PbAuthAsynHttpClient();
            client.get(url, new PbBinaryHttpResponseHandler() {

                @Override
                public void onSuccess(byte[] fileData) {
                    File destFile = null;
                    // Builds the path filesDir/cache plus subDir. With an empty subDir a trailing
                    // separator is added, and the later join gives a double separator, which File
                    // collapses.
                    String dest = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
                    dest = dest.concat(File.separator).concat("cache");
                    File cacheDir = new File(dest);
                    if (!TextUtils.isEmpty(getSubDir())) {
                        dest = dest.concat(File.separator).concat(getSubDir());
                    } else {
                        dest = dest.concat(File.separator);
                    }

                    // file is the directory to create; destFile, built next, is the target file
                    // inside it.
                    File file = new File(dest);

                    dest = dest.concat(File.separator).concat(getFileName());
                    destFile = new File(dest);
                    // The canonical-path check runs before any directory is made. A subDir or name
                    // that resolves outside cache, for example through "..", is logged and dropped
                    // without touching the disk.
                    if (!isInsideDir(cacheDir, destFile)) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- invalid path");
                        return;
                    }

                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    FileOutputStream fos = null;
                    try {
                        if (!destFile.exists()) {
                            destFile.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so a repeat download
                        // replaces it. An empty or null body leaves a zero-length file.
                        fos = new FileOutputStream(destFile);
                        if (fileData != null && fileData.length > 0) {
                            fos.write(fileData);
                            fos.flush();
                        }
                    } catch (FileNotFoundException e) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- FileNotFoundException");
                    } catch (IOException e) {
                        PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Error! -- IOException");
                            }

                        }
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    PbLog.e("httpOrHttpsDownloadTask", "httpOrHttpsDownloadTask Failure!");
                }

                @Override
                public void sendResponseMessage(HttpResponse response) {
                    StatusLine status = response.getStatusLine();
                    Header[] contentTypeHeaders = response.getHeaders("Content-Type");
                    byte[] responseBody = null;
                    if (contentTypeHeaders.length != 1) {
                        //malformed/ambiguous HTTP Header, ABORT!
                        sendFailureMessage(new HttpResponseException(status.getStatusCode(), "None, or more than one, Content-Type Header found!"), (byte[]) null);
                        return;
                    }
                    try {
                        HttpEntity entity = null;
                        HttpEntity temp = response.getEntity();
                        if (temp != null) {
                            entity = new BufferedHttpEntity(temp);
                        }
                        responseBody = EntityUtils.toByteArray(entity);
                    } catch (IOException e) {
                        sendFailureMessage(e, (byte[]) null);
                        return;
                    }

                    // For example, 404 goes to failure together with the body, while 200 or 204 go
                    // to success.
                    if (status.getStatusCode() >= 300) {
                        sendFailureMessage(new HttpResponseException(status.getStatusCode(), status.getReasonPhrase()), responseBody);
                    } else {
                        sendSuccessMessage(status.getStatusCode(), responseBody);
                    }

                }
            });
        }

    }

    @Override
    @JavascriptInterface
    public boolean downloadFileExist(String subDir, String fileName)
    {
        // Returns false when the module is unavailable, the name is empty, or the path falls
        // outside cache. Otherwise it reports whether the file exists, built with the same layout
        // the download task uses.
        if(!isModuleAvailable()){
            return false;
        }
        if(TextUtils.isEmpty(fileName)){
            return false;
        }
        String dest = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        dest = dest.concat(File.separator).concat("cache");
        File cacheDir = new File(dest);
        if(!TextUtils.isEmpty(subDir)){
            dest = dest.concat(File.separator).concat(subDir).concat(File.separator).concat(fileName);
        }else{
            dest = dest.concat(File.separator).concat(fileName);
        }
        File file = new File(dest);
        if(!isInsideDir(cacheDir, file)){
            return false;
        }
        return file.exists();
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. Appending the separator
     * makes the base itself, or a sibling such as "cache2/f", fail the check. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(File baseDir, File target) {
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public PbMODULE_NAME getCurrentModuleEnum() {
        // Identifies this module as the WS engine to the base module.
        return PbMODULE_NAME.WS;
    }

    /**
     * 设置主机名验证拦截器
     * @param interceptor
     * */
    @Override
    public void setNameVerifierIntercepter(PbHostnameVerifierInterceptor interceptor){
        // A null argument is ignored, so the interceptor set earlier stays in place; the same
        // holds for the trust manager setter below.
        if (interceptor == null){return;}

        mHostnameVerifierInterceptor =  interceptor;
    }
    private PbHostnameVerifierInterceptor mHostnameVerifierInterceptor;

    /**
     * 设置根证书拦截器
     * @param interceptor
     * */
    @Override
    public void setTrustManagerIntercepter(PbTrustManagerInterceptor interceptor){
        if (interceptor == null){return;}

        mTrustManagerInterceptor =  interceptor;
    }
    private PbTrustManagerInterceptor mTrustManagerInterceptor;

    /**
     * 发送失败数据给JS
     * @param jsonData
     */
    public void sendFailMessageToNative(String requestNO,int msgID ,String jsonData) {
        // When there is no handler, the message is dropped without notice. The failure text goes
        // unencoded into errMsg with errCode -999 and empty jData.
        if(getHandler()!=null){
            Message msg = getHandler().obtainMessage();
            msg.what = msgID;
            Bundle bundle = new Bundle();
            bundle.putString("requestNO", requestNO);
            bundle.putString("jData", "");
            bundle.putString("errCode", "-999");
            bundle.putString("errMsg", jsonData);
            msg.setData(bundle);
            msg.sendToTarget();
        }
    }

    /**
     * 发送成功数据给JS
     * @param jData
     */
    public void sendSuccMessageToNative(String requestNO,int msgID , String jData) {
        // Like the failure sender, this drops the message when there is no handler.
        if(getHandler()!=null){
            Message msg = getHandler().obtainMessage();
            msg.what = msgID;
            Bundle bundle = new Bundle();
            bundle.putString("requestNO", requestNO);
            // Only the success payload is base64-encoded; the empty errCode is what marks success
            // for JS.
            bundle.putString("jData", BaseUtils.base64encode(jData));
            bundle.putString("errCode", "");
            bundle.putString("errMsg", "");
            msg.setData(bundle);
            msg.sendToTarget();

        }
    }

    /**
     * 发送连接断开数据给JS
     * @param jData
     */
    public void sendDisConnectMessageToNative(String requestNO,int msgID , String jData) {
        if(getHandler()!=null){
            Message msg = getHandler().obtainMessage();
            msg.what = msgID;
            Bundle bundle = new Bundle();
            bundle.putString("requestNO", requestNO);
            // jData and errMsg are both empty, so errCode -998 alone tells JS that the connection
            // was lost.
            bundle.putSerializable("jData", "");
            bundle.putString("errCode", "-998");
            bundle.putString("errMsg", "");
            msg.setData(bundle);
            msg.sendToTarget();

        }
    }
}
