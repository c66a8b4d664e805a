/*
 * Runs a phone-number verification screen in one of two modes, chosen by the IsUploadType extra.
 * In default mode the user enters a number, asks the trade server to send an SMS code, types it
 * back and submits a check. In upload mode the screen shows a generated code and a destination
 * number; the user texts that code, then asks the server which number sent what. Requests go out
 * on worker threads, while a shared 10-second Timer and the weak-referenced handler, which sorts
 * server replies by function number, decide between success, one retry, and error dialogs. Success
 * saves the number in preferences and closes the screen, and an optional risk disclosure must be
 * read and ticked before a default-mode check is sent.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.NolineClickSpan;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTimeButton;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbRiskBookDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;
import java.security.SecureRandom;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import net.minidev.json.JSONArray;

public class PbTradeSmsVerificationActivity extends PbBaseActivity implements View.OnClickListener {
    private static final int MAX_RETRY_COUNT = 10;
    /**
     * Seconds the disclosure confirm button stays locked on first viewing; also shown in its
     * label, e.g. "确认(3)".
     */
    public static final int RISK_COUNTDOWN_SECONDS = 3;

    /**
     * Created with the activity and handed to the base class as mBaseHandler in onPreCreated, so
     * server replies and timer callbacks both arrive here.
     */
    private final MyHandler handler = new MyHandler(this);

    private TextView titleView;
    private ImageView backButton;

    private EditText phoneEdit;
    private EditText codeEdit;
    private PbTimeButton codeButton;
    private Button verifyDownButton;

    private Button registerUpButton;
    private Button verifyUpButton;
    private TextView msgView;
    private TextView phoneView;

    /**
     * Destination number shown in upload mode; falls back to a fixed number when the smsnumber
     * extra is empty.
     */
    private String smsNumber;
    /**
     * Passed unchanged to the get-code and upload-check requests.
     */
    private String loginType;
    /**
     * Selects upload mode (user sends a generated code) over default mode (server sends a code);
     * fixed for the activity's life.
     */
    private boolean isUploadType;
    private boolean disableTestVerify;
    private boolean showRiskBook;

    private CheckBox riskCheckBox;
    private TextView riskNoticeView;
    private PbRiskBookDialog riskBookDialog;
    private PbAlertDialog alertDialog;
    private String riskDisclosureText;
    /**
     * Set only by confirming the disclosure dialog, or preset true when no disclosure is required;
     * gates both the checkbox and submission.
     */
    private boolean riskBookRead;

    /**
     * Number being verified: read from the input in default mode, taken from the server reply in
     * upload mode, and saved on success.
     */
    private String phoneNumber = "";
    /**
     * Code to check: the typed code in default mode, the generated code in upload mode.
     */
    private String expectedCode = "";
    private Timer verifyTimer;
    /**
     * Request number returned by the get-code or upload-check request. A value of -1 means no code
     * has been requested, and submitVerify refuses to send while it is negative; check requests
     * send it along with the entered code.
     */
    private int requestCode = -1;
    /**
     * Request numbers of the first check attempt [0] and its timeout retry [1], used to match 6404
     * replies; both are reset to -1 once either reply arrives.
     */
    public int[] mRequestCode = new int[2];

    /**
     * Kept in a field so initRiskBook attaches the instance created in the constructor.
     */
    public RiskBookClickListener riskBookListener;

    public PbTradeSmsVerificationActivity() {
        riskBookRead = false;
        riskBookListener = new RiskBookClickListener();
    }

    /**
     * Reads the disclosure text from the resource config directory and caches it in
     * riskDisclosureText; an empty result leaves the cache empty, so the file is read again next
     * time.
     */
    private String loadRiskDisclosure() {
        riskDisclosureText = new PbFileService(this).readFileWithPath(
                PbGlobalData.getInstance().getPbresConfPathWithFileName("PbOptionRiskDisclosure.txt"));
        return riskDisclosureText;
    }

    /**
     * Builds the 8-character code shown in upload mode: six SecureRandom digits, then the last two
     * characters of the identity hash of that digit string, or two more random digits if the hash
     * prints as one character. E.g. digits 482913 with identity hash 123456789 give 48291389.
     */
    private String generateRandomCode() {
        Random random = new SecureRandom();
        String code = new String();
        for (int i = 0; i < 6; i++) {
            code += random.nextInt(10);
        }
        String number = String.valueOf(System.identityHashCode(code));
        if (number.length() >= 2) {
            code += number.substring(number.length() - 2, number.length());
        } else {
            code = code + random.nextInt(10) + random.nextInt(10);
        }
        return code;
    }

    // Built-in test number and code that skip server verification unless disabled by the caller.
    private boolean isTestAccount() {
        return !disableTestVerify
                && "19912345678".equalsIgnoreCase(phoneNumber)
                && "123456".equalsIgnoreCase(expectedCode);
    }

    /**
     * Runs on a worker thread from onPhoneCodeClicked; the reply arrives as function 6403 through
     * the handler.
     */
    private void requestSmsCode() {
        requestCode = PbJYDataManager.getInstance().Request_GetSMSVerifyCode(
                mPagerId, mPagerId, phoneNumber, loginType);
    }

    /**
     * Needs the layout set in onPreCreated and isUploadType already read, since it picks which
     * half of the layout to show.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText("交易注册");

        backButton = (ImageView) findViewById(R.id.img_public_head_left_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);

        if (isUploadType) {
            initUpViews();
        } else {
            initLoginViews();
        }

        PbActivityUtils.screenSecureForActivity(this, true);
        applyThemeColors();
    }

    /**
     * Default mode: shows the input panel, gives the get-code button a 60000 ms lockout with
     * before/after labels, and sets up the risk-disclosure controls.
     */
    private void initLoginViews() {
        findViewById(R.id.ll_smsverify_down_type).setVisibility(View.VISIBLE);

        phoneEdit = (EditText) findViewById(R.id.edit_register_phonenum);
        codeEdit = (EditText) findViewById(R.id.edit_register_yzm);

        codeButton = (PbTimeButton) findViewById(R.id.btn_register_hqyzm);
        codeButton.setTextAfter("秒后重新获取")
                .setTextBefore("点击获取验证码")
                .setLenght(60000);
        codeButton.setOnClickListener(this);

        verifyDownButton = (Button) findViewById(R.id.btn_sms_verify_down);
        verifyDownButton.setOnClickListener(this);

        initRiskBook();
    }

    /**
     * When disclosure is required the box starts unread and unticked, with a notice whose second
     * part opens the dialog. Otherwise both views are hidden and riskBookRead is preset true, so
     * neither submitVerify nor the checkbox listener blocks.
     */
    private void initRiskBook() {
        riskCheckBox = (CheckBox) findViewById(R.id.checkbox_risk_book);
        riskNoticeView = (TextView) findViewById(R.id.tv_notice_risk_book);

        if (isRiskBookRequired()) {
            riskCheckBox.setVisibility(View.VISIBLE);
            riskNoticeView.setVisibility(View.VISIBLE);
            riskBookRead = false;
            riskCheckBox.setOnCheckedChangeListener(riskBookListener);
            setRiskNotice(getString(R.string.IDS_sms_verify_risk_book_text1),
                    getString(R.string.IDS_sms_verify_risk_book_text3));
        } else {
            riskCheckBox.setVisibility(View.GONE);
            riskNoticeView.setVisibility(View.GONE);
            riskBookRead = true;
        }
    }

    /**
     * Dismisses any open notice or disclosure dialog first so only one dialog is on screen.
     */
    private void showRiskBookDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        if (riskBookDialog != null && riskBookDialog.isShowing()) {
            riskBookDialog.dismiss();
            riskBookDialog = null;
        }

        // Uses the cached text if present, else loads it.
        String content = TextUtils.isEmpty(riskDisclosureText) ? loadRiskDisclosure() : riskDisclosureText;
        // Unread: the label carries the countdown and startCountDown below locks the button;
        // already read: the plain label, enabled at once.
        String positiveText = riskBookRead
                ? "确认"
                : String.format("确认(%d)", RISK_COUNTDOWN_SECONDS);

        riskBookDialog = new PbRiskBookDialog(this)
                .builder()
                .setTitle(getRiskBookTitle())
                .setMsg(content)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(positiveText, view -> onRiskBookConfirm(view));

        riskBookDialog.show();
        if (!riskBookRead) {
            riskBookDialog.startCountDown(RISK_COUNTDOWN_SECONDS);
        } else {
            riskBookDialog.setPosBtnEnable(true);
        }
    }

    /**
     * Upload mode only, since phoneView exists only there: opens the messaging app addressed to
     * the displayed number, with the generated code as the body for the user to send.
     */
    private void sendSmsReply() {
        Uri smsToUri = Uri.parse("smsto:" + phoneView.getText().toString());
        Intent sendIntent = new Intent("android.intent.action.SENDTO", smsToUri);
        sendIntent.putExtra("sms_body", expectedCode);
        startActivity(sendIntent);
    }

    /**
     * Colors views of both modes by theme color ids, whichever mode is visible.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_jy_sms, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ind_jy_sms_verity_title, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_down_notice, "c_1_6");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_top, "c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_down_phonenumber, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_phonenumber, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_phonenum, "c_1_6");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_phonenumber_bottom, "c_4_12");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.ll_smsverify_checkcode_down_type, "c_4_15");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_down_checkcode, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.edit_register_yzm, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_register_hqyzm, "c_4_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.line_smsverity_checkcode_bottom, "c_4_12");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_down, "c_6_3");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_1, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhmsg, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_2, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.yhphone, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_3, "c_1_6");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.tv_smsverify_up_type_4, "c_1_6");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_register_up, "c_6_3");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_1_5");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this, R.id.btn_sms_verify_up, "c_6_1");
    }

    /**
     * Runs on a worker thread from onVerifyUpClicked. A negative request number means nothing was
     * sent, so the pending timeout is cancelled and the failure alert is posted to the UI thread;
     * otherwise the reply comes back as function 6405.
     */
    private void checkSmsCodeUp() {
        requestCode = PbJYDataManager.getInstance().Request_CheckSMSVerifyCodeUp(
                mPagerId, mPagerId, expectedCode, loginType);
        if (requestCode < 0) {
            stopVerifyTimer();
            runOnUiThread(() -> onConnectFailed());
        }
    }

    private void onConnectFailed() {
        showAlert("交易连接失败");
    }

    /**
     * Retry of the check: same arguments as requestVerifyCode but flag 1, stored in slot 1 so its
     * reply can be told apart.
     */
    private void requestVerifyCodeRetry() {
        mRequestCode[1] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(
                requestCode, mPagerId, mPagerId, phoneNumber, expectedCode, 1);
    }

    /**
     * First check attempt with flag 0; requestCode ties it to the get-code request that sent the
     * SMS.
     */
    private void requestVerifyCode() {
        mRequestCode[0] = PbJYDataManager.getInstance().Request_CheckSMSVerifyCode(
                requestCode, mPagerId, mPagerId, phoneNumber, expectedCode, 0);
    }

    private boolean isRiskBookRequired() {
        return showRiskBook;
    }

    private String getRiskBookTitle() {
        return getResources().getString(R.string.IDS_sms_verify_risk_book_text2);
    }

    /**
     * Routes clicks; buttons of the mode not shown are never bound, so only that mode's branches
     * can fire.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.img_public_head_left_back) {
            finish();
        } else if (id == R.id.btn_register_hqyzm) {
            onPhoneCodeClicked();
        } else if (id == R.id.btn_sms_verify_down) {
            submitVerify(false);
        } else if (id == R.id.btn_sms_register_up) {
            sendSmsReply();
        } else if (id == R.id.btn_sms_verify_up) {
            onVerifyUpClicked();
        }
    }

    /**
     * Drops queued replies and timer posts and stops the dialog's countdown so neither touches the
     * finished activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (riskBookDialog != null) {
            riskBookDialog.stopCounter();
        }
    }

    /**
     * Reads the launch extras before initViews, because isUploadType and showRiskBook decide which
     * views are set up; the page id and handler are set before any request uses mPagerId.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_jy_sms_verify_activity);
        loginType = getIntent().getStringExtra("LoginType");
        isUploadType = getIntent().getBooleanExtra("IsUploadType", false);
        disableTestVerify = getIntent().getBooleanExtra("disabletestverify", false);
        showRiskBook = getIntent().getBooleanExtra("showriskbook", false);

        smsNumber = getIntent().getStringExtra("smsnumber");
        if (TextUtils.isEmpty(smsNumber)) {
            smsNumber = "10690000000";
        }

        mPagerId = 802006;
        mBaseHandler = handler;
        initViews();
    }

    /**
     * Cancels the pending 10-second timeout when the screen leaves view, so no timeout alert or
     * retry fires in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        stopVerifyTimer();
    }

    public void processTimeout() {
        showAlert("请求超时");
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    // After 10 s either resubmits the check once or reports a timeout.
    public void startVerifyTimer(final boolean retryOnTimeout) {
        // Only one timer is live at a time: any earlier one is cancelled first.
        stopVerifyTimer();
        verifyTimer = new Timer();
        verifyTimer.schedule(new TimerTask() {
            private void handleVerifyTimeout(boolean isRetry) {
                if (isRetry) {
                    submitVerify(true);
                } else {
                    processTimeout();
                }
            }

            @Override
            public void run() {
                // The Timer runs on its own thread; posting through the handler moves the retry or
                // alert onto the handler's thread, where dialogs and views can be used.
                handler.post(() -> handleVerifyTimeout(retryOnTimeout));
            }
        }, 10000);
    }

    /**
     * Works whether or not a timer is armed; the field is cleared either way.
     */
    public void stopVerifyTimer() {
        if (verifyTimer != null) {
            verifyTimer.cancel();
        }
        verifyTimer = null;
    }

    /**
     * Holds the activity weakly so a queued reply does not keep a finished activity in memory;
     * messages arriving after it is collected are dropped.
     */
    public static class MyHandler extends PbHandler {
        private final WeakReference<PbTradeSmsVerificationActivity> activityRef;

        public MyHandler(PbTradeSmsVerificationActivity activity) {
            activityRef = new WeakReference<PbTradeSmsVerificationActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            PbTradeSmsVerificationActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            Bundle bundle = msg.getData();
            if (bundle == null) {
                return;
            }

            int moduleId = bundle.getInt("moduleId");
            int reservId = bundle.getInt("reservId");
            int requestNo = bundle.getInt("requestNO");
            int functionNo = bundle.getInt("functionNO");
            net.minidev.json.JSONObject jData = (net.minidev.json.JSONObject) bundle.getSerializable("jData");

            // Only replies from module 90002 with what 1000 are handled; all others are ignored.
            if (moduleId != 90002) {
                return;
            }

            if (msg.what == 1000) {
                if (jData == null) {
                    return;
                }

                // Field "1" holds the result code; a negative value means the server rejected the
                // request.
                int result = PbSTD.StringToInt(jData.getAsString("1"));
                // 6403 answers the get-code request. On failure requestCode goes back to -1, so a
                // later submit asks the user to request a code again.
                if (functionNo == 6403) {
                    activity.stopVerifyTimer();
                    if (result < 0) {
                        activity.requestCode = -1;
                        activity.showAlert("验证码请求失败");
                        return;
                    }
                    activity.showToast("验证码已发出，请注意查收");
                    return;
                }

                // 6404 answers a check and is matched to the first attempt or the retry by request
                // number. Whichever answers first clears both slots and the timer, so the other
                // attempt's later reply stops matching and shows no second dialog.
                if (functionNo == 6404 && activity.mRequestCode[0] == requestNo) {
                    activity.mRequestCode[0] = -1;
                    activity.mRequestCode[1] = -1;
                    activity.stopVerifyTimer();
                    if (result < 0) {
                        activity.showAlert("验证失败,请重新获取验证码");
                        return;
                    }
                    activity.showVerifySuccessDialog();
                    return;
                }

                // Same handling for the reply to the retry.
                if (functionNo == 6404 && activity.mRequestCode[1] == requestNo) {
                    activity.mRequestCode[0] = -1;
                    activity.mRequestCode[1] = -1;
                    activity.stopVerifyTimer();
                    if (result < 0) {
                        activity.showAlert("验证失败,请重新获取验证码");
                        return;
                    }
                    activity.showVerifySuccessDialog();
                    return;
                }

                // 6405 answers the upload-mode check; the code comparison is done locally in
                // handleVerifyResponse.
                if (functionNo == 6405) {
                    activity.stopVerifyTimer();
                    activity.handleVerifyResponse(jData);
                }
            }
        }
    }

    /**
     * Upload mode: shows the instructions panel, binds its two buttons, then fills in the number
     * and a fresh code.
     */
    private void initUpViews() {
        findViewById(R.id.ll_smsverify_up_type).setVisibility(View.VISIBLE);

        registerUpButton = (Button) findViewById(R.id.btn_sms_register_up);
        registerUpButton.setOnClickListener(this);

        verifyUpButton = (Button) findViewById(R.id.btn_sms_verify_up);
        verifyUpButton.setOnClickListener(this);

        msgView = (TextView) findViewById(R.id.yhmsg);
        phoneView = (TextView) findViewById(R.id.yhphone);

        fillUpViewData();
    }

    /**
     * Each call generates a new code and replaces expectedCode, so the text the user sends must
     * match the one currently shown.
     */
    private void fillUpViewData() {
        phoneView.setText(smsNumber);
        expectedCode = generateRandomCode();
        msgView.setText(expectedCode);
    }

    /**
     * Clears requestCode first, so a check cannot be sent with the previous request number before
     * the new get-code request is issued. With a number it starts the resend countdown, arms a
     * plain 10-second timeout and sends on a worker thread; with an empty one it resets the button
     * and alerts.
     */
    private void onPhoneCodeClicked() {
        requestCode = -1;
        phoneNumber = phoneEdit.getText().toString();
        if (!TextUtils.isEmpty(phoneNumber)) {
            codeButton.setWorkFlag(true);
            startVerifyTimer(false);
            new Thread(() -> requestSmsCode()).start();
        } else {
            codeButton.setWorkFlag(false);
            showAlert("手机号码不能为空，请重新输入！");
        }
    }

    /**
     * Arms a plain timeout, with no retry, before sending the upload check on a worker thread.
     */
    private void onVerifyUpClicked() {
        startVerifyTimer(false);
        new Thread(() -> checkSmsCodeUp()).start();
    }

    /**
     * Not cancelable, so the screen closes only through confirm, which saves the number before
     * finishing.
     */
    private void showVerifySuccessDialog() {
        new PbAlertDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg("手机号验证完成")
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        savePhoneNumber();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Stores under tradeLoginConfig/SmsVerifyPhoneNum; in upload mode this is the number taken
     * from the server reply.
     */
    private void savePhoneNumber() {
        PbPreferenceEngine.getInstance().saveString(
                "tradeLoginConfig",
                "SmsVerifyPhoneNum",
                phoneNumber);
    }

    /**
     * A missing or empty data array means no match, and field "2" supplies the alert text.
     * Otherwise the first row gives the sender number (field 281), kept for saving, and the code
     * it sent (field 357), which must equal the generated code ignoring case. E.g. expectedCode
     * 48291389 with reply 48291389 shows success; any other value shows an error.
     */
    private void handleVerifyResponse(net.minidev.json.JSONObject json) {
        JSONArray dataArray = (JSONArray) json.get("data");
        if (dataArray == null || dataArray.isEmpty()) {
            showAlert((String) json.get("2"));
            return;
        }

        net.minidev.json.JSONObject data = (net.minidev.json.JSONObject) dataArray.get(0);
        phoneNumber = data.getAsString("281");
        String code = data.getAsString("357");
        if (expectedCode.equalsIgnoreCase(code)) {
            showVerifySuccessDialog();
        } else {
            showAlert("验证请求失败,请重新验证");
        }
    }

    /**
     * Non-cancelable one-button notice used for every error and timeout; its confirm listener does
     * no extra work.
     */
    private void showAlert(String msg) {
        new PbAlertDialog(this)
                .builder()
                .setTitle("提示")
                .setMsg(msg)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                })
                .show();
    }

    /**
     * Appends both strings, then colors only the second and makes it clickable, spanning from
     * first.length() to the end. E.g. texts of 6 and 4 characters give a span over 6..10.
     */
    private void setRiskNotice(String first, String second) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(first);
        spb.append(second);
        spb.setSpan(
                new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")),
                first.length(),
                first.length() + second.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        spb.setSpan(new NolineClickSpan() {
            @Override
            public void onClick(View view) {
                showRiskBookDialog();
            }
        }, first.length(), first.length() + second.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        riskNoticeView.setText(spb);
        // Without this movement method, taps would not reach the click span; the transparent
        // highlight hides the press color.
        riskNoticeView.setMovementMethod(LinkMovementMethod.getInstance());
        riskNoticeView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * riskBookRead is set before ticking the box, so RiskBookClickListener sees the disclosure as
     * read and keeps the tick.
     */
    private void onRiskBookConfirm(View view) {
        riskBookRead = true;
        riskCheckBox.setChecked(true);
    }

    /**
     * Shows the prefix followed by the bold disclosure link text in a dialog, replacing any notice
     * already shown.
     */
    private void showRiskReadNotice(String prefix) {
        SpannableStringBuilder spb = new SpannableStringBuilder();
        spb.append(prefix);
        String second = getResources().getString(R.string.IDS_sms_verify_risk_book_text3);
        spb.append(second);
        spb.setSpan(new StyleSpan(Typeface.BOLD),
                prefix.length(),
                prefix.length() + second.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = new PbAlertDialog(this)
                .builder()
                .setMsg(spb)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });

        alertDialog.show();
    }

    /**
     * Checks run in order: both inputs non-empty, disclosure read, box ticked, built-in test
     * account, then a code actually requested. isRetry is true only when the first attempt's
     * 10-second timer fired: the first attempt arms a timer that retries once, and the retry arms
     * one that reports a timeout. Inputs are read again on retry, so edits made while waiting are
     * what gets sent.
     */
    private void submitVerify(boolean isRetry) {
        phoneNumber = phoneEdit.getText().toString();
        expectedCode = codeEdit.getText().toString();

        if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(expectedCode)) {
            showAlert("手机号码或验证码不能为空，请重新输入！");
            return;
        }

        if (isRiskBookRequired()) {
            if (!riskBookRead) {
                showRiskReadNotice("请先阅读\n");
                return;
            }
            if (!riskCheckBox.isChecked()) {
                showRiskReadNotice("请选勾选 我已阅读并同意 \n");
                return;
            }
        }

        if (isTestAccount()) {
            showVerifySuccessDialog();
            return;
        }

        if (requestCode >= 0) {
            if (!isRetry) {
                startVerifyTimer(true);
                new Thread(() -> requestVerifyCode()).start();
            } else {
                startVerifyTimer(false);
                new Thread(() -> requestVerifyCodeRetry()).start();
            }
        } else {
            showAlert("未获取验证码，请重新点击获取验证码！");
        }
    }

    /**
     * Rejects a tick while the disclosure is unread by showing the notice and unticking the box.
     * That untick fires this listener again, and since showRiskReadNotice replaces any open
     * notice, only one notice remains.
     */
    public class RiskBookClickListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton checkBox, boolean isChecked) {
            if (checkBox.getId() == riskCheckBox.getId() && !riskBookRead) {
                showRiskReadNotice("请先阅读\n");
                riskCheckBox.setChecked(false);
            }
        }
    }
}
