/*
 * Base for activities whose page is an H5 web view. mHQlistenerH5 turns quote callbacks into
 * Bundles, and H5Handler routes incoming messages; both pass data to mPbWebView through PbJSUtils.
 * H5Handler handles a few message codes itself, then hands each message it does not drop to the
 * subclass's handleMessage. A 5000 message opens a re-login dialog whose button restarts
 * certification with mHandler as the reply target and shows a progress dialog. The later 200 login
 * result closes that dialog and then logs in, finishes the top page or shows registration, using
 * progressDialog as the state shared across those steps.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.h5browser.view.PbWebViewTool;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * 承载H5页面的界面基类：行情回调与消息转给页面的JS，再交给子类的handleMessage
 */
public abstract class PbHybridBaseActivity extends PbBaseActivity {
    private static final String TAG = "PbHybridBaseActivity";

    /**
     * Given to PbRegisterManager when the user asks to reconnect, so the register manager's
     * replies arrive on this same handler.
     */
    public PbHandler mHandler = new H5Handler();
    /**
     * Not assigned in this class; every JS callback below is sent to it, and only the 1002 branch
     * checks it for null first.
     */
    public PbWebView mPbWebView;
    public PbEngine mPbEngine;
    /**
     * Holds at most one progress dialog, because showProgress closes the old one before creating a
     * new one.
     */
    private Dialog progressDialog;

    /**
     * 行情回调转为JS回调数据
     */
    public PbHQListener mHQlistenerH5 = new PbHQListener() {
        // Copies every argument except extra1 and extra2 into the Bundle for the page; reserveId
        // goes out under the key "reservId".
        @Override
        public void onHQDataAllReturn(int moduleId, int reserveId, int extra1, int extra2, int requestNO, int functionNO, long errorCode, int isLastPack, int size, JSONObject jsonObject) {
            Bundle data = new Bundle();
            data.putInt("moduleId", moduleId);
            data.putInt("reservId", reserveId);
            data.putInt("functionNO", functionNO);
            data.putInt("size", size);
            data.putInt("requestNO", requestNO);
            data.putLong("errorCode", errorCode);
            data.putInt("isLastPack", isLastPack);
            data.putSerializable("jData", jsonObject);
            PbJSUtils.setCallbackDataToJs(data, mPbWebView);
        }

        @Override
        public void onHQDataPush(int moduleId, int reserveId, int functionId, int errorCode, JSONObject jsonObject) {
        }

        // The code list is added only when it is non-empty; for example, one code with ContractID
        // "600000" becomes a one-element array holding its market as text from PbSTD.IntToString
        // and code "600000". moduleId is always 90000 here, and no requestNO, errorCode or
        // isLastPack is sent.
        @Override
        public void onHQQuotationPushResult(ArrayList<PbCodeInfo> codeInfoArray, int reserveId, int functionNO, int size, JSONObject jsonObject) {
            Bundle data = new Bundle();
            if (codeInfoArray != null && codeInfoArray.size() > 0) {
                JSONArray jArray = new JSONArray();
                for (PbCodeInfo codeInfo : codeInfoArray) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("market", PbSTD.IntToString(codeInfo.MarketID));
                    jobj.put("code", codeInfo.ContractID);
                    jArray.add(jobj);
                }
                data.putSerializable("codeInfo", jArray);
            }
            data.putInt("moduleId", 90000);
            data.putInt("reservId", reserveId);
            data.putInt("functionNO", functionNO);
            data.putInt("size", size);
            data.putSerializable("jData", jsonObject);
            PbJSUtils.setCallbackDataToJs(data, mPbWebView);
        }

        @Override
        public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
        }

        @Override
        public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
        }

        @Override
        public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
        }

        @Override
        public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfoArray, int errorCode) {
        }
    };

    /**
     * H5Handler calls this after its own handling for every message, except those with no Bundle,
     * those refused by preHandleMessage and 1002 replies from module 90007.
     */
    public abstract void handleMessage(Message msg);

    public PbWebView getPbWebView() {
        return mPbWebView;
    }

    /**
     * 云通知等链接：pobo:开头的按页面跳转，其它地址用网页打开
     */
    public static void processUrl(Activity activity, String url) {
        // A null activity or empty url does nothing. pobo: links get the activity's mBaseHandler
        // only when it is a PbBaseActivity, otherwise a null handler.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("pobo:")) {
            android.os.Handler handler = activity instanceof PbBaseActivity ? ((PbBaseActivity) activity).mBaseHandler : null;
            new PbWebViewTool(handler).jumpToNative(activity, url);
        } else {
            jumpToUrlPage(activity, url);
        }
    }

    /**
     * 用带原生标题栏的网页界面打开地址
     */
    public static void jumpToUrlPage(Activity activity, String url) {
        // Page id 900004 is both the command id and the "pageId" extra, so the two must change
        // together.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("pageId", 900004);
        intent.putExtra("url", url);
        PbUIManager.getInstance().execUICommand(new PbUICommand(900004, activity, intent, false));
    }

    /**
     * The dialog opens on whatever activity tops the stack, which need not be this one. It cannot
     * be cancelled, so the only way out is the reconnect button.
     */
    private void showReloginDialog(String msg) {
        Activity currentPage = PbActivityStack.getInstance().currentActivity();
        if (currentPage == null) {
            return;
        }
        new PbAlertDialog(currentPage).builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("重新连接", v -> {
                    // Points the register manager at mHandler before certification starts, so the
                    // login result comes back here and can close the progress dialog.
                    PbRegisterManager registerManager = PbRegisterManager.getInstance();
                    registerManager.setUIHandler(mHandler);
                    registerManager.doCertifyWhenH5AuthTokenExpired();
                    showProgress();
                }).show();
    }

    /**
     * Closing first keeps a single progress dialog even when re-login is pressed again before the
     * last attempt answered.
     */
    public void showProgress() {
        Activity currentPage = PbActivityStack.getInstance().currentActivity();
        if (currentPage == null) {
            return;
        }
        closeProgress();
        progressDialog = new Dialog(currentPage, R.style.ProgressDialogStyle);
        View view = View.inflate(currentPage, R.layout.pb_qhqq_loading, null);
        TextView loadingText = (TextView) view.findViewById(R.id.loading_text);
        loadingText.setText("正在重新登录!");
        progressDialog.setContentView(view);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * The reference is cleared even when the dialog was not showing, so the next showProgress
     * always starts fresh.
     */
    public void closeProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    public class H5Handler extends PbHandler {

        @Override
        public void handleMessage(Message msg) {
            // A message without a Bundle, or one that preHandleMessage refuses, goes nowhere, not
            // even to the subclass.
            final Bundle bdl = msg.getData();
            if (bdl == null) return;
            if (!preHandleMessage(msg)) return;

            // Bundle.getInt gives 0 when the key is absent; only case 1002 uses this value.
            int moduleId = bdl.getInt("moduleId");
            switch (msg.what) {
                // An empty prompt shows no dialog, but the message still reaches the subclass
                // after the switch.
                case 5000: {
                    final String message = bdl.getString("PbKey_H5_Home_Auth_Update");
                    if (!TextUtils.isEmpty(message)) {
                        showReloginDialog(message);
                    }
                }
                break;
                // Both HTTP reply codes go to the page the same way and then on to the subclass.
                case 3001:
                case 3002:
                    PbJSUtils.setCallbackHttpDataToJS(bdl, mPbWebView);
                    break;
                // arg1 is the login state. -1 shows the registration page, 11 carries token JSON
                // text in obj, and 12 carries an error text in obj. Any other value only closes
                // the progress dialog.
                case 200: {
                    int loginState = msg.arg1;
                    closeProgress();
                    if (loginState == -1) {
                        PbRegisterManager.getInstance().showRegisterPage();
                    } else if (loginState == 11) {
                        // The token is used only when obj is non-empty text that parses to a JSON
                        // object; otherwise nothing follows but the closed progress dialog.
                        String tokenInfo = (String) msg.obj;
                        if (tokenInfo != null && !tokenInfo.isEmpty()) {
                            JSONObject tokenJson = (JSONObject) JSONValue.parse(tokenInfo);
                            if (tokenJson != null) {
                                // The token must be stored before doLogin(true) runs. The top page
                                // is finished only when doLogin returns 0.
                                PbGlobalData.getInstance().setCloudCertifyTokenInfo(tokenJson, true);
                                int ret = PbRegisterManager.getInstance().doLogin(true);
                                PbLog.d(TAG, "author doLogin ret " + ret);
                                if (ret == 0) {
                                    Activity currentPage = PbActivityStack.getInstance().currentActivity();
                                    if (currentPage != null) {
                                        currentPage.finish();
                                    }
                                }
                            }
                        }
                    } else if (loginState == 12) {
                        // Shows the error, finishes the top page, then opens registration, in that
                        // order.
                        String errorMsg = (String) msg.obj;
                        Toast.makeText(PbGlobalData.getInstance().getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                        Activity currentPage = PbActivityStack.getInstance().currentActivity();
                        if (currentPage != null) {
                            currentPage.finish();
                        }
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                }
                break;
                case 1000:
                    PbJSUtils.setCallbackDataToJs(bdl, mPbWebView);
                    break;
                case 1002:
                    // 云交易模块的回复直接交给JS
                    if (moduleId == 90007) {
                        // Cloud-trade replies stop here and never reach the subclass; 1002 replies
                        // from other modules pass through to it.
                        if (mPbWebView != null) {
                            PbJSUtils.setCallbackDataToJs(bdl, mPbWebView);
                        }
                        return;
                    }
                    break;
                default:
                    break;
            }
            // Every message not dropped above, whether handled in the switch or not, ends here.
            PbHybridBaseActivity.this.handleMessage(msg);
        }
    }
}
