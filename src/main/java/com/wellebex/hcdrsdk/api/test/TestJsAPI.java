/*
 * Lets page JavaScript show any text as a long Android toast, using the context given at
 * construction.
 */
package com.wellebex.hcdrsdk.api.test;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

public class TestJsAPI {
    public Context context;

    public TestJsAPI(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showToast(String toast) {
        Toast.makeText(context, toast, Toast.LENGTH_LONG).show();
    }
}
