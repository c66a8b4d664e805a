/*
 * Fetches a live-stream page address from the auth server and opens it in an in-app page through
 * the UI manager. getRequestHeaders supplies the cloud-certify user id and token as the uid and
 * sid headers. openDZY builds the URL from the configured auth base and the JGID, sends it with
 * those headers, and shows a toast when the request or the reply handling fails.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;
import org.jetbrains.annotations.NotNull;

public class PbOpenDZHUtil {
    private static final String DZH_URL_PATH = "/v1.0.0/app/dzh/getDzhUrl/";

    @NotNull
    public static Header[] getRequestHeaders() {
        // The values are read at call time, so each request carries the current certify user id
        // and token.
        String uid = PbGlobalData.getInstance().getCloudCertifyUserId();
        String sid = PbGlobalData.getInstance().getCloudCertifyToken();
        return new Header[]{new BasicHeader("uid", uid), new BasicHeader("sid", sid),};
    }

    public static void openDZY(Activity attachActivity) {
        // Without a configured authUrl, nothing is requested and no message is shown.
        String authUrl = PbGlobalData.getInstance().readFromConfigCenter("reg", "authUrl");
        if (TextUtils.isEmpty(authUrl)) {
            return;
        }
        // For example, authUrl "X" and JGID "7" give "X/v1.0.0/app/dzh/getDzhUrl/7".
        String url = authUrl + DZH_URL_PATH + PbGlobalData.getInstance().getJGID();
        PbAsyncHttpClient asynUpLoadHttpClient = new PbAuthAsynHttpClient();
        Header[] headers = getRequestHeaders();
        asynUpLoadHttpClient.get(PbGlobalData.getInstance().getContext(), url, headers, null, new PbAsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable e) {
                        PbToastUtils.showToast("获取大智慧直播地址失败。 " + e.getMessage());
                    }

                    @Override
                    public void onSuccess(String content) {
                        super.onSuccess(content);

                        // 成功时返回 {"code": 0, "obj": {"resultUrl": "..."}}
                        boolean success = false;
                        if (!TextUtils.isEmpty(content)) {
                            try {
                                JSONObject response = (JSONObject) JSONValue.parse(content);
                                if (response != null) {
                                    String code = response.getAsString("code");
                                    // A reply with no code makes code null, so this call throws;
                                    // the catch below turns that into the parse-failure toast,
                                    // like any other bad reply.
                                    if (code.equals("0")) {
                                        JSONObject dataObj = (JSONObject) response.get("obj");
                                        if (dataObj != null) {
                                            String resultUrl = dataObj.getAsString("resultUrl");
                                            if(!TextUtils.isEmpty(resultUrl)){
                                                // A null or finishing activity also leaves success
                                                // false, so the failure toast is shown instead of
                                                // the page.
                                                if(attachActivity != null && !attachActivity.isFinishing()){
                                                    Intent intent = new Intent();
                                                    intent.putExtra("pageId", 900004);
                                                    intent.putExtra("url", resultUrl);
                                                    // The same page id goes into both the intent extra
                                                    // and the command.
                                                    PbUICommand command = new PbUICommand(900004, attachActivity, intent, false);
                                                    PbUIManager.getInstance().execUICommand(command);
                                                    success = true;
                                                }
                                            }
                                        }
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Every path that did not open the page ends here, and the raw content is
                        // appended to the toast when there is any.
                        if(!success){
                            //内容解析失败。
                            PbToastUtils.showToast("解析大智慧直播地址失败。 " + (content == null ? "" : content));
                        }
                    }
                }
        );
    }
}
