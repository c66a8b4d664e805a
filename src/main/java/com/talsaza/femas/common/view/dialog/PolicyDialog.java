/*
 * Shows a privacy and user-agreement dialog that cannot be dismissed, and records acceptance in
 * shared preferences under "hasShowRule", the key checkPolicyRule reads and resetPolicyRule
 * removes. In onCreate, each 《…》 title in the header and content becomes a colored clickable span.
 * A tap opens a linkMap URL that matches the title, or else falls back to the rule listener by a
 * keyword in the title. Agreeing stores the flag and reports true to the listener; declining asks
 * FemasBaseApi to kill the app. The Builder copies the listener and link map into the otherwise
 * private-constructed dialog.
 */
package com.talsaza.femas.common.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.talsaza.femas.common.api.FemasBaseApi;
import com.talsaza.femas.common.interfaces.IFmPolicyRuleListener;
import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.manager.FmStorageManager;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 协议弹框
 */
public class PolicyDialog extends FmConfirmDialog {
    /**
     * 安全策略回调
     */
    private IFmPolicyRuleListener ruleListener;

    /**
     * 自定义跳转链接,KEY:关键字,VALUE:链接地址
     */
    private Map<String, String> linkMap;


    /**
     * 高亮显示指定的标题
     */
    private void highlightLinks(TextView textView) {
        // The text is copied into a SpannableStringBuilder so spans can be laid over it; empty
        // text leaves the view unchanged.
        String source = String.valueOf(textView.getText());
        if (TextUtils.isEmpty(source)) {
            return;
        }
        Context context = getContext();
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(source);
        char[] chars = source.toCharArray();
        // For each 《, the nearest following 》 closes the title. In "请阅读《用户协议》", 《 is at index 3
        // and 》 at 8, giving the title "用户协议" and a span over [3, 9). A 《 with no later 》 gets no
        // span, because indexOf returns -1, which fails next > i.
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if ('《' == c) {
                int next = source.indexOf('》', i);
                if (next > i) {
                    final String title = source.substring(i + 1, next);
                    ClickableSpan clickableSpan = new ClickableSpan() {
                        @Override
                        public void onClick(@NotNull View widget) {
                            String linkUrl = null;
                            if (linkMap != null) {
                                linkUrl = linkMap.get(title);
                            }
                            if (FmStringUtil.isNotEmpty(linkUrl)) {
                                if (linkUrl.startsWith("http") || linkUrl.startsWith("www.")) {
                                    FmPageManager.openRemoteH5(widget.getContext(), linkUrl, "{\"title\":\"" + title + "\"}");
                                } else {
                                    FmPageManager.openH5(widget.getContext(), linkUrl, null, "{\"title\":\"" + title + "\"}");
                                }
                            } else if (title.contains("协议")) {
                                if (ruleListener != null) {
                                    ruleListener.onUserAgreementClick(context);
                                }
                            } else if (title.contains("政策")) {
                                if (ruleListener != null) {
                                    ruleListener.onPrivacyPolicyClick(context);
                                }
                            }
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            // The underline is turned off; the link look comes only from the
                            // ForegroundColorSpan set next to it.
                            ds.setUnderlineText(false);
                        }
                    };
                    // The span end is next + 1 because the end is exclusive, so both brackets are
                    // covered; EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
                    // link.
                    text.setSpan(clickableSpan, i, next + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.colorFemasPrimary)), i, next + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Jumping to the closing bracket means a 《 inside a title does not start
                    // another span; the loop's increment then resumes just after 》.
                    i = next;
                }
            }
        }
        // A transparent highlight hides the pressed background. LinkMovementMethod is what routes
        // taps to the ClickableSpans.
        textView.setHighlightColor(ContextCompat.getColor(context, android.R.color.transparent));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(text);
    }

    /**
     * 是否同意协议
     *
     * @param context 上下文
     * @return 是否同意协议
     */
    public static boolean checkPolicyRule(Context context) {
        // Returns false until the positive button has stored true, or after resetPolicyRule.
        return FmStorageManager.getFmSharedPreferences(context).getBoolean("hasShowRule", false);
    }

    /**
     * 重置协议
     *
     * @param context 上下文
     */
    public static void resetPolicyRule(Context context) {
        // After removal, checkPolicyRule falls back to its default of false.
        FmStorageManager.getFmSharedPreferences(context).edit().remove("hasShowRule").apply();
    }

    private PolicyDialog(@NonNull @NotNull Context context) {
        // Unlike FmUpdateDialog, this uses the FemasPolicyTheme style.
        super(context, R.style.FemasPolicyTheme);
    }

    /**
     * 显示协议弹框
     */
    public static void show(Context context, IFmPolicyRuleListener ruleListener) {
        // Uses the header and content from resources with no title. This path and the other show
        // overload never set a linkMap, so taps fall back to the listener.
        new PolicyDialog.Builder(context)
                .ruleListener(ruleListener)
                .setHeader(context.getString(R.string.femas_privacy_header))
                .setContent(context.getString(R.string.femas_privacy_content))
                .setNegativeButton("不同意并退出")
                .setPositiveButton("同意")
                .build().show();
    }

    public static void show(Context context, String title, String header, String content, IFmPolicyRuleListener ruleListener) {
        new PolicyDialog.Builder(context)
                .ruleListener(ruleListener)
                .setTitle(title)
                .setHeader(header)
                .setContent(content)
                .setNegativeButton("不同意并退出")
                .setPositiveButton("同意")
                .build().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Disabling both outside touches and cancel leaves the two buttons as the only way to
        // close it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Both header and content are scanned, so 《…》 titles in either one become links.
        highlightLinks(tvHeader);
        highlightLinks(tvContent);
    }

    @Override
    public void onNegativeClick(View v) {
        super.onNegativeClick(v);
        // The parent's negative handling runs first, then the process is ended through
        // FemasBaseApi.
        FemasBaseApi.getInstance().killApp();
    }

    @Override
    public void onPositiveClick(View v) {
        // Ignored taps return before anything runs, so the flag is not written and the listener is
        // not called twice for a repeated tap.
        if (FmSystemInfoUtil.isFastOperate()) {
            return;
        }
        super.onPositiveClick(v);
        // The consent flag is written only after the parent's positive handling, then the listener
        // is told true.
        FmStorageManager.getFmSharedPreferences(getContext()).edit().putBoolean("hasShowRule", true).apply();
        if (ruleListener != null) {
            ruleListener.onPolicyRuleCallBack(true);
        }
    }

    /**
     * Collects the listener and link map for newDialog to copy into the dialog.
     */
    public static class Builder extends FmConfirmDialog.Builder<PolicyDialog> {
        private IFmPolicyRuleListener ruleListener;
        private Map<String, String> linkMap;


        public Builder ruleListener(IFmPolicyRuleListener ruleListener) {
            this.ruleListener = ruleListener;
            return this;
        }

        /**
         * Keys are matched against the text between 《 and 》, without the brackets.
         */
        public Builder linkMap(Map<String, String> linkMap) {
            this.linkMap = linkMap;
            return this;
        }


        public Builder(Context context) {
            super(context);
        }

        @Override
        public PolicyDialog newDialog() {
            PolicyDialog dialog = new PolicyDialog(context);
            dialog.ruleListener = ruleListener;
            dialog.linkMap = linkMap;
            return dialog;
        }
    }
}
