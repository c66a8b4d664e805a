/*
 * Shows a privacy-policy consent dialog that the user can leave only by agreeing or by exiting the
 * app. The static show methods build it through the private constructor and can store a title,
 * header and body. onCreate copies the non-empty ones over the layout's default text, hides an
 * empty header, wires both buttons, and turns bracketed names in the header and body into
 * clickable links. Agreeing stores the "hasShowRule" flag in the shared preferences and calls back
 * with true. checkPolicyRule reads that flag, and resetPolicyRule clears it so the dialog can be
 * shown again.
 */
package com.talsaza.femas.common.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.talsaza.femas.common.R;
import com.talsaza.femas.common.interfaces.IFmPolicyRuleListener;
import com.talsaza.femas.common.manager.FmStorageManager;

import lib.nullness.annotations.NonNullParam;

public class PolicyDialog extends Dialog {
    private String title;
    private String header;
    private String body;
    private final Context context;
    private final IFmPolicyRuleListener listener;

    private PolicyDialog(@NonNull Context context, IFmPolicyRuleListener listener) {
        super(context, R.style.FemasPolicyTheme);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Dismisses before saving the flag and notifying the listener; apply writes the preference
     * asynchronously.
     */
    private void onConfirmClick(View v) {
        dismiss();
        FmStorageManager.getFmSharedPreferences(context).edit().putBoolean("hasShowRule", true)
                .apply();
        if (listener != null) {
            listener.onPolicyRuleCallBack(true);
        }
    }

    /**
     * Finds each opening CJK double angle bracket and the next closing one after it. The whole
     * bracketed run, brackets included, becomes a clickable span in the primary colour. For
     * "请阅读《用户协议》和《隐私政策》" the brackets sit at 3 and 8 and at 10 and 15, giving spans [3,9) and
     * [10,16). An opening bracket with no closing one after it is left plain.
     */
    private void highlightLinks(TextView tv) {
        String text = String.valueOf(tv.getText());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SpannableStringBuilder spannableText = new SpannableStringBuilder();
        spannableText.append(text);
        char[] textCharArray = text.toCharArray();
        for (int i = 0; i < textCharArray.length; i++) {
            if ('\u300A' == textCharArray[i]) {
                int end = text.indexOf('\u300B', i);
                if (end > i) {
                    final String link = text.substring(i, end + 1);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NonNullParam View widget) {
                            if (listener != null) {
                                // "协议" is checked first, so a name containing both words opens the
                                // user agreement. A name containing neither is styled but does
                                // nothing on click.
                                if (link.contains("协议")) {
                                    listener.onUserAgreementClick(context);
                                } else if (link.contains("政策")) {
                                    listener.onPrivacyPolicyClick(context);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // 去除下划线
                            ds.setUnderlineText(false);
                        }
                    };
                    spannableText
                            .setSpan(clickableSpan, i, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableText.setSpan(
                            new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorFemasPrimary)),
                            i, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumps past the closing bracket, so an opening bracket inside a matched pair
                    // starts no second span.
                    i = end;
                }
            }
        }
        // LinkMovementMethod is needed for the ClickableSpans to receive clicks. The transparent
        // highlight hides the background it would draw on a pressed link.
        tv.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spannableText);
    }

    private void setHeader(String header) {
        this.header = header;
    }

    /**
     * Ends the whole process without storing the flag, so checkPolicyRule still returns false
     * afterwards.
     */
    private void onExitClick(View v) {
        dismiss();
        System.exit(0);
    }

    private void setBody(String body) {
        this.body = body;
    }

    private void setPolicyTitle(String title) {
        this.title = title;
    }

    /**
     * 检查是否显示过隐私政策协议
     *
     * @param context [context]
     * @return false：没有显示过（需要显示），true：已经显示过（不需要显示）
     */
    public static boolean checkPolicyRule(Context context) {
        return FmStorageManager.getFmSharedPreferences(context).getBoolean("hasShowRule", false);
    }

    public static void resetPolicyRule(Context context) {
        FmStorageManager.getFmSharedPreferences(context).edit().remove("hasShowRule").apply();
    }

    public static void show(Context context, IFmPolicyRuleListener listener) {
        new PolicyDialog(context, listener).show();
    }

    public static void show(Context context, String title, String header, String body, IFmPolicyRuleListener listener) {
        PolicyDialog policyDialog = new PolicyDialog(context, listener);
        policyDialog.setPolicyTitle(title);
        policyDialog.setHeader(header);
        policyDialog.setBody(body);
        policyDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_dialog_policy_rule);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor a touch outside closes the dialog, so the two buttons are the
        // only ways out.
        setCancelable(false);
        TextView tvOk = findViewById(R.id.tv_ok);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvText = findViewById(R.id.tv_text);
        TextView tvHeader = findViewById(R.id.tv_header);
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        }
        if (!TextUtils.isEmpty(header)) {
            tvHeader.setText(header);
        }
        if (!TextUtils.isEmpty(body)) {
            tvText.setText(body);
        }
        // Checked after the stored header is applied, so the header is hidden only if both the
        // stored value and the layout's own text are empty.
        if (TextUtils.isEmpty(tvHeader.getText())) {
            tvHeader.setVisibility(View.GONE);
        }
        tvOk.setOnClickListener(this::onConfirmClick);
        tvCancel.setOnClickListener(this::onExitClick);
        highlightLinks(tvHeader);
        highlightLinks(tvText);
    }
}
