/*
 * Hosts a WebView page read from the app's assets and exposes two native objects to its JavaScript
 * under the names HCDR and AndroidInterface. When another screen returns with request code 1000
 * and result code 1002, its result extra is shown in a toast, escaped, and passed to the page's
 * drCallback function. readTxtFile supplies the HTML, and escapeJsString keeps the result inside a
 * single-quoted JS literal.
 */
package com.wellebex.hcdrsdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.wellebex.hcdrsdk.api.test.TestHcdrJsAPI;
import com.wellebex.hcdrsdk.api.test.TestJsAPI;

import java.io.InputStream;

public class JavascriptCallNativeActivity extends AppCompatActivity {
    private WebView webView;

    /**
     * Reads the whole asset into one byte array sized by available() and decodes it as UTF-8; any
     * error is printed and yields "", which then loads as an empty page.
     */
    public static String readTxtFile(String filename, Context context) {
        try {
            AssetManager assetManager = context.getResources().getAssets();
            try (InputStream file = assetManager.open(filename)) {
                byte[] data = new byte[file.available()];
                file.read(data);
                return new String(data, "utf8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 转义字符串，使其可安全放入js单引号字符串中
    private static String escapeJsString(String value) {
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again, e.g. a'b becomes a\'b; a null result stays null, which String.format
        // renders as null inside the quotes.
        if (value == null) {
            return null;
        }
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results from any other request and result code pair are ignored.
        if (requestCode==1000 && resultCode==1002) {
            String result = intent.getStringExtra("result");
            Toast.makeText(this, String.format("【result=%s】", result), Toast.LENGTH_LONG).show();
            // A javascript: URL runs the script in the page already loaded, so drCallback must be
            // defined by the asset HTML.
            String jsCode = String.format("javascript:drCallback('%s')", escapeJsString(result));
            this.webView.loadUrl(jsCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_js_call_native);

        this.webView = (WebView) findViewById(R.id.webview);

        // 设置此方法，可在webView中调用js中的alert函数，
        this.webView.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = this.webView.getSettings();

        // 设置编码
        webSettings.setDefaultTextEncodingName("utf-8");

        // 支持js
        webSettings.setJavaScriptEnabled(true);
        // 允许js自动打开窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 启用DOM存储
        webSettings.setDomStorageEnabled(true);

        // 绑定JS接口类
        this.webView.addJavascriptInterface(new TestHcdrJsAPI(this), "HCDR");
        // Both bridges are added before the page is loaded, so its scripts can find them on the
        // first load.
        this.webView.addJavascriptInterface(new TestJsAPI(this), "AndroidInterface");

        // 加载assets（H5）页面文件
        String fileUrl = "js-call-native.html";
        String txtContent = readTxtFile(fileUrl, this);
        // The HTML is passed as a string with a null base URL, and its encoding is given as UTF-8
        // to match readTxtFile's decoding.
        this.webView.loadDataWithBaseURL(null, txtContent, "text/html", "utf-8", null);
    }
}
