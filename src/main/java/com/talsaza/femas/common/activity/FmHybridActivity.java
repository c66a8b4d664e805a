/*
 * Wraps HybridActivity so a page can be opened with only a "params" JSON extra, shows or hides the
 * hybrid view's loading layer by reflection, and applies per-page system settings. onCreate
 * normalizes the intent extras before the superclass creates the page. onStart reapplies the
 * keep-screen-on flag and the app language each time the page becomes visible, and onPause hides
 * the loading layer. Permission results go to FmPermissionHelper first.
 */
package com.talsaza.femas.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.manager.FmStorageManager;
import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmPermissionHelper;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.syvarel.hybridx.HybridActivity;
import org.syvarel.hybridx.HybridView;

/**
 * 基于 {@link HybridActivity} 封装
 */

public class FmHybridActivity extends HybridActivity {
    // 通过反射找到 HybridView 中的加载布局并设置其可见性
    private void setLoadingVisibility(int visibility) {
        // Looks only at the direct superclass of the runtime class and takes the first declared
        // field whose type is exactly HybridView. Inside that view it takes the first
        // RelativeLayout field whose first child is a LinearLayout, and treats that layout as the
        // loading layer.
        Class<?> superclass = getClass().getSuperclass();
        if (superclass == null) {
            return;
        }

        Field[] fields = superclass.getDeclaredFields();

        for (Field field : fields) {
            if (field.getType().equals(HybridView.class)) {
                field.setAccessible(true);

                try {
                    // The field is read from this activity instance; if the view is still null,
                    // nothing changes.
                    HybridView hybridView = (HybridView) field.get(this);

                    if (hybridView != null) {
                        Field[] hybridViewFields = hybridView.getClass().getDeclaredFields();

                        for (Field hybridViewField : hybridViewFields) {
                            if (hybridViewField.getType().equals(RelativeLayout.class)) {
                                hybridViewField.setAccessible(true);

                                RelativeLayout relativeLayout = ((RelativeLayout) hybridViewField.get(hybridView));

                                if (relativeLayout != null && relativeLayout.getChildAt(0) instanceof LinearLayout) {
                                    relativeLayout.setVisibility(visibility);
                                    break;
                                }
                            }
                        }
                    }
                } catch (IllegalAccessException e) {
                    // Access failures are only logged, so showLoading and hideLoading do not throw
                    // for this reason.
                    e.printStackTrace();
                }

                // Stops after the first HybridView-typed field, whether or not a loading layout
                // was found in it.
                break;
            }
        }
    }

    public void hideLoading() {
        setLoadingVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are rewritten before super.onCreate, so anything the superclass reads from the
        // intent during creation already sees them.
        Intent intent = this.getIntent();

        if (intent != null) {
            String uri = intent.getStringExtra("uri");
            String params = intent.getStringExtra("params");
            String options = intent.getStringExtra("options");

            // Example: with no "uri" extra and params {"url":"p"}, the result is "p", because
            // "uri" is preferred and "url" is the fallback. An empty result leaves the intent
            // untouched.
            if (FmStringUtil.isNullOrEmpty(uri) && FmStringUtil.isNotEmpty(params)) {
                JSONObject jsonObject = FmGsonUtil.fromJson(params);
                String optUri = jsonObject.optString("uri", jsonObject.optString("url"));

                if (FmStringUtil.isNotEmpty(optUri)) {
                    intent.putExtra("uri", optUri);
                }
            }

            // When no options are given, the whole params string is reused as options.
            if (FmStringUtil.isNullOrEmpty(options) && FmStringUtil.isNotEmpty(params)) {
                intent.putExtra("options", params);
            }
        }

        super.onCreate(savedInstanceState);

        // The status bar style is applied after the superclass has created the page.
        FmPageManager.onStatusBarSetStyle(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause hides the loading layer, so it stays hidden on return unless showLoading is
        // called again.
        hideLoading();
    }

    /**
     * 权限申请结果先交由 FmPermissionHelper 处理, 未处理时交给父类
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A true result means FmPermissionHelper consumed the result. Because the method is final,
        // subclasses cannot bypass this routing.
        if (!FmPermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        SharedPreferences sharedPreferences = FmStorageManager.getFmSharedPreferences(this);
        // The flag is stored as a string. A missing key reads as "false", and only a value equal
        // to "true" ignoring case turns keep-screen-on on.
        String  mIsKeepScreenOn = sharedPreferences.getString("isKeepScreenOn", String.valueOf(false));

        FmSystemInfoUtil.setScreenOn(this, String.valueOf(true).equalsIgnoreCase(mIsKeepScreenOn));

        // 设置希望加载的语言环境(国际化语言)
        FmSystemInfoUtil.getAndSetAppLanguage(this);
    }

    public void showLoading() {
        setLoadingVisibility(View.VISIBLE);
    }
}
