/*
 * Turns the launching intent into fields that subclasses read after calling super.onCreate. The
 * page address and params stay raw strings, while a JSON options object is parsed into title, top
 * bar, scroll, color and gesture settings. It also offers a centred short toast and a fullscreen
 * switch that respects the top bar option.
 */
package org.syvarel.hybridx;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the page activities: reads the page address, its params and its options from the
 * intent ("uri", "params", "options").
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected boolean mainPage;
    protected String uri;
    protected String params;
    protected String title;
    protected String subTitle;
    protected String topBarVisibility;
    protected int topBarBackgroundColor;
    protected String topBarForegroundStyle;
    protected String pageScrollBarVisibility;
    protected int pageBackgroundColor;
    protected boolean pageRefreshEnabled;
    protected boolean pageLoadMoreEnabled;
    protected boolean pageZoomDisabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getStringExtra(HybridX.Params.PAGE_URI);
            params = intent.getStringExtra(HybridX.Params.PAGE_PARAMS);
            // Missing or unparseable options leave every option field at its Java default: false,
            // null or 0.
            parseOptions(intent.getStringExtra(HybridX.Params.PAGE_OPTIONS));
        }
    }

    private void parseOptions(String options) {
        if (options == null || options.isEmpty()) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(options);
        } catch (JSONException e) {
            return;
        }
        mainPage = json.optBoolean("mainPage", false);
        // has is checked first, so an absent title stays null and the bar keeps its own title,
        // while an empty string is still applied.
        title = json.has("title") ? json.optString("title") : null;
        subTitle = json.has("subTitle") ? json.optString("subTitle") : null;
        // With a null fallback, an absent key yields null rather than an empty string, and the
        // visibility and style checks treat null as unset.
        topBarVisibility = json.optString("topBarVisibility", null);
        // An absent key gives an empty string, which parseColor turns into 0, the value subclasses
        // treat as no color.
        topBarBackgroundColor = parseColor(json.optString("topBarBackgroundColor"));
        topBarForegroundStyle = json.optString("topBarForegroundStyle", null);
        pageScrollBarVisibility = json.optString("pageScrollBarVisibility", null);
        pageBackgroundColor = parseColor(json.optString("pageBackgroundColor"));
        pageRefreshEnabled = json.optBoolean("pageRefreshEnabled", false);
        pageLoadMoreEnabled = json.optBoolean("pageLoadMoreEnabled", false);
        pageZoomDisabled = json.optBoolean("pageZoomDisabled", false);
    }

    /** 0 for an empty or unreadable color. */
    protected static int parseColor(String color) {
        // Color.parseColor throws on text it cannot read, for example "blue-ish", so both that
        // case and an empty string end as 0.
        if (color == null || color.isEmpty()) {
            return 0;
        }
        try {
            return Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return 0;
        }
    }

    protected void showToast(String msg) {
        Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void setFullscreen(boolean fullscreen) {
        ActionBar bar = getSupportActionBar();
        if (fullscreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (bar != null) {
                bar.hide();
            }
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Leaving fullscreen shows the bar again only when the options did not ask for it to
            // be hidden.
            if (bar != null && !"hidden".equalsIgnoreCase(topBarVisibility)) {
                bar.show();
            }
        }
        // Outside fullscreen the system UI visibility is reset to 0, which clears any other flags
        // set on the decor view.
        getWindow().getDecorView().setSystemUiVisibility(fullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : 0);
    }
}
