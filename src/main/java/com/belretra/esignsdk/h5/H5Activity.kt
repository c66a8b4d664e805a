/*
 * Hosts an e-sign web page in an X5WebView. Once EsignSdk init succeeds, it loads either the URL
 * extra from the launching intent or the realnameUrl parameter of the intent's data URI. The
 * companion keeps the live activity, title view and web view in static fields, so the nested
 * static WebView and Chrome clients can reach them. The page calls native code through the
 * "router", "notification" and "close" bridge handlers, and custom-scheme navigations are caught
 * in MyWebViewClient to show a result toast and finish. A recording from PreviewActivity is
 * returned to the page base64-encoded.
 */
package com.belretra.esignsdk.h5

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.belretra.base.base.BaseActivity
import com.belretra.esignsdk.EsignSdk
import com.belretra.esignsdk.R
import com.belretra.esignsdk.data.AuthEvent
import com.belretra.esignsdk.h5.base.BaseWebViewClient
import com.belretra.esignsdk.h5.handle.CloseBridgeHandler
import com.belretra.esignsdk.h5.handle.NotificationBridgeHandler
import com.belretra.esignsdk.h5.handle.RouterBridgeHandler
import com.belretra.esignsdk.h5.jsbridge.BridgeWebView
import com.belretra.esignsdk.h5.view.X5WebView
import com.belretra.esignsdk.video.PreviewActivity

import esign.core.sdk.util.Base64Util
import esign.core.sdk.util.FileChooser
import esign.core.sdk.util.FileUtils

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

import kotlin.jvm.JvmStatic

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

class H5Activity : BaseActivity(), View.OnClickListener {

    private var rlTitle: RelativeLayout? = null
    private var mBack: ImageView? = null
    private var mClose: TextView? = null
    private var llException: LinearLayout? = null

    /**
     * Set only when it is still null, so a later onNewIntent load does not overwrite the first
     * plain URL.
     */
    var curUrl: String? = null

    companion object {
        /**
         * Overwritten by each new instance in initView; the nested clients use it to show toasts
         * and to finish the activity.
         */
        var curContext: Context? = null

        private var mTitle: TextView? = null

        private var mWebView: X5WebView? = null

        val URL = "url"
        val H5_FUNC = "getRecordFile"
        /**
         * Prepended to raw base64 so the page receives an MP4 data URI.
         */
        val ENCODE_TITLE = "data:video/mp4;base64,"

        // 实名认证回调成功返回的scheme
        val SCHEMA_REAL = "esign://demo/realBack"
        val SCHEMA_SIGN = "esign://demo/signBack"

        /**
         * Started for result with EsignSdk.REQUEST_CODE_H5, so the caller's onActivityResult fires
         * when this activity finishes.
         */
        @JvmStatic
        fun startActivity(context: android.app.Activity, url: String) {
            val intent = Intent(context, H5Activity::class.java)
            intent.putExtra(URL, url)
            context.startActivityForResult(intent, EsignSdk.REQUEST_CODE_H5)
        }
    }

    override fun start() {}

    override fun initData() {}

    /**
     * Bridge handlers and clients are installed before any URL is loaded, because loading only
     * happens in the init onSuccess callback.
     */
    override fun initView() {
        curContext = this
        mWebView = findViewById(R.id.webview) as X5WebView?
        llException = findViewById<LinearLayout>(R.id.ll_exception)
        mTitle = findViewById(R.id.tv_title) as TextView?
        rlTitle = findViewById(R.id.rl_title) as RelativeLayout?
        mBack = findViewById<ImageView>(R.id.back)
        mBack?.setOnClickListener(this)
        mClose = findViewById(R.id.close)
        mClose?.setOnClickListener(this)
        // Throws if the layout has no webview, since every setting below needs it.
        val webSetting = mWebView!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.domStorageEnabled = true
        // 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
        webSetting.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.allowFileAccess = true
        webSetting.setAppCacheEnabled(true)
        val appCacheDir = this.application.cacheDir.absolutePath
        webSetting.setAppCachePath(appCacheDir)
        webSetting.databaseEnabled = true
        // With LOAD_NO_CACHE, resources are fetched from the network even though an app cache path
        // is configured above.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Applies to every WebView in the process, not just this one.
            WebView.setWebContentsDebuggingEnabled(true)
        }
        setJSBridge()
        FileChooser.getInstance().setup(mWebView, applicationContext)
        // If init fails, the exception layout replaces the web view and no URL is ever loaded.
        EsignSdk.getInstance().init(this, object : EsignSdk.InitCallback{
            override fun onFail() {
                llException?.visibility = View.VISIBLE
                mWebView?.visibility = View.GONE
            }
            override fun onSuccess() {
                mWebView?.visibility = View.VISIBLE
                llException?.visibility = View.GONE
                processExtraData()
            }
        })
    }


    private fun processExtraData() {
        val intent = intent
        val uri = intent.data
        if (uri != null) {
            val params = uri.getQueryParameter("realnameUrl")
            if (!TextUtils.isEmpty(params)) {
                try {
                    mWebView!!.loadUrl(URLDecoder.decode(params, "utf-8"))
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
            }
        } else {
            // The URL extra is required when there is no data URI; a missing extra throws here.
            val url = intent.getStringExtra(URL)!!
            // The prefix "alipay" also matches "alipays". Such URLs go to the system and never
            // reach the web view, even when no app can open them.
            if (url.startsWith("alipay")) {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    return
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }

            }
            if (curUrl == null) {
                curUrl = url
            }
            mWebView!!.loadUrl(url)
        }
    }

    private fun setJSBridge() {
        CookieSyncManager.createInstance(this)
        val cookieManager = CookieManager.getInstance()

        if (Build.VERSION.SDK_INT >= 21) {
            // Third-party cookie control only exists from API 21.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true)
        }
        cookieManager.setAcceptCookie(true)

        if (mWebView != null) {
            mWebView!!.registerHandler(
                "router",
                RouterBridgeHandler(this)
            )
        }
        if (mWebView != null) {
            mWebView!!.registerHandler(
                "notification",
                NotificationBridgeHandler(
                    this,
                    object : NotificationBridgeHandler.OnNotification {
                        override fun businessResult(result: String?) {
                            // Any subscriber on the default EventBus receives the page's business
                            // result.
                            EventBus.getDefault().post(AuthEvent().also { it.result = result })
                        }

                        override fun record(actionList: String?) {
                            recordVideo(actionList)
                        }

                        override fun backToFinish() {
                            // The page can close the activity directly, skipping web history.
                            finish()
                        }
                    })
            )
        }

        if (mWebView != null) {
            mWebView!!.registerHandler("close", CloseBridgeHandler(this))
        }
        if (mWebView != null) {
            mWebView!!.webViewClient = MyWebViewClient(
                this, mWebView!!
            )
        }
        if (mWebView != null) {
            mWebView!!.webChromeClient = H5FaceWebChromeClient(this)
        }
    }

    /**
     * Title updates go through the companion's static mTitle, so they land on whichever activity
     * registered last.
     */
    class H5FaceWebChromeClient(val activity: Activity) :
        WebChromeClient() {
        override fun onReceivedTitle(view: WebView, title: String) {
            if (mTitle != null) {
                mTitle!!.text = title
            }
        }




        override fun onJsPrompt(
            view: WebView,
            url: String,
            message: String,
            defaultValue: String,
            result: JsPromptResult
        ): Boolean {
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

        override fun onJsConfirm(
            view: WebView,
            url: String,
            message: String,
            result: JsResult
        ): Boolean {
            return super.onJsConfirm(view, url, message, result)
        }

        @TargetApi(Build.VERSION_CODES.FROYO)
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            return super.onConsoleMessage(consoleMessage)
        }

        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?) {
            FileChooser.getInstance().openFileChooser(uploadMsg, acceptType, activity)
        }

        /**
         * The capture hint is ignored; both overloads make the same FileChooser call.
         */
        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            FileChooser.getInstance().openFileChooser(uploadMsg, acceptType, activity)
        }

        // For Android 5.0+
        @TargetApi(21)
        override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: WebChromeClient.FileChooserParams): Boolean {
            // Returning true means FileChooser must later answer filePathCallback, which happens
            // through handleActivityResult in onActivityResult.
            FileChooser.getInstance().showFileChooser(webView, filePathCallback, activity, fileChooserParams)
            // true表示返回true,不使用默认处理
            return true
        }
    }

    /**
     * setIntent comes first so processExtraData reads the new intent rather than the original one.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        processExtraData()
    }

    class MyWebViewClient(
        activity: Activity,
        webView: BridgeWebView,
    ) : BaseWebViewClient(activity, webView) {
        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Any certificate error cancels that load, so the page does not show.
            handler.cancel()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

        /**
         * Checks run in order: http/https stay in this view; js/jsbridge callbacks; the esign
         * real-name and sign back URLs; alipays goes to an external app. Returning false lets the
         * WebView handle anything else.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val uri = Uri.parse(url)
            val scheme = uri.scheme
            if (scheme == "http" || scheme == "https") {
                view.loadUrl(url)
                return true
            }
            if (uri.scheme == "js" || uri.scheme == "jsbridge") {
                if (uri.authority == "signCallback") {
                    // Matches anywhere in the whole URL string, not only among the query keys.
                    if (url.contains("signResult")) {
                        val result = uri.getBooleanQueryParameter("signResult", false)
                        val intent = Intent()
                    } else {
                        var ret = "签署成功"
                        // Only exactly "0" counts as success; a missing tsignCode gives null,
                        // which shows the failure text.
                        if ("0" != uri.getQueryParameter("tsignCode")) {
                            ret = "签署失败"
                        }
                        Toast.makeText(curContext, "签署结果： $ret", Toast.LENGTH_LONG)
                            .show()
                    }
                }
                if (uri.authority == "tsignRealBack") {
                    val verifycode = uri.getQueryParameter("verifycode")
                    // getBooleanQueryParameter treats "false" and "0" as false, any other value as
                    // true, and a missing key as the default false.
                    val status = uri.getBooleanQueryParameter("status", false)
                    if (status) {
                        Toast.makeText(curContext, "认证成功", Toast.LENGTH_LONG)
                            .show()
                        // If no live H5Activity is registered, the URL is still consumed but
                        // nothing finishes.
                        val activity = curContext as? H5Activity ?: return true
                        activity.finish()
                    }
                }
                // Every js/jsbridge URL is consumed, whatever its authority, so the WebView never
                // tries to load it.
                return true
            } else if (url.startsWith(SCHEMA_REAL)) {
                // 实名认证成功的回流
                val verifycode = uri.getQueryParameter("verifycode")
                val status = uri.getBooleanQueryParameter("status", false)
                if (status) {
                    Toast.makeText(curContext, "认证成功", Toast.LENGTH_LONG)
                        .show()
                    val activity = curContext as? H5Activity ?: return true
                    activity.finish()
                }
                return true
            } else if (url.startsWith(SCHEMA_SIGN)) {
                var message = ""
                // Unlike the real-name branch, a sign callback always finishes the activity,
                // whatever the result.
                message = if (url.contains("signResult")) {
                    val result = uri.getBooleanQueryParameter("signResult", false)
                    "type:sign：  signResult = $result"
                } else {
                    var ret = "签署成功"
                    if ("0" != uri.getQueryParameter("tsignCode")) {
                        ret = "签署失败"
                    }
                    "签署结果： $ret"
                }
                Toast.makeText(curContext, message, Toast.LENGTH_LONG).show()
                val activity = curContext as? H5Activity ?: return true
                activity.finish()
                return true
            } else if (uri.scheme == "alipays") {
                try {
                    val it = Intent("android.intent.action.VIEW", Uri.parse(url))
                    curContext?.startActivity(it)
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    return true
                }
            }
            return false
        }

        override fun onLoadResource(view: WebView, url: String) {
            super.onLoadResource(view, url)
        }
    }


    interface onResultListener {
        fun result(result: String)
    }

    override fun layoutId(): Int {
        return R.layout.activity_h5
    }

    fun recordVideo(actionList: String?) {
        val intent = Intent(this, PreviewActivity::class.java)
        intent.putExtra("actionList", actionList)
        // Request code 18 is matched in onActivityResult to pick up the recorded file.
        startActivityForResult(intent, 18)
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check keeps an older instance destroyed late from clearing a newer
        // instance's shared references.
        if (curContext === this) {
            curContext = null
            mTitle = null
            mWebView = null
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back button steps through web history first and closes only when there is none.
            R.id.back -> if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                finish()
            }
            R.id.close -> finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed here: it walks history first and finishes only at the first
            // page.
            if (mWebView!!.canGoBack()) {
                mWebView!!.goBack()
            } else {
                finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // FileChooser gets the first chance at every result; when it consumes one, the recording
        // check is skipped.
        if (FileChooser.getInstance().handleActivityResult(requestCode, resultCode, intent)) {
            return
        }
        if (requestCode == 18 && resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                val fileName = intent.getStringExtra("fileName")
                // fileName must be present in a successful PreviewActivity result, or this throws.
                uploadFile(fileName!!)
            }
        }
    }


    /**
     * The whole file is read into memory and base64 grows it by 4/3, so a 3 MB video becomes about
     * 4 MB of text. It is sent as {"file": "data:video/mp4;base64,..."} to the page's
     * getRecordFile handler, and the reply is ignored.
     */
    fun uploadFile(fileName: String) {
        val buffers = FileUtils.convertByteArray(File(fileName))
        val base64 = ENCODE_TITLE + Base64Util.encode(buffers)
        val params = JSONObject()
        params.put("file", base64)
        mWebView?.callHandler(H5_FUNC, params.toString()) { }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Every permission result is forwarded to FileChooser, whatever its request code.
        FileChooser.getInstance().handlePermissionsResult(this)
    }

    override fun setNoTitle() {
        // requestWindowFeature only takes effect before the content view is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
    }
}
