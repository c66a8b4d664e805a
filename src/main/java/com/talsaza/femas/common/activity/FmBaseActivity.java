package com.talsaza.femas.common.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the femas native screens: the subclass names its layout and whether the window is
 * full screen and kept on; the layout is set before the subclass's onCreate continues.
 */
public abstract class FmBaseActivity extends AppCompatActivity {
    /** The layout resource of the screen. */
    public abstract int setContentView();

    public boolean isFullScreen() {
        return false;
    }

    public boolean isKeepScreenOn() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (isFullScreen()) {
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        if (isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        setContentView(setContentView());
    }
}
