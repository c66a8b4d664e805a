/*
 * Forwards page requests about the top bar to the page listener: execute reads fields from the
 * JSON payload, and each post* method queues the matching listener call on the WebView's thread
 * with webView.post. Menu items take a two-step path, since postMenuItems stores the item JSON in
 * menuItemsJson and only asks the listener to invalidate the menu, and populateMenu later parses
 * that stored JSON to add entries to a Menu. Every listener call is skipped when no listener is
 * set.
 */
package org.syvarel.hybridx.bridge;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.syvarel.hybridx.R;
import org.syvarel.hybridx.text.FontManager;
import org.syvarel.hybridx.text.IconBuilder;
import org.syvarel.hybridx.PageBridge.PageListener;

/**
 * 顶部栏功能
 */
public class TopBarPlugin extends BaseHandler {

    /**
     * Menu item JSON kept as text between setMenuItems and populateMenu; null or empty means
     * populateMenu adds nothing.
     */
    private String menuItemsJson = null;

    public TopBarPlugin(Activity activity, WebView webView, PageListener listener) {
        super(activity, webView, listener);
    }

    private void showTopBar(boolean animated) {
        if (listener != null) {
            listener.onTopBarShow(animated);
        }
    }

    private void hideTopBar(boolean animated) {
        if (listener != null) {
            listener.onTopBarHide(animated);
        }
    }

    private void applyTitle(String title) {
        if (listener != null) {
            // A plain title request passes a null subtitle, so the listener handles both cases
            // through one method.
            listener.onTopBarSetTitle(title, null);
        }
    }

    private void applyTitleAndSubtitle(String title, String subTitle) {
        if (listener != null) {
            listener.onTopBarSetTitle(title, subTitle);
        }
    }

    private void applyTitleTabs(JSONArray tabs, int index) {
        if (listener != null) {
            listener.onTopBarSetTitleTabs(tabs, index);
        }
    }

    private void applyTitleOptions(JSONArray options, int index) {
        if (listener != null) {
            listener.onTopBarSetTitleOptions(options, index);
        }
    }

    private void refreshMenu() {
        if (listener != null) {//刷新菜单
            listener.onTopBarMenuInvalidate();
        }
    }

    private void applyBackgroundColor(String color) {
        if (listener != null) {
            listener.onTopBarSetBackgroundColor(color);
        }
    }

    private void applyForegroundStyle(String style) {
        if (listener != null) {
            listener.onTopBarSetForegroundStyle(style);
        }
    }

    private void postShowTopBar(final boolean animated) {
        if (webView == null) return;
        webView.post(() -> showTopBar(animated));
    }

    private void postHideTopBar(final boolean animated) {
        if (webView == null) return;
        webView.post(() -> hideTopBar(animated));
    }

    private void postTitle(final String title) {
        if (webView == null) return;
        webView.post(() -> applyTitle(title));
    }

    private void postTitles(final String title, final String subTitle) {
        if (webView == null) return;
        webView.post(() -> applyTitleAndSubtitle(title, subTitle));
    }

    private void postTitleTabs(final JSONArray tabs, final int index) {
        if (webView == null) return;
        webView.post(() -> applyTitleTabs(tabs, index));
    }

    private void postTitleOptions(final JSONArray options, final int index) {
        if (webView == null) return;
        webView.post(() -> applyTitleOptions(options, index));
    }

    private void postMenuItems(final String items) {
        if (webView == null) return;

        // The JSON is stored on the calling thread before the refresh is queued; only the
        // invalidation goes through webView.post.
        menuItemsJson = items;
        webView.post(this::refreshMenu);
    }

    private void postBackgroundColor(final String color) {
        if (webView == null) return;
        webView.post(() -> applyBackgroundColor(color));
    }

    private void postForegroundStyle(final String style) {
        if (webView == null) return;
        webView.post(() -> applyForegroundStyle(style));
    }

    @Override
    public void execute(String action, @Nullable JSONObject jsonData) {
        // A null payload ignores every action, including show and hide; animated defaults to false
        // and index to 0 when absent.
        if (jsonData == null) return;

        if ("show".equals(action)) {
            postShowTopBar(jsonData.optBoolean("animated"));
        } else if ("hide".equals(action)) {
            postHideTopBar(jsonData.optBoolean("animated"));
        } else if ("setTitle".equals(action)) {
            postTitle(jsonData.optString("title"));
        } else if ("setTitles".equals(action)) {
            postTitles(jsonData.optString("title"), jsonData.optString("subTitle"));
        } else if ("setTitleTabs".equals(action)) {
            postTitleTabs(jsonData.optJSONArray("tabs"), jsonData.optInt("index", 0));
        } else if ("setTitleOptions".equals(action)) {
            postTitleOptions(jsonData.optJSONArray("options"), jsonData.optInt("index", 0));
        } else if ("setMenuItems".equals(action)) {
            // optString returns the items value as text, so an array in the payload arrives as its
            // JSON string and is parsed again in populateMenu.
            postMenuItems(jsonData.optString("items"));
        } else if ("setBackgroundColor".equals(action)) {
            postBackgroundColor(jsonData.optString("color"));
        } else if ("setForegroundStyle".equals(action)) {
            postForegroundStyle(jsonData.optString("style"));
        }
    }

    @Override
    public String query(String action, @Nullable JSONObject jsonData) {
        return null;
    }

    /**
     * Adds one menu entry per object in the stored JSON array, in array order; entries already in
     * the menu are not removed.
     */
    public void populateMenu(Menu menu) {
        if (activity == null || menu == null) return;
        if (menuItemsJson == null || menuItemsJson.isEmpty()) return;

        try {
            JSONArray items = new JSONArray(menuItemsJson);
            int itemCount = items.length();

            for (int i = 0; i < itemCount; i++) {
                JSONObject item = items.getJSONObject(i);
                if (item == null) continue;

                // id defaults to 0, and mode defaults to 1, which keeps the item on the bar; any
                // other mode sends it to the overflow.
                int id = item.optInt("id");
                int mode = item.optInt("mode", 1);
                String content = item.optString("content");
                String icon = item.optString("icon");
                String color = item.optString("color");
                String name = item.optString("name");

                MenuItem menuItem = menu.add(Menu.NONE, id, Menu.NONE, content);

                int argb;
                // An empty or unparseable color falls back to the theme's
                // ActionBarCustomViewForegroundColor attribute; parseColor accepts values such as
                // #FF0000 or #80FF0000.
                if (color.isEmpty()) {
                    TypedValue themeColor = new TypedValue();
                    activity.getTheme().resolveAttribute(org.syvarel.hybridx.R.attr.ActionBarCustomViewForegroundColor, themeColor, true);
                    argb = activity.getResources().getColor(themeColor.resourceId);
                } else {
                    try {
                        argb = Color.parseColor(color);
                    } catch (Exception e) {
                        String msg = "Invalid Color Value: " + color;
                        Log.w("TopBarPlugin", msg);
                        TypedValue themeColor = new TypedValue();
                        activity.getTheme().resolveAttribute(org.syvarel.hybridx.R.attr.ActionBarCustomViewForegroundColor, themeColor, true);
                        argb = activity.getResources().getColor(themeColor.resourceId);
                    }
                }

                if (mode == 1) {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                    // A text-only action item gets the chosen color through a span over its whole
                    // title, since it has no icon to carry the color.
                    if (icon.isEmpty()) {
                        SpannableStringBuilder builder = new SpannableStringBuilder(content);
                        builder.setSpan(new ForegroundColorSpan(argb), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        menuItem.setTitle(builder);
                    }
                } else {
                    menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                }

                // name selects a font registered in FontManager, defaulting to iconfont; if that
                // font is not found the item keeps its title and gets no icon.
                if (!icon.isEmpty()) {
                    if (name.isEmpty()) name = "iconfont";
                    Typeface font = FontManager.getInstance().get(name);

                    if (font != null) {
                        String text;
                        try {
                            // icon is a hexadecimal code point, so e600 becomes 0xE600 and one
                            // character; a bad hex string or out-of-range code point is logged and
                            // skips only the icon, because the item has already been added.
                            text = new String(Character.toChars(Integer.parseInt(icon, 16)));
                        } catch (IllegalArgumentException e) {
                            Log.w("TopBarPlugin", "Invalid Icon Value: " + icon);
                            continue;
                        }
                        // The glyph is drawn at 22dp, centered, in the same color the text title
                        // would use, and becomes the item's icon.
                        IconBuilder icb = new IconBuilder(activity);
                        icb.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);

                        icb.setTextColor(argb);
                        icb.setAlignment(Layout.Alignment.ALIGN_CENTER);
                        icb.setTypeface(font);
                        icb.setText(text);

                        menuItem.setIcon(icb);
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException, such as an element that is not an object, stops the loop; entries
            // added before it stay in the menu.
            Log.getStackTraceString(e);
        }
    }

}
