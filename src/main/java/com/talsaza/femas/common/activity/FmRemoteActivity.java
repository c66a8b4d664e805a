/*
 * Wraps RemoteActivity so that back closes the page outright and the status bar takes the
 * toolbar's color when both are light. It then applies the shared status bar style through
 * FmPageManager.
 */
package com.talsaza.femas.common.activity;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.talsaza.femas.common.manager.FmPageManager;
import com.talsaza.femas.common.util.FmContextUtil;

import org.syvarel.hybridx.R;
import org.syvarel.hybridx.RemoteActivity;

/**
 * 基于 {@link RemoteActivity} 封装
 */
public class FmRemoteActivity extends RemoteActivity {
    @Override
    public void onBackPressed() {
        // Calls finish instead of super.onBackPressed, so RemoteActivity's default back handling
        // does not run.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View toolbar = findViewById(R.id.remote_toolbar);

        // The color is copied only for a Toolbar with a plain ColorDrawable background; other
        // backgrounds keep the window's status bar color.
        if (toolbar instanceof Toolbar) {
            Drawable toolbarBackground = toolbar.getBackground();

            if (toolbarBackground instanceof ColorDrawable) {
                int toolbarBackgroundColor = ((ColorDrawable) toolbarBackground).getColor();
                int windowStatusBarColor = getWindow().getStatusBarColor();

                if (FmContextUtil.isLightColor(toolbarBackgroundColor) && FmContextUtil.isLightColor(windowStatusBarColor)) {
                    // A zero color int is fully transparent, so neither color may be zero.
                    // Example: a white toolbar over a light grey status bar turns the status bar
                    // white.
                    if (toolbarBackgroundColor != 0 && windowStatusBarColor != 0) {
                        getWindow().setStatusBarColor(toolbarBackgroundColor);
                    }
                }
            }
        }

        FmPageManager.onStatusBarSetStyle(this);
    }
}
