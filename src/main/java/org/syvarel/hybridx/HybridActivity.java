/*
 * Hosts one HybridView page and relays events both ways. Lifecycle, back presses, results,
 * permissions, configuration and menu events go to the view, and the view calls back through
 * HybridView.Listener to change the top bar, toggle fullscreen or finish. Options parsed by
 * BaseActivity are applied in onCreate before load runs. The toolbar serves as the action bar, so
 * the title, custom views and menu all live on it.
 */
package org.syvarel.hybridx;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.syvarel.hybridx.views.ArrowSpinner;
import org.syvarel.hybridx.views.TabRadioGroup;

/**
 * Hosts one local page (assets "www/" or the updated copy) in a {@link HybridView}, with a top bar
 * that the page drives through the bridge.
 */
public class HybridActivity extends BaseActivity implements HybridView.Listener {
    private HybridView hybridView;
    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hybrid);

        toolbar = findViewById(R.id.hybrid_toolbar);
        // 0 means the options gave no color, so the layout's own toolbar background stays.
        if (0 != topBarBackgroundColor) {
            toolbar.setBackgroundColor(topBarBackgroundColor);
        }
        setSupportActionBar(toolbar);
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowTitleEnabled(true);
            // A main page shows no up arrow. On other pages the arrow leads to pageBackPress
            // through onOptionsItemSelected.
            bar.setHomeButtonEnabled(!mainPage);
            bar.setDisplayHomeAsUpEnabled(!mainPage);
            if (title != null) {
                bar.setTitle(title);
            }
            if (subTitle != null) {
                bar.setSubtitle(subTitle);
            }
            if ("hidden".equalsIgnoreCase(topBarVisibility)) {
                bar.hide();
            }
        }
        if (topBarForegroundStyle != null) {
            // This reuses the bridge handler, so a style from the options and a style sent later
            // by the page give the same colors.
            onTopBarSetForegroundStyle(topBarForegroundStyle);
        }

        hybridView = findViewById(R.id.hybrid_view);
        // Host, listener and every page setting are given before load, which comes last in
        // onCreate.
        hybridView.setPageHost(this);
        hybridView.setListener(this);
        hybridView.setPageUri(uri);
        hybridView.setPageParams(params);
        hybridView.setPageBackgroundColor(pageBackgroundColor);
        hybridView.setPageScrollBarVisibility(pageScrollBarVisibility);
        hybridView.setPageRefreshEnabled(pageRefreshEnabled);
        hybridView.setPageLoadMoreEnabled(pageLoadMoreEnabled);
        hybridView.setPageZoomDisabled(pageZoomDisabled);
        hybridView.load();
    }

    @Override
    public void onResume() {
        super.onResume();
        hybridView.pageActive();
    }

    @Override
    public void onPause() {
        // Inactive is signalled first. When the activity is finishing, the page also gets its
        // close event here, before stop and destroy.
        hybridView.pageInactive();
        if (isFinishing()) {
            hybridView.pageClose();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        hybridView.pageStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        hybridView.pageDestroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the page decides what a back press does. The activity only
        // closes when the page calls back onPageBack.
        hybridView.pageBackPress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results and permission answers pass through unchanged with their request codes, so the
        // page can match them to its own requests.
        hybridView.pageResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        hybridView.requestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the new orientation is passed on.
        hybridView.pageOrientationChange(newConfig.orientation);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The page fills the menu before the default preparation runs, and onTopBarMenuInvalidate
        // triggers this again.
        hybridView.topBarMenuPrepare(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled as a back press and consumed, so it never reaches the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            hybridView.pageBackPress();
            return true;
        }
        // Other items go to the page by id and still reach the default handling.
        hybridView.topBarMenuItemSelect(item.getItemId());
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onTopBarShow(boolean ok) {
        // The ok flag is ignored, and the bar is shown whenever one exists.
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.show();
        }
    }

    @Override
    public void onTopBarHide(boolean ok) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            bar.hide();
        }
    }

    @Override
    public void onTopBarSetForegroundStyle(String style) {
        // Case is ignored, so "DARK" gives black. Any other style, including null, gives white
        // text.
        int color = "dark".equalsIgnoreCase(style) ? Color.BLACK : Color.WHITE;
        toolbar.setTitleTextColor(color);
        toolbar.setSubtitleTextColor(color);
    }

    @Override
    public void onTopBarSetBackgroundColor(String color) {
        // An unreadable color parses to 0 and is skipped, so the current background stays.
        int value = parseColor(color);
        if (value != 0) {
            toolbar.setBackgroundColor(value);
        }
    }

    @Override
    public void onTopBarSetTitle(String value, String subtitle) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // Turning the custom view off removes a spinner or tabs set earlier, so the plain text
            // title replaces them.
            bar.setDisplayShowCustomEnabled(false);
            bar.setDisplayShowTitleEnabled(true);
            bar.setTitle(value);
            bar.setSubtitle(subtitle);
        }
    }

    @Override
    public void onTopBarSetTitleOptions(JSONArray value, int activeIndex) {
        ActionBar bar = getSupportActionBar();
        if (bar == null || value == null) {
            return;
        }
        List<String> items = new ArrayList<>();
        for (int i = 0; i < value.length(); i++) {
            // optString turns each array entry into a label, so non-string entries show in their
            // text form.
            items.add(value.optString(i));
        }
        ArrowSpinner spinner = new ArrowSpinner(this);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items));
        spinner.setSelection(activeIndex);
        // Choices go back to the page through the view.
        spinner.setListener(hybridView::topBarOptionSelectChange);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(spinner);
    }

    @Override
    public void onTopBarSetTitleTabs(JSONArray value, int activeIndex) {
        ActionBar bar = getSupportActionBar();
        if (bar == null || value == null) {
            return;
        }
        TabRadioGroup tabs = new TabRadioGroup(this);
        for (int i = 0; i < value.length(); i++) {
            TabRadioGroup.TabRadioButton tab = new TabRadioGroup.TabRadioButton(this);
            // Ids start at 1, so tab i has id i + 1.
            tab.setId(i + 1);
            tab.setText(value.optString(i));
            tabs.addTab(tab);
        }
        tabs.selectTab(activeIndex);
        tabs.setListener(hybridView::topBarTabSelectChange);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);
        bar.setCustomView(tabs);
    }

    @Override
    public void onTopBarMenuInvalidate() {
        // Rebuilding the menu calls onPrepareOptionsMenu again, which asks the page to fill it
        // anew.
        invalidateOptionsMenu();
    }

    @Override
    public void onPageSetFullScreen(boolean ok) {
        setFullscreen(ok);
    }

    @Override
    public void onPageBack() {
        // The only place this activity finishes itself, reached when the page accepts a back
        // press.
        finish();
    }

    /**
     * Page events are ignored by this host.
     */
    @Override
    public void onPageEvent(String event, String data) {
    }
}
