/*
 * Hosts a web page in a WebView and gives it native features. On start it stops if the device is
 * rooted, if Wi-Fi goes through a proxy, or if the launch intent carries a file-scheme URI;
 * otherwise it builds the page address from intent extras, loads it through khyHandle and fetches
 * the host's cookies on a worker thread. The page calls into the inner JsBridge through the
 * interface registered as jsHandle, and results go back as script strings of the form
 * callback('a','b') via khyHandle.callJSFunc or callPostJSFunc. Requests that need runtime
 * permissions park their parameters in pendingParams and resume from onRequestPermissionsResult by
 * request code, while the busy flag keeps video and certificate requests from overlapping. Leaving
 * goes through a confirm dialog that reports statusCode and backParam to the caller's
 * BeldaviaCallback before finishing.
 */
package com.beldavia.app.cfmmckh.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.beldavia.app.cfmmckh.R;
import com.beldavia.app.cfmmckh.web.WebViewFactory;
import com.beldavia.app.cfmmckh.common.ManagerUtil;
import com.beldavia.app.cfmmckh.common.MyCallback;
import com.beldavia.app.cfmmckh.handle.BeldaviaCallback;
import com.beldavia.app.cfmmckh.handle.JSHandle;
import com.wellebex.khylib.ca.CertHandle;
import com.wellebex.khylib.gm.GMBean;
import com.wellebex.khylib.gm.GmManager;
import com.wellebex.khylib.handle.KhyHandle;
import com.wellebex.khylib.handle.RunnableHandle;
import com.wellebex.khylib.manager.PhotoManager;
import com.wellebex.khylib.permission.NetChecker;
import com.wellebex.khylib.permission.PermissionsDialog;
import com.wellebex.khylib.permission.PermissionsDialogCallback;
import com.wellebex.khylib.permission.RootChecker;
import com.wellebex.khylib.picture.write.WritePadResult;
import com.wellebex.khylib.utils.CacheUtil;
import com.wellebex.khylib.utils.FileUtils;
import com.wellebex.khylib.utils.NetworkUtils;
import com.wellebex.khylib.utils.StringUitl;
import com.wellebex.khylib.utils.WriteLogFile;
import com.wellebex.khylib.video.VideoManager;
import com.wellebex.khylib.view.KhyRelativeLayout;
import com.wellebex.khylib.view.NormalDialog;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

/**
 * onCreate must fill khyHandle, layout, photoManager, certHandle and callback before initApp runs,
 * because initApp and the JsBridge methods use these fields directly.
 */
public class BeldaviaMainActivity extends AppCompatActivity {

    private WebView webView;
    private KhyHandle khyHandle;
    private RelativeLayout layout;
    private CertHandle certHandle;
    private MyCallback callback;                                                //视频回调处理
    private VideoManager videoManager;
    private PhotoManager photoManager;

    /**
     * Starts as the beldaviaUrl extra or the bundled default, then gains brokerId, channel and
     * clientIP query parameters in initApp; fetchCookies strips the query again, while refresh2
     * and clearCacheReload(1) reload the full address.
     */
    private String beldaviaUrl;
    /**
     * Exit status passed to beldaviaBack; it stays -9 unless the page has called exitAndCall2,
     * which sets it to 0.
     */
    private int statusCode = -9;
    /**
     * Result text from exitAndCall2, sent together with statusCode when the exit dialog is
     * confirmed.
     */
    private String backParam = "";
    /**
     * Set by startVideo and sendCertResult so that repeat requests are dropped until the work
     * finishes or a permission refusal clears it; onResume, onStop and the exit dialog also reset
     * it.
     */
    private boolean busy;
    private BeldaviaCallback beldaviaCallback;
    /**
     * Parameters of a request that is waiting on a permission prompt; onRequestPermissionsResult
     * hands them to anychatVideo, certMain or certGMMain and then nulls them, but keeps them while
     * a permission is still denied.
     */
    private Map<String, String> pendingParams = null;
    private RunnableHandle runnableHandle = new RunnableHandle();

    /**
     * Created lazily by certGM2, so certGMMain relies on certGM2 having run first, either directly
     * or through request code 7710.
     */
    private GmManager gmManager = null;
    /**
     * One bean is reused for every certGMMain call; each call overwrites all the fields it sets,
     * so those values never carry over from an earlier request.
     */
    private final GMBean gmBean = new GMBean();

    /**
     * Photo number and size defaults, used by onActivityResult if an image result arrives before
     * takePic2 has stored the page's values.
     */
    private String picType = "66";
    private int picWidth = 298;
    private int picHeight = 168;
    /**
     * Name of the JavaScript function for the latest photo or QR request; takePic2 and showQrCode
     * both overwrite it, so only the most recent request's callback gets a result.
     */
    private String qrCallback = "";

    /**
     * Runs the start-up checks and wiring, called from onCreate or from the storage permission
     * result. A failed check returns before webView is created, which leaves webView null so the
     * back key goes straight to the exit dialog.
     */
    @SuppressLint("JavascriptInterface")
    private void initApp() {
        WriteLogFile.initLogFile(this);
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        boolean lowMem = memoryInfo.lowMemory;
        // lowMem was read with the system's own threshold before this assignment, so the 100 MB
        // value set here only changes the logged figure.
        memoryInfo.threshold = 100 * 1024 * 1024;               //最低内存设为100M
        // Each size is bytes divided by 1024 in long arithmetic, then by 1024f; for example, a
        // threshold of 104857600 bytes logs as 100.00M.
        String info = "启动系统。。。 内存剩余： " + String.format("%.2f", (float) (memoryInfo.availMem / 1024 / 1024f)) + "M" +
                "    总内存： " + String.format("%.2f", (float) (memoryInfo.totalMem / 1024 / 1024f)) + "M" +
                "    是否第内存状态：" + lowMem + "   最低内存： " + String.format("%.2f", (float) (memoryInfo.threshold / 1024 / 1024f)) + "M";
        WriteLogFile.witeLog(info);
        // Low memory only warns; start-up continues.
        if (lowMem) {
            Toast.makeText(BeldaviaMainActivity.this, "当前内存过低，可能影响后续业务", Toast.LENGTH_LONG).show();
        }
        // Each of the three checks below ends start-up with just a toast and a log line.
        if (RootChecker.isDeviceRooted()) {
            WriteLogFile.witeLog("APP运行在ROOT权限下");
            Toast.makeText(BeldaviaMainActivity.this, "不允许使用ROOT权限", Toast.LENGTH_LONG).show();
            return;
        }
        if (NetChecker.isWifiProxy(this)) {
            WriteLogFile.witeLog("APP运行网络是代理网络");
            Toast.makeText(BeldaviaMainActivity.this, "不允许使用网络代理", Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = getIntent();
        if (intent != null) {
            String uri = (intent.getData() == null) ? "" : intent.getData().toString();
            Bundle bundle = intent.getExtras();
            String key;
            String value = "";
            // The extras' values are gathered only so that they can be written to the log together
            // with a rejected URI.
            if (bundle != null) {
                Iterator iterator = bundle.keySet().iterator();
                while (iterator.hasNext()) {
                    key = (String) iterator.next();
                    value = value + " " + bundle.get(key);
                }
            }
            if (StringUitl.isFileProtocol(uri)) {
                WriteLogFile.witeLog("存在file域安全：" + uri + "  " + value);
                Toast.makeText(BeldaviaMainActivity.this, "存在file域访问安全", Toast.LENGTH_LONG).show();
                return;
            }
        }

        WriteLogFile.witeLog("手机系统版本：" + android.os.Build.VERSION.SDK_INT);
        WriteLogFile.witeLog("开户云应用版本：" + "20220801");
        // The WebView is built on the application context, not on the activity.
        webView = WebViewFactory.createWebView(getApplicationContext());
        JsBridge jsBridge = new JsBridge();
        JSHandle jsHandle = new JSHandle(jsBridge);
        // JSHandle is built around JsBridge, whose methods serve the page's requests, and is
        // exposed to page scripts under the name jsHandle.
        webView.addJavascriptInterface(jsHandle, "jsHandle");

        khyHandle.setLayout(layout);                                    //设置需要覆盖的布局
        beldaviaUrl = getIntent().getStringExtra("beldaviaUrl");
        // Falls back to the R.string.beldavia_url resource when the extra is null or blank.
        beldaviaUrl = (StringUitl.isBlank(beldaviaUrl)) ? getResources().getString(R.string.beldavia_url) : beldaviaUrl;         //防止不传
        String brokerId = getIntent().getStringExtra("brokerId");     //期货公司
        String channel = getIntent().getStringExtra("channel");
        String isIPV6 = getIntent().getStringExtra("isIPV6");
        try {
            // A missing or wrong-type extra leaves beldaviaCallback null, and the exit dialog then
            // reports nothing; an exception while reading it is logged and start-up goes on.
            Object beldaviaCallbackObj = getIntent().getSerializableExtra("beldaviaCallback");
            if (beldaviaCallbackObj != null && beldaviaCallbackObj instanceof BeldaviaCallback) {
                beldaviaCallback = (BeldaviaCallback) beldaviaCallbackObj;
            }
        } catch (Exception e) {
            WriteLogFile.witeLog("回调接口异常");
        }

        // brokerId is always appended, and when the extra is absent, string concatenation writes
        // the text null; channel is added only when it is not blank.
        beldaviaUrl = beldaviaUrl + "?brokerId=" + brokerId;
        if (StringUitl.isNotBlank(channel)) beldaviaUrl = beldaviaUrl + "&channel=" + channel;
        String ip = NetworkUtils.getLocalIp(isIPV6 != null && "true".equals(isIPV6));
        if (StringUitl.isNotBlank(ip) && !ip.startsWith("0-")){
            beldaviaUrl = beldaviaUrl + "&clientIP=" + ip.split("-")[1];
        }

        // Message -100 is sent only after the web view, the final URL and the activity have been
        // registered on khyHandle.
        khyHandle.setWebView(webView, beldaviaUrl);
        khyHandle.setActivity(this);
        khyHandle.sendEmptyMessage(-100);
        khyHandle.setChannel(channel);
        khyHandle.setAppVersion("20220801");
        // Started last, once beldaviaUrl holds its final value, because the worker thread reads
        // that field.
        fetchCookies();                                        //获取cookies
    }

    /**
     * Requests the base address without its query on a new thread, since Android forbids network
     * calls on the main thread, and passes the Set-Cookie header to khyHandle as message -104
     * under the key cookies.
     */
    private void fetchCookies() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String host = beldaviaUrl.split("\\?")[0];
                String cookies = "";
                try {
                    URL url = new URL(host);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    // getHeaderField opens the connection itself; it returns the last Set-Cookie
                    // value when there are several, or null when there is none.
                    cookies = conn.getHeaderField("Set-Cookie");
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.what = -104;
                Bundle data= new Bundle();
                data.putString("cookies", cookies);
                message.setData(data);
                khyHandle.sendMessage(message);
            }
        };

        new Thread(runnable).start();
    }

    /**
     * Resolves both paths canonically, which removes .. segments, then requires the target to lie
     * strictly below the folder. For folder /d/Beldavia, the name ../x resolves to /d/x and fails,
     * while a/b.pdf resolves to /d/Beldavia/a/b.pdf and passes. A null name passes and an
     * IOException fails.
     */
    private boolean isInsideFolder(String folder, String fileName) {
        if (fileName == null) return true;
        try {
            String base = new File(folder).getCanonicalPath();
            String target = new File(folder, fileName).getCanonicalPath();
            // Appending the separator rejects a sibling that shares the prefix, such as
            // /d/BeldaviaOld, and rejects a name that resolves to the folder itself.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Counts a network of the given legacy type as up while it is connected or still connecting; a
     * type the device lacks gives null and therefore false.
     */
    private boolean isNetConnected(ConnectivityManager conMan, int type) {
        NetworkInfo info = conMan.getNetworkInfo(type);
        return info != null && info.isConnectedOrConnecting();
    }

    private String escapeJs(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c < 128 && Character.isLetterOrDigit(c)) {
                sb.append(c);
            } else {
                // %04x always gives four lower-case hex digits, which covers every char because a
                // char is at most 0xFFFF; surrogate pairs become two escapes.
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    /**
     * Asks whether to leave. Confirming posts beldaviaCallback.beldaviaBack(statusCode, backParam)
     * to khyHandle, clears busy and finishes; cancelling only closes the dialog.
     */
    private void showExitDialog() {
        NormalDialog.Builder builderExit = new NormalDialog.Builder(this);
        builderExit.setTitle("温馨提示");
        builderExit.setMsg("是否要退出开户流程？");
        builderExit.setOk("确   认");
        builderExit.setCancel("取   消");
        builderExit.setType(2);
        builderExit.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Without khyHandle, the callback and the busy reset are skipped, but the activity
                // still finishes.
                if (khyHandle != null) {
                    khyHandle.post(new Runnable() {
                        @Override
                        public void run() {
                            if (beldaviaCallback != null) {
                                beldaviaCallback.beldaviaBack(statusCode, backParam);
                            }
                        }
                    });
                    busy = false;
                }
                finish();
            }
        });
        builderExit.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builderExit.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme comes from the themeId extra and is set before super.onCreate, because a theme
        // must be in place before the window's views are built; 0 keeps the manifest theme.
        int themeId = getIntent().getIntExtra("themeId", 0);
        if (themeId != 0) setTheme(themeId);
        super.onCreate(savedInstanceState);
        // The screen stays on for as long as this activity's window is shown.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        certHandle = CertHandle.getCertInstance(this);
        khyHandle = KhyHandle.getKhyHandle();
        callback = MyCallback.getInstance(getApplicationContext());
        photoManager = PhotoManager.initInstance(this);
        layout = KhyRelativeLayout.initLayoutImg(this);
        // On API 23 to 28, a missing storage permission defers initApp until
        // onRequestPermissionsResult with code 7708; below 23 and from 29 on, start-up runs at
        // once.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {           //6.0到9.0系统需要动态存储权限
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // The rationale toast shows only after an earlier refusal and does not stop the
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "日志存储需授权", Toast.LENGTH_SHORT).show();
            }
            if (storagePermission == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 7708);
                return;
            }
        }
        initApp();
    }

    /**
     * Posts cache and cookie clearing to runnableHandle. isClear 0 only clears, as finish uses it;
     * any other value reloads beldaviaUrl afterwards, as clearCache2 does with 1. Exceptions are
     * printed and dropped.
     */
    public void clearCacheReload(final int isClear) {
        runnableHandle.post(new Runnable() {
            @Override
            public void run() {
                try {
                    webView.clearCache(true);
                    // Below API 21 the older CookieSyncManager path is used, because
                    // removeAllCookies and flush only exist from API 21.
                    if (Build.VERSION.SDK_INT < 21) {
                        CookieSyncManager.createInstance(BeldaviaMainActivity.this);
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                        CookieSyncManager.getInstance().startSync();
                    } else {
                        CookieManager.getInstance().removeAllCookies(null);
                        CookieManager.getInstance().flush();
                    }

                    CacheUtil.clearWebViewCache(BeldaviaMainActivity.this, CacheUtil.getAppCacheDir(BeldaviaMainActivity.this));
                    if (isClear != 0) webView.loadUrl(beldaviaUrl);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Releases the video session and nulls videoManager so that anychatVideo fetches an instance
     * again next time, then clears cache and cookies without a reload before the normal finish.
     */
    @Override
    public void finish() {
        if (videoManager != null) {
            videoManager.anychatRelease();
            videoManager = null;
        }
        clearCacheReload(0);
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled; every key returns false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // webView is null when initApp stopped at a check or has not run yet, so only leaving
            // is offered.
            if (webView == null) {
                showExitDialog();
                return false;
            }

            String url = webView.getUrl();
            String originUrl = webView.getOriginalUrl();
            // Goes back only when history exists and the current page is under android_asset while
            // the original request was not; in any other case it asks whether to leave.
            if (webView.canGoBack() && !originUrl.contains("android_asset") && url.contains("android_asset")) {
                webView.goBack();
            } else {
                showExitDialog();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        WriteLogFile.witeLog("程序关闭");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing busy here and in onStop means the request flag never outlasts a trip away from
        // this activity.
        busy = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        busy = false;
    }

    /**
     * android6.0权限回调处理
     *
     * @param requestCode  请求码
     * @param permissions  权限字符
     * @param grantResults 权限小于0表示拒绝
     */
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String content = "";
        boolean denied = false;
        // Below API 23 nothing is done.
        if (Build.VERSION.SDK_INT < 23) return;
        // Only the first denied permission is reported, because of the break; its label is camera
        // or audio by name, and storage for anything else.
        for (int i = 0, length = permissions.length; i < length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            if (grantResult == PackageManager.PERMISSION_DENIED) {                                     //权限小于0表示拒绝
                denied = true;
                boolean show = shouldShowRequestPermissionRationale(permission);
                if (permission.equals(Manifest.permission.CAMERA)) {
                    content = "相机";
                } else if (permission.equals(Manifest.permission.RECORD_AUDIO)) {
                    content = "音频";
                } else {
                    content = "存储";
                }

                // When the system will show no rationale, as after the user chose not to be asked
                // again, the app details settings page opens with code 601, which onActivityResult
                // ignores.
                if (!show) {
                    Toast.makeText(BeldaviaMainActivity.this, "使用此功能请赐予我[" + content + "]权限", Toast.LENGTH_LONG).show();               //弹出系统设置权限提示框
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 601);
                } else {
                    String tips;
                    // A refused storage request at start-up still runs initApp, so the app starts
                    // without that permission; other codes only show a tip.
                    if (requestCode == 7708) {
                        tips = "日志存储未授权";
                        initApp();
                    } else {
                        tips = "后续流程需要该权限:" + content;
                    }
                    Toast.makeText(BeldaviaMainActivity.this, tips, Toast.LENGTH_LONG).show();
                }
                break;
            }
        }

        // Rechecks each requested permission's current state, so the switch runs only when all of
        // them are granted now.
        boolean allPermissionGranted = true;
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_DENIED) {
                allPermissionGranted = false;
                break;
            }
        }

        // On refusal pendingParams stays set and the request does not resume.
        if (denied || !allPermissionGranted) return;

        // Codes 7700 to 7704 resume photo actions, 7705 to 7707 the video request, 7708 start-up,
        // 7709 certificate work and 7710 the certGM2 flow; any other code is only logged.
        switch (requestCode) {
            case 7700:
            case 7701:
            case 7702:
                photoManager.takePicture();
                return;
            case 7703:
                photoManager.libPicture();
                return;
            case 7704:
                photoManager.qrCode();
                return;
            case 7705:
            case 7706:
            case 7707:
                anychatVideo(pendingParams);
                break;
            case 7708:
                initApp();
                return;
            case 7709:
                certMain(pendingParams);
                break;
            case 7710:
                certGMMain(pendingParams);
                break;
            default:
                WriteLogFile.witeLog("权限回调功能号错误：" + requestCode);
                return;
        }
        // Only the three cases that use pendingParams reach this line, through break; the others
        // return and leave it as it is.
        pendingParams = null;
    }

    /**
     * 视频操作：登录视频、排队、退出排队、查询排队
     */
    public void anychatVideo(Map<String, String> params) {
        // status selects the action: 0 logs in, 1 joins a queue, 2 leaves, 3 queries. Any other
        // value only updates the callback name and videoManager before clearing busy.
        String videoStatus = params.get("status");               //视频状态：0-开始视频，1-排队，2-退出，3-排队查询
        final String callback = params.get("callback");       //JS回调函数
        final String serverIp = params.get("serverIp");          //视频服务器IP
        final String serverPort = params.get("serverPort");      //视频服务器端口
        final String queueId = params.get("queueId");            //排队ID
        final String agentName = params.get("agentName");        //用户名
        final String hallbuinessNum = params.get("hallbuinessNum");      //营业部代码
        final String appId = params.get("appId");                //视频APPID
        final String timeStamp = params.get("timeStamp");        //认证时间戳
        final String signStr = params.get("signStr");            //认证签名
        // A blank priority defaults to 10, and a blank room password to a fixed default.
        final String priority = StringUitl.isBlank(params.get("priority")) ? "10" : params.get("priority");            //优先级
        final String roomPassword = StringUitl.isBlank(params.get("roomPassword")) ? "666666" : params.get("roomPassword");        //视频房间密码
        // The shared MyCallback gets this request's JS function name before VideoManager is
        // obtained with it, so video events go to that function.
        this.callback.setCallbackName(callback);
        videoManager = VideoManager.getInstance(getApplicationContext(), this.callback);
        if ("0".equals(videoStatus)) {
            WriteLogFile.witeLog("开始执行视频操作");
            try {                                            //登陆视频
                // Port, timestamp and priority must parse as int. A null or non-numeric value, or
                // a timestamp beyond int range, lands in the catch, which logs the parameters and
                // reports an error through the callback.
                int port = Integer.parseInt(serverPort);
                int timestamp = Integer.parseInt(timeStamp);
                int level = Integer.parseInt(priority);
                videoManager.loginVideo(serverIp, port, agentName, hallbuinessNum, appId, timestamp, signStr, level, roomPassword);
            } catch (Exception e) {
                WriteLogFile.witeLog("视频登录异常：   IP:" + serverIp + "   端口：" + serverPort + "  videoAppId:" + appId + "  时间戳：" + timeStamp + "  签名值：" + signStr + "   用户：" + agentName + "   优先级：" + priority);
                this.callback.errorInfo("视频登录异常");
            }
        } else if ("1".equals(videoStatus)) {                //排队
            if (StringUitl.isBlank(queueId)) {
                this.callback.errorInfo("队列号为空");
            } else {
                int space = Integer.valueOf(queueId);
                videoManager.queue(space);
            }
        } else if ("2".equals(videoStatus)) {                //退出排队和视频
            videoManager.queueLeave();
        } else if ("3".equals(videoStatus)) {
            videoManager.qryQueue();
        }
        // busy is cleared on every path, the error paths included.
        busy = false;
    }

    /**
     * 证书操作
     */
    public void certMain(Map<String, String> params) {
        // status picks the certificate operation; an unknown status leaves result at its initial
        // value and still calls back.
        String status = params.get("status");
        String callback = params.get("callback");
        String password = params.get("password");
        String sn = params.get("sn");
        String cert = params.get("cert");
        String encryptData = params.get("text");
        String result = "";
        if ("1".equals(status)) {                //1-保存密码
            result = certHandle.setPassword(password);
        } else if ("2".equals(status)) {         //2-保存证书
            result = certHandle.saveCert(sn, cert);
        } else if ("3".equals(status)) {         // 3-检查证书
            result = certHandle.checkSn(sn, 5);
        } else if ("4".equals(status) || "5".equals(status)) {          // 4、5-证书签名
            String certPassword = certHandle.readPassword(sn);
            // Statuses 4 and 5 sign only when the given password is not blank and equals the one
            // stored for that sn; otherwise the result is -1 and nothing is signed.
            if (StringUitl.isBlank(password) || !password.equals(certPassword)) {
                result = "-1";
            } else {
                result = certHandle.sign(sn, encryptData);
            }
        }
        WriteLogFile.witeLog("证书回调：status=" + status + "  result=" + result);
        // busy is cleared on every path before the result goes to the page as
        // callback('status','result').
        busy = false;
        khyHandle.callJSFunc(callback + "('" + status + "','" + result + "')");
    }

    /**
     * Copies the request into the shared gmBean, where the keys gmSignCode, gmUserName and
     * base64HttpsCert feed differently named setters and absent keys set null, then hands the bean
     * to gmManager, which only certGM2 creates.
     */
    public void certGMMain(Map<String, String> params) {
        gmBean.setStatus(params.get("status"));
        gmBean.setCallback(params.get("callback"));
        gmBean.setmAuthUrl(params.get("mAuthUrl"));
        gmBean.setPassword(params.get("password"));
        gmBean.setAppId(params.get("appId"));
        gmBean.setAppSecret(params.get("appSecret"));
        gmBean.setSignCode(params.get("gmSignCode"));
        gmBean.setUserName(params.get("gmUserName"));
        gmBean.setRealName(params.get("realName"));
        gmBean.setPlainText(params.get("text"));
        gmBean.setBase64HttpsTrustCert(params.get("base64HttpsCert"));

        gmManager.certGm(gmBean);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 601 is the return from the settings page opened on a refusal with no rationale, and
        // needs no handling.
        if (requestCode == 601) return;
        // Codes 9990 and 9991 both produce an image result scaled with the picWidth and picHeight
        // stored by takePic2. A result of -1 leads to a toast asking for a jpg image and no
        // callback.
        if (requestCode == 9990 || requestCode == 9991) {
            String result = photoManager.getImageResultByData(requestCode, resultCode, data, picWidth, picHeight, 1024);
            if ("-1".equals(result)) {
                Toast.makeText(this, "请选择jpg格式图片", Toast.LENGTH_LONG).show();
                return;
            }
            WriteLogFile.witeLog("图片回调：picNo=" + picType);
            // The page receives callback('picType','result') through callPostJSFunc.
            khyHandle.callPostJSFunc(qrCallback + "('" + picType + "','" + result + "')");
        } else if (requestCode == 9992) {
            String result = photoManager.getResultByData(requestCode, resultCode, data);
            WriteLogFile.witeLog("二维码扫描：" + result);
            // The QR text goes through escapeJs because it is placed inside single quotes in the
            // script.
            khyHandle.callJSFunc(qrCallback + "('" + escapeJs(result) + "')");
        }
    }

    /**
     * js交互实现方法
     */
    public class JsBridge implements JSHandle.JSHandleCallback {

        /**登录页面进入监听*/
        @Override
        public void initApp() {
        }

        /**
         * 退出并返回结果流程
         *
         * @param fundAcctInfo 返回结果
         */
        @Override
        public void exitAndCall2(String fundAcctInfo) {
            // Setting statusCode to 0 marks a finished flow. If the user cancels the dialog, both
            // values stay for the next confirmed exit.
            backParam = fundAcctInfo;
            statusCode = 0;
            showExitDialog();
        }

        /**
         * 隐私政策保存方法
         *
         * @param content  隐私政策内容
         * @param callback 回调函数
         */
        @Override
        public void savePrivatePolicy2(String content, String callback) {
            ManagerUtil.savePrivatePolicy(BeldaviaMainActivity.this, content);
        }

        /**当前页面刷新*/
        @Override
        public void refresh2() {
            // Reloads beldaviaUrl only when Wi-Fi or mobile data is connected or connecting;
            // otherwise it shows only a toast.
            runnableHandle.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                    //获取WIFI连接的信息
                    boolean wifi = isNetConnected(conMan, ConnectivityManager.TYPE_WIFI);
                    //获取移动数据连接的信息
                    boolean mobile = isNetConnected(conMan, ConnectivityManager.TYPE_MOBILE);
                    if (wifi || mobile) {
                        webView.loadUrl(beldaviaUrl);
                    } else {
                        Toast.makeText(BeldaviaMainActivity.this, "网络未连接！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }

        /**
         * 获取用手机系统信息
         *
         * @param callback 回调函数（参数1：手机型号 参数2：系统版本）
         */
        @Override
        public void getAppSystemInfo2(String callback) {
            // Sends the device model and the Android release string as two quoted arguments.
            khyHandle.callJSFunc(callback + "('" + Build.MODEL + "','" + Build.VERSION.RELEASE + "')");
        }

        /**退出确认*/
        @Override
        public void logout2() {
            showExitDialog();
        }

        /**
         * 扫描二维码
         *
         * @param callback 回调函数 参数1 二维码识别结果
         */
        @Override
        public void showQrCode(String callback) {
            // A later code 9992 result in onActivityResult goes to this callback name.
            qrCallback = callback;
            photoManager.qrCode();
        }

        /**清理缓存，重新载入*/
        @Override
        public void clearCache2() {
            // The argument 1 makes clearCacheReload reload beldaviaUrl after clearing.
            clearCacheReload(1);
        }

        /**
         * 保存文件到 /Beldavia 目录
         *
         * @param fileInfo 文件信息（base64编码）
         * @param fileName fileName为文件名称
         * @param callback 回调函数（参数1：保存结果 参数2：文件路径）
         */
        @Override
        public void saveFile2(String fileInfo, String fileName, String callback) {
            // The name is checked against the Beldavia folder under the local path before anything
            // is written; a rejected name is only logged, and the page gets no callback.
            String localPath = FileUtils.getLocalPath(BeldaviaMainActivity.this);
            if (!isInsideFolder(localPath + "/Beldavia", fileName)) {
                WriteLogFile.witeLog("文件名称不合法：" + fileName);
                return;
            }
            String path = FileUtils.saveBase64(fileInfo, localPath + "/Beldavia", fileName);
            // The first argument is the path returned by saveBase64, the second a fixed display
            // path ending in the file name.
            khyHandle.callJSFunc(callback + "('" + path + "','文件管理/手机存储(SD卡)/Cfmmc/" + fileName + "')");
        }

        /**释放资源并退出*/
        @Override
        public void logoutRelease2() {
            // finish releases video and clears the cache before closing; unlike the exit dialog,
            // it does not call beldaviaCallback.
            finish();
        }

        /**
         * JS调用接口拉起国密
         *
         * @param params 数据
         */
        @Override
        public void certGM2(Map<String, String> params) {
            // One GmManager, built with khyHandle, serves all later calls.
            if (null == gmManager) {
                gmManager = new GmManager(BeldaviaMainActivity.this, khyHandle);
            }

            // isCheckBtn drops a call while an earlier one is marked in progress; the flag is set
            // before the permission check, so a call that is waiting on the prompt also blocks new
            // ones.
            if (gmManager.isCheckBtn()) {
                return;
            }
            //重复限制
            gmManager.setCheckBtn(true);

            //获取出入参
            final String status = params.get("status");
            final String callback = params.get("callback");
            //动态申请权限
            if (Build.VERSION.SDK_INT >= 23) {
                int storagePermission = ContextCompat.checkSelfPermission(BeldaviaMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ActivityCompat.shouldShowRequestPermissionRationale(BeldaviaMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(BeldaviaMainActivity.this, "证书需授权存储", Toast.LENGTH_SHORT).show();
                }
                if (storagePermission == PackageManager.PERMISSION_DENIED) {
                    final PermissionsDialog permissionsdialog = new PermissionsDialog();
                    permissionsdialog.setCallback(new PermissionsDialogCallback() {

                        @Override
                        public void result(int state) {
                            // Dialog state 2 clears busy and answers callback('status','-30',''),
                            // with three arguments.
                            if (state == 2) {
                                busy = false;
                                khyHandle.callJSFunc(callback + "('" + status + "','-30','')");
                            }
                        }
                    });
                    // Code 7710 ties the later permission result to certGMMain, which receives the
                    // params saved next.
                    permissionsdialog.show(BeldaviaMainActivity.this, "cert", 7710);
                    //待调用的参数方法保存
                    pendingParams = params;
                    return;
                }
            }

            certGMMain(params);
        }

        /**
         * 查看文件
         * 此接口路径和saveFile接口路径有关联
         */
        @Override
        public void skipIntent2() {
            // Points a file chooser at the same Beldavia folder that saveFile2 writes to.
            String localPath = FileUtils.getLocalPath(BeldaviaMainActivity.this);
            String path = localPath + "/Beldavia/";
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            File file = new File(path);
            Uri uri;
            // From API 24 a file URI handed to another app throws FileUriExposedException, so a
            // FileProvider content URI with a read grant is used; its authority is the package
            // name plus .fileprovider.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                uri = FileProvider.getUriForFile(BeldaviaMainActivity.this, getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "*/*");
            startActivity(intent);
        }

        /**
         * 获取APP的版本号
         *
         * @param callback 回调函数（参数2：APP版本）
         */
        @Override
        public void getAppVersion2(String callback) {
            // Both values are unquoted, so the page receives numbers; 20220801 matches the version
            // set on khyHandle in initApp.
            khyHandle.callJSFunc(callback + "(5,20220801)");
        }

        /**
         * 检查网络状况
         *
         * @param callback 回调函数 0-网络未连接，1-网络已连接
         */
        @Override
        public void checkNet2(String callback) {
            // Answers '1' when Wi-Fi or mobile data is connected or connecting, and '0' with a
            // toast otherwise.
            runnableHandle.post(new Runnable() {
                @Override
                public void run() {
                    ConnectivityManager conMan = (ConnectivityManager) BeldaviaMainActivity.this.getSystemService(BeldaviaMainActivity.this.CONNECTIVITY_SERVICE);
                    //获取WIFI连接的信息
                    boolean wifi = isNetConnected(conMan, ConnectivityManager.TYPE_WIFI);
                    //获取移动数据连接的信息
                    boolean mobile = isNetConnected(conMan, ConnectivityManager.TYPE_MOBILE);
                    if (wifi || mobile) {
                        khyHandle.callJSFunc(callback + "('1')");
                    } else {
                        Toast.makeText(BeldaviaMainActivity.this, "网络未连接！", Toast.LENGTH_LONG).show();
                        khyHandle.callJSFunc(callback + "('0')");
                    }
                }
            });
        }

        /**
         * 启动拍照
         *
         * @param picNo    照片编号
         * @param width    照片压缩保存宽度
         * @param height   照片压缩保存高度
         * @param callback 回调函数（参数1：照片编号 参数2：图片base64编码）
         */
        @Override
        public void takePic2(String picNo, int width, int height, String callback) {
            // These fields outlive the call, because onActivityResult reads them when the image
            // comes back.
            picType = picNo;
            picWidth = width;
            picHeight = height;
            qrCallback = callback;
            runnableHandle.post(new Runnable() {
                @Override
                public void run() {
                    // cardType is 1 for picture numbers 6A, 6B and 81, 2 for 199 and 0 for all
                    // others, and is passed to photoSelectDialog with the number.
                    int cardType = 0;
                    if ("6A".equals(picType) || "6B".equals(picType) || "81".equals(picType)) {
                        cardType = 1;
                    } else if ("199".equals(picType)) {           //客户签名
                        cardType = 2;
                    }
                    photoManager.photoSelectDialog(picType, cardType);
                    // Number 199 also registers a writing-pad listener whose result reaches the
                    // page as callback('99','base64') through callPostJSFunc, with 99 rather than
                    // 199 as the first argument.
                    if ("199".equals(picType)) {
                        photoManager.setWritePadResult(new WritePadResult() {
                            @Override
                            public void result(String base64) {
                                khyHandle.callPostJSFunc(qrCallback + "('99','" + base64 + "')");
                            }
                        });
                    }
                }
            });
        }

        /**
         * 打开更新地址
         *
         * @param updateInfo 更新信息
         * @param addrInfo   官网地址链接
         */
        @Override
        public void updateApp2(String updateInfo, String addrInfo) {
            // addrInfo is opened through ACTION_VIEW by whichever app handles its URI.
            Uri uri = Uri.parse(addrInfo);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        /**隐私政策获取方法*/
        @Override
        public void getPrivatePolicy2(String msg, String cssInfo) {
            String policy = ManagerUtil.getPrivatePolicy(BeldaviaMainActivity.this, msg);
            // cssInfo serves as the callback name; the page receives the policy text and a fixed
            // '1'.
            khyHandle.callJSFunc(cssInfo + "('" + policy + "','1" + "')");
        }

        /**
         * 视频请求
         * status: 0-开始视频，1-排队，2-退出，3-排队查询
         * callback: JS回调
         * serverIp:视频服务器IP
         * serverPort:视频服务器端口
         * queueId:排队号
         * agentName:用户经纪人
         * hallbuinessNum:经纪人营业部
         * appId:视频服务器APPID
         * timeStamp:时间戳
         * signStr:签名串
         * priority:优先级
         */
        @Override
        public void startVideo(final Map<String, String> params) {
            // busy drops a repeat while a video or certificate request is active; anychatVideo or
            // dialog state 2 clears it.
            if (busy) return;
            busy = true;
            //动态申请权限
            if (Build.VERSION.SDK_INT >= 23) {
                int cameraPermission = ContextCompat.checkSelfPermission(BeldaviaMainActivity.this, Manifest.permission.CAMERA);
                int audioPermission = ContextCompat.checkSelfPermission(BeldaviaMainActivity.this, Manifest.permission.RECORD_AUDIO);
                if (ActivityCompat.shouldShowRequestPermissionRationale(BeldaviaMainActivity.this, Manifest.permission.CAMERA)) {
                    Toast.makeText(BeldaviaMainActivity.this, "相机需授权", Toast.LENGTH_SHORT).show();
                }
                if (ActivityCompat.shouldShowRequestPermissionRationale(BeldaviaMainActivity.this, Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(BeldaviaMainActivity.this, "音频需授权", Toast.LENGTH_SHORT).show();
                }
                // One dialog instance serves the three cases below, and its state 2 only clears
                // busy without calling the page.
                final PermissionsDialog permissionsdialog = new PermissionsDialog();
                permissionsdialog.setCallback(new PermissionsDialogCallback() {
                    @Override
                    public void result(int state) {
                        if (state == 2) {
                            busy = false;
                        }
                    }
                });
                // Both permissions missing uses code 7707, only audio 7706 and only camera 7705;
                // each one resumes anychatVideo with pendingParams. Below API 23 the call goes
                // straight to anychatVideo.
                if (cameraPermission == PackageManager.PERMISSION_DENIED && audioPermission == PackageManager.PERMISSION_DENIED) {
                    permissionsdialog.show(BeldaviaMainActivity.this, "video0", 7707);
                    //待调用的参数方法保存
                    pendingParams = params;
                    return;
                }
                if (audioPermission == PackageManager.PERMISSION_DENIED) {
                    permissionsdialog.show(BeldaviaMainActivity.this, "video1", 7706);
                    //待调用的参数方法保存
                    pendingParams = params;
                    return;
                }
                if (cameraPermission == PackageManager.PERMISSION_DENIED) {
                    permissionsdialog.show(BeldaviaMainActivity.this, "video2", 7705);
                    //待调用的参数方法保存
                    pendingParams = params;
                    return;
                }
            }
            anychatVideo(params);
        }

        /**
         * 发送证书回调结果给JS
         *
         * @param params 参数
         */
        @Override
        public void sendCertResult(final Map<String, String> params) {
            // Shares busy with startVideo, so a certificate request is dropped while a video
            // request is active, and the reverse.
            if (busy) {
                return;
            }
            busy = true;
            //获取出入参
            final String callback = params.get("callback");
            final String status = params.get("status");

            //动态申请权限
            if (Build.VERSION.SDK_INT >= 23) {
                int storagePermission = ContextCompat.checkSelfPermission(BeldaviaMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (ActivityCompat.shouldShowRequestPermissionRationale(BeldaviaMainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(BeldaviaMainActivity.this, "证书需授权存储", Toast.LENGTH_SHORT).show();
                }
                // Missing storage permission shows the dialog with code 7709. State 2 clears busy
                // and answers callback('status','-30'), while a later grant runs certMain with the
                // saved params.
                if (storagePermission == PackageManager.PERMISSION_DENIED) {
                    final PermissionsDialog permissionsdialog = new PermissionsDialog();
                    permissionsdialog.setCallback(new PermissionsDialogCallback() {

                        @Override
                        public void result(int state) {
                            if (state == 2) {
                                busy = false;
                                khyHandle.callJSFunc(callback + "('" + status + "','-30" + "')");
                            }
                        }
                    });
                    permissionsdialog.show(BeldaviaMainActivity.this, "cert", 7709);
                    //待调用的参数方法保存
                    pendingParams = params;
                    return;
                }
            }

            // With the permission, or below API 23, certMain runs at once and clears busy itself.
            certMain(params);
        }
    }
}
