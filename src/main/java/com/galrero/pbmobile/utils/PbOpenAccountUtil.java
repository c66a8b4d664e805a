/*
 * Starts account opening by building a channel id from broker and channel values, asking for
 * runtime permissions, calling the ManagerUtil class by reflection to fetch a page address, and
 * launching the matching activity by class name. Broker and channel values come from PbGlobalData,
 * from install-share data that can override them, or from a channel-manager HTTP query whose
 * missing answers fall back to the PbGlobalData values. openDefaultAccount,
 * openAccountWithChannel, openAccountViaChannelMgr and both procFuture methods all reach
 * requestPermissionsAndOpen, which leads to fetchBeldaviaUrl, whose proxy callback calls
 * handleOpenAccountResult. procZqOpenAccount and doWithThirdApp work on their own: they launch
 * another app by package or offer a download dialog.
 */
package com.galrero.pbmobile.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbkit.network.httputils.PbAsyncHttpClient;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbShareInstallDataManager;

import io.reactivex.functions.Consumer;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.http.entity.StringEntity;

/**
 * 开户工具类
 */
public class PbOpenAccountUtil {

    private final static String TAG = "PbOpenAccountUtil";

    public static String getChannelId(String kaiHuYYB, String kaiHuQudao) {
        String channelId = "";
        // Install-share values replace the arguments only when an install-share app key is set,
        // and each only when it is non-empty, so a share with channel "Q" and no broker turns
        // ("A","B") into "@A$Q".
        if (!TextUtils.isEmpty(PbShareInstallDataManager.getInstance().getShareInstallAppKey())) {
            String installQDH = PbShareInstallDataManager.getInstance().getShareInstallQDH();
            if (!TextUtils.isEmpty(installQDH))
                kaiHuQudao = installQDH;

            String installYYB = PbShareInstallDataManager.getInstance().getShareInstallYYB();
            if (!TextUtils.isEmpty(installYYB))
                kaiHuYYB = installYYB;
        }

        if (!TextUtils.isEmpty(kaiHuYYB) && !TextUtils.isEmpty(kaiHuQudao)) {
            channelId = "@" + kaiHuYYB + "$" + kaiHuQudao;
        } else if (!TextUtils.isEmpty(kaiHuYYB)) {
            channelId = "@" + kaiHuYYB + "$";
        } else if (!TextUtils.isEmpty(kaiHuQudao)) {
            channelId = "@$" + kaiHuQudao;
        }
        return channelId;
    }

    /**
     * Reads phone, channel and broker from PbGlobalData and passes the broker first, because
     * getChannelId takes the broker before the channel.
     */
    public static void openDefaultAccount(Context context) {
        String mobile = PbGlobalData.getInstance().getPhoneNum();
        String channel = PbGlobalData.getInstance().getKaiHuQudao();
        String broker = PbGlobalData.getInstance().getKaiHuYYB();
        String channelId = getChannelId(broker, channel);
        requestPermissionsAndOpen(context, channelId, mobile);
    }

    /**
     * Gate before the reflective fetch. When PbGlobalData asks for permissions, context must be a
     * FragmentActivity because it is cast for RxPermissions and for the settings dialog; otherwise
     * the fetch runs at once with any Context. The subscription is not kept, hence the CheckResult
     * suppression.
     */
    @SuppressLint("CheckResult")
    private static void requestPermissionsAndOpen(Context context, String channelId, String mobile) {
        boolean needAuthPermission = PbGlobalData.getInstance().isNeedOpenAccountPermission();
        if (needAuthPermission) {
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) context);
            final String[] permissions = new String[]{

                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
            // The four permissions are handled here as one combined Permission, so the fetch
            // starts only when that combined result is granted and a denial leads to a single
            // settings dialog.
            rxPermissions
                    .requestEachCombined(permissions)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                openBeldaviaAccount(context, channelId, mobile);
                            } else {
                                //权限请求失败
                                String name = "";
                                try {
                                    // If the lookup throws, the app name stays empty and the alert
                                    // texts are still built with that empty name.
                                    name = context.getResources().getString(R.string.IDS_APP_NAME);
                                } catch (Exception e) {
                                }
                                String alertMsg = "";
                                if (permissions != null && permissions.length > 0) {

                                    String camermsg = "";
                                    String micmsg = "";
                                    String storagemsg = "";
                                    // Both storage permissions map to the same storage text, so it
                                    // appears once. The camera and microphone texts are each
                                    // followed by a blank line, giving camera text, blank line,
                                    // microphone text, blank line, storage text when all three are
                                    // present.
                                    for (String permission1 : permissions) {
                                        if (permission1.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                                            camermsg = PbGlobalData.getInstance().getPermissionAlertMsgCamera(name);
                                        } else if (permission1.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                                            micmsg = PbGlobalData.getInstance().getPermissionAlertMsgMic(name);
                                        } else if (permission1.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                                                permission1.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                            storagemsg = PbGlobalData.getInstance().getPermissionAlertMsgStorage(name);
                                        }
                                    }

                                    StringBuffer msgBuf = new StringBuffer();
                                    msgBuf.append(!TextUtils.isEmpty(camermsg) ? camermsg + "\n\n" : "");
                                    msgBuf.append(!TextUtils.isEmpty(micmsg) ? micmsg + "\n\n" : "");
                                    msgBuf.append(!TextUtils.isEmpty(storagemsg) ? storagemsg : "");
                                    alertMsg = msgBuf.toString();
                                }

                                // The message is built from the request array, so it names every
                                // requested permission, not just the denied ones.
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(
                                        (FragmentActivity) context, true, alertMsg
                                );

                            }
                        }
                    });
        } else {
            // No permission step here; this is the same fetch as the granted branch.
            openBeldaviaAccountDirect(context, channelId, mobile);
        }
    }

    private static void openBeldaviaAccountDirect(Context context, String channelId, String mobile) {
        fetchBeldaviaUrl(context, channelId, mobile);
    }

    /**
     * Public name for the same fetch; both this and openBeldaviaAccountDirect only delegate to
     * fetchBeldaviaUrl.
     */
    public static void openBeldaviaAccount(Context context, String channelId, String mobile) {
        openBeldaviaAccountDirect(context, channelId, mobile);
    }

    /**
     * Reflection means ManagerUtil and HttpCallback are not needed at compile time. A dynamic
     * proxy implements HttpCallback and routes its fail and success calls back into this class.
     * The broker id is read once up front and carried into the success handler together with the
     * channel id and mobile.
     */
    private static void fetchBeldaviaUrl(Context context, String channelId, String mobile) {
        String bId = PbGlobalData.getInstance().getKaiHuBrokerId();
        try {
            Class clz = Class.forName("com.beldavia.app.cfmmckh.common.ManagerUtil");
            Class clz1 = Class.forName("com.beldavia.app.cfmmckh.common.HttpCallback");
            // getBeldaviaUrl must take (String, String, HttpCallback); any other signature raises
            // NoSuchMethodException, which is only printed.
            Method m = clz.getMethod("getBeldaviaUrl", String.class, String.class, clz1);
            Object result = Proxy.newProxyInstance(PbOpenAccountUtil.class.getClassLoader(), new Class[]{clz1}, new InvocationHandler() {
                @Override
                public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                    PbLog.d(TAG, "method:" + method.getName() + ",arg");
                    // Callback methods other than fail and success are only logged, and every
                    // method of the proxy returns null.
                    if ("fail".equals(method.getName())) {
                        //失败回调
                        PbLog.d(TAG, "method:" + method.getName());
                        if (objects != null && objects.length > 0 && objects[0] instanceof String) {
                            // The callback may arrive on a thread with no Looper. Toast needs one,
                            // so it is posted to the main looper.
                            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址失败" + objects[0], Toast.LENGTH_LONG).show());
                        }
                    } else if ("success".equals(method.getName())) {
                        // Only a Map first argument is handled; any other success argument is
                        // dropped without a message.
                        if (objects != null && objects.length > 0 && objects[0] instanceof Map) {
                            Map info = (Map) objects[0];
                            handleOpenAccountResult(info, context, bId, channelId, mobile);
                        }

                    }
                    return null;
                }
            });
            // One test flag picks between the test and product URL resources and also decides
            // whether the test-environment toast is shown.
            String url = context.getString(PbGlobalData.getInstance().isKaihu5Test() ? R.string.IDS_KAI_HU_TEST_URL : R.string.IDS_KAI_HU_PRODUCT_URL);
            if (PbGlobalData.getInstance().isKaihu5Test()) {
                android.widget.Toast.makeText(context, "当前是开户5期测试环境（该提示只会在测试环境有）", android.widget.Toast.LENGTH_SHORT).show();
            }
            // A new ManagerUtil is made on each call with its no-argument constructor. The return
            // value is ignored because the result arrives later through the proxy.
            m.invoke(clz.newInstance(), url, bId, result);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the callback map into an activity launch. It returns true when it shows a toast
     * instead, which happens for a null map or for a flag other than "4" or "5". It returns false
     * after a launch or when the activity class is missing.
     */
    public static boolean handleOpenAccountResult(Map info, Context context, String bId, String channelId, String mobile) {
        boolean isException = false;
        if (info != null) {
            //打开对应的页面
            PbLog.d(TAG, "info=" + info.toString());
            // These values are cast to String, so a non-string value in the map throws
            // ClassCastException out of this method.
            String flag = (String) info.get("flag");
            String url = (String) info.get("url");
            String error_info = (String) info.get("error_info");
            try {

                Intent intent = null;
                // Flag "4" opens the older account-opening activity and "5" opens the BELDAVIA
                // activity. Any other value shows error_info, or a generic message when it is
                // empty.
                if ("4".equals(flag)) {
                    Class clz = Class.forName("com.beldavia.app.sjkh.SjkhMainActivity");
                    intent = new Intent(context, clz);
                } else if ("5".equals(flag)) {
                    Class clz = Class.forName("com.beldavia.app.cfmmckh.activity.BeldaviaMainActivity");
                    intent = new Intent(context, clz);
                } else {
                    // Same Looper handling as the fail callback: the toast is posted to the main
                    // looper.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, TextUtils.isEmpty(error_info) ? "响应值无效" : error_info, Toast.LENGTH_LONG).show());
                    return true;
                }
                // The same five extras go to either activity. packName is a fixed string, and
                // beldaviaUrl is null when the map had no url.
                intent.putExtra("brokerId", bId);
                intent.putExtra("beldaviaUrl", url);
                intent.putExtra("channel", channelId);
                intent.putExtra("mobile", mobile);
                intent.putExtra("packName", "com.galrero.pbmobile");
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }

        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "获取访问地址为空", Toast.LENGTH_LONG).show());
            return true;
        }
        return isException;
    }

    /**
     * Takes a channel id that is already built, such as one from getChannelId, and sends it
     * through the permission gate.
     */
    public static void openAccountWithChannel(Context context, String channelId, String mobile) {
        requestPermissionsAndOpen(context, channelId, mobile);
    }

    /**
     * Takes a FragmentActivity because every path from here can reach the permission gate, which
     * may cast it.
     */
    public static void openAccountViaChannelMgr(FragmentActivity context) {
        queryChannelAndOpen(context);
    }

    /**
     * Asks the channel-manager service for a channel and broker for the current phone number, then
     * opens with them. Each of these falls back to the PbGlobalData defaults: a missing URL, a
     * missing phone number, an unsupported charset, a failed request, an exception while the
     * response is handled, or an empty body or one that does not parse.
     */
    private static void queryChannelAndOpen(FragmentActivity context) {
        String channelMgrURL = PbGlobalData.getInstance().getPoboChannelMgrURL();
        if (channelMgrURL == null || channelMgrURL.isEmpty()) {
            openAccountWithDefaults(context);
            return;
        }

        PbAsyncHttpClient client = new PbAuthAsynHttpClient();

        final String[] contentTypes = {"application/json;charset=UTF-8"};

        String mobile = PbGlobalData.getInstance().getPhoneNum();
        StringEntity stringEntity = null;
        try {
            if (mobile != null && !mobile.isEmpty()) {
                PbJSONObject jsonData = new PbJSONObject();
                PbJSONObject jsonObjectMobile = new PbJSONObject();
                jsonObjectMobile.put("phone", "" + mobile, false);
                String funcid = "5";
                String locationFlag = PbGlobalData.getInstance().getLocationFlag();
                // locationFlag chooses the body shape. "1" sends the flat phone object, plus
                // longitude and latitude when a location is known. "2" sends the flat phone object
                // alone. Any other value, null included, wraps it as func "5" with the serialized
                // phone object under data.
                boolean isNeedLocationData = (locationFlag != null && locationFlag.equals("1")) ? true : false;

                Location loc = null;
                // The location is also fetched when the setting center has one, but only the "1"
                // branch puts it into the body.
                if (isNeedLocationData || PbGlobalData.getInstance().hasLocationInSettingCenter()) {
                    loc = PbGlobalData.getInstance().getLocation(context);
                }

                String jsonStr = null;
                if (isNeedLocationData) {
                    if (loc != null) {
                        double x = loc.getLatitude();//维度
                        jsonObjectMobile.put("longitude", String.valueOf(loc.getLongitude()), false);
                        jsonObjectMobile.put("latitude", String.valueOf(x), false);
                    }
                    jsonStr = jsonObjectMobile.toJSONString();
                } else if (locationFlag != null && locationFlag.equals("2")) {
                    // 配置为2时，传输数据中不带func。
                    jsonStr = jsonObjectMobile.toJSONString();
                } else {
                    jsonData.put("func", funcid, true);
                    jsonData.put("data", jsonObjectMobile.toJSONString(), true);
                    jsonStr = jsonData.toJSONString();
                }

                // The body is encoded as UTF-8, and both content-type arguments name JSON.
                stringEntity = new StringEntity(jsonStr, "utf-8");
                stringEntity.setContentEncoding("UTF-8");
                stringEntity.setContentType("application/json");
            } else {
                openAccountWithDefaults(context);
                return;
            }
        } catch (java.nio.charset.UnsupportedCharsetException e) {
            e.printStackTrace();
            openAccountWithDefaults(context);
            return;
        }


        client.post(context,
                channelMgrURL,
                stringEntity,
                "application/json",
                new PbBinaryHttpResponseHandler(contentTypes) {

                    // Any exception raised while the base class handles the message falls back to
                    // the default opening.
                    @Override
                    public void handleMessage(Message msg) {
                        try {
                            super.handleMessage(msg);
                        } catch (Exception ex) {
                            openDefaultAccount(context);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        super.onFailure(error, content);
                        openDefaultAccount(context);
                    }

                    @Override
                    public void onSuccess(int status, byte[] binaryData) {
                        super.onSuccess(status, binaryData);
                        // The body is decoded with the platform default charset.
                        String data = new String(binaryData);
                        if (!data.isEmpty()) {
                            JSONObject obj = (JSONObject) JSONValue.parse(data);
                            if (obj != null) {
                                JSONObject dataObj = (JSONObject) obj.get("data");
                                String channelId = null;
                                String bId = null;
                                if (dataObj != null) {
                                    // Two reply shapes are read. When func is not 5, data carries
                                    // channelId and crmDeptId directly. When func is 5,
                                    // data.result is an array and only the first element's
                                    // CHANNEL_ID and ORG_ID are used. A missing data object or an
                                    // empty array leaves both values null.
                                    if (PbSTD.StringToInt(obj.getAsString("func")) != 5) {
                                        channelId = (String) dataObj.get("channelId");
                                        bId = (String) dataObj.get("crmDeptId");
                                    } else {
                                        JSONArray result = (JSONArray) (dataObj.get("result"));
                                        if (result != null && result.size() > 0) {
                                            JSONObject firstDataObj = (JSONObject) result.get(0);
                                            channelId = (String) firstDataObj.get("CHANNEL_ID");
                                            bId = (String) firstDataObj.get("ORG_ID");
                                        }
                                    }
                                }
                                String kaiHuQudao;
                                String kaiHuYYB;
                                // Each value falls back on its own, so a reply with channelId "C"
                                // and no broker gives channel "C" together with the configured
                                // broker.
                                if (channelId == null || channelId.isEmpty()) {
                                    kaiHuQudao = PbGlobalData.getInstance().getKaiHuQudao();
                                } else {
                                    kaiHuQudao = channelId;
                                }
                                if (bId == null || bId.isEmpty()) {
                                    kaiHuYYB = PbGlobalData.getInstance().getKaiHuYYB();
                                } else {
                                    kaiHuYYB = bId;
                                }
                                String mobile = PbGlobalData.getInstance().getPhoneNum();
                                // The phone number is read again here rather than taken from the
                                // request that was sent.
                                openAccountWithChannel(context,
                                        getChannelId(kaiHuYYB, kaiHuQudao),
                                        mobile
                                );
                            } else {
                                openDefaultAccount(context);
                            }
                        } else {
                            openDefaultAccount(context);
                        }
                    }
                });
    }

    /**
     * Location permissions come first, and the channel-manager query runs only when the combined
     * result is granted. The activity is read from the weak reference once, and nothing happens if
     * it is already gone.
     */
    @SuppressLint("CheckResult")
    public static void procFutureOpenAccount(WeakReference<FragmentActivity> activityWeakReference) {
        final FragmentActivity fragmentActivity = activityWeakReference.get();
        if (fragmentActivity == null) {
            return;
        }

        RxPermissions rxPermissions = new RxPermissions(fragmentActivity);
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        rxPermissions
                .requestEachCombined(permissions)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            openAccountViaChannelMgr(fragmentActivity);
                        } else {
                            // With the configured alert on, the settings dialog shows the
                            // configured location text. Otherwise a dialog appears only when
                            // shouldShowRequestPermissionRationale is false, and a denial that can
                            // still be asked again is ignored.
                            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                                String msg = PbTradeConfigJson.getInstance().getLocationAlertMsg();
                                PbPerimissionsDialogHelper.showOpenAppSettingDialog(
                                        fragmentActivity, true, msg
                                );
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    //权限请求失败
                                } else {
                                    //权限请求失败
                                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(
                                            fragmentActivity, false, "位置"
                                    );
                                }
                            }
                        }
                    }
                });

    }

    public static void procFutureOpenAccountWithParams(Context context, String bId, String channel, String mobile) {
        String channelId = getChannelId(bId, channel);
        requestPermissionsAndOpen(context, channelId, mobile);
    }

    /**
     * Launches the stock app named in PbGlobalData by its package. If it has no launch intent, a
     * dialog offers its download URL through an ACTION_VIEW intent. If no app can handle that URL,
     * the exception is only printed.
     */
    public static void procZqOpenAccount(Activity context) {
        Intent intent = context.getPackageManager().
                getLaunchIntentForPackage(PbGlobalData.getInstance().getStockApp().packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            PbAlertDialog dialog = new PbAlertDialog(context).builder().
                    setTitle("提示").setMsg("开户APP未安装，是否前往下载！").setCancelable(false).setCanceledOnTouchOutside(false).
                    setNegativeButton("取消", new View.OnClickListener() {
                        // Cancel adds no action of its own.
                        @Override
                        public void onClick(View view) {

                        }
                    }).
                    setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent it = new Intent();
                            it.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(PbGlobalData.getInstance().getStockApp().downloadUrl);
                            it.setData(content_url);
                            try {
                                context.startActivity(it);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            dialog.show();
        }
    }

    /**
     * Same steps as openDefaultAccount; the channel-manager query uses it for its early fallbacks.
     */
    private static void openAccountWithDefaults(Context context) {
        String mobile = PbGlobalData.getInstance().getPhoneNum();
        String channel = PbGlobalData.getInstance().getKaiHuQudao();
        String broker = PbGlobalData.getInstance().getKaiHuYYB();
        String channelId = getChannelId(broker, channel);
        requestPermissionsAndOpen(context, channelId, mobile);
    }

    /**
     * Opens another app by package name, or, when it has no launch intent, asks with msg whether
     * to open url. All three arguments must be non-empty; otherwise the method does nothing.
     */
    public static void doWithThirdApp(Activity activity, String pkgName, String msg, String url) {
        if (pkgName == null || pkgName.isEmpty()
                || msg == null || msg.isEmpty()
                || url == null || url.isEmpty()) {
            return;
        }

        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            activity.startActivity(intent);
        } else {
            PbAlertDialog dialog = new PbAlertDialog(activity).builder();
            dialog.setTitle("提示")
                    .setMsg(msg)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    })
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            Uri content_url = Uri.parse(url);
                            intent.setData(content_url);
                            try {
                                activity.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    })
                    .show();
        }
    }
}
