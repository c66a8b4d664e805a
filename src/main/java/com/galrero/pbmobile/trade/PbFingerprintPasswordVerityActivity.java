package com.galrero.pbmobile.trade;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Second step of opening fingerprint login: after the fingerprint was recognised, the trade
 * password of the current account is checked by a login of that account; when the broker accepts
 * it, the password is kept as the account's fingerprint token and the check session is closed.
 */
public class PbFingerprintPasswordVerityActivity extends PbBaseActivity implements View.OnClickListener {

    private EditText passwordEdit;
    private Button confirmButton;
    private PbUser user;
    private String password;
    /** Session of the password check; -1 while none is open. */
    private int checkCid = -1;

    public PbHandler handler = new PbHandler() {
        @Override
        public void handleMessage(Message msg) {
            // The check's own login answer is read before preHandleMessage, which takes every
            // 6011 answer as the reconnect of a logged-in link.
            Bundle data = msg.getData();
            if (msg.what == 1000 && data.getInt("functionNO") == 6011 && data.getInt("reservId") == checkCid) {
                onCheckAnswer((JSONObject) data.getSerializable("jData"));
                return;
            }
            preHandleMessage(msg);
        }
    };

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fingerprint_password_verify_activity);
        mPagerId = 802315;
        mBaseHandler = handler;
        user = PbJYDataManager.getInstance().getCurrentUser();
        TextView accountText = findViewById(R.id.tv_fingerprint_verify_account);
        if (user != null) {
            accountText.setText("资金账号：" + PbTradeDetailUtils.secrityAccount(user.getAccount()));
        }
        passwordEdit = findViewById(R.id.edit_fingerprint_verify_password);
        confirmButton = findViewById(R.id.btn_fingerprint_verify_confirm);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_fingerprint_verify_confirm || user == null) {
            return;
        }
        password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(this, R.string.fingerprint_verify_password_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        confirmButton.setEnabled(false);
        byte[] errBuf = new byte[4096];
        // The same call the login page makes: account, account type, password, login type.
        checkCid = PbTradeController.getInstance().WTUserLogin(mPagerId, mPagerId, user.getAccount().getBytes(),
                user.getAccountType().getBytes(), password.getBytes(), user.getLoginType().getBytes(), 1, "", errBuf, errBuf.length);
        if (checkCid < 0) {
            JSONObject error = (JSONObject) JSONValue.parse(PbH5Utils.getValidStr(errBuf));
            showRefused(error == null ? null : error.getAsString("2"));
        }
    }

    @Override
    public void onDestroy() {
        if (checkCid >= 0) {
            PbTradeController.getInstance().WTLoginOut(mPagerId, mPagerId, checkCid);
            checkCid = -1;
        }
        super.onDestroy();
    }

    private void onCheckAnswer(JSONObject answer) {
        int cid = checkCid;
        checkCid = -1;
        if (answer == null || PbSTD.StringToInt(answer.getAsString("1")) < 0) {
            showRefused(answer == null ? null : answer.getAsString("2"));
            return;
        }
        PbUiFingerPrintController.getInstance().savePasswordTokenToLocal(user.getAccountKey(), password);
        PbTradeController.getInstance().WTLoginOut(mPagerId, mPagerId, cid);
        Toast.makeText(this, "指纹登录已开通", Toast.LENGTH_SHORT).show();
        finish();
    }

    private void showRefused(String message) {
        confirmButton.setEnabled(true);
        passwordEdit.setText("");
        Toast.makeText(this, TextUtils.isEmpty(message) ? "交易密码验证失败" : message, Toast.LENGTH_SHORT).show();
    }
}
