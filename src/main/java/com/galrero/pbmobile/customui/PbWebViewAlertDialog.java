/*
 * Builds a modal dialog with a title, an HTML body in a WebView and one dismiss button, sized to
 * 85% of the display width and 50% of its height. builder() must run first, because it inflates
 * the layout, hides all three parts and creates the Dialog that the other methods use. The setters
 * write text or content into the views and record in flags which parts have content. show() turns
 * those flags into visibility just before displaying. show() and dismiss() do nothing when the
 * context is an Activity that is destroyed or finishing.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbWebViewAlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView titleView;
    private WebView webView;
    private Button negativeButton;
    private LinearLayout backgroundLayout;
    private Display display;
    /**
     * These flags take effect only in applyVisibility() at show time; until then builder() leaves
     * all three views GONE.
     */
    private boolean hasTitle = false;
    private boolean hasWebview = false;
    private boolean hasNegativeButton = false;

    public PbWebViewAlertDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The display is captured once here and read later in builder() for the size calculation.
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * 检查 context 是否存活
     */
    private boolean isContextAlive() {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
        // A context that is not an Activity has no lifecycle to check, so it always counts as
        // alive.
        return true;
    }

    /**
     * Must be called before any setter, show() or setCancelable(), since those dereference the
     * views and the dialog that only exist after this runs.
     */
    public PbWebViewAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_webivewdialog, null);

        backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        webView = (WebView) view.findViewById(R.id.wv_content);
        webView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        initViewColors();
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // For example, a 1080x1920 display gives (int)(1080*0.85)=918 by (int)(1920*0.50)=960
        // pixels for the background layout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                (int) (display.getWidth() * 0.85),
                (int) (display.getHeight() * 0.50));
        backgroundLayout.setLayoutParams(params);

        return this;
    }

    // 设置主题颜色的扩展点，默认不做处理
    public void initViewColors() {

    }

    /**
     * Resets only the flags and hides the button; the title text, loaded HTML and click listener
     * stay, and the title and web view visibility only changes at the next show().
     */
    public void clear() {
        hasTitle = false;
        hasWebview = false;
        hasNegativeButton = false;

        negativeButton.setVisibility(View.GONE);
    }

    public void dismiss() {
        if (dialog != null) {
            // 仅在 context 存活时关闭对话框
            if (isContextAlive() && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * 判断对话框是否显示
     */
    public boolean isShowing() {
        return dialog == null ? false : dialog.isShowing();
    }

    public PbWebViewAlertDialog setButtonColor(int textColor) {
        // -1 means keep the current colour, so that exact int (opaque white as ARGB) cannot be
        // applied through this method.
        if (textColor != -1) {
            if (negativeButton != null) {
                negativeButton.setTextColor(textColor);
            }
        }
        return this;
    }

    public PbWebViewAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public PbWebViewAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbWebViewAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        hasNegativeButton = true;
        // Only an exact empty string gets the default label; null is passed to setText unchanged.
        if ("".equals(text)) {
            negativeButton.setText("确定");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // The dialog closes after the caller's listener runs, even when the listener is
                // null, and it bypasses the context check in dismiss().
                getDialog(PbWebViewAlertDialog.this).dismiss();
            }
        });

        return this;
    }

    public void setOnDismissListener(final DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public PbWebViewAlertDialog setTitle(String title) {
        // null and "" both clear the text and keep the title hidden at show time.
        if (TextUtils.isEmpty(title)) {
            hasTitle = false;
            titleView.setText("");
        } else {
            hasTitle = true;
            titleView.setText(title);
        }
        return this;
    }

    public PbWebViewAlertDialog setWebview(String webviewText) {
        // null leaves both the flag and any earlier content unchanged; an empty string still sets
        // the flag and loads an empty page.
        if (webviewText != null) {
            hasWebview = true;
            webView.loadDataWithBaseURL(null, webviewText, "text/html",
                    "utf-8", null);
        }
        return this;
    }

    /**
     * 显示对话框，Activity 已销毁或正在结束时不显示
     */
    public void show() {
        // 防止 context 已销毁时显示对话框
        if (context instanceof Activity) {
            if (isContextAlive()) {
                applyVisibility();
                dialog.show();
            }
        } else {
            applyVisibility();
            dialog.show();
        }
    }

    /**
     * 应用可见性设置
     */
    private void applyVisibility() {
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
        if (hasWebview) {
            webView.setVisibility(View.VISIBLE);
        } else {
            webView.setVisibility(View.GONE);
        }
        // The button is only ever made visible here; it stays hidden because builder() and clear()
        // set it GONE.
        if (hasNegativeButton) {
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Converted with toString(), so any spans on the CharSequence are dropped before loading it as
     * HTML.
     */
    public PbWebViewAlertDialog setWebview(CharSequence content) {
        if (content != null) {
            hasWebview = true;
            webView.loadDataWithBaseURL(null, content.toString(), "text/html",
                    "utf-8", null);
        }
        return this;
    }

    /**
     * Static accessor used by the button's click handler to reach the Dialog.
     */
    public static Dialog getDialog(PbWebViewAlertDialog alertDialog) {
        return alertDialog.dialog;
    }

}
