/*
 * Shows a web page that is opened with a POST of login values fetched from the trade module, with
 * a progress dialog and a 30-second timeout. onPreCreated builds the views, shows progress, then
 * initWebView starts the timeout and sends the trade request. The reply reaches handleMessage, is
 * matched against requestNo, and is turned into a URL-encoded form body in postData, which
 * loadJsdPage posts to the configured or default address. Every failure path, including the
 * timeout message from the timer thread, ends in showErrorDialog, whose only button closes the
 * activity. The bottom button closes the page. It is enabled only after the reply or the page
 * load.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class PbTradeJSDWebActivity extends PbHybridBaseActivity implements View.OnClickListener {

    /**
     * Kept so that showErrorDialog reuses one dialog; a second error replaces the text of the
     * first instead of stacking a new dialog.
     */
    public PbAlertDialog alertDialog;
    private TextView titleView;
    private Button jsdButton;

    /**
     * Created lazily by showProgress and set back to null by closeProgress, so each show after a
     * close builds a fresh Dialog.
     */
    private Dialog progressDialog7;

    private PbModuleObject moduleObject;
    /**
     * Number returned by WTRequest; handleMessage ignores any 1000 message whose requestNO
     * differs. Stays 0 if no request was sent.
     */
    private int requestNo;

    /**
     * Used by loadJsdPage when the trade config returns a null or empty address.
     */
    private static final String defaultJsdUrl = "https://investorservice.beldavia.com/loginByKey.do";
    /**
     * Message code posted by the timeout task; it is distinct from the 1000 code of trade replies,
     * so the switch in handleMessage can tell them apart.
     */
    private static final int MSG_TIMEOUT = -1;

    /**
     * Form body built from the reply in handleMessage and read by loadJsdPage; null until a
     * successful reply.
     */
    private byte[] postData;

    /**
     * Pending timeout timer, or null when none is scheduled.
     */
    private Timer timeoutTimer;

    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsdweb, "c_4_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_trade_jyjsd, "c_6_3");

    }

    /**
     * The button starts disabled. It is enabled either by the trade reply in handleMessage or by
     * onPageFinished.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(getApplicationContext().getString(R.string.IDS_JiaoYiJieSuanDan));
        titleView.setVisibility(View.VISIBLE);

        mPbWebView = (PbWebView) findViewById(R.id.pbwv_trade_jsd);

        jsdButton = (Button) findViewById(R.id.btn_trade_jyjsd);
        jsdButton.setOnClickListener(this);
        jsdButton.setEnabled(false);
    }

    /**
     * mBaseHandler must be set before the PbEngine is built, because the engine receives it. The
     * same mPagerId is passed as the first two WTRequest arguments.
     */
    private void initWebView() {
        mPagerId = 802309;
        mBaseHandler = mHandler;
        mPbEngine = new PbEngine(mOwner, mReceiver, (PbHandler) mBaseHandler, this);
        mPbWebView.addJsBridge(mPbEngine, "pbE");

        mPbWebView.setHQListener(mHQlistenerH5);

        MyWebChromeClient webChromeClient = new MyWebChromeClient(this);
        mPbWebView.setWebChromeClient(webChromeClient);

        startTimeout();

        sendTradeRequest();
    }

    /**
     * Cancels any earlier timer first, so at most one timeout is pending. The task runs on the
     * Timer thread after 30*1000 = 30000 ms and does no UI work itself. It hands MSG_TIMEOUT to
     * mHandler, and handleMessage shows the error on its thread.
     */
    private void startTimeout(){
        cancelTimeout();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Stops the timer's thread once its single task has fired.
                timer.cancel();
                Message msg = new Message();
                msg.what = MSG_TIMEOUT;
                mHandler.sendMessage(msg);
            }
        }, 30*1000);//超时时间
    }

    /**
     * Called when the reply arrives and in onDestroy, so a late timeout cannot raise an error
     * dialog after success or after the page is gone.
     */
    private void cancelTimeout(){
        if (null != timeoutTimer){
            timeoutTimer.cancel();
        }
        timeoutTimer = null;
    }

    /**
     * With a String argument, String.valueOf resolves to the Object overload, so a null value is
     * encoded as the text "null". Example: "a b&c" becomes "a+b%26c".
     */
    private static String encodeValue(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * With no current user, nothing is sent and requestNo stays 0; the page then ends at the
     * timeout error after 30 s.
     */
    private void sendTradeRequest() {
        if(PbJYDataManager.getInstance().getCurrentUser() != null){
            int cid = PbJYDataManager.getInstance().getCurrentUser().getCid();
            moduleObject = new PbModuleObject();
            // queryModule fills moduleObject, whose mModuleObj is then cast to the request
            // service.
            PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
            PbTradeRequestService moduleObj = (PbTradeRequestService)moduleObject.mModuleObj;
            requestNo = moduleObj.WTRequest(mPagerId, mPagerId, cid, 6026, "");
        }
    }

    /**
     * The WebViewClient is set before postUrl so the load's callbacks reach it. A received error
     * closes progress and shows the error dialog. A finished page closes progress and enables the
     * button.
     */
    private void loadJsdPage(){
        showProgress();
        mPbWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                closeProgress();
                jsdButton.setEnabled(true);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onReceivedError(WebView webView, int i, String s, String s1) {
                super.onReceivedError(webView, i, s, s1);
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
            }
        });

        String jsdUrl = PbTradeConfigJson.getInstance().getFutureJsdUrl();
        // Falls back to defaultJsdUrl for both null and "" from the config.
        if (jsdUrl == null || (jsdUrl != null && jsdUrl.isEmpty())){
            jsdUrl = defaultJsdUrl;
        }
        // postData is sent as the POST body to jsdUrl.
        mPbWebView.postUrl(jsdUrl ,  postData);// 写明网址 和 参数

        WebSettings webSettings = mPbWebView.getSettings();
        webSettings.setSupportZoom(true);//可以对图片页面进行zoom
        webSettings.setBuiltInZoomControls(true);//显示zoom控制条
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The timeout is cancelled before anything else, so no MSG_TIMEOUT arrives for a destroyed
     * activity. The WebView's children are removed before it is destroyed.
     */
    @Override
    public void onDestroy() {
        cancelTimeout();
        super.onDestroy();
        if(mPbWebView != null){
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    /**
     * The order matters. The layout must be set before initViews looks up views, and initViews
     * must set mPbWebView before initWebView uses it.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_jsdweb_activity);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.initViews();
        this.showProgress();
        this.initWebView();
        this.applyThemeColors();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_trade_jyjsd) {
            this.finish();
        }
    }

    /**
     * 弹出错误提示，确认后关闭页面
     */
    public void showErrorDialog(String message) {
        if (alertDialog != null) {
            alertDialog.dismiss();
        } else {
            alertDialog = new PbAlertDialog(this).builder();
        }
        alertDialog.clear();
        alertDialog.setTitle("提示")
                .setMsg(message).setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbTradeJSDWebActivity.this.finish();
                    }
                }).show();
    }

    /**
     * Trade replies use what 1000, and only the one matching requestNo with function 6026 is
     * handled. Field "1" is parsed as an int: a negative value is an error whose text is field
     * "2". Otherwise the first record of the "data" array becomes postData. A missing "1" takes
     * the success path.
     */
    @Override
    public void handleMessage(Message msg) {
        Bundle bundle = msg.getData();
        bundle.getInt("size");  //压缩字节数
        bundle.getLong("errorCode");
        bundle.getInt("isLastPack");
        bundle.getInt("moduleId");
        int functionID = bundle.getInt("functionNO");
        bundle.getInt("reservId");
        int requestNO = bundle.getInt("requestNO");
        String dataStr = "";
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what){
            case MSG_TIMEOUT:
                closeProgress();
                showErrorDialog("加载失败，请稍后查询！");
                break;

            case 1000:{
                if (requestNo == requestNO){
                    if (functionID == 6026){
                        // Stops the timeout as soon as the matching reply arrives, whatever its
                        // outcome.
                        cancelTimeout();
                        closeProgress();
                        jsdButton.setEnabled(true);
                        String ret = (String) jData.get("1");
                        // Example: "1" = "-3" with "2" = "" shows the default load-failed text,
                        // since an empty message falls back to it.
                        if (ret != null && PbSTD.StringToInt(ret) < 0){
                            dataStr = (String) jData.get("2");
                            if (dataStr == null || (dataStr != null && dataStr.isEmpty())){
                                dataStr = "加载失败，请稍后查询！";
                            }
                            showErrorDialog(dataStr);
                        }else{
                            // 用应答中的登录信息拼出结算单登录的post参数
                            JSONArray array = (JSONArray)jData.get("data");
                            if (array != null && array.size() > 0){
                                JSONObject object = (JSONObject)array.get(0);
                                if (object != null){
                                    // Only the first record is used. For example, values A, u, k
                                    // and p give
                                    // "companyID=A&userid=u&keyid=k&passwd=p&pcompinfo=PB&...".
                                    // Values are URL encoded before they are joined.
                                    try {
                                    dataStr = "companyID=" + encodeValue((String)object.get("444")) +
                                            "&userid=" + encodeValue((String)object.get("490")) +
                                            "&keyid=" + encodeValue((String)object.get("491")) +
                                            "&passwd=" + encodeValue((String)object.get("492")) +
                                            "&pcompinfo=PB&productinfo=SDS&productversion=V1.1.1";

                                        // Every value is already URL-encoded and the fixed parts
                                        // are ASCII, so the entity's charset does not change the
                                        // bytes.
                                        StringEntity entity = new StringEntity(dataStr);
                                        postData = null;
                                        postData = EntityUtils.toByteArray(entity);

                                        // The return skips the failure dialog below.
                                        loadJsdPage();
                                        return;
                                    }catch (UnsupportedEncodingException e) {
                                        // 落到下面的失败提示
                                    } catch (IOException e) {
                                        // 落到下面的失败提示
                                    }
                                }
                            }
                            // Reached when "data" is missing or empty, its first record is null,
                            // or encoding or byte conversion throws.
                            closeProgress();
                            showErrorDialog("加载失败，请稍后查询！");
                        }
                    }

                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Any showing dialog is closed first, which also nulls the field, so a new Dialog is built.
     * The dialog can be cancelled by the user, which hides it without stopping the request.
     */
    @Override
    public void showProgress() {
        closeProgress();
        if(progressDialog7 == null){
            progressDialog7 = new Dialog(this,R.style.ProgressDialogStyle);
            progressDialog7.setContentView(R.layout.pb_list_loading);
            progressDialog7.setCancelable(true);
        }
        progressDialog7.show();
    }

    /**
     * Acts only on a showing dialog. A dialog that exists but is hidden is kept and reused by
     * showProgress.
     */
    @Override
    public void closeProgress() {
        if(progressDialog7 != null && progressDialog7.isShowing()){
            progressDialog7.cancel();
            progressDialog7.dismiss();
            progressDialog7 = null;
        }
    }

    /**
     * Replaces the page's JavaScript alert and confirm boxes with PbAlertDialog. Returning true
     * tells the WebView the box is handled, and the script waits until result.confirm or
     * result.cancel is called from a button.
     */
    public class MyWebChromeClient extends WebChromeClient {
        private Context context;

        public MyWebChromeClient(Context context) {
            this.context = context;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();

                        }
                    }).show();

            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new PbAlertDialog(context).builder().setTitle("提示").setMsg(message)
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            result.confirm();
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    result.cancel();
                }
            }).show();

            return true;
        }
    }

    /**
     * Back is always consumed. It steps back in web history when possible and otherwise does
     * nothing, so leaving the page goes through the button or the error dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (canGoBack()) {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean canGoBack(){
        if(mPbWebView != null && mPbWebView.canGoBack()){
            return true;
        }
        return false;
    }

    public void goBack() {
        if (mPbWebView != null){
            mPbWebView.goBack();
        }
    }
}
