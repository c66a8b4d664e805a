package com.wellebex.webgmu;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;
import com.wellebex.gmubase.Interface.ISearchHeaderCallBack;
import com.wellebex.gmubase.manager.HybridCore;
import com.wellebex.gmubase.manager.RedPointerManager;
import com.wellebex.gmubase.utils.GmuUtils;
import com.wellebex.gmubase.utils.LogUtils;
import com.wellebex.gmubase.utils.PermissionCallBack;
import com.wellebex.gmubase.utils.PermissionsHelper;
import com.wellebex.gmubase.utils.ResUtil;
import com.wellebex.gmubase.utils.SoftKeyboardStateWatcher;
import com.wellebex.gmubase.widget.CommonWebFragment;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONException;
import org.json.JSONObject;

public class WebGMUFragment extends CommonWebFragment {
    private boolean isSync = false;
    private boolean isSyncFinish = false;

    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;
    private String mAcceptType;
    private Uri imageUri;
    private RedPointerManager mRedPointerManager;
    private LightWebClient myWebViewClient;

    private String mCustomLeftButtonAction;
    private String mCustomLeftButtonAction2;
    private Bitmap mCustomLeftButtonBitmap;
    private Bitmap mCustomLeftButtonBitmap2;
    private String mCustomLeftButtonTitle;
    private String mCustomLeftButtonTitle2;
    private String mCustomRightButtonAction;
    private String mCustomRightButtonAction2;
    private Bitmap mCustomRightButtonBitmap;
    private Bitmap mCustomRightButtonBitmap2;
    private String mCustomRightButtonTitle;
    private String mCustomRightButtonTitle2;

    private boolean mIsFirstLoad;

    private void take() {
        boolean hasPermission = checkCameraPermission();
        if (!hasPermission) {
            String[] permissions = new String[] { android.Manifest.permission.CAMERA,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE };
            PermissionsHelper.checkPermission(getActivity(), permissions, new PermissionCallBack() {

                @Override
                public void onSucessed(Bundle bundle) {
                    if ("video/*".equals(mAcceptType)) {
                        recordVideo();
                    }
                }

                @Override
                public void onFailed(Bundle bundle) {
                    Toast.makeText(getActivity(), "缺少相机权限!", Toast.LENGTH_LONG).show();
                }
            });
        } else {
            if ("video/*".equals(mAcceptType)) {
                recordVideo();
            }
        }
    }

    /**
     * 跳转系统相机进行拍照
     *
     * @param activity       调用系统相机的Activity
     * @param fileUri        拍照的路径
     * @param requestCode    requestCode to identify the intent request in
     *                       onActivityResult(int, int, android.content.Intent)
     */
    public static void takePicture(Activity activity, Uri fileUri, int requestCode) {
        Intent intent = new Intent();

        // 设定拍照意图
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N the camera app needs read permission on the content Uri passed as
            // EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        intent.setAction("android.media.action.IMAGE_CAPTURE");

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // The intent is built even when activity is null, but it is only launched when an activity
        // exists.
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 添加左侧button
     *
     * @param inputParam 传入的消息内存
     */
    public void addLeftButton(JSONObject inputParam, String unReadCount, String title, Bitmap bitmap, String action) {
        if (getHeader().getLeftBtn1().getVisibility() == View.GONE) {
            if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn1().setVisibility(View.VISIBLE);

            mCustomLeftButtonTitle = title;
            mCustomLeftButtonBitmap = bitmap;
            mCustomLeftButtonAction = action;

            // A bitmap takes priority over a title and clears the text. When both are null, the
            // previous look is kept.
            if (mCustomLeftButtonBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomLeftButtonBitmap);
                getHeader().getLeftBtn1().setBackgroundDrawable(background);
                getHeader().getLeftBtn1().setText(null);
            } else if (title != null) {
                getHeader().getLeftBtn1().setText(mCustomLeftButtonTitle);
                getHeader().getLeftBtn1().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 2);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 2,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getLeftBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(2);

                getHeader().getLeftBtn1().setTag(mCustomLeftButtonAction);
            }
            getHeader().getLeftBtn1().requestLayout();
        } else {
            if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
            mCustomLeftButtonTitle2 = title;
            mCustomLeftButtonBitmap2 = bitmap;
            mCustomLeftButtonAction2 = action;

            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomLeftButtonBitmap2);
                getHeader().getLeftBtn2().setBackgroundDrawable(background);
                getHeader().getLeftBtn2().setText(null);
            } else if (title != null) {
                getHeader().getLeftBtn2().setText(mCustomLeftButtonTitle2);
                getHeader().getLeftBtn2().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 3);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 3,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getLeftBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getLeftBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(3);

                getHeader().getLeftBtn2().setTag(mCustomLeftButtonAction2);
            }
            getHeader().getLeftBtn2().requestLayout();
        }
    }

    /**
     * 添加右侧button
     *
     * @param inputParam 传入的消内
     */
    public void addRightButton(JSONObject inputParam, String unReadCount, String title, Bitmap bitmap, String action) {
        if (getHeader().getRightBtn1().getVisibility() == View.GONE) {

            if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn1().setVisibility(View.VISIBLE);

            mCustomRightButtonTitle = title;
            mCustomRightButtonBitmap = bitmap;
            mCustomRightButtonAction = action;

            if (mCustomRightButtonBitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomRightButtonBitmap);
                getHeader().getRightBtn1().setBackgroundDrawable(background);
                getHeader().getRightBtn1().setText(null);
            } else if (title != null) {
                getHeader().getRightBtn1().setText(mCustomRightButtonTitle);
                getHeader().getRightBtn1().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 0);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 0,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getRightBtn1().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn1().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(0);
                getHeader().getRightBtn1().setTag(mCustomRightButtonAction);
            }

        } else {
            if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
            }
            getHeader().getRightBtn2().setVisibility(View.VISIBLE);

            mCustomRightButtonTitle2 = title;
            mCustomRightButtonBitmap2 = bitmap;
            mCustomRightButtonAction2 = action;

            if (bitmap != null) {
                BitmapDrawable background = new BitmapDrawable(mCustomRightButtonBitmap2);
                getHeader().getRightBtn2().setBackgroundDrawable(background);
                getHeader().getRightBtn2().setText(null);
            } else if (title != null) {
                getHeader().getRightBtn2().setText(mCustomRightButtonTitle2);
                getHeader().getRightBtn2().setBackgroundDrawable(null);
            }

            if (!TextUtils.isEmpty(unReadCount)) {
                // 显示未读信息红点
                mRedPointerManager.showRedPointer(inputParam, 1);
                mRedPointerManager.setRedPointTag(ResUtil.getID(getActivity(), "markTag"), 1,
                        unReadCount);
                // 要显示父控件
                if (getHeader().getRightBtn2().getParent() instanceof FrameLayout) {
                    ((FrameLayout) getHeader().getRightBtn2().getParent()).setVisibility(View.VISIBLE);
                }
            } else {
                // 如果未读标签不存在，将为红点View删除
                mRedPointerManager.deleteRedPointer(1);
                getHeader().getRightBtn2().setTag(mCustomRightButtonAction2);
            }
        }
    }

    @Override
    public void applyGmuConfigForTitleBar() {
        super.applyGmuConfigForTitleBar();

        boolean noTitleAndSubtitle = true;
        if (mInputParam != null) {
            String title = mInputParam.optString("title");
            // optString returns an empty string for a missing key, so the title from the launch
            // bundle is the real fallback.
            if (title == null || title.isEmpty()) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    if (bundle.containsKey("bundle_key_gmu_title")) {
                        title = bundle.getString("bundle_key_gmu_title");
                    }
                }
            }
            if (!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            String subtitle = mInputParam.optString("subtitle","");

            if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(subtitle)) {
                noTitleAndSubtitle = false;
            }
        }
        // A custom title view is used when the page gives neither a title nor a subtitle, or when
        // forced by configuration.
        if (noTitleAndSubtitle || mIsCustomForceCfg) {
            dealCustomTitleView(searchJsonObject);
        }

        //快应用添加关闭按钮
        try {
            // The close button is shown only when both the page stack and the WebView history can
            // go back. It goes into the second left slot if a configured left item already uses
            // the first.
            if (HybridCore.getInstance().getPageManager().canGoBack()) {
                if (mGmuConfig != null && mGmuConfig.getConfig() != null) {
                    if (mGmuConfig.getConfig().has("showCloseButton") && mGmuConfig.getConfig().getBoolean("showCloseButton")) {
                        if (mWebView != null && mWebView.canGoBack()) {
                            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null) {
                                getHeader().getLeftBtn1().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn1().setText(R.string.webgmu_page_close);
                            } else {
                                getHeader().getLeftBtn2().setVisibility(View.VISIBLE);
                                getHeader().getLeftBtn2().setText(R.string.webgmu_page_close);
                            }

                        } else {
                            if (mGmuConfig.getStringValue("navigationbar", "left_item") == null) {
                                getHeader().getLeftBtn1().setVisibility(View.GONE);
                            } else {
                                getHeader().getLeftBtn2().setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面是否已滚动到顶部
     *
     * @return Boolean
     */
    @Override
    public Boolean computeScrollVerticalDistance() {
        // A scroll offset at or below zero counts as the top, which covers negative overscroll.
        if (mWebView.getScrollY() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 页面通知native已就绪时执行这个方法
     */
    @JavascriptInterface
    public void deviceready(final String str) {
        LogUtils.d("webGmuFragment", "deviceready=" + str);
        // JavaScript interface calls arrive on a background thread, so the work is posted to the
        // WebView's UI thread.
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                // notityPageAppear runs only for the first deviceready after mIsFirstLoad is set,
                // and repeated ready calls from the page do nothing.
                if (mIsFirstLoad) {
                    mIsFirstLoad = false;
                    notityPageAppear();
                }
            }
        });
    }

    @JavascriptInterface
    public void enablePulldownRefresh(final String enable) {
        LogUtils.d("webGmuFragment", "enablePulldownRefresh=" + enable);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                // Strings other than "true" or "false" leave the refresh switch as it is.
                if ("true".equals(enable)) {
                    setPullRefreshSwitch(true);
                } else if ("false".equals(enable)) {
                    setPullRefreshSwitch(false);
                }
            }
        });
    }

    public void fetchSubtitle() {
        WebView webview = mWebView;
        if (webview == null) {
            return;
        }
        // Both catch branches report the literal string 'undefined', so a page without
        // document.subtitle still answers setSubtitle.
        String js = "javascript:try{window.callnativemethod.setSubtitle(document.subtitle);}"
                + "catch(e){if(e instanceof ReferenceError){window.callnativemethod.setSubtitle('undefined');}"
                + "else{window.callnativemethod.setSubtitle('undefined');}}";
        webview.loadUrl(js);
    }

    /**
     * 返回WebView
     */
    @Override
    public WebView getWebView() {
        return mWebView;
    }

    @JavascriptInterface
    public void handleBackButtonEvent(final String result) {
        LogUtils.d("js返回结果", "js返回结果" + result);
        if (getActivity() != null) {
            // A new keyboard watcher is attached on every back event, and each one gives focus
            // back to the WebView when the soft keyboard closes.
            SoftKeyboardStateWatcher softKeyboardStateWatcher = new SoftKeyboardStateWatcher(
                    getActivity().getWindow().getDecorView(), getActivity());
            softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateWatcher.SoftKeyboardStateListener() {
                @Override
                public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                }

                @Override
                public void onSoftKeyboardClosed() {
                    if (mWebView != null) {
                        mWebView.setFocusableInTouchMode(true);
                        mWebView.requestFocus();
                    }
                }
            });
        }
        mWebView.post(new Runnable() {
            @Override
            public void run() {

                // Once the fragment is hidden, the answer is dropped, so a late reply cannot pop a
                // page that is no longer shown.
                if(!isVisible()) return;

                // Only the literal "true" triggers the default back handling. "false" and any
                // other string do nothing.
                if (result.equals("true")) {
                    if (getHeader() != null)
                        super$onBackButtonClicked(getHeader().getBackBtn());
                } else if (result.equals("false")) {
                }

            }
        });
    }

    @JavascriptInterface
    public void handlePulldownRefreshEvent(final String result) {
        LogUtils.d("webGmuFragment", "onPulldownRefresh=" + result);
        mWebView.post(new Runnable() {

            @Override
            public void run() {
                // "true" hands refresh to the page script, which must call stopPulldownRefresh
                // when it is done. Any other value reloads the whole WebView.
                if (result.equals("true")) {
                    String method = "javascript:try{"
                            + "LightJSBridge.onPulldownRefresh(function(){window.callnativemethod.stopPulldownRefresh();})"
                            + "}catch(e){console.log('no defined onPulldownRefresh() function.'); };";
                    mWebView.loadUrl(method);
                } else {
                    mWebView.reload();
                }
            }
        });
    }

    public void initCustomSearchHeader(JSONObject inputParam, ISearchHeaderCallBack searchCallBack) {
        CustomSearchView clientSearchHeaderManager = new CustomSearchView();
        clientSearchHeaderManager.init(getActivity(), getHeader(), inputParam, searchCallBack);
    }

    @Override
    public synchronized boolean isLoading() {
        return super.isLoading();
    }

    @Override
    public void loadUrl(final String tmpurl) {
        // An empty URL shows the error page unless a sync is still running. During a sync the call
        // is dropped silently, and it is reported once isSyncFinish is true.
        if (TextUtils.isEmpty(tmpurl)) {
            if (!isSync || isSyncFinish) {
                LogUtils.e("HSLight", "HLERROR-web-20010201,解析出来的URL为null");
                showErrorPage("20010201", "", "");
            }
            return;
        }
        // While isSync is set and not finished, every non-empty URL is ignored, with no queueing
        // or retry.
        if (isSync) {
            if (!isSyncFinish) {
                return;
            }
        }

        // 清空errorPage
        if (mErrorPage != null) {
            mErrorPage.setVisibility(View.GONE);
            mErrorPage = null;
        }

        // pdf文件交由下载处理
        if (tmpurl.contains(".pdf")) {
            donwloadFile(tmpurl);
            return;
        }

        // An office document URL that does not start with "http" leaves mUrl unchanged, so the
        // previous page address is loaded again below.
        if (tmpurl.contains(".doc") || tmpurl.contains(".xls") || tmpurl.contains(".ppt")) {
            if (tmpurl.startsWith("http")) {
                // The file name is resolved off the UI thread, and the title is set in
                // onPostExecute, which may run after the viewer page has started loading. For
                // "report.xlsx" the title becomes "report".
                new AsyncTask<Object, Object, Object>() {

                    public String filename = null;

                    @Override
                    protected Object doInBackground(Object... params) {
                        filename = getReallyFileName(tmpurl);
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Object result) {
                        super.onPostExecute(result);
                        if (!TextUtils.isEmpty(filename)) {
                            isUseCustomTitle = true;
                            if (filename.contains(".")) {
                                filename = filename.substring(0, filename.lastIndexOf("."));
                            }
                            setTitle(filename);
                        }
                    }

                }.execute();

                // The whole source URL is percent-encoded so its own query parameters stay inside
                // the src parameter of the viewer.
                try {
                    mUrl = "https://view.officeapps.live.com/op/view.aspx?src="
                            + URLEncoder.encode(tmpurl, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mUrl = tmpurl;
        }

        // 通知页面开始加载资源
        synchronized (this) {
            if (myWebViewClient != null && myWebViewClient.getPageLoadingListener() != null) {
                myWebViewClient.getPageLoadingListener().onLoading(true);
            }
            mIsLoading = true;
        }

        // asset资源补全路径
        if (mUrl.startsWith(GmuUtils.constructAssetName("stream"))) {
            mUrl = "file:///android_asset/" + mUrl;
        }
        LogUtils.d("HSLight", "web加载页面地址：" + mUrl);

        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request 10000 falls back to imageUri when the returned intent carries no data, since a
        // capture written to EXTRA_OUTPUT usually comes back without a data Uri. Requests 10001
        // and 10002 have no such fallback.
        if (requestCode == 10000) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (result == null) {
                result = imageUri;
            }
            // The array callback wins when both are set, and the single-Uri path is used only when
            // uploadMessageAboveL is null.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
        // This is a separate if, not an else-if, so 10000 is tested again here and skipped, then
        // 10002 is tested as the else branch.
        if (requestCode == 10001) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        } else if (requestCode == 10002) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
            if (uploadMessageAboveL != null) {
                // A cancelled or empty pick is still answered with an empty array, because a
                // pending file chooser callback that gets no value at all never lets the page open
                // another chooser.
                if (resultCode == Activity.RESULT_OK) {
                    if (result == null) {
                        uploadMessageAboveL.onReceiveValue(new Uri[0]);
                        uploadMessageAboveL = null;
                    } else {
                        uploadMessageAboveL.onReceiveValue(new Uri[] { result });
                        uploadMessageAboveL = null;
                    }
                } else {
                    uploadMessageAboveL.onReceiveValue(new Uri[0]);
                    uploadMessageAboveL = null;
                }
            } else if (uploadMessage != null) {

                // The single-Uri callback gets Uri.EMPTY instead of null on cancel or on missing
                // data, and it is cleared after its one use so a later result cannot deliver into
                // it twice.
                if (resultCode == Activity.RESULT_OK) {
                    if (result == null) {
                        uploadMessage.onReceiveValue(Uri.EMPTY);
                        uploadMessage = null;
                    } else {
                        uploadMessage.onReceiveValue(result);
                        uploadMessage = null;
                    }
                } else {
                    uploadMessage.onReceiveValue(Uri.EMPTY);
                    uploadMessage = null;
                }

            }

        }
    }

    @Override
    public void onBackButtonClicked(View v) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The page decides whether to go back. A ReferenceError, meaning the bridge function
            // is absent, counts as "true" so navigation still happens, while any other script
            // error counts as "false" and keeps the page. The answer comes back through
            // handleBackButtonEvent.
            mWebView.evaluateJavascript("try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}", null);
        } else {
            mWebView.loadUrl("javascript:try{window.callnativemethod.handleBackButtonEvent(LightJSBridge.pageShouldBack());}catch(e){if(e instanceof ReferenceError){window.callnativemethod.handleBackButtonEvent('true');}else{window.callnativemethod.handleBackButtonEvent('false');}}");
        }
    }
}
