package com.wellebex.webgmu;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.wellebex.gmubase.manager.AppConfig;
import com.wellebex.gmubase.manager.GmuManager;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.RedPointerManager;
import com.wellebex.gmubase.network.NetworkManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.ImageTool;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.ScreenShotListenManager;
import com.wellebex.gmubase.widget.BadgeRedView;
import com.wellebex.gmubase.widget.CommonWebFragment;
import com.wellebex.gmubase.widget.FragmentGroup;
import com.wellebex.gmubase.widget.GmuGifView;
import com.wellebex.gmubase.widget.IHybridPage;
import com.wellebex.gmubase.widget.LightWebViewClient;
import com.wellebex.gmubase.widget.PageBaseActivity;
import com.wellebex.plugin.JSFileConstants;
import com.wellebex.update.H5OfflinePackManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGMUFragment extends CommonWebFragment {

    private RedPointerManager mRedPointerManager;
    private BadgeRedView[] mRedPointView;

    private ScreenShotListenManager mScreenShotListenManager;

    private String mCustomLeftButtonTitle;
    private Bitmap mCustomLeftButtonBitmap;
    private String mCustomLeftButtonAction;

    private String mCustomRightButtonTitle;
    private Bitmap mCustomRightButtonBitmap;
    private String mCustomRightButtonAction;

    private String mCustomRightButtonTitle2;
    private Bitmap mCustomRightButtonBitmap2;
    private String mCustomRightButtonAction2;
    private Boolean AddploadFlag;
    private LightWebClient myWebViewClient;


    private OfflineUpadteBroadcastManager offlineUpadteBroadcastManager;
    private Boolean observeScreenShot;

    private boolean isSyncFinish;

    private BroadcastReceiver mSyncOfflinePackReceiver;

    private boolean isSync;

    private int timeout;
    private boolean mFlodingScreenFlag;

    public FragmentGroup.ITabBarCallback mTabBarCallback;
    public String[] mJsToInject;

    @Override
    public void onVisible() {
        super.onVisible();

        // 此处更新红点
        mRedPointerManager.setViewAppear(true);
        mRedPointerManager.showRedPointer();

        // 处理Title
        String title;
        if (mErrorPage != null && mErrorPage.getVisibility() == View.VISIBLE) {
            title = mErrorPage.getTitle();
        } else {
            title = mWebView.getTitle();
        }

        // During preload the title is only saved to the GMU config, not shown. It is applied when
        // the page becomes visible normally.
        if (!isUseCustomTitle && isPage()) {
            // 预加载时不直接更新title
            if (!isPreLoad()) {
                setTitle(title);
            }
            save2GmuConfig("title", title);
        }

        if (getActivity() instanceof PageBaseActivity) {
            if (!isPreLoad()) {
                ((IHybridPage) getActivity()).setTabBarCallback(mTabBarCallback);
            }


            if (!isUseCustomTitle) {
                // 处理副标题
                fetchSubtitle();
            }

            // 处理appear
            if (getActivity() instanceof PageBaseActivity && !((PageBaseActivity) getActivity()).isStartedActivity() && !isLoading()   && TextUtils.isEmpty( AppConfig.getConfig( "action_stfs" ))){
                notityPageAppear();
            }

        }
        // && binds tighter than ||, so the back button shows if either the WebView or the page
        // manager can go back. The WebView null check covers only the first half.
        if (mWebView != null && mWebView.canGoBack() || HybridCore.getInstance().getPageManager().canGoBack()) {
            if (getHeader() != null) {
                getHeader().getBackBtn().setVisibility(View.VISIBLE);
            }
        } else {
            getHeader().getBackBtn().setVisibility(View.GONE);
            getHeader().getBackBtn().requestLayout();
        }

        // When observing is enabled, a new screenshot listener is created and started on every
        // visible event. Each screenshot is sent to the page as base64 through
        // LightJSBridge.onScreenShot.
        if (observeScreenShot) {
            mScreenShotListenManager = ScreenShotListenManager.newInstance(getActivity());
            mScreenShotListenManager
                    .setListener(new ScreenShotListenManager.OnScreenShotListener() {
                        @Override
                        public void onShot(String imagePath) {
                            Bitmap bitmap = ImageTool.getScreenShot(getActivity());
                            String screenShotBase64 = ImageTool.compressImageBase64(bitmap);
                            JSONObject screenShotObj = new JSONObject();
                            try {
                                screenShotObj.put("screenShot", screenShotBase64);
                                // The bitmap is recycled once its base64 form has been stored,
                                // because it is no longer needed after that.
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mWebView.loadUrl("javascript:try{"
                                    + "LightJSBridge.onScreenShot"
                                    + "("
                                    + screenShotObj.toString()
                                    + ");}catch(e){}");
                        }
                    });
            mScreenShotListenManager.startListen();
        }

        if (!mIsLoading && getActivity() != null && !getActivity().isFinishing()) {
            final SharedPreferences sharedPreferences = getActivity().getSharedPreferences("gmu",
                    Context.MODE_PRIVATE);
            String urlSchemeKey = sharedPreferences.getString("urlSchemeKey", "");
            if (!TextUtils.isEmpty(urlSchemeKey)) {
                final JSONObject schemeJson = new JSONObject();
                try {
                    schemeJson.put(urlSchemeKey,
                            sharedPreferences.getString(urlSchemeKey, ""));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The one second delay gives the page time to define LightJSBridge. The try/catch
                // in the script keeps an undefined bridge from throwing.
                mWebView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String schemeStr = "try{LightJSBridge.onAppJump("
                                + schemeJson.toString()
                                + ");}catch(e){}";
                        // evaluateJavascript exists only from KITKAT (API 19). Older devices run
                        // the same script through a javascript: URL.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebView.evaluateJavascript(schemeStr, null);
                        } else {
                            mWebView.loadUrl("javascript:" + schemeStr);
                        }
                    }
                }, 1000);
                // The scheme key and its value are removed right after the delayed call is queued,
                // so the same app jump is delivered to the page only once.
                final SharedPreferences.Editor editor =
                        sharedPreferences.edit();
                editor.remove("urlSchemeKey");
                editor.remove(urlSchemeKey);
                editor.apply();
            }
        }

        // 设置后退键点击监听
        if (getActivity() instanceof PageBaseActivity) {
            // The back handler is not installed during preload, so a page that is preloaded but
            // not shown does not take over the activity's back button.
            if (!isPreLoad()) {
                ((PageBaseActivity) getActivity())
                        .setBackButtonClickListener(new PageBaseActivity.IBackButtonClick() {
                            @Override
                            public void onClick() {
                                if (getHeader() != null) {
                                    onBackButtonClicked(getHeader().getBackBtn());
                                }
                            }
                        });
            }
        }

        // On folding screens the page is reloaded once, and the flag is cleared so later
        // visibility events do not reload again.
        if (GmuUtils.isFlodingScreen() && mFlodingScreenFlag){
            mFlodingScreenFlag = false;
            reloadH5();
        }

        schemeCallback();
    }

    @Override
    public Map<String, String> outputParams() {
        HashMap<String, String> result = new HashMap<String, String>();
        String params = getWebView().getUrl();
        // Only the part after the first "?" is parsed. A pair without "=" maps to an empty string,
        // and in a value that contains further "=" signs only the text up to the next "=" is kept.
        String[] paramsItem = params.split("\\?");
        if (paramsItem.length > 1) {
            paramsItem = paramsItem[1].split("&");
            for (String item : paramsItem) {
                String[] keyvalue = item.split("=");
                if (keyvalue.length > 1) {
                    result.put(keyvalue[0], URLDecoder.decode(keyvalue[1]));
                } else {
                    result.put(keyvalue[0], "");
                }
            }
        }
        return result;
    }

    @Override
    public String parseUrlfromGmu() {
        // While an offline pack still has to be synced, no URL is returned. reloadH5 starts
        // loading only after the sync.
        if (needSyncLoad()) {
            return "";
        }
        return super.parseUrlfromGmu();
    }

    public void processPageStartedAnimation() {
        if (mGmuConfig != null
                && mGmuConfig.getConfig() != null) {
            if (mGmuConfig.getConfig().has("disableShowLoading")
                    && mGmuConfig.getConfig().optString("disableShowLoading")
                    .equals("true")) {
                return;
            }
        }

        // AddploadFlag makes sure only one loading indicator is added per load, because every call
        // after the first returns early. It is also checked by the offline timer in
        // MyErrorPageWebViewClient to decide whether the animation still needs to end.
        if (AddploadFlag || getActivity() == null || getActivity().isFinishing())
            return;
        AddploadFlag = true;
        if (mGmuConfig != null
                && mGmuConfig.getConfig() != null) {
            if (mGmuConfig.getConfig().has("preload_icon")) {
                String fullpath = GmuUtils.getSandBoxPathNoSlash()
                        + "/gmu/gmu_icon/"
                        + mGmuConfig.getConfig().optString("preload_icon");
                boolean useAsset = true;
                if (!new File(fullpath).exists()) {
                    // 文件是否在应用包目录下存在
                    String appGmuFileName = GmuUtils.constructAssetName("gmu/gmu_icon");
                    fullpath = "file:///android_asset/" + appGmuFileName + "/" + mGmuConfig.getConfig().optString("preload_icon");
                    useAsset = GmuUtils.assetExists(appGmuFileName,
                            mGmuConfig.getConfig().optString("preload_icon"));
                    if (!useAsset) {
                        processPageShowDefaultAnimation();
                        return;
                    }
                }

                InputStream inputStream = null;
                FrameLayout.LayoutParams params = null;
                try {
                    if (fullpath.startsWith("file:///android_asset")) {
                        inputStream = getActivity().getAssets().open(fullpath.replace("file:///android_asset/", ""));
                    } else {
                        inputStream = new FileInputStream(fullpath);
                    }
                    // GIF icons go to GmuGifView, which computes its own layout params. Any other
                    // format is decoded as a plain bitmap.
                    if (fullpath.toLowerCase().endsWith(".gif")) {
                        gifimageView = new GmuGifView(getActivity());
                        params = ((GmuGifView) gifimageView).setImage(inputStream);
                    } else {
                        gifimageView = new ImageView(getActivity());
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        if (bitmap != null) {
                            int w = bitmap.getWidth();
                            int h = bitmap.getHeight();
                            int max = GmuUtils.dip2px(getContext(), 50);

                            if (w >= max || h >= max) {
                                // A picture whose width or height reaches the 50dp cap is drawn at
                                // the cap's width, and its height follows the original aspect
                                // ratio. For example, with a cap of 150px, a 300x200 bitmap
                                // becomes 150x100. Smaller pictures keep their own pixel size.
                                h = (int) (((float) h / w) * max);
                                w = max;
                            }
                            params = new FrameLayout.LayoutParams(w, h);
                        }
                    }

                    // If the bitmap fails to decode, params stays null. The view is still added,
                    // with default layout params.
                    if (params != null) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                        gifimageView.setLayoutParams(params);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                }

                mXPullRefreshView.addView(gifimageView);
            } else {
                processPageShowDefaultAnimation();
            }
        } else {
            processPageShowDefaultAnimation();
        }

    }


    private View gifimageView;

    @JavascriptInterface
    public void reloadCurrentPage() {
        reloadH5();
    }

    public void reloadH5() {
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                if (null != mErrorPage) {
                    mErrorPage.setVisibility(View.GONE);
                }
                //reset error page
                mErrorPage = null;
                //清除webView的历史记录
                myWebViewClient.clearHistory();
                String domain = H5OfflinePackManager.getInstance().getVirtualDomain(mInputParam.optString("startPage"));
                // isSyncFinish starts as true when the pack's virtual domain does not need
                // syncing.
                isSyncFinish = !H5OfflinePackManager.isSync(domain);
                processPageStartedAnimation();
                if (needSyncLoad()) {
                    if (getActivity() != null) {
                        // The broadcast manager is created once and reused. Its receiver is
                        // registered before the sync starts, so the sync result is not missed.
                        if (offlineUpadteBroadcastManager == null) {
                            offlineUpadteBroadcastManager = new OfflineUpadteBroadcastManager(getContext(), mSyncOfflinePackReceiver);
                        }
                        offlineUpadteBroadcastManager.registerReceiver();
                        GmuManager.getInstance().getOfflineUpdateManager().syncPackUpdate(getActivity(), domain);
                    }
                } else {
                    mUrl = prurl();
                    loadUrl(mUrl);
                    // After loadUrl, a forced reload of the page is also requested through
                    // JavaScript.
                    mWebView.loadUrl("javascript:window.location.reload( true )");
                }

            }
        });
    }

    public void removeLeftButton() {
        if (getHeader().getLeftBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getLeftBtn2().setVisibility(View.GONE);
            getHeader().getLeftBtn2().setText(null);
            getHeader().getLeftBtn2().setBackgroundDrawable(null);
            mCustomLeftButtonTitle = null;
            mCustomLeftButtonBitmap = null;
            mCustomLeftButtonAction = null;
            // Red pointer indexes match the header buttons: 3 is the second left button, 2 the
            // first left button, 1 the second right button and 0 the first right button.
            mRedPointerManager.deleteRedPointer(3);
        } else {
            String btn1TAG = (String) getHeader().getLeftBtn1().getTag();
            String btn2TAG = null;
            if (mRedPointView[2] != null) {
                btn2TAG = (String) mRedPointView[2].getTag(ResUtil.getID(
                        getActivity(), "markTag"));
            }
            // The first left button is cleared only when it or its red point view carries a tag.
            if (btn1TAG != null || btn2TAG != null) {
                getHeader().getLeftBtn1().setVisibility(View.GONE);
                getHeader().getLeftBtn1().setText(null);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
                mCustomLeftButtonTitle = null;
                mCustomLeftButtonBitmap = null;
                mCustomLeftButtonAction = null;
                mRedPointerManager.deleteRedPointer(2);
            }
        }
    }

    public void removeRightButton() {
        // The second right button is removed first when it is visible. Otherwise the first right
        // button is cleared.
        if (getHeader().getRightBtn2().getVisibility() == View.VISIBLE) {
            getHeader().getRightBtn2().setVisibility(View.GONE);
            getHeader().getRightBtn2().setText(null);
            getHeader().getRightBtn2().setBackgroundDrawable(null);
            mCustomRightButtonTitle2 = null;
            mCustomRightButtonBitmap2 = null;
            mCustomRightButtonAction2 = null;
            mRedPointerManager.deleteRedPointer(1);
        } else {
            getHeader().getRightBtn1().setVisibility(View.GONE);
            getHeader().getRightBtn1().setText(null);
            getHeader().getRightBtn1().setBackgroundDrawable(null);
            mCustomRightButtonTitle = null;
            mCustomRightButtonBitmap = null;
            mCustomRightButtonAction = null;
            mRedPointerManager.deleteRedPointer(0);
        }
    }

    @Override
    public void setPageLoadingListener(
            LightWebViewClient.OnPageLoadingListener delegate) {
        // Loading callbacks are forwarded to this fragment's own client rather than the base one.
        myWebViewClient.setPageLoadingListener(delegate);
    }

    @JavascriptInterface
    public void setPulldownRefreshBGColor(final String color) {
        LogUtils.d("webGmuFragment", "setPulldownRefreshBGColor=" + color);
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                setPullBackgroundColor(color);
            }
        });
    }

    @JavascriptInterface
    public void setSubtitle(final String subtitle) {
        // JavaScript can pass the literal strings "undefined" and "null". These, like empty text,
        // leave the subtitle unchanged.
        if (!"undefined".equals(subtitle) && !"null".equals(subtitle) && !TextUtils.isEmpty(subtitle)) {
            getHeader().post(new Runnable() {
                @Override
                public void run() {
                    getHeader().setSecondTitle(subtitle);
                }
            });
        }
    }

    @Override
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        // Placeholder titles are ignored, as are titles that look like a URL, so the header is not
        // filled with them.
        if ("找不到网页".equals(title)) {
            return;
        }
        if (title.startsWith("http") || title.startsWith("https")) {
            return;
        }
        // Only the fragment whose page id matches the current page updates the header. The
        // fragment's own id is used when the current page is not an IHybridPage.
        Object iPage = HybridCore.getInstance().getPageManager().getCurrentPage();
        String pageId = mPageId;
        if (iPage instanceof IHybridPage) {
            pageId = ((IHybridPage) iPage).getPageId();
        }
        if (pageId.equals(mPageId)) {
            // A title that is just the page's address, or the trailing part of a local file URL,
            // is shown as an empty title.
            if (null != mWebView && null != mWebView.getUrl() && (mWebView.getUrl().equals("http://" + title) || mWebView.getUrl().equals("https://" + title))) {
                super.setTitle("");//const.h5
            } else if (null != mWebView && null != mWebView.getUrl() && mWebView.getUrl().startsWith("file://") && mWebView.getUrl().endsWith(title)) {
                super.setTitle("");//unzip.h5
            } else {
                super.setTitle(title);
            }
        }
    }

    @JavascriptInterface
    public void stopPulldownRefresh() {
        LogUtils.d("webGmuFragment", "stopPulldownRefresh=");
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mXPullRefreshView.stopRefresh();
                mXPullRefreshView.stopLoadMore();
            }
        });
    }

    public class MyErrorPageWebViewClient extends WebViewClient {
        private MyErrorPageWebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            processPageStartedAnimation();
            if (!NetworkManager.getInstance().isNetworkConnected()) {
                Timer timer = new Timer();
                // The Timer runs on a background thread, so the end of the animation is posted to
                // the main looper. With no network, this stops the loading animation after timeout
                // milliseconds if loading is still flagged.
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // delay完成后仍在loading 结束加载动画
                        if (AddploadFlag) {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    processPageFinishedAnimation();
                                }
                            });
                        }
                    }
                }, timeout);

            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            processPageFinishedAnimation();
            try {
                // Injection is on by default. It is off only when the config explicitly sets
                // injectHybridJs to false.
                boolean injectHybridJs = mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("injectHybridJs")
                        || mGmuConfig.getConfig().getBoolean("injectHybridJs");
                if (injectHybridJs) {
                    for (int i = 0; i < mJsToInject.length; i++) {
                        String toInjectJs = "";
                        // console.js is injected only when enableConsole is true. For any other
                        // name, or when the console is disabled, an empty script is evaluated.
                        if (mJsToInject[i].equals("console.js")) {
                            if (mGmuConfig.getConfig() != null && mGmuConfig.getConfig().has("enableConsole")) {
                                if (mGmuConfig.getConfig().getBoolean("enableConsole")) {
                                    toInjectJs = JSFileConstants.Console;
                                }
                            }
                        } else if (mJsToInject[i].equals("hsbridge.js")) {
                            // The bridge script returns early if window.LightJSBridge already
                            // exists, so repeated page finishes do not redefine it or fire
                            // deviceready again.
                            toInjectJs = "(function(){var url=window.location.href;if(window.LightJSBridge){console.log(\"hsbridge,has loaded hsbridge.js!\"+url);return}else{console.log(\"hsbridge,first load hsbridge.js!\"+url)}window.LightJSBridge={call:call,callSync:callSync,callbackFromNative:callbackFromNative,pageShouldBack:pageShouldBack,setPulldownRefreshBGColor:setPulldownRefreshBGColor,switchPulldownRefresh:switchPulldownRefresh,reloadCurrentPage:reloadCurrentPage};var callbacks={};var uniqueId=1;function call(action,param,callback){var callbackId=\"hsbcb_\"+(uniqueId++);callbacks[callbackId]=callback;hsbridge.exec(url,action,callbackId,JSON.stringify(param))}function callSync(action,param){var data=hsbridge.execSync(url,action,JSON.stringify(param));var result=JSON.parse(data);return result}function callbackFromNative(callbackid,result,keepalive){if(callbackid){var callback=callbacks[callbackid];if(!callback){return}callback(result);if(!keepalive){delete callbacks[callbackid]}}}function pageShouldBack(){return\"true\"}function setPulldownRefreshBGColor(color){try{window.callnativemethod.setPulldownRefreshBGColor(color)}catch(e){console.log(e)}}function switchPulldownRefresh(on){try{window.callnativemethod.enablePulldownRefresh(on)}catch(e){console.log(e)}}function reloadCurrentPage(){try{window.callnativemethod.reloadCurrentPage()}catch(e){console.log(e)}}function sendDeviceReadyEvent(){var event=document.createEvent(\"Events\");event.initEvent(\"deviceready\",false,false);document.dispatchEvent(event)}sendDeviceReadyEvent()})();";
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mErrorPage.evaluateJavascript(toInjectJs, null);
                        } else {
                            mErrorPage.loadUrl("javascript:" + toInjectJs);
                        }
                    }
                }
                // Remote script injection is also on by default. It applies only when the input
                // params carry append_script.
                boolean enableInjectRemoteScript = mGmuConfig.getConfig() == null || !mGmuConfig.getConfig().has("enableInjectRemoteScript")
                        || mGmuConfig.getConfig().getBoolean("enableInjectRemoteScript");
                if (enableInjectRemoteScript && mGmuConfig.getInputParams() != null && mGmuConfig.getInputParams().has("append_script")) {
                    String script_url = mGmuConfig.getInputParams().optString("append_script");
                    // JSONObject.quote turns the URL into a quoted, escaped JavaScript string
                    // literal.
                    String injectJsUrl = "var newscript = document.createElement(\"script\");" + "newscript.src=" + JSONObject.quote(script_url) + ";";
                    String injectAppendJs = injectJsUrl + "document.body.appendChild(newscript);";
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mErrorPage.evaluateJavascript(injectAppendJs, null);
                    } else {
                        mErrorPage.loadUrl("javascript:" + injectAppendJs);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
