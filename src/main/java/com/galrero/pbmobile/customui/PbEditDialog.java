/*
 * Builds a second-step verification dialog for trade login with an account line, a numeric code
 * field and Cancel and Confirm buttons; in SMS mode it also shows the mobile number and a
 * countdown button that requests a code. Calls go in order: constructor, optional
 * setSmsVerifyType, then builder, which creates the dialog; setCanceledOnTouchOutside,
 * setOnDismissListener and show need builder to have run first. Confirm sends the entered code
 * together with the connection ID and mobile number and leaves the dialog open; closing it is up
 * to the caller through dismiss.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 交易登录的二次验证框。验证方式 1 为短信验证码（可点击获取，发 6094），
 * 2 为动态口令；确认后发 6095 校验，应答由登录页处理。
 */
public class PbEditDialog {
    /**
     * Verification modes; builder treats any value other than VERIFY_TYPE_TOKEN as SMS.
     */
    public static final int VERIFY_TYPE_SMS = 1;
    public static final int VERIFY_TYPE_TOKEN = 2;

    private final Context context;
    private final int cid;
    private final String account;
    private final String mobile;
    private final String accountGroup;
    /**
     * Defaults to SMS and must be set before builder, since builder chooses the texts and the code
     * button from it.
     */
    private int verifyType = VERIFY_TYPE_SMS;
    private Dialog dialog;
    private EditText codeEdit;

    /**
     * @param cid          登录连接号
     * @param account      资金账号
     * @param mobile       接收验证码的手机号
     * @param accountGroup 账号所属的组（显示用）
     */
    public PbEditDialog(Context context, int cid, String account, String mobile, String accountGroup) {
        this.context = context;
        this.cid = cid;
        this.account = account;
        this.mobile = mobile;
        this.accountGroup = accountGroup;
    }

    public PbEditDialog setSmsVerifyType(int verifyType) {
        this.verifyType = verifyType;
        return this;
    }

    public PbEditDialog builder() {
        LinearLayout panel = PbDialogViews.panel(context);
        PbDialogViews.title(context, panel).setText(verifyType == VERIFY_TYPE_TOKEN ? "动态口令验证" : "短信验证");
        TextView info = PbDialogViews.text(context, panel);
        StringBuilder text = new StringBuilder();
        // A null account shows as an empty value rather than as the word null.
        text.append("账号：").append(account == null ? "" : account);
        if (!TextUtils.isEmpty(accountGroup)) {
            text.append("（").append(accountGroup).append("）");
        }
        // Token mode and an empty mobile number both leave out the phone line.
        if (verifyType != VERIFY_TYPE_TOKEN && !TextUtils.isEmpty(mobile)) {
            text.append("\n手机：").append(mobile);
        }
        info.setText(text);
        codeEdit = new EditText(context);
        // Brings up a numeric keypad for the code.
        codeEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeEdit.setHint(verifyType == VERIFY_TYPE_TOKEN ? "请输入动态口令" : "请输入验证码");
        panel.addView(codeEdit);
        if (verifyType != VERIFY_TYPE_TOKEN) {
            PbTimeButton codeButton = new PbTimeButton(context);
            // Sets the button's idle label, the suffix shown while counting down and the countdown
            // length.
            codeButton.setTextAfter("秒后重新获取").setTextBefore("获取验证码").setLenght(60000);
            codeButton.setWorkFlag(true);
            codeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the mobile number is sent; both page IDs are the trade login page, and
                    // nothing here reads the reply.
                    PbJYDataManager.getInstance().Request_GetVerifyCode(cid, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                            PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mobile);
                }
            });
            panel.addView(codeButton);
        }
        LinearLayout row = PbDialogViews.buttonRow(context, panel);
        Button cancel = PbDialogViews.button(context, row, "取消");
        Button confirm = PbDialogViews.button(context, row, "确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of blanks counts as empty and is not sent.
                String code = codeEdit.getText().toString().trim();
                if (code.isEmpty()) {
                    PbToastUtils.showToast("请输入验证码");
                    return;
                }
                // The dialog stays open after sending.
                PbJYDataManager.getInstance().Request_CheckVerifyCode(cid, PbUIPageDef.PBPAGE_ID_TRADE_LOGIN,
                        PbUIPageDef.PBPAGE_ID_TRADE_LOGIN, mobile, code);
            }
        });
        // Created after the listeners are set up; they reach the dialog through the field when
        // clicked.
        dialog = new Dialog(context, R.style.EditDialogStyle);
        dialog.setContentView(panel);
        return this;
    }

    public PbEditDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        // Returns false before builder has created the dialog.
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        // Dismissing only while showing makes repeated calls do nothing.
        if (isShowing()) {
            dialog.dismiss();
        }
    }
}
