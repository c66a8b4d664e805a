/*
 * Shows a drawer menu as a floating window added through WindowManager and fills it from the GMU
 * configuration passed in a Bundle. showSlideMenu first builds the view tree in initViews and then
 * adds it as a window in showViews. hideViews removes that window and clears the layout reference;
 * an outside tap or the hide listener given to the menu adapter leads there. The WindowManager,
 * the layout params and the inflated layout are instance fields shared across these calls, so
 * showViews relies on initViews having run first. execute only sends a local broadcast and
 * displays nothing itself.
 */
package com.wellebex.frameworkgmu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.wellebex.gmubase.R;
import com.wellebex.gmubase.manager.GmuConfig;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.IGMUAction;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 侧滑菜单GMU，以悬浮窗口形式显示抽屉菜单，菜单样式和内容来自GMU配置中的style、menus和url<br>
 */
public class SlideMenuGMUAction implements IGMUAction {
    /** 抽屉菜单，隐藏抽屉菜单后置为null **/
    private LinearLayout slideMenuLayout = null;
    /** 抽屉菜单控件 **/
    private SlideMenuLayout slideMenuContainer = null;
    /** 抽屉菜单内容 **/
    private ListView slideMenuListView = null;
    /** gmu约定协议 **/
    private GmuConfig mGmuConfig = null;
    /** 悬浮窗口管理及窗口参数 **/
    private WindowManager windowManager = null;
    private WindowManager.LayoutParams params = null;

    /**
     * Handed to SlideMenuAdapter in initViews; requestHideSLideMenu routes straight to hideViews
     * of the enclosing instance.
     */
    public class SlideMenuListener implements HideSlideMenuListener {
        @Override
        public void requestHideSLideMenu() {
            hideViews();
        }
    }

    @Override
    public void execute(Context context, JSONObject json, Bundle extras) {
        // execute does not show the menu itself. It only sends a local broadcast with action
        // "com.wellebex.SlideMenu", bound to the current activity.
        Intent intent = new Intent();
        intent.setAction("com.wellebex.SlideMenu");
        LocalBroadcastManager.getInstance(HybridCore.getInstance().getPageManager().getCurrentActivity()).sendBroadcast(intent);
    }

    /**
     * 隐藏抽屉菜单
     **/
    public void hideViews() {
        // The window is removed at most once per show, because the layout is set to null right
        // after removeView and a second call then does nothing. Before showViews has set
        // windowManager, the call also does nothing.
        if (windowManager != null && slideMenuLayout != null && slideMenuLayout.getVisibility() == View.VISIBLE) {
            windowManager.removeView(slideMenuLayout);
            slideMenuLayout = null;
        }
    }

    /**
     * 初始化抽屉菜单
     **/
    public void initViews(Context context, JSONObject json, Bundle bundle) {
        try {
            // Inflated with a null parent because the layout becomes the root of its own window in
            // showViews. It is inflated before any config check, so after an early return
            // showViews still has an empty drawer to add.
            slideMenuLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.hlgb_slidemenu, null);
            slideMenuContainer = (SlideMenuLayout) slideMenuLayout.findViewById(R.id.slideMenuContainer);
            HideSlideMenuListener listener = new SlideMenuListener();
            // Without the config bundle the drawer stays empty. The return happens inside the try,
            // so nothing is logged.
            if (bundle == null || !bundle.containsKey("bundle_key_gmu_config")) {
                return;
            }
            mGmuConfig = bundle.getParcelable("bundle_key_gmu_config");
            if (mGmuConfig == null || mGmuConfig.getConfig() == null) {
                return;
            }
            JSONObject styleJson = mGmuConfig.getStyle();
            if (styleJson != null) {
                // An unparsable colour makes Color.parseColor throw, and the catch paints white
                // instead. A missing or empty value keeps the layout's own background.
                String bkColor = styleJson.optString("backgroundColor", "");
                if (!TextUtils.isEmpty(bkColor)) {
                    try {
                        slideMenuContainer.setBackgroundColor(Color.parseColor(bkColor));
                    } catch (Exception e) {
                        slideMenuContainer.setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                }
            }
            // getJSONArray throws when "menus" is missing, which jumps to the outer catch. The url
            // branch below is therefore reached only when "menus" exists but is empty.
            JSONArray menuJson = mGmuConfig.getConfig().getJSONArray("menus");
            // A non-empty menu list takes priority over a url: the list is added and the method
            // returns without loading any page.
            if (menuJson != null && menuJson.length() > 0) {
                slideMenuListView = new ListView(context);
                slideMenuListView.setAdapter(new SlideMenuAdapter(menuJson, context, styleJson, listener));
                slideMenuContainer.addView(slideMenuListView);
                return;
            }
            // getString also throws when "url" is absent. setConfig reads and trims the url again
            // on its own.
            String url = mGmuConfig.getConfig().getString("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // SlideMenuLayout chooses between an embedded JSNative page and a WebView from the
            // url's scheme.
            slideMenuContainer.setConfig(mGmuConfig.getConfig());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showSlideMenu(Context context, JSONObject json, Bundle bundle) {
        initViews(context, json, bundle);

        showViews(context);
    }

    public void showViews(Context context) {
        // windowManager has to be stored here so that a later hideViews can call removeView on it.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        // 设置窗口初始停靠位置.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        Activity activity = HybridCore.getInstance().getPageManager().getCurrentActivity();
        View view = activity.getWindow().getDecorView();
        // Width is 70% of the current activity's decor view; for example, a 1080-pixel-wide decor
        // view gives a 756-pixel drawer. If the decor view has not been laid out yet, its width is
        // 0.
        params.width = (int) (view.getWidth() * 0.7);
        final Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // frame.top is added back to the visible frame height. For example, a 72-pixel status bar
        // and a 1848-pixel visible area give a 1920-pixel window reaching from the screen top to
        // the bottom of the visible area.
        params.height = frame.height() + frame.top;

        params.x = 0;
        params.y = 0;
        // Together with FLAG_DIM_BEHIND, this darkens whatever lies behind the drawer window to
        // half brightness.
        params.dimAmount = 0.5f;
        params.windowAnimations = R.style.hlgb_slidemenu_animation;
        if (slideMenuLayout != null) {
            slideMenuLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x;
                    int y;
                    // Only ACTION_UP is examined. Every path returns false, so the listener never
                    // consumes the touch.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        x = (int) event.getX();
                        y = (int) event.getY();
                        Rect rect = new Rect();
                        slideMenuLayout.getGlobalVisibleRect(rect);
                        // A release whose point falls outside the rectangle from
                        // getGlobalVisibleRect closes the drawer.
                        if (rect.contains(x, y)) {
                            return false;
                        } else {
                            hideViews();
                        }
                    }
                    return false;
                }
            });
        }

        // 显示悬浮窗口
        windowManager.addView(slideMenuLayout, params);
    }

    /**
     * 隐藏抽屉的注册接口
     */
    public interface HideSlideMenuListener {
        void requestHideSLideMenu();
    }
}
