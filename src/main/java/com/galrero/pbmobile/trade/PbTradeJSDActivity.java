/*
 * Shows a trade settlement statement that the user must confirm before the screen closes. If
 * launched with have_new_jsd and PbTradeJSDManager already holds content, that content is shown.
 * Otherwise it shows a progress dialog, sends a query and starts a 10-second timeout.
 * messageHandler accepts only the reply matching the stored request number with function 6072,
 * then displays parsed content or an error. The back key is consumed, so the screen closes through
 * the confirm button or an error dialog's button.
 */
package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONObject;

public class PbTradeJSDActivity extends PbBaseActivity implements View.OnClickListener {

    /**
     * What code for the timeout message. It is kept apart from reply code 1000 handled in the same
     * switch.
     */
    private static final int TIMEOUT_WHAT = -1;

    private TextView titleView;
    public TextView contentText;
    public PbAlertDialog errorDialog;
    private Button confirmButton;
    private Dialog progressDialog6;
    private Timer timeoutTimer;
    /**
     * Request number returned by requestTradeStatements. Replies carrying any other requestNO are
     * ignored.
     */
    private int requestId;
    private boolean loaded;

    /**
     * 初始化控件
     */
    private void initViews() {
        titleView = this.findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易结算单");
        confirmButton = this.findViewById(R.id.btn_jyjsd);
        confirmButton.setOnClickListener(this);
        // 结算单显示前确认按钮不可用
        confirmButton.setEnabled(false);
        contentText = this.findViewById(R.id.tv_txt);
    }

    /**
     * 初始化主题色
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_qa_sys_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jsd, "c_4_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_txt, "c_1_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_jyjsd, "c_6_3");
    }

    /**
     * 带有新结算单标识且已有结算单内容时直接显示，否则查询结算单
     */
    private void loadStatements() {
        mPagerId = 802312;
        // messageHandler is a field initializer, so it is already set when onPreCreated calls
        // this.
        mBaseHandler = messageHandler;
        loaded = false;
        Intent intent = getIntent();
        if (intent != null) {
            boolean haveNewJSD = intent.getBooleanExtra("have_new_jsd", false);
            String jsdContent = PbTradeJSDManager.getInstance().getCurrentUserJSDContent();
            // Both conditions are needed. displayContent clears the stored content, so cached
            // content is shown at most once and a later open queries again.
            if (haveNewJSD && !TextUtils.isEmpty(jsdContent)) {
                displayContent(jsdContent);
                return;
            }
        }
        showProgress();
        requestStatements();
    }

    /**
     * 请求查询结算单
     */
    private void requestStatements() {
        // The timer starts before the request is sent, so a request that never gets an answer
        // still ends in the timeout path.
        startTimeout();
        this.requestId = PbTradeJSDManager.getInstance().requestTradeStatements(mPagerId);
    }

    private void startTimeout() {
        // Only one timeout is pending at a time. After 10000 ms the task cancels its own timer and
        // posts TIMEOUT_WHAT to messageHandler, which does the UI work instead of the timer
        // thread.
        cancelTimer();
        final Timer timer = new Timer();
        timeoutTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Message msg = new Message();
                msg.what = TIMEOUT_WHAT;
                messageHandler.sendMessage(msg);
            }
        }, 10 * 1000);
    }

    private void cancelTimer() {
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        // Can be called when no timer exists; the field is always left null.
        timeoutTimer = null;
    }

    public void closeProgress() {
        if (progressDialog6 != null && progressDialog6.isShowing()) {
            progressDialog6.cancel();
            progressDialog6.dismiss();
            // Nulling the field makes the next showProgress build a new dialog.
            progressDialog6 = null;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_jyjsd) {
            // Confirms through the manager with this page's id and then closes, without waiting
            // for any reply.
            PbTradeJSDManager.getInstance().confirmTradeStatements(mPagerId);
            this.finish();
        }
    }

    public PbHandler messageHandler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }
            // Messages that PbHandler's preHandleMessage rejects are dropped before any field is
            // read.
            if (!this.preHandleMessage(msg)) {
                return;
            }
            int functionNo = bundle.getInt("functionNO");
            int requestNo = bundle.getInt("requestNO");
            JSONObject jData = (JSONObject) bundle.getSerializable("jData");
            switch (msg.what) {
                case TIMEOUT_WHAT:
                    PbTradeJSDActivity.this.closeProgress();
                    // The timeout error uses logout=true, so its button confirms the statement
                    // before finishing.
                    PbTradeJSDActivity.this.showErrorDialog("加载失败，请稍后查询！", true);
                    break;
                case 1000:
                    // Only the matching 6072 reply stops the timer and progress. null jData shows
                    // empty content, which still enables confirm. Field "1" below zero, for
                    // example "-3", shows field "2" or the default text, with logout=false.
                    if (requestId == requestNo) {
                        // 只处理查询结算单的应答
                        if (functionNo == 6072) {
                            cancelTimer();
                            PbTradeJSDActivity.this.closeProgress();
                            if (jData == null) { // 无有效数据
                                setContentText(PbTradeJSDActivity.this, "");
                            } else {
                                String field0 = (String) jData.get("1");
                                if (field0 != null && PbSTD.StringToInt(field0) < 0) {
                                    String field1 = (String) jData.get("2");
                                    if (field1 == null || field1.isEmpty()) {
                                        field1 = "加载失败，请稍后查询！";
                                    }
                                    PbTradeJSDActivity.this.showErrorDialog(field1, false);
                                } else {
                                    String jsdContent = PbTradeJSDManager.getInstance().parseJSDContent(jData);
                                    setContentText(PbTradeJSDActivity.this, jsdContent);
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Static accessors used by the handler and dialog code to reach this instance.
     */
    public static void setContentText(PbTradeJSDActivity instance, String jsdContent) {
        instance.displayContent(jsdContent);
    }

    public static int getPagerId(PbTradeJSDActivity instance) {
        return instance.mPagerId;
    }


    /**
     * Enables confirm, marks the statement as shown and clears the manager's cached content.
     */
    private void displayContent(String jsdContent) {
        if (contentText != null) {
            contentText.setText(jsdContent);
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
        }
        PbTradeJSDManager.getInstance().setJSDShowFlag(true);
        PbTradeJSDManager.getInstance().clearCurrentJSDContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and dropping queued messages keeps a late timeout from opening a
        // dialog on a destroyed activity.
        cancelTimer();
        messageHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 屏蔽返回键，需确认结算单后退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key so the statement cannot be skipped.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Order matters: the layout must exist before initViews finds views, and loadStatements
        // may call displayContent, which uses those views.
        setContentView(R.layout.pb_jyjsd_activity);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        applyThemeColors();
        loadStatements();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * One dialog is reused: an existing one is dismissed and cleared before new text is set. With
     * logout=true the button confirms the statement before finishing; otherwise it only finishes.
     */
    public void showErrorDialog(String message, final boolean logout) {
        if (errorDialog != null) {
            errorDialog.dismiss();
        } else {
            errorDialog = new PbAlertDialog(this).builder();
        }
        errorDialog.clear();
        errorDialog.setTitle("提示").setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false);
        errorDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (logout) {
                    PbTradeJSDManager.getInstance().confirmTradeStatements(getPagerId(PbTradeJSDActivity.this));
                }
                finish();
            }
        }).show();
    }

    public void showProgress() {
        // closeProgress nulls a showing dialog, so a visible one is replaced. A built but hidden
        // one is shown again.
        closeProgress();
        if (progressDialog6 == null) {
            progressDialog6 = new Dialog(this, R.style.ProgressDialogStyle);
            progressDialog6.setContentView(R.layout.pb_list_loading);
            progressDialog6.setCanceledOnTouchOutside(false);
            progressDialog6.setCancelable(false);
        }
        progressDialog6.show();
    }

}
