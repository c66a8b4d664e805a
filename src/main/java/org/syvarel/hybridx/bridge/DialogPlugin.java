/*
 * Turns page-side dialog requests into native Android UI. execute matches an action name, reads
 * its fields from the JSON payload and hands them to a post* method, which queues the matching
 * show* method on the WebView's thread through webView.post. Each show* method returns early when
 * the activity is null or finishing, then builds an AlertDialog, ProgressDialog or Toast. Results
 * go back to the page through a script that calls the named global callback only if it is a
 * function and then sets it to undefined, so a callback fires at most once. The loadingDialog
 * field is the only state kept between calls, shared by showModalLoading and hideModalLoading.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.Nullable;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.PageBridge.PageListener;

/**
 * 对话框操作
 */
public class DialogPlugin extends BaseHandler {

    /**
     * The modal loading dialog this handler currently owns; showModalLoading replaces it and
     * hideModalLoading dismisses it and resets it to null.
     */
    private ProgressDialog loadingDialog = null;

    public DialogPlugin(Activity activity, WebView webView, PageListener listener) {
        super(activity, webView, listener);
    }

    /**
     * The non-modal loading indicator is not drawn here; showing and hiding are handed to the page
     * listener, which decides how it looks.
     */
    private void showLoading() {
        if (activity == null || activity.isFinishing()) return;
        listener.onPageShowLoading();
    }

    private void hideLoading() {
        if (activity == null || activity.isFinishing()) return;
        listener.onPageHideLoading();
    }

    private void showAlert(final String text, final String callback) {
        if (activity == null || activity.isFinishing()) return;

        // 内置警告信息
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        builder.setTitle(activity.getString(R.string.widget_alert));
        builder.setMessage(text);
        // The only button cancels rather than dismisses, so tapping it goes through the cancel
        // listener below, the same path as the back key, and the callback runs however the dialog
        // is closed.
        builder.setNegativeButton(activity.getString(R.string.confirm), (dialog, which) -> dialog.cancel());
        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();

            // 对话框消失后的回调
            if (callback != null && !callback.isEmpty()) {
                // Runs the page callback with no arguments; for a callback named onDone the script
                // checks typeof onDone, calls onDone() and then sets onDone to undefined.
                String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s();%s=undefined;}})();", callback, callback, callback);
                webView.evaluateJavascript(js, null);
            }
        });
        builder.create();
        // 显示
        builder.show();
    }

    private void showConfirm(final String text, final String callback) {
        if (activity == null || activity.isFinishing()) return;

        // 内置警告信息
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.widget_confirm));
        builder.setMessage(text);
        // Back and outside touches cannot close this dialog, so only Confirm or Cancel ends it,
        // and the callback receives true or false accordingly.
        builder.setCancelable(false);// 设置为不可用点击取消
        builder.setPositiveButton(activity.getString(R.string.confirm), (dialog, which) -> {
            dialog.dismiss();

            if (callback != null && !callback.isEmpty()) {
                String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s(true);%s=undefined;}})();", callback, callback, callback);
                webView.evaluateJavascript(js, null);
            }
        });
        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> {
            dialog.dismiss();

            if (callback != null && !callback.isEmpty()) {
                String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s(false);%s=undefined;}})();", callback, callback, callback);
                webView.evaluateJavascript(js, null);
            }
        });
        builder.create();
        // 显示
        builder.show();
    }

    // 转义输入内容，避免破坏生成的脚本中的单引号字符串
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that the backslashes added for quotes and line breaks
        // are not doubled again; for example it's becomes it\'s and a line break becomes the two
        // characters \n. A null input is returned as null.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * type picks the input layout: 1 is a text field filled with defaultValue, 2 a password field
     * that ignores defaultValue, and 3 has both; any other value leaves view null and the dialog
     * shows only its title.
     */
    private void showPrompt(int type, String defaultValue, String callback) {
        if (activity == null || activity.isFinishing()) return;

        View view = null;
        EditText editText1 = null;
        EditText editText2 = null;

        if (type == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.alert_view_text_input, null);
            editText1 = view.findViewById(R.id.alert_view_text_only);
            editText1.setText(defaultValue);
        } else if (type == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.alert_view_password_input, null);
            editText2 = view.findViewById(R.id.alert_view_password_only);
        } else if (type == 3) {
            view = LayoutInflater.from(activity).inflate(R.layout.alert_view_text_password_input, null);
            editText1 = view.findViewById(R.id.alert_view_text);
            editText1.setText(defaultValue);
            editText2 = view.findViewById(R.id.alert_view_password);
        }

        // 内置警告信息
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.widget_prompt));

        // Buttons are added only when a callback is named; without one the dialog has no buttons,
        // keeps the builder's default cancelable setting and reports nothing to the page when
        // closed.
        if (callback != null && !callback.isEmpty()) {
            // Copied into final locals so the listeners can capture them; a field absent from the
            // chosen layout stays null.
            final EditText textField = editText1;
            final EditText passwordField = editText2;

            builder.setCancelable(false);// 设置为不可用点击取消

            builder.setPositiveButton(activity.getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // A missing field is sent as an empty string, so a type 2 prompt with password
                    // abc reports callback(true,'','abc'); both values are escaped because they
                    // sit inside single-quoted script strings.
                    String text = textField != null ? textField.getText().toString() : "";
                    String pass = passwordField != null ? passwordField.getText().toString() : "";
                    String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s(true,'%s','%s');%s=undefined;}})();", callback, callback, escapeJsString(text), escapeJsString(pass), callback);
                    webView.evaluateJavascript(js, null);
                }
            });

            builder.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s(false);%s=undefined;}})();", callback, callback, callback);
                    webView.evaluateJavascript(js, null);
                }
            });
        }

        AlertDialog dialog = builder.create();
        if (view != null) {
            dialog.setView(view);
        }

        // 显示
        dialog.show();
    }

    /**
     * Each option becomes a plain list row through optString; a null or empty array shows nothing
     * and never calls back.
     */
    private void showChoose(JSONArray options, String title, String callback) {
        if (activity == null || activity.isFinishing()) return;
        if (options == null || options.length() == 0) return;

        int length = options.length();
        String[] items = new String[length];
        for (int i = 0; i < length; i++) {
            items[i] = options.optString(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        // Tapping a row reports its zero-based position, so picking the third row runs
        // callback(true,2); dismiss does not fire the cancel listener, so no false call follows.
        // Locale.US keeps the index in ASCII digits whatever the device locale.
        builder.setItems(items, (dialog, which) -> {
            dialog.dismiss();

            if (callback != null && !callback.isEmpty()) {
                String js = String.format(Locale.US,
                        "javascript:(function(){if(typeof %s ==='function'){%s(true,%d);%s=undefined;}})();",
                        callback, callback, which, callback);
                webView.evaluateJavascript(js, null);
            }
        });

        // Both the Cancel button and the back key reach the cancel listener, which reports
        // callback(false).
        builder.setNegativeButton(activity.getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.setOnCancelListener(dialog -> {
            dialog.dismiss();

            if (callback != null && !callback.isEmpty()) {
                String js = String.format(Locale.US,
                        "javascript:(function(){if(typeof %s ==='function'){%s(false);%s=undefined;}})();", callback, callback, callback);
                webView.evaluateJavascript(js, null);
            }
        });

        builder.create();
        // 显示
        builder.show();
    }

    /**
     * mask comes from the page's cancelable flag: when true, a Cancel button closes the dialog and
     * calls oncancel with no arguments; when false there is no button and, being non-cancelable,
     * only hideModalLoading closes it.
     */
    private void showModalLoading(String prompt, boolean mask, final String oncancel) {
        if (activity == null || activity.isFinishing()) return;

        // A dialog still on screen is dismissed before the new one replaces it, so repeated
        // requests leave at most one modal loading dialog from this handler open.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setTitle(activity.getString(R.string.widget_alert));
        loadingDialog.setMessage(prompt);
        loadingDialog.setCancelable(false);// 设置为不可用点击取消
        if (mask) {
            loadingDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing here leaves loadingDialog set but not showing, so a later
                    // hideModalLoading does nothing and the next showModalLoading simply creates a
                    // new dialog.
                    dialog.dismiss();

                    if (oncancel != null && !oncancel.isEmpty()) {
                        String js = String.format("javascript:(function(){if(typeof %s ==='function'){%s();%s=undefined;}})();", oncancel, oncancel, oncancel);
                        webView.evaluateJavascript(js, null);
                    }
                }
            });
        }

        loadingDialog.show();
    }

    private void hideModalLoading() {
        if (activity == null || activity.isFinishing()) return;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showToast(int duration, String text) {
        if (activity == null || activity.isFinishing()) return;

        // Only 1 selects the long duration; 0, the default from execute, and any other number give
        // the short one.
        duration = duration == 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;

        Toast toast = Toast.makeText(activity, text, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);

        toast.show();
    }

    /**
     * Each post* method queues its work with webView.post so the UI code runs on the view's
     * thread; with no WebView nothing is queued.
     */
    private void postShowLoading() {
        if (webView == null) return;
        webView.post(this::showLoading);
    }

    private void postHideLoading() {
        if (webView == null) return;
        webView.post(this::hideLoading);
    }

    private void postAlert(final String text, final String callback) {
        if (webView == null) return;
        webView.post(() -> showAlert(text, callback));
    }

    private void postConfirm(final String text, final String callback) {
        if (webView == null) return;
        webView.post(() -> showConfirm(text, callback));
    }

    private void postPrompt(final int type, final String defaultValue, final String callback) {
        if (webView == null) return;
        webView.post(() -> showPrompt(type, defaultValue, callback));
    }

    private void postChoose(final String title, final JSONArray items, final String callback) {
        if (webView == null) return;
        webView.post(() -> showChoose(items, title, callback));
    }

    private void postModalLoading(final String message, final boolean mask, final String callback) {
        if (webView == null) return;
        webView.post(() -> showModalLoading(message, mask, callback));
    }

    private void postHideModalLoading() {
        if (webView == null) return;
        webView.post(this::hideModalLoading);
    }

    private void postToast(final String text, final int duration) {
        if (webView == null) return;
        webView.post(() -> showToast(duration, text));
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonData) {
        // Unknown actions are ignored. Actions that read fields return when jsonData is null,
        // while showLoading, hideLoading and hideModalLoading need no payload. Missing string
        // fields arrive from optString as empty strings, which the show methods treat as no
        // callback.
        if ("toast".equals(action)) {
            if (jsonData == null) return;
            postToast(jsonData.optString("message"), jsonData.optInt("duration", 0));
        } else if ("alert".equals(action)) {
            if (jsonData == null) return;
            postAlert(jsonData.optString("message"), jsonData.optString("callback"));
        } else if ("confirm".equals(action)) {
            if (jsonData == null) return;
            postConfirm(jsonData.optString("message"), jsonData.optString("callback"));
        } else if ("prompt".equals(action)) {
            if (jsonData == null) return;
            // type defaults to 1, a plain text prompt, and the text field supplies its initial
            // value.
            postPrompt(jsonData.optInt("type", 1), jsonData.optString("text"), jsonData.optString("callback"));
        } else if ("choose".equals(action)) {
            if (jsonData == null) return;
            postChoose(jsonData.optString("title"), jsonData.optJSONArray("items"), jsonData.optString("callback"));
        } else if ("showLoading".equals(action)) {
            postShowLoading();
        } else if ("hideLoading".equals(action)) {
            postHideLoading();
        } else if ("showModalLoading".equals(action)) {
            if (jsonData == null) return;
            // The page's cancelable flag is passed as mask and decides whether the modal dialog
            // gets a Cancel button.
            postModalLoading(jsonData.optString("message"), jsonData.optBoolean("cancelable"), jsonData.optString("callback"));
        } else if ("hideModalLoading".equals(action)) {
            postHideModalLoading();
        }
    }

    @Override
    public String query(String action, @Nullable JSONObject jsonData) {
        // No query action is supported, so every query returns null.
        return null;
    }

}
