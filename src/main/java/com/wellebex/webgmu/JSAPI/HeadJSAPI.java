/*
 * Connects JavaScript calls to the native navigation header of the current hybrid page. It can add
 * or remove left and right buttons, change alpha, background colour, title, subtitle and status
 * bar, and set up a search bar. Each public method checks its JSONObject on the calling thread and
 * reports bad input to JS through the IPluginCallback: 10001 for a missing value, 10002 for a bad
 * format, 10004 for an internal error. It then posts the view change to the main looper. The
 * posted work looks up the current page through HybridCore's PageManager when it runs, changes the
 * header and also stores the setting with save2GmuConfig. setPluginCallback is meant to be called
 * before the others, since every reply goes through that callback.
 */
package com.wellebex.webgmu.JSAPI;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.wellebex.JSAPI.IPluginCallback;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.PageManager;
import com.wellebex.gmubase.utils.ColorUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.gmubase.widget.PageBaseFragment;
import com.wellebex.webgmu.WebGMUFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no views of its own; each posted task resolves the page and its header again when it runs,
 * so it acts on whatever page is current at that moment.
 */
public class HeadJSAPI {

    /**
     * Receives every success and failure reply sent back to JS. It is null until setPluginCallback
     * is called, and many paths check for null before using it.
     */
    private IPluginCallback mPluginCallback = null;
    /**
     * Set by addButton only when "pageid" is present, and never cleared. A later call without
     * "pageid" reuses the target from an earlier call. Until then it is "", which means the
     * current page.
     */
    private String mTargetPageid = "";


    //在导航栏左侧或右侧添加按钮
    public void addButton(JSONObject param) {
        // Checks "action", then reads the optional title, tag, badges, icon and position and loads
        // the icon bitmap on the calling thread. It reports success, and then on the main thread
        // stores the button in the target page's config and shows it only when that page is the
        // current one.
        try {
            // A null param gets the same 10001 reply as a missing "action", because there is no
            // action to read.
            if (param == null) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[action]");
                }
                return;
            }
            if (!param.has("action")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[action]");
                }
                return;
            }
            final String finalActiionString = param.getString("action");
            // Trimming first means a whitespace-only action such as "   " is rejected with 10002
            // instead of creating a button that does nothing.
            if (TextUtils.isEmpty(finalActiionString.trim())) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[action]不能为空");
                }
                return;
            }
            // An empty "pageid" string sets the target back to "", which the posted task treats as
            // the current page.
            if (param.has("pageid")) {
                mTargetPageid = param.optString("pageid");
            }

            final String title = param.has("title") ? param.getString("title") : "";
            String t = param.has("tag") ? param.getString("tag") : "";
            final String tag = t;
            // A "badges" value that is not a JSON object makes getJSONObject throw, and that ends
            // in the 10004 reply in the catch below.
            final JSONObject badges = param.has("badges") ? param.getJSONObject("badges") : null;

            String base64Icon = null;
            Bitmap iconBitmap = null;

            if (param.has("icon")) {
                String iconValue = param.getString("icon");
                //网络图片
                if (iconValue.startsWith("http:") || iconValue.startsWith("https://")) {
                    // The image is loaded here on the calling thread, before anything is posted to
                    // the main looper.
                    iconBitmap = ImageTool.getImageFromUrl(iconValue);
                    base64Icon = "base64://" + ImageTool.bitmapToBase64(iconBitmap);
                }
                //base64图片
                else if (iconValue.startsWith("base64://")) {
                    iconBitmap = ImageTool.base64ToBitmap(iconValue.substring(9));
                    base64Icon = iconValue;
                }
                //gmuIcon文件夹中的图片
                else {
                    // Any other value is treated as a name to look up in the icon folder, using
                    // the activity that is current at call time.
                    iconBitmap = ImageTool.getImageFromGmuIconFolder(HybridCore.getInstance().getPageManager().getCurrentActivity(), iconValue);
                    base64Icon = "base64://" + ImageTool.bitmapToBase64(iconBitmap);
                }
            }

            // The button goes on the right by default. Only "left", in any letter case, moves it;
            // any other value such as "middle" leaves it on the right.
            boolean isRight = true;
            if (param.has("position")) {
                String position = param.getString("position");
                if ("left".equalsIgnoreCase(position)) {
                    isRight = false;
                }

            }

            // Success goes to JS after the icon is loaded and before the button is posted. It
            // does not confirm that a button appeared.
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            }

            // The anonymous Runnable can only capture effectively final locals, so each value is
            // copied into a final variable.
            final String finalIconBase64 = base64Icon;
            final String finalTitle = title;
            final boolean finalIsRight = isRight;
            final JSONObject finalJson = badges;
            final String finalTag = tag;
            final Bitmap finalBitmap = iconBitmap;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Holds the id of the page that is current when the task runs. It stays ""
                    // when no target page id has been set.
                    String postPageIdType = "";
                    WebGMUFragment postPageFragment = null;
                    // Only WebGMUFragment pages get a button. On any other page the task does
                    // nothing, although success has already been sent.
                    if (HybridCore.getInstance().getPageManager().getCurrentPage() instanceof WebGMUFragment) {
                        postPageFragment = (WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage();
                        if (postPageFragment != null && !TextUtils.isEmpty(mTargetPageid)) {
                            String pageId = postPageFragment.getPageId();
                            // When the current page is not the target, the target page is fetched
                            // by id and cast, and the config below is saved on it. Example:
                            // current "p1" and target "p2" means the item is stored on "p2", while
                            // postPageIdType becomes "p1".
                            if (pageId != null && !pageId.equals(mTargetPageid)) {
                                postPageFragment = (WebGMUFragment) HybridCore.getInstance().getPageManager().getPage(mTargetPageid);
                            }
                            // The current page's id, not the target's, is recorded. Continuing the
                            // example, "p1" does not equal "p2", so nothing is shown now. With no
                            // target set, "" equals "", so the button appears on the current page.
                            // A null current id means no button is shown.
                            postPageIdType = pageId;
                        }

                        // putOpt skips null values, so a call without an icon stores a setting
                        // that has no "icon" key.
                        JSONObject setting = new JSONObject();
                        try {
                            setting.putOpt("icon", finalIconBase64);
                            setting.putOpt("title", finalTitle);
                            setting.putOpt("action", finalActiionString);
                            if (finalIsRight) {
                                if (postPageFragment != null) {
                                    postPageFragment.save2GmuConfig("right_item", setting);
                                }
                            } else {
                                if (postPageFragment != null) {
                                    postPageFragment.save2GmuConfig("left_item", setting);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        //仅当目标页就是当前页时才立即显示按钮
                        if (postPageIdType != null && postPageIdType.equals(mTargetPageid)) {
                            if (finalIsRight) {
                                if (postPageFragment != null) {
                                    postPageFragment.addRightButton(finalJson, finalTag, finalTitle, finalBitmap, finalActiionString);
                                }
                            } else {
                                if (postPageFragment != null) {
                                    postPageFragment.addLeftButton(finalJson, finalTag, finalTitle, finalBitmap, finalActiionString);
                                }
                            }
                        }

                    }
                }
            });

        } catch (Exception e) {
            // Any exception from parsing or loading the icon, including a wrong JSON type, ends
            // here and is reported to JS as 10004 with the exception message.
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    public void removeButton(JSONObject param) {
        // Success is sent before anything else, so JS is told the button was removed even if no
        // WebGMUFragment is current.
        try {
            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            final boolean isRight;
            if (param == null) {
                isRight = true;
            } else {
                // Example: {"position":"LEFT"} removes the left button, while {"position":"top"}
                // or no position removes the right one. A null param also means right.
                isRight = !param.has("position") || !"left".equalsIgnoreCase(param.getString("position"));
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Always acts on the current page and ignores mTargetPageid. The stored item
                    // is removed first and then the visible button.
                    if (HybridCore.getInstance().getPageManager().getCurrentPage() instanceof WebGMUFragment) {
                        if (isRight) {
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).save2RemoveGmuConfig("right_item", null);
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).removeRightButton();
                        } else {
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).save2RemoveGmuConfig("left_item", null);
                            ((WebGMUFragment) HybridCore.getInstance().getPageManager().getCurrentPage()).removeLeftButton();
                        }
                    }

                }
            });
        } catch (JSONException e) {
            // Only JSONException is caught here; it can come from reading "position".
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    public void setAlpha(final JSONObject param) {
        // A null param and a missing "alpha" key get the same 10001 reply.
        if (param == null || !param.has("alpha")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[alpha]参数解析失败");
            }
            return;
        }
        // optString turns a number into text, so 0.5 passes as "0.5". A non-numeric string such as
        // "abc" also passes here and becomes NaN later.
        if (TextUtils.isEmpty(param.optString("alpha")) || TextUtils.isEmpty(param.optString("alpha").trim())) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[alpha]");
            }
            return;
        }

        try {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PageManager mPageManager = HybridCore.getInstance().getPageManager();
                    // A header exists only when the container activity is a PageBaseActivity.
                    // Otherwise the task returns without sending any reply to JS.
                    FragmentActivity fragmentActivity = mPageManager.getContainerActivity(mPageManager.getCurrentPage());
                    RelativeLayout header = null;
                    if (fragmentActivity instanceof PageBaseActivity) {
                        header = ((PageBaseActivity) fragmentActivity).getHeader();
                    }
                    if (header == null) {
                        return;
                    }

                    // optDouble gives NaN for a value that cannot be read as a number, and NaN is
                    // treated as 0, which is fully transparent.
                    double temp = param.optDouble("alpha");
                    if ((new Double(temp)).isNaN()) {
                        temp = 0.0;
                    }

                    // Clamps to the range 0 to 1: 1.7 becomes 1 and -0.2 becomes 0.
                    if (temp > 1) {
                        temp = 1;
                    } else if (temp < 0) {
                        temp = 0;
                    }
                    // Only a visible header is changed and saved. A hidden header keeps its alpha,
                    // yet success is still sent below.
                    if (header.getVisibility() == View.VISIBLE) {
                        header.setAlpha((float) temp);
                        ((PageBaseActivity) fragmentActivity).getBaseLayout().getfillEmptyPostionView().setAlpha((float) temp);
                        // The status bar content fades with the header only when the status bar
                        // colour is not black.
                        if (((PageBaseActivity) fragmentActivity).getBaseLayout().getStausBarColor() != Color.BLACK) {
                            ((PageBaseActivity) fragmentActivity).getBaseLayout().getStatusbarContent().setAlpha((float) temp);
                        }
                        // The stored alpha is an integer string from 0 to 255, cut rather than
                        // rounded: 0.5 gives 127.5 and is stored as "127", and 1 is stored as
                        // "255".
                        if (mPageManager.getCurrentPage() instanceof PageBaseFragment) {
                            ((PageBaseFragment) mPageManager.getCurrentPage()).save2GmuConfig("alpha", (int) (temp * 255) + "");
                        } else if (mPageManager.getCurrentPage() instanceof PageBaseActivity) {
                            ((PageBaseActivity) mPageManager.getCurrentPage()).save2GmuConfig("alpha", (int) (temp * 255) + "");
                        }

                    }
                    // This reply is sent from the main thread after the change, unlike the methods
                    // that reply before posting.
                    if (mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                    }
                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while posting reach this handler. Anything thrown inside
            // run() happens later on the main thread, outside this try.
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    public void setBackgroundColor(JSONObject param) {
        try {
            // A null param and a missing "color" key get the same 10001 reply.
            if (param == null || !param.has("color")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[color]");
                }
                return;
            }
            // Trimming makes " #ff0000 " usable as "#ff0000". A value made only of spaces becomes
            // empty and is rejected next.
            String from = param.getString("color").trim();
            if (TextUtils.isEmpty(from)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[color]不能为空或者是空格!");
                }
                return;
            }

            String value;
            try {
                // parseColor is used here only as a check. It accepts forms such as "#RRGGBB",
                // "#AARRGGBB" and colour names, and throws for anything else.
                Color.parseColor(from);
                value = from;
            } catch (Exception e) {
                //颜色无法解析时使用配置中的导航栏背景色，未配置则用红色
                int color = GmuManager.getInstance().getMainGmuConfig().getStyleColor("navigationbar", "backgroundColor");
                // Example: "#12" cannot be parsed, so the configured navigation bar colour is
                // used, or red if none is configured. The colour is then turned back into a hex
                // string.
                value = ColorUtils.ToHexEncoding(color == Integer.MIN_VALUE ? Color.RED : color);
            }
            if (value == null) {
                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[color]参数不能为空");
                return;
            }
            // Success is sent before the colour is applied on the main thread.
            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);

            final String finalValue = value;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The colour is stored on the page first, and then the same value is parsed
                    // again and applied to both the header and the status bar.
                    PageManager mCurrentPage = HybridCore.getInstance().getPageManager();
                    if (mCurrentPage.getCurrentPage() instanceof PageBaseFragment) {
                        ((PageBaseFragment) mCurrentPage.getCurrentPage()).save2GmuConfig("backgroundColor", finalValue);
                    } else if (mCurrentPage.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) mCurrentPage.getCurrentPage()).save2GmuConfig("backgroundColor", finalValue);
                    }

                    FragmentActivity fragmentActivity = mCurrentPage.getContainerActivity(mCurrentPage.getCurrentPage());
                    if (fragmentActivity instanceof PageBaseActivity) {
                        (((PageBaseActivity) fragmentActivity).getHeader()).setBackgroundColor(Color.parseColor(finalValue));
                        ((PageBaseActivity) fragmentActivity).setStausBarColor(Color.parseColor(finalValue));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }

    public void setNavigationBarStyle(final JSONObject param) {
        // "show" is the only required key. "alpha", "statusBarHidden" and "statusBarStyle" are
        // optional but are checked here when present.
        if (param == null || !param.has("show")) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[show]");
            }
            return;
        }


        // The same empty or blank check as in setAlpha. Non-numeric text still passes and becomes
        // 0 later.
        if (param.has("alpha")) {
            if (TextUtils.isEmpty(param.optString("alpha")) || TextUtils.isEmpty(param.optString("alpha").trim())) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[alpha]");
                }
                return;
            }
        }
        if (param.has("statusBarHidden")) {
            // A JSON null is skipped. Any other value must pass getBoolean, which accepts booleans
            // and the strings "true" and "false" in any letter case.
            if (!param.isNull("statusBarHidden")) {
                try {
                    param.getBoolean("statusBarHidden");
                } catch (JSONException e) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[statusBarHidden]");
                    }
                    return;
                }
            }
        }
        if (param.has("statusBarStyle")) {
            if (!param.isNull("statusBarStyle")) {
                String style = param.optString("statusBarStyle", "");
                // Only "black" and "white" in exactly that case are accepted, so "Black" is
                // rejected with 10002.
                if (TextUtils.isEmpty(style) || !(style.equals("black") || style.equals("white"))) {
                    if (mPluginCallback != null) {
                        mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:[statusBarStyle]");
                    }
                    return;
                }

            }
        }


        try {

            // Every check above has run before this post, so one bad field rejects the whole call
            // and nothing changes.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PageManager mPageManager = HybridCore.getInstance().getPageManager();
                    FragmentActivity fragmentActivity = mPageManager.getContainerActivity(mPageManager.getCurrentPage());
                    RelativeLayout header = null;

                    if (fragmentActivity instanceof PageBaseActivity) {
                        header = ((PageBaseActivity) fragmentActivity).getHeader();
                    }
                    // Without a PageBaseActivity header the task returns with no reply to JS.
                    if (header == null) {
                        return;
                    }

                    // optBoolean is true only for true or the string "true", so a value such as 1
                    // hides the header.
                    boolean show = param.optBoolean("show");

                    // The filler view under the header always takes the same visibility as the
                    // header.
                    if (show) {
                        header.setVisibility(View.VISIBLE);
                        ((PageBaseActivity) fragmentActivity).getBaseLayout().getfillEmptyPostionView().setVisibility(View.VISIBLE);
                    } else {
                        header.setVisibility(View.GONE);
                        ((PageBaseActivity) fragmentActivity).getBaseLayout().getfillEmptyPostionView().setVisibility(View.GONE);
                    }
                    if (mPageManager.getCurrentPage() instanceof PageBaseFragment) {
                        ((PageBaseFragment) mPageManager.getCurrentPage()).save2GmuConfig("show", show);
                    } else if (mPageManager.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) mPageManager.getCurrentPage()).save2GmuConfig("show", show);

                    }
                    // Alpha is handled after visibility. When "show" is false the header is
                    // already GONE, so the alpha step below neither changes nor saves anything.
                    if (param.has("alpha")) {
                        if (fragmentActivity instanceof PageBaseActivity) {
                            header = ((PageBaseActivity) fragmentActivity).getHeader();
                        }
                        if (header == null) {
                            return;
                        }
                        // The same conversion as setAlpha: NaN becomes 0, values are clamped to
                        // 0..1, and the stored string is the value times 255 cut to an integer.
                        double alpha = param.optDouble("alpha");
                        if ((new Double(alpha)).isNaN()) {
                            alpha = 0.0;
                        }

                        if (alpha > 1) {
                            alpha = 1;
                        } else if (alpha < 0) {
                            alpha = 0;
                        }
                        if (header.getVisibility() == View.VISIBLE) {
                            header.setAlpha((float) alpha);
                            ((PageBaseActivity) fragmentActivity).getBaseLayout().getfillEmptyPostionView().setAlpha((float) alpha);
                            if (((PageBaseActivity) fragmentActivity).getBaseLayout().getStausBarColor() != Color.BLACK) {
                                ((PageBaseActivity) fragmentActivity).getBaseLayout().getStatusbarContent().setAlpha((float) alpha);
                            }
                            if (mPageManager.getCurrentPage() instanceof PageBaseFragment) {
                                ((PageBaseFragment) mPageManager.getCurrentPage()).save2GmuConfig("alpha", (int) (alpha * 255) + "");
                            } else if (mPageManager.getCurrentPage() instanceof PageBaseActivity) {
                                ((PageBaseActivity) mPageManager.getCurrentPage()).save2GmuConfig("alpha", (int) (alpha * 255) + "");
                            }

                        }
                    }

                    // The current page is read once and used for both status bar settings.
                    Object mPageBaseActivity = mPageManager.getCurrentPage();
                    if (param.has("statusBarHidden")) {
                        if (!param.isNull("statusBarHidden")) {

                            // The earlier check already ensured this value parses. For a fragment
                            // page it is applied and saved only when the fragment's activity is a
                            // PageBaseActivity.
                            boolean isHidden = param.optBoolean("statusBarHidden", false);
                            if (mPageBaseActivity instanceof PageBaseFragment) {
                                if (((PageBaseFragment) mPageBaseActivity).getActivity() instanceof PageBaseActivity) {
                                    ((PageBaseActivity) ((PageBaseFragment) mPageBaseActivity).getActivity()).setStatusBarHidden(isHidden);
                                    ((PageBaseFragment) mPageBaseActivity).save2GmuConfig("statusBarHidden", isHidden);
                                }
                            } else if (mPageBaseActivity instanceof PageBaseActivity) {
                                ((PageBaseActivity) mPageBaseActivity).setStatusBarHidden(isHidden);
                                ((PageBaseActivity) mPageBaseActivity).save2GmuConfig("statusBarHidden", isHidden);
                            }
                        }
                    }
                    // There is no null check here. A JSON null style matches neither "black" nor
                    // "white", so it changes nothing.
                    if (param.has("statusBarStyle")) {
                        String style = param.optString("statusBarStyle", "");
                        if (mPageBaseActivity instanceof PageBaseFragment) {
                            if (style.equals("black")) {
                                ((PageBaseFragment) mPageBaseActivity).setStausBarTextColor(Color.BLACK);
                                ((PageBaseFragment) mPageBaseActivity).save2GmuConfig("statusBarStyle", "black");
                            } else if (style.equals("white")) {
                                ((PageBaseFragment) mPageBaseActivity).setStausBarTextColor(Color.WHITE);
                                ((PageBaseFragment) mPageBaseActivity).save2GmuConfig("statusBarStyle", "white");
                            }
                        } else if (mPageBaseActivity instanceof PageBaseActivity) {
                            if (style.equals("black")) {
                                ((PageBaseActivity) mPageBaseActivity).setStausBarTextColor(Color.BLACK);
                                ((PageBaseActivity) mPageBaseActivity).save2GmuConfig("statusBarStyle", "black");
                            } else if (style.equals("white")) {
                                ((PageBaseActivity) mPageBaseActivity).setStausBarTextColor(Color.WHITE);
                                ((PageBaseActivity) mPageBaseActivity).save2GmuConfig("statusBarStyle", "white");
                            }
                        }
                    }
                    // This point is reached only when a header was found, so a page without one
                    // never gets a reply.
                    if (mPluginCallback != null) {
                        mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
                    }
                }
            });
        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }


    /**
     * 设置用于向JS返回结果的回调。
     *
     * @param plugin 结果回调
     */
    public void setPluginCallback(IPluginCallback plugin) {
        mPluginCallback = plugin;
    }


    /**
     * Each search click sends {"result": searchText, "status": "click"} to JS through the plugin
     * callback, with the extra flag set to true. It always returns null.
     */
    private ISearchHeaderCallBack searchHeaderCallBack = new ISearchHeaderCallBack() {
        @Override
        public String searchOnClick(String searchText) {
            try {
                JSONObject searchResult = new JSONObject();
                searchResult.put("result", searchText);
                searchResult.put("status", "click");
                mPluginCallback.sendSuccessInfoJavascript(searchResult, true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
    };


    public void setSearchView(final JSONObject params) {
        try {
            // Nothing is checked before posting. The null check happens on the main thread, and
            // only for a WebGMUFragment page that has a header.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PageManager mCurrentPage = HybridCore.getInstance().getPageManager();
                    Object page = mCurrentPage.getCurrentPage();
                    // Other pages, or a page without a header, get no reply. A successful setup
                    // sends no success reply either; JS hears back only through
                    // searchHeaderCallBack when the search is clicked.
                    if (page instanceof WebGMUFragment && ((WebGMUFragment) page).getHeader() != null) {
                        // With null params the failure is reported and the search header is
                        // neither set up nor saved.
                        if (params == null) {
                            if (mPluginCallback != null) {
                                mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:");
                            }
                            return;
                        }
                        ((WebGMUFragment) page).initCustomSearchHeader(params, searchHeaderCallBack);
                        ((WebGMUFragment) page).save2GmuConfig("search", params);
                    }


                }
            });
        } catch (Exception e) {
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }
    }

    public void setSubtitle(JSONObject param) {
        try {
            // The checks run in a fixed order: title present, title not null, subtitle present,
            // subtitle not null, then both types. The first failure decides the reply.
            if (param == null || !param.has("title")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title必须非空]");
                }
                return;
            }
            Object title = param.opt("title");
            // opt returns null for a missing key, and isNull is also true for a JSON null. Both
            // cases get 10001.
            if (title == null || param.isNull("title")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title必须非空]");
                }
                return;
            }


            if (!param.has("subtitle")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[subtitle必须非空]");
                }
                return;
            }
            Object subtitle = param.opt("subtitle");
            if (subtitle == null || param.isNull("subtitle")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[subtitle必须非空]");
                }
                return;
            }
            // Type checks come after the presence checks. Example: {"title":3,"subtitle":"x"}
            // passes presence and fails here with 10002.
            if (!(title instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:title必须为String");
                }
                return;
            }
            if (!(subtitle instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:subtitle必须为String");
                }
                return;
            }
            final String finalTitle = param.optString("title");
            final String finalSubTitle = param.optString("subtitle");
            // Success is sent before the change is posted to the main thread.
            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Both keys are stored on the page first, and then both lines of the header
                    // are set.
                    PageManager mCurrentPage = HybridCore.getInstance().getPageManager();
                    if (mCurrentPage.getCurrentPage() instanceof PageBaseFragment) {
                        ((PageBaseFragment) mCurrentPage.getCurrentPage()).save2GmuConfig("title", finalTitle);
                        ((PageBaseFragment) mCurrentPage.getCurrentPage()).save2GmuConfig("subtitle", finalSubTitle);
                    } else if (mCurrentPage.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) mCurrentPage.getCurrentPage()).save2GmuConfig("title", finalTitle);
                        ((PageBaseActivity) mCurrentPage.getCurrentPage()).save2GmuConfig("subtitle", finalSubTitle);
                    }
                    FragmentActivity fragmentActivity = mCurrentPage.getContainerActivity(mCurrentPage.getCurrentPage());
                    if (fragmentActivity instanceof PageBaseActivity) {
                        (((PageBaseActivity) fragmentActivity).getHeader()).setTitle(finalTitle);
                        (((PageBaseActivity) fragmentActivity).getHeader()).setSecondTitle(finalSubTitle);
                    }
                }
            });

        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }


    }

    public void setSystemStatusBar(JSONObject param) {
        try {
            // "hidden" must be present, but its type is not checked. optBoolean with a default of
            // false means anything other than true or "true" shows the status bar.
            if (param == null || !param.has("hidden")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[hidden]");
                }
                return;
            }

            // Unlike the other methods, the page is read on the calling thread. The posted task
            // changes that captured page even if a different page is current by the time it runs.
            final Object page = HybridCore.getInstance().getPageManager().getCurrentPage();
            // Only a WebGMUFragment page is changed. For any other page success is still sent and
            // nothing happens.
            if (page instanceof WebGMUFragment) {
                boolean hidden = param.optBoolean("hidden", false);
                // The two branches differ only in the value passed to setStatusBarHidden and
                // stored under "statusBarHidden".
                if (hidden) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((PageBaseFragment) page).setStatusBarHidden(true);
                            ((PageBaseFragment) page).save2GmuConfig("statusBarHidden", Boolean.TRUE);
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ((PageBaseFragment) page).setStatusBarHidden(false);
                            ((PageBaseFragment) page).save2GmuConfig("statusBarHidden", Boolean.FALSE);
                        }
                    });
                }
            }
            // Success is sent right after posting, before the status bar actually changes.
            if (mPluginCallback != null) {
                mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mPluginCallback != null) {
                mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
            }
        }

    }

    public void setTitle(JSONObject param) {
        try {
            // The same title checks as setSubtitle: 10001 for a missing or null title, 10002 for a
            // title that is not a String.
            if (param == null || !param.has("title")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title必须非空]");
                }
                return;
            }
            Object title = param.opt("title");
            if (title == null || param.isNull("title")) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10001", "缺少必要的参数:[title必须非空]");
                }
                return;
            }
            if (!(title instanceof String)) {
                if (mPluginCallback != null) {
                    mPluginCallback.sendFailInfoJavascript(null, "10002", "参数格式不正确:title必须为String");
                }
                return;
            }
            final String finalTitle = param.optString("title");
            // Success is sent before the change is posted to the main thread.
            mPluginCallback.sendSuccessInfoJavascript((JSONObject) null);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    PageManager mCurrentPage = HybridCore.getInstance().getPageManager();
                    if (mCurrentPage.getCurrentPage() instanceof PageBaseFragment) {
                        ((PageBaseFragment) mCurrentPage.getCurrentPage()).save2GmuConfig("title", finalTitle);
                    } else if (mCurrentPage.getCurrentPage() instanceof PageBaseActivity) {
                        ((PageBaseActivity) mCurrentPage.getCurrentPage()).save2GmuConfig("title", finalTitle);
                    }
                    // The header's subtitle is set to an empty string, while any stored "subtitle"
                    // entry in the page config is left as it was.
                    FragmentActivity fragmentActivity = mCurrentPage.getContainerActivity(mCurrentPage.getCurrentPage());
                    if (fragmentActivity instanceof PageBaseActivity) {
                        (((PageBaseActivity) fragmentActivity).getHeader()).setTitle(finalTitle);
                        (((PageBaseActivity) fragmentActivity).getHeader()).setSecondTitle("");
                    }
                }
            });

        } catch (Exception e) {
            mPluginCallback.sendFailInfoJavascript(null, "10004", "API内部错误:" + e.getMessage());
        }
    }
}
