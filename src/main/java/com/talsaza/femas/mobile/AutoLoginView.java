/*
 * Custom view placed inside a RelativeLayout-based login screen; it shows a logo and a back
 * button. On attach it decorates its sibling views. It adds a switch-login-type link below the
 * first clickable sibling layout and an operator support note below a layout whose text contains
 * "*". It also turns each 《…》 title in sibling texts into a coloured link that opens through
 * FmPageManager.openRemoteH5, with the address pulled by reflection from the ClickableSpans
 * already on that text. The setters must be called before the view is attached, because dark mode,
 * listeners and operator type are read only in onAttachedToWindow and arrangeViews.
 */
package com.talsaza.femas.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.util.FmContextUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class AutoLoginView extends RelativeLayout {
    /**
     * Read only when attaching: it tints the back icon white, picks the dark window background and
     * greys the added texts.
     */
    private boolean darkModule;
    private View.OnClickListener backClickListener;
    /**
     * Created once, for the first clickable sibling layout. Once it is non-null, later clickable
     * siblings and re-attaches go down the text-scanning branch instead.
     */
    private TextView loginTypeView;

    private View.OnClickListener changeClickListener;
    /**
     * Created at most once, which keeps the support note from being added again when the view is
     * reattached.
     */
    private TextView operatorSupportView;
    /**
     * Values 1, 2 and 3 select one of three support strings; any other value leaves the note with
     * null text.
     */
    private int operatorType;

    /**
     * Inflates the layout into this view and shows a drawable named fm_logo_name from the host
     * package when one exists. Otherwise it uses the host application's icon, and a lookup failure
     * only prints a stack trace, leaving the layout's image as it is.
     */
    public AutoLoginView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.fm_layout_cmcc_auto_login, this);
        ImageView logoImage = findViewById(R.id.auto_login_icon);
        int identifier = context.getResources().getIdentifier("fm_logo_name", "drawable", context.getPackageName());
        if (identifier != 0) {
            logoImage.setImageResource(identifier);
        } else {
            try {
                logoImage.setImageDrawable(context.getPackageManager().getApplicationIcon(context.getPackageName()));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Works only when the parent is a RelativeLayout; any other parent leaves the screen
     * unchanged. Siblings that are not RelativeLayouts are ignored.
     */
    private void arrangeViews() {
        ViewParent parentView = getParent();
        if (parentView instanceof RelativeLayout) {
            RelativeLayout parentRelative = (RelativeLayout) parentView;
            // The count is taken before the loop, so views added inside it are appended past that
            // count and are never scanned themselves.
            final int childCount = parentRelative.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parentRelative.getChildAt(i);
                if ((child instanceof RelativeLayout) && child != this) {//获取其他button
                    RelativeLayout other = (RelativeLayout) child;
                    if (other.isClickable() && (loginTypeView == null)) {//如果该布局可点击且我们自己的切换登录还没有实例化
                        loginTypeView = new TextView(getContext());
                        loginTypeView.setText(getContext().getString(R.string.fm_mobile_change_login_type));
                        if (darkModule) {
                            loginTypeView.setTextColor(0xFFCCCCCC);
                        }

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.LayoutParams.WRAP_CONTENT
                        );
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        layoutParams.addRule(RelativeLayout.BELOW, other.getId());

                        // 10 dp serves both as the gap above the text and as its padding, which
                        // enlarges the touch area.
                        int padding = FmContextUtil.dip2px(10.0F);
                        layoutParams.topMargin = padding;
                        loginTypeView.setPadding(padding, padding, padding, padding);

                        loginTypeView.setOnClickListener(changeClickListener);
                        parentRelative.addView(loginTypeView, layoutParams);
                    } else {
                        for (int j = 0; j < other.getChildCount(); j++) {//遍历该button里面的textview
                            View textChild = other.getChildAt(j);
                            if (textChild instanceof TextView) {
                                TextView childText = (TextView) textChild;
                                String content = childText.getText().toString();
                                if (!TextUtils.isEmpty(content) && content.contains("*") && operatorSupportView == null) {//添加运营商支持说明
                                    operatorSupportView = new TextView(getContext());
                                    if (darkModule) {
                                        operatorSupportView.setTextColor(0xFFCCCCCC);
                                    }
                                    String supportText = null;
                                    if (operatorType == 1) {
                                        supportText = getContext().getString(R.string.fm_mobile_cmcc_support);
                                    } else if (operatorType == 2) {
                                        supportText = getContext().getString(R.string.fm_mobile_cucc_support);
                                    } else if (operatorType == 3) {
                                        supportText = getContext().getString(R.string.fm_mobile_ctcc_support);
                                    }
                                    operatorSupportView.setText(supportText);
                                    operatorSupportView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                                            RelativeLayout.LayoutParams.WRAP_CONTENT
                                    );
                                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                                    layoutParams.addRule(RelativeLayout.BELOW, other.getId());
                                    parentRelative.addView(operatorSupportView, layoutParams);
                                } else if (!TextUtils.isEmpty(content) && content.contains("《")) {//处理隐私条款
                                    ViewGroup.LayoutParams layoutParams = childText.getLayoutParams();
                                    if (layoutParams instanceof RelativeLayout.LayoutParams) {
                                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
                                        layoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                                        childText.setLayoutParams(layoutParams2);
                                    }
                                    SpannableStringBuilder spanText = new SpannableStringBuilder();
                                    spanText.append(content);
                                    String url = null;
                                    boolean linked = false;
                                    char[] chars = content.toCharArray();
                                    // Each 《 is paired with the next 》 after it, and the span
                                    // covers both marks. In "同意《A》和《B》", for example, the first
                                    // link spans indices 2 to 5 exclusive.
                                    for (int k = 0; k < chars.length; k++) {
                                        if ('《' == chars[k]) {//如果匹配到了第一个url头
                                            int end = content.indexOf('》', k);//找到对应的尾
                                            if (end > k) {
                                                try {
                                                    // The range passed includes both marks;
                                                    // extractUrlFromSpan strips them itself to compare
                                                    // the bare title.
                                                    url = extractUrlFromSpan(childText, k, end + 1);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                // The first title without a recoverable address
                                                // stops the scan, so later titles stay plain even if
                                                // they have one.
                                                if (TextUtils.isEmpty(url)) {
                                                    break;
                                                }

                                                // Copied into an effectively final local so the
                                                // anonymous span captures this title's address and
                                                // not one found later in the loop.
                                                String finalUrl1 = url;
                                                spanText.setSpan(new ClickableSpan() {
                                                    @Override
                                                    public void onClick(@NotNull View view) {
                                                        FmPageManager.openRemoteH5(getContext(), finalUrl1, null);
                                                    }

                                                    @Override
                                                    public void updateDrawState(TextPaint ds) {
                                                        super.updateDrawState(ds);
                                                        ds.setUnderlineText(false);
                                                    }
                                                }, k, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorFemasPrimary));
                                                spanText.setSpan(foregroundColorSpan, k, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                                linked = true;
                                                // Jumping to the closing mark resumes the scan after
                                                // this title, so a 《 inside it is not treated as a
                                                // new title.
                                                k = end;
                                            }
                                        }
                                    }
                                    // The text is replaced only if at least one title produced a
                                    // link.
                                    if (linked) {
                                        childText.setMovementMethod(LinkMovementMethod.getInstance());
                                        childText.setText(spanText);
                                    }

                                }
                            }
                        }
                    }
                }


            }
        }
    }

    /**
     * Recovers a link address from ClickableSpans already on the text by reading their fields with
     * reflection; start and end include the 《 and 》 marks. Returns null when the text is not a
     * SpannableString or nothing matches. IllegalAccessException reaches the caller, which catches
     * it.
     */
    private String extractUrlFromSpan(TextView childText, int start, int end) throws IllegalAccessException {
        String url = null;
        CharSequence charSequence = childText.getText();
        if (!(charSequence instanceof SpannableString)) {
            return null;
        }

        // Dropping one character at each end leaves the bare title, e.g. "《A》" gives "A", which is
        // used to match list entries.
        SpannableString subSpan = (SpannableString) charSequence.subSequence(start + 1, end - 1);
        int length = subSpan.length();
        ClickableSpan[] what = subSpan.getSpans(0, length, ClickableSpan.class);
        if (what != null) {//每个点击事件都需要跳转到相应的链接地址
            for (ClickableSpan span : what) {//遍历所有的ClickableSpan
                Field[] spanFields = span.getClass().getDeclaredFields();
                for (Field f : spanFields) {
                    Class<?> superClass = f.getType().getSuperclass();
                    // Only fields whose type directly extends Dialog match. From such a dialog,
                    // the first String field starting with "http" is returned, and non-matching
                    // String fields are skipped.
                    if (superClass != null && superClass.equals(Dialog.class)) {//匹配字段类型，提取字符串url
                        f.setAccessible(true);
                        Dialog dialog = (Dialog) f.get(span);
                        if (dialog != null) {
                            Field[] declaredFields = dialog.getClass().getDeclaredFields();
                            for (Field field : declaredFields) {
                                if (field.getType().equals(String.class)) {
                                    field.setAccessible(true);
                                    String tmpUrl = (String) field.get(dialog);
                                    if (tmpUrl != null && !TextUtils.isEmpty(tmpUrl) && tmpUrl.startsWith("http")) {
                                        url = tmpUrl;
                                    } else {
                                        continue;
                                    }
                                    return url;
                                }
                            }
                        }
                    } else if (f.getType().equals(ArrayList.class)) {//遍历列表中的Dialog，查找与当前文本内容相同的字段及其url
                        f.setAccessible(true);
                        ArrayList<Object> tmpUrlArrayList = (ArrayList<Object>) f.get(span);
                        if (tmpUrlArrayList != null) {
                            for (Object obj : tmpUrlArrayList) {
                                if (obj instanceof Dialog) {
                                    Dialog dial = (Dialog) obj;
                                    Field[] ddField = dial.getClass().getDeclaredFields();
                                    boolean flag = false;
                                    String tmpUrl = null;
                                    // All String fields are read: the last one starting with
                                    // "http" is kept as the address, and the dialog counts only if
                                    // some field equals the bare title. The first dialog meeting
                                    // both conditions is returned.
                                    for (Field field : ddField) {
                                        if (field.getType().equals(String.class)) {
                                            field.setAccessible(true);
                                            String tmpUrl2 = (String) field.get(dial);
                                            if (tmpUrl2 != null && !TextUtils.isEmpty(tmpUrl2) && tmpUrl2.startsWith("http")) {
                                                tmpUrl = tmpUrl2;
                                            }
                                            if (subSpan.toString().equals(tmpUrl2)) {//该Dialog对应当前文本
                                                flag = true;
                                            }
                                        }
                                    }
                                    if (flag && tmpUrl != null) {
                                        return tmpUrl;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // url is set only just before an early return, so reaching here always returns null.
        return url;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The back button gets its listener only on attach, so a listener set later takes effect
        // at the next attach.
        ImageView returnId = findViewById(R.id.returnId);
        returnId.setOnClickListener(backClickListener);
        if (darkModule) {
            // In dark mode the existing icon drawable is tinted white in place and set back on the
            // image.
            Drawable drawable = returnId.getDrawable();
            DrawableCompat.setTint(drawable, 0xFFFFFFFF);
            returnId.setImageDrawable(drawable);
        }

        // Window changes need an activity reached through the parent's context. Without one they
        // are skipped, but the siblings are still arranged.
        Activity activity = getOwnerActivity();
        if (activity != null) {
            Window window = activity.getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setBackgroundDrawableResource(darkModule ? R.drawable.fm_bg_dark : R.drawable.fm_bg_auto_login);
        }

        // Runs last, once the view has a parent, since it inspects and adds to the parent's
        // children.
        arrangeViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Only stored here; the value takes effect at the next attach.
     */
    public void setDarkModule(boolean dark) {
        this.darkModule = dark;
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        this.backClickListener = listener;
    }


    /**
     * The switch-login text takes this listener when it is created, so it must be set before the
     * first attach.
     */
    public void setOnChangeClickListener(View.OnClickListener listener) {
        this.changeClickListener = listener;
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    /**
     * Returns null while the view has no ViewGroup parent, e.g. before it is attached.
     */
    public Activity getOwnerActivity() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            return FmContextUtil.getActivityFromContext(((ViewGroup) parent).getContext());
        }
        return null;
    }
}
