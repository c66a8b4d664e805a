/*
 * Once attached to a window, this layout styles the host activity's status and navigation bars and
 * then modifies the sibling views in its parent RelativeLayout. It pads a provider TextView, adds
 * one "change login type" TextView below a clickable RelativeLayout, and turns each 《…》 segment of
 * privacy text into a themed link. The URL for each link is read by reflection from the
 * PrivacyBean fields of the ClickableSpans already in that text. In dark mode it also tints the
 * first ImageButton found in a sibling of its parent white. The setters are read only during
 * attachment, so they must be called before the view is attached.
 */
package com.talsaza.femas.mobile;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import cn.jiguang.verifysdk.api.PrivacyBean;

import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.manager.FmStorageManager;
import com.talsaza.femas.common.util.FmContextUtil;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.mobile.bean.FontVar;

import java.lang.reflect.Field;

import org.jetbrains.annotations.NotNull;

public class PrivacyAuthLayout extends RelativeLayout {
    /**
     * Read in onAttachedToWindow, adjustParentLayout and addChangeLoginView, so a change made
     * after attachment does not restyle views that already exist.
     */
    private boolean darkModule;

    /**
     * Stays null until the first change-login view is created; once it is set, both the provider
     * padding and any further creation are skipped, so each instance adds at most one such view.
     */
    private TextView changeLoginView;

    /**
     * The default FONT_VAR_2 gives 4dp provider padding and a 17dip change-login text size.
     */
    private FontVar fontVar = FontVar.FONT_VAR_2;

    private OnClickListener changeClickListener;

    public PrivacyAuthLayout(@NonNull Context context) {
        super(context);
    }

    /**
     * Returns the first URL beginning with "http" found in a PrivacyBean field of any
     * ClickableSpan overlapping [start, end). If the text is not a SpannableString, or no span
     * yields such a URL, it returns null.
     */
    private String findPrivacyUrl(TextView tv, int start, int end) throws IllegalAccessException {
        String url = null;
        CharSequence cs = tv.getText();
        if (cs instanceof SpannableString) {
            SpannableString ss = (SpannableString) cs;
            ClickableSpan[] clickableSpans = ss.getSpans(start, end, ClickableSpan.class);
            if (clickableSpans != null) {
                for (ClickableSpan clickableSpan : clickableSpans) {
                    // getDeclaredFields lists only fields declared on the span's own class, and a
                    // field is used only if its type is exactly PrivacyBean.
                    Field[] fds = clickableSpan.getClass().getDeclaredFields();
                    for (Field fd : fds) {
                        if (fd.getType().equals(PrivacyBean.class)) {
                            fd.setAccessible(true);
                            PrivacyBean privacyBean = (PrivacyBean) fd.get(clickableSpan);
                            if (privacyBean != null) {
                                if (!TextUtils.isEmpty(privacyBean.getUrl())) {
                                    // A URL not starting with "http" (an "https" one still
                                    // matches) is skipped and the search goes on to the next field
                                    // or span.
                                    if (privacyBean.getUrl().startsWith("http")) {
                                        return privacyBean.getUrl();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return url;
    }

    /**
     * Returns at once unless the parent is a RelativeLayout. It scans each sibling: a
     * RelativeLayout other than this view gets the change-login view, and a LinearLayout gets
     * privacy linkification.
     */
    private void adjustParentLayout() {
        if (!(getParent() instanceof RelativeLayout)) {
            return;
        }
        RelativeLayout topLayout = (RelativeLayout) getParent();
        int count = topLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = topLayout.getChildAt(i);

            // 增加“切换账号”/"返回"按钮视图
            if (view instanceof RelativeLayout && view != this) {
                addChangeLoginView((RelativeLayout) view);
            }

            // 隐私协议部分链接处理
            if (view instanceof LinearLayout) {
                linkifyPrivacyText((LinearLayout) view);
            }
        }

        // The back-button tint looks one level higher, at the siblings of the parent inside the
        // grandparent, which must also be a RelativeLayout.
        if (darkModule) {
            RelativeLayout ownerLayout = (RelativeLayout) this.getParent();
            if (!(ownerLayout.getParent() instanceof RelativeLayout)) {
                return;
            }
            RelativeLayout rootLayout = (RelativeLayout) ownerLayout.getParent();
            count = rootLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = rootLayout.getChildAt(i);
                if (view instanceof RelativeLayout && view != ownerLayout) {
                    RelativeLayout layout = (RelativeLayout) view;
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        View child = layout.getChildAt(j);
                        if (child instanceof ImageButton) {
                            ImageButton backBtn = (ImageButton) child;
                            Drawable drawable = backBtn.getDrawable();
                            // Tints opaque white and returns after the first ImageButton, so at
                            // most one button is tinted.
                            DrawableCompat.setTint(drawable, 0xFFFFFFFF);
                            backBtn.setImageDrawable(drawable);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Works on each TextView child containing '《'. Every complete 《…》 pair gets a click span that
     * opens its URL and a span in the primary colour, and the rebuilt text is set only if the last
     * lookup found a URL.
     */
    private void linkifyPrivacyText(LinearLayout privacyLayout) {
        // The 25dp horizontal padding is applied to the layout even when no child ends up linked.
        int padding = FmContextUtil.dip2px(25);
        privacyLayout.setPadding(padding, 0, padding, 0);
        for (int i = 0; i < privacyLayout.getChildCount(); i++) {
            if (privacyLayout.getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) privacyLayout.getChildAt(i);
                String text = tv.getText().toString();
                if (TextUtils.isEmpty(text) || !text.contains("《")) {
                    continue;
                }
                String url = null;
                int start = 0, end = 0;
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(text);
                char[] cs = text.toCharArray();
                for (int j = 0; j < cs.length; j++) {
                    if ('《' == cs[j]) {
                        // For "读《A》", '《' is at 1 and '》' at 3, giving start=1 and end=4 after the
                        // increment, so the span covers "《A》". A '《' with no later '》' gives -1
                        // and is passed over.
                        end = text.indexOf('》', j);
                        if (end > j) {
                            start = j;
                            end++;
                            try {
                                // Any reflection exception is printed, and url keeps the value it
                                // held before this call.
                                url = findPrivacyUrl(tv, start, end);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // An empty URL stops the scan of this TextView; because url is then
                            // empty, the check after the loop also skips setText, so spans built
                            // for earlier pairs in this text are not shown.
                            if (TextUtils.isEmpty(url)) {
                                break;
                            }
                            // The anonymous span needs an effectively final copy, because url is
                            // reassigned on later pairs.
                            String privacyUrl = url;
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(@NotNull View v) {
                                    FmPageManager.openRemoteH5(getContext(), privacyUrl, null);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // The underline is removed; the colour comes from the
                                    // ForegroundColorSpan set over the same range.
                                    ds.setUnderlineText(false);
                                }
                            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // 隐私协议栏字体颜色
                            ForegroundColorSpan what = new ForegroundColorSpan(
                                    ContextCompat.getColor(getContext(), R.color.colorFemasPrimary));
                            builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                            // Together with the loop's j++, this resumes scanning just after '》',
                            // so nested or overlapping pairs are not re-entered.
                            j = end - 1;
                        }
                    }
                }

                if (!TextUtils.isEmpty(url)) {
                    // Without LinkMovementMethod, taps would not reach the ClickableSpans.
                    tv.setMovementMethod(LinkMovementMethod.getInstance());
                    tv.setText(builder);
                }
            }
        }
    }

    /**
     * Padding follows fontVar: 2, 4, 6, 8 or 10dp for FONT_VAR_1 to FONT_VAR_5, with 4dp for any
     * other value.
     */
    private void addChangeLoginView(RelativeLayout ownerView) {
        int count = ownerView.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = ownerView.getChildAt(i);
            if (view instanceof TextView && view != this && changeLoginView == null) {
                TextView providerView = (TextView) view;
                // Only a TextView whose text contains "提供" is padded.
                if (providerView.getText() != null && providerView.getText().toString().contains("提供")) {
                    int padding;
                    switch (fontVar) {
                        case FONT_VAR_1: {
                            padding = FmContextUtil.dip2px(2);
                            break;
                        }
                        case FONT_VAR_3: {
                            padding = FmContextUtil.dip2px(6);
                            break;
                        }
                        case FONT_VAR_4: {
                            padding = FmContextUtil.dip2px(8);
                            break;
                        }
                        case FONT_VAR_5: {
                            padding = FmContextUtil.dip2px(10);
                            break;
                        }
                        case FONT_VAR_2:
                        default: {
                            padding = FmContextUtil.dip2px(4);
                            break;
                        }
                    }
                    providerView.setPadding(padding, padding, padding, padding);
                }
            }

            // The first clickable RelativeLayout child becomes the anchor, and the new view is
            // placed below it by its id.
            if (view instanceof RelativeLayout && view != this && view.isClickable()) {
                if (changeLoginView != null) {
                    continue;
                }

                // 增加切换登录方式视图
                changeLoginView = new TextView(getContext());
                changeLoginView.setText(getContext().getString(R.string.fm_mobile_change_login_type));
                // A stored "talsaza_language_type" of "en" (case ignored; default "ch") swaps in
                // the English string resolved for en-US.
                if ("en".equalsIgnoreCase(FmStorageManager.getFmSharedPreferences(getContext())
                        .getString("talsaza_language_type", "ch"))) {
                    changeLoginView.setText(FmStringUtil.getStringByLanguage(getContext(), "en", "US", R.string.fm_mobile_change_login_type));
                }

                // Text size goes from 16 to 20 dip for FONT_VAR_1 to FONT_VAR_5; any other value
                // keeps the TextView's default size.
                switch (fontVar) {
                    case FONT_VAR_1: {
                        changeLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                        break;
                    }
                    case FONT_VAR_2: {
                        changeLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                        break;
                    }
                    case FONT_VAR_3: {
                        changeLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                        break;
                    }
                    case FONT_VAR_4: {
                        changeLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
                        break;
                    }
                    case FONT_VAR_5: {
                        changeLoginView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                        break;
                    }
                    default: {
                        break;
                    }
                }

                if (darkModule) {
                    changeLoginView.setTextColor(Color.LTGRAY);
                }

                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                params.addRule(RelativeLayout.BELOW, view.getId());
                int dp10 = FmContextUtil.dip2px(10);
                params.topMargin = dp10;
                changeLoginView.setPadding(dp10, dp10, dp10, dp10);
                // The listener is read only here, so setting it after the view is created has no
                // effect.
                changeLoginView.setOnClickListener(changeClickListener);
                ownerView.addView(changeLoginView, params);
                // Stops after adding the view, so later children, including provider TextViews,
                // are not examined.
                break;
            }
        }
    }

    /**
     * Resolves the activity from the parent's context; it returns null when there is no ViewGroup
     * parent, as before attachment.
     */
    public Activity getOwnerActivity() {
        ViewParent viewParent = this.getParent();
        Activity activity = null;
        if (viewParent instanceof ViewGroup) {
            activity = FmContextUtil.getActivityFromContext(((ViewGroup) viewParent).getContext());
        }
        return activity;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Activity ownerActivity = getOwnerActivity();
        if (ownerActivity != null) {
            Window window = ownerActivity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            // The style string is the opposite of the layout mode: "dark" for the light layout and
            // "light" when darkModule is set, with the navigation bar black or white to match.
            String theme = "dark";
            if (darkModule) {
                window.setNavigationBarColor(Color.BLACK);
                theme = "light";
            } else {
                window.setNavigationBarColor(Color.WHITE);
            }
            FmPageManager.onStatusBarSetStyle(ownerActivity, theme);
        }

        // This runs after bar styling and on every attach; changeLoginView's null check keeps a
        // later attach from adding a second view.
        adjustParentLayout();
    }

    public void setDarkModule(boolean darkModule) {
        this.darkModule = darkModule;
    }

    public void setFontVar(FontVar fontVar) {
        this.fontVar = fontVar;
    }

    public void setOnChangeClickListener(OnClickListener changeClickListener) {
        this.changeClickListener = changeClickListener;
    }
}
