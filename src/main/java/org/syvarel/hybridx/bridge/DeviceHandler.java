/*
 * Gives the page clipboard and device-id access. "copy" writes plain text to the clipboard by
 * posting the write to the web view's thread. "paste" and "getDeviceId" are answered synchronously
 * through query, and other queries return null.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONObject;
import org.syvarel.hybridx.PageBridge;
import org.syvarel.hybridx.utils.DeviceUtil;

public class DeviceHandler extends BaseHandler {

  public static final String TEXT_LABEL = "text";

  public DeviceHandler(Activity activity, WebView webView, PageBridge.PageListener callback) {
    super(activity, webView, callback);
  }

  /**
   * Joins the text of every clip item with no separator and skips items with no text. For example,
   * items "ab" and "cd" give "abcd". It returns "" when there is no activity, clipboard or clip.
   */
  private String readClipboard() {
    if (this.activity == null) {
      return "";
    }
    String data = "";
    ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    if (clipboard != null && clipboard.hasPrimaryClip()) {
      ClipData clip = clipboard.getPrimaryClip();
      if (clip != null) {
        for(int i = 0, size = clip.getItemCount(); i < size; i++) {
          CharSequence text = clip.getItemAt(i).getText();
          if (text != null) {
            data += text;
          }
        }
      }
    }
    return data;
  }

  /**
   * View.post runs the write on the view's UI thread. copyToClipboard checks the activity again
   * because release can happen before the posted call runs.
   */
  private void copyAsync(String text) {
    if (this.webView == null) {
      return;
    }
    this.webView.post(() -> DeviceHandler.this.copyToClipboard(text));
  }

  private void copyToClipboard(String text) {
    if (this.activity == null) {
      return;
    }
    ClipboardManager clipboard = (ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE);
    // TEXT_LABEL is the clip's user-visible label, not part of the copied text.
    ClipData clip = ClipData.newPlainText(TEXT_LABEL, text);
    if (clipboard != null) {
      clipboard.setPrimaryClip(clip);
    }
  }

  @Override
  public void execute(String command, @Nullable JSONObject args) {
    if (args == null) {
      return;
    }
    if ("copy".equals(command)) {
      // A missing "text" key copies "", because optString defaults to empty.
      copyAsync(args.optString("text"));
    }
  }

  @Override
  public String query(String command, @Nullable JSONObject args) {
    String result = null;
    if("paste".equals(command)) {
      result = readClipboard();
    } else if ("getDeviceId".equals(command)){
        // The held activity is passed as is, including after release.
        result = DeviceUtil.getDeviceId(this.activity);
    }
    return result;
  }
}
