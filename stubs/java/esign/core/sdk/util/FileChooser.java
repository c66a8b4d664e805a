// Stand-in for the e-sign core SDK's FileChooser (not served): called members only. A page's file
// request opens the system picker; the picked file goes back to the page's callback.
package esign.core.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class FileChooser {
    public static final int REQUEST_FILE = 0x4601;
    private static final FileChooser INSTANCE = new FileChooser();
    private ValueCallback<Uri> single;
    private ValueCallback<Uri[]> multiple;

    public static FileChooser getInstance() {
        return INSTANCE;
    }

    public void setup(WebView webView, Context context) {
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, Activity activity) {
        single = uploadMsg;
        pick(activity, acceptType);
    }

    public void showFileChooser(WebView webView, ValueCallback<Uri[]> callback, Activity activity,
                                WebChromeClient.FileChooserParams params) {
        multiple = callback;
        String[] types = params == null ? null : params.getAcceptTypes();
        pick(activity, types != null && types.length > 0 ? types[0] : null);
    }

    private void pick(Activity activity, String type) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(type == null || type.isEmpty() ? "*/*" : type);
        activity.startActivityForResult(intent, REQUEST_FILE);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_FILE) {
            return false;
        }
        Uri uri = resultCode == Activity.RESULT_OK && intent != null ? intent.getData() : null;
        if (single != null) {
            single.onReceiveValue(uri);
        }
        if (multiple != null) {
            multiple.onReceiveValue(uri == null ? null : new Uri[]{uri});
        }
        single = null;
        multiple = null;
        return true;
    }

    public void handlePermissionsResult(Activity activity) {
    }
}
