/*
 * Hosts the app's H5 home page in a web view and carries out the native actions its scripts ask
 * for. initData builds a PbEngine bound to this fragment's pager id and handler, exposes it to
 * page script as "pbE" and loads the configured home page. Requests from the page reach
 * handleMessage as what 5000, and keys in the message data choose between account opening,
 * third-party apps, customer service, the visitor login page and two external SDKs. The lifecycle
 * callbacks pause, reload and refresh the page as the fragment is hidden, shown or resumed, and a
 * local broadcast receiver reloads it when the theme changes.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.DownloadListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbkit.config.system.PbCommonConfigJson;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.pbmobile.utils.PbOpenDZHUtil;
import com.galrero.pbmobile.utils.PbOpenEStarUtil;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.utils.rxpermissions2.Permission;
import com.galrero.pbmobile.utils.rxpermissions2.RxPermissions;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONObject;

public class PbHomeFragment extends PbBaseWebViewFragment implements OnClickListener, PbOnThemeChangedListener {
    private ImageView messageButton;
    private TextView titleView;
    private ImageView searchButton;
    /**
     * Consumed by whichever of onHiddenChanged or onResume first shows the fragment, so the page
     * initData has just loaded is not reloaded at once; every later show reloads it.
     */
    private boolean firstShow = true;
    /**
     * Created and registered in onAttach, then unregistered and cleared in onDetach.
     */
    private PbThemeChangeReceiver themeReceiver;

    /**
     * Both are set from mPagerId in initData, and onResume hands them to the engine again each
     * time the fragment comes back into view.
     */
    private int ownerPagerId;
    private int receiverPagerId;
    private View headLayout;
    /**
     * The single dialog that showAlertDialog reuses; it is built on first use.
     */
    public PbAlertDialog mConfirmDialog;
    /**
     * Parses the configured home page URL through the engine, then loads it 75 ms later on the web
     * view's message queue; mPbEngine must already exist, which is why initData calls this only
     * after building the engine.
     */
    private void scheduleHomePageLoad() {
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5HomepageUrl());
        mPbWebView.postDelayed(() -> loadPageUrl(url), 75);
    }

    /**
     * Does nothing when the stored "PbKey_Home_Verify" is "1", or when the activity intent lacks
     * either extra; both extras must be present because each is unboxed with an int cast.
     */
    private void jumpToLoginIfNeeded() {
        String home_Verify = PbLocalDataAccess.getInstance().get("PbKey_Home_Verify");
        if (!"1".equals(home_Verify)) {
            Intent mIntent = mActivity.getIntent();
            if (null != mIntent) {
                Bundle bundle = mIntent.getExtras();
                if (null != bundle) {
                    if (null != bundle.get("VisitorPopLogin") && null != bundle.get("ForgetPsw")) {
                        int visitorPopLogin = (int) bundle.get("VisitorPopLogin");
                        int forgetPsw = (int) bundle.get("ForgetPsw");
                        // Only visitorPopLogin 1 opens page 800001: forgetPsw 0 picks the login
                        // URL with mimaOrOther 1, forgetPsw 1 picks the reset URL with mimaOrOther
                        // 0, and any other value sends an empty jumpUrl with -1.
                        if (1 == visitorPopLogin){//游客模式先弹一下登录界面；
                            Intent intent = new Intent();
                            int gestate = -1;
                            String jumpUrl ="";
                            Bundle extras = new Bundle();
                            if (0 == forgetPsw){
                                //登录
                                jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=0";
                                gestate = 1;
                            }else if(1 == forgetPsw) {
                                //重设密码
                                jumpUrl = "pobo:user/nav.html?pageId=800001&flag=1&geststate=1";
                                gestate = 0;
                            }

                            extras.putString("jumpUrl", jumpUrl);
                            extras.putInt("mimaOrOther", gestate);

                            intent.putExtras(extras);
                            // Cleared before the command runs, as the visitor path in
                            // handleMessage also does before jumpToAuthH5.
                            PbGlobalData.getInstance().isKaihuJumpAuto = false;
                            PbUICommand command = new PbUICommand(800001, mActivity, intent, false);
                            PbUIManager.getInstance().execUICommand(command);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle mBundle = msg.getData();

        int moduleId = mBundle.getInt("moduleId");
        int reservId = mBundle.getInt("reservId");
        int functionNo = mBundle.getInt("functionNO");
        int size = mBundle.getInt("size");
        int requestNO = mBundle.getInt("requestNO");
        long errorCode = mBundle.getLong("errorCode");
        int isLastPack = mBundle.getInt("isLastPack");
        JSONObject jData = (JSONObject) mBundle.getSerializable("jData");
        int authReply = mBundle.getInt("authReply", -5);


        // Only what 5000 is acted on. Its keys are checked in the order below and several can fire
        // from one message, except that a custom open-account value returns before any other key
        // is looked at.
        switch (msg.what) {
            case 5000: {
                String custom_open_account = mBundle.getString("Pbkey_H5_Custom_Open_Account");
                // A non-empty value is split by PbH5Utils into yyb, qdh and phoneNum bundle
                // entries, which go straight to the futures account flow; the return means no
                // other key in this message is handled.
                if(custom_open_account != null && !custom_open_account.isEmpty()){
                    Bundle bundle = new Bundle();
                    PbH5Utils.putIntoBundle(custom_open_account, bundle);
                    String yyb = bundle.getString("yyb");
                    String qdh = bundle.getString("qdh");
                    String phoneNum = bundle.getString("phoneNum");
                    PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                    return;
                }

                String open_account = mBundle.getString("Pbkey_H5_Open_Account");
                if (null != open_account) {
                    if(!open_account.isEmpty()) {
                        // Values are compared without regard to case, and an unmatched value does
                        // nothing. The futures flow gets a weak reference to the activity; the
                        // others get the activity itself.
                        if(open_account.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                            WeakReference<FragmentActivity> mActivity = new WeakReference<FragmentActivity>(getActivity());
                            PbOpenAccountUtil.procFutureOpenAccount(mActivity);
                        }else if(open_account.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                            PbOpenAccountUtil.procZqOpenAccount(getActivity());
                        }else if(open_account.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp1().packageName,
                                    PbGlobalData.getInstance().getThirdApp1().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                        }else if(open_account.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")){
                            PbOpenAccountUtil.doWithThirdApp(getActivity(), PbGlobalData.getInstance().getThirdApp2().packageName,
                                    PbGlobalData.getInstance().getThirdApp2().noticeInfo,
                                    PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                        }
                    }
                }

                // Handed to PbH5Utils for every 5000 message, whether or not the key is present.
                String qq =  mBundle.getString("Pbkey_H5_Customer_Service");
                PbH5Utils.dailQQorPhone(qq,getContext());
                String is_visitor = mBundle.getString("PbKey_Home_isVisitor");
                if (null != is_visitor) {
                    // Any non-empty value opens login page 800001 with automatic account-opening
                    // jumps switched off.
                    if(!is_visitor.isEmpty()) {
                        PbGlobalData.getInstance().isKaihuJumpAuto = false;
                        jumpToAuthH5(800001, "pobo:user/nav.html?pageId=800001&flag=1");
                    }
                }
                String hengshengzhangzt_Tag = mBundle.getString("PbKey_H5_Home_HengSheng_ZT");
                if(!TextUtils.isEmpty(hengshengzhangzt_Tag)){
                    // Asks for storage, camera, microphone and phone-state permissions together.
                    // The second list holds their display names in the same order, and the
                    // settings dialog shows them if the request is refused.
                    if("PBValue_H5_Home_HengSheng_ZT".equalsIgnoreCase(hengshengzhangzt_Tag)){
                        ArrayList<String> permissionList = new ArrayList<>();
                        ArrayList<String> permissionListName = new ArrayList<>();

                        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                        permissionListName.add("读取存储空间");

                        permissionList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        permissionListName.add("写入存储空间");

                        permissionList.add(Manifest.permission.CAMERA);
                        permissionListName.add("相机");

                        permissionList.add(Manifest.permission.RECORD_AUDIO);
                        permissionListName.add("麦克风");

                        permissionList.add(Manifest.permission.READ_PHONE_STATE);
                        permissionListName.add("电话");

                        String[] strList = permissionList.toArray(new String[]{});
                        RxPermissions rxPermissions = new RxPermissions((FragmentActivity) mActivity);
                        // The result arrives asynchronously, so the SDK start in
                        // onPermissionResult runs after handleMessage has returned.
                        rxPermissions.requestEachCombined(strList).subscribe(permission -> {
                            onPermissionResult(permissionListName, permission);
                        });
                    }
                }

                // A non-empty EStar value wins. The DZH flow runs only without it, and it needs
                // just the key to be present, whatever its value.
                String open_EStar = mBundle.getString("PbKey_H5_Open_EStar");
                if (!TextUtils.isEmpty(open_EStar)){
                    PbOpenEStarUtil.openEStarSDK(getActivity());
                }else if (mBundle.containsKey("Pbkey_H5_Open_DZH")){
                    PbOpenDZHUtil.openDZY(getActivity());
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Initialises the Wellebex SDK by reflection, so the app still runs without that library. Each
     * step has its own catch, so a failure in setPackageName does not stop init.
     */
    private void jumpToHengShengZhangTing() {
        // The URL is read before any reflection. A missing SDK class makes Class.forName throw
        // into the outer catch, and nothing further runs.
        String thirdPart_HengShengZhangt_Url = PbCommonConfigJson.getInstance().getHengShengZhangTingUrl();
        try {
            Class obj = Class.forName("com.wellebex.obmbase.util.HSOBMManager");
            Method method = null;
            try {
                method = obj.getDeclaredMethod("setPackageName", String.class);
                // The Class object is passed as the receiver, which Method.invoke ignores when the
                // target method is static.
                method.invoke(obj,mActivity.getPackageName());
                PbLog.d("HSZT", "setPackageName success");
            } catch (Throwable e) {
                e.printStackTrace();
                PbLog.d("HSZT", "setPackageName:"+e.getMessage());
            }


            try{
                String jgid = "jgid="+PbGlobalData.getInstance().getJGID();
                // setDeviceId is wired up only for JGID "1188". The info request answers through a
                // callback, so setDeviceId may run after the init call below rather than before
                // it.
                if("1188".equals(PbGlobalData.getInstance().getJGID())){
                    try {
                        Method method2 = obj.getDeclaredMethod("setDeviceId", String.class);
                        PbInfoCollectionInterface mPbInfoCollectionInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
                        mPbInfoCollectionInterface.requestInfo(mHandler, map -> sendChuanTouInfo(method2, obj, map), "201");
                    }catch (Throwable e){
                        PbLog.d("HSZT", "setDeviceId NoSuchMethodException:"+e.getMessage());
                    }
                }
                // init takes the application context, this fragment's activity and the configured
                // URL, in that order.
                Method method2 = obj.getDeclaredMethod("init", new Class[]{Context.class, Activity.class, String.class});
                method2.invoke(obj, new Object[]{PbGlobalData.getInstance().getContext(), mActivity, thirdPart_HengShengZhangt_Url});
                PbLog.d("HSZT", "init success");
            }catch (Throwable e){
                e.printStackTrace();
                PbLog.d("HSZT","setDeviceId throwable:"+e.getMessage());
            }
        }catch (Throwable e){
            e.printStackTrace();
            PbLog.d("HSZT", "jumpToHengShengZhangTing throwable:"+e.getMessage());
        }
    }

    /**
     * Packs the collected "encodeInfo" and "length" values under two fixed keys and hands the JSON
     * text to the reflected setDeviceId; the two reflection exceptions caught here are only
     * logged.
     */
    private static void sendChuanTouInfo(Method method, Class obj, HashMap map) {
        JSONObject mJSONObject = new JSONObject();
        mJSONObject.put("ctp_app_sys_info", map.get("encodeInfo"));
        mJSONObject.put("uf20_app_sys_info_integrity", map.get("length"));
        PbLog.d("HSZT", " ChuanTouInfo to hengshengzhangzt:"+ mJSONObject.toJSONString());
        try {
            method.invoke(obj, new Object[]{mJSONObject.toString()});
            PbLog.d("HSZT", "setDeviceId success");
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            PbLog.d("HSZT", "setDeviceId IllegalAccessException:"+e.getMessage());
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            PbLog.d("HSZT", "setDeviceId InvocationTargetException:"+e.getMessage());
        }
    }

    /**
     * permission.granted decides between starting the SDK and showing the app-settings dialog,
     * which lists the names built in handleMessage.
     */
    private void onPermissionResult(ArrayList<String> premissionList, Permission permission) throws Exception {
        if (permission.granted) {
            jumpToHengShengZhangTing();
        } else {
            PbPerimissionsDialogHelper.showOpenAppSettingDialog(mActivity, false, premissionList.toArray(new String[]{}));
        }
    }

    private void loadPageUrl(String url) {
        mPbWebView.loadUrl(url);
    }

    @Override
    public void initData() {
        // Order matters here: the engine must exist before it is bridged as "pbE" and before
        // scheduleHomePageLoad parses the URL with it.
        ownerPagerId = mPagerId;
        receiverPagerId = mPagerId;
        mPbEngine = new PbEngine(ownerPagerId, receiverPagerId, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        // Any download link is handed to whatever app views its URI; with none installed, the
        // ActivityNotFoundException is only printed and nothing else happens.
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        scheduleHomePageLoad();
        setBaiduJSBridge();
    }

    @Override
    public View initView() {
        // Inflated with no parent. The message button is wired to onClick but hidden, and its
        // click case does nothing; the title shows the app name.
        View root = LayoutInflater.from(mActivity).inflate(R.layout.pb_home_fragment, null);
        headLayout = root.findViewById(R.id.ind_home_fragment_head);
        mPbWebView = (PbWebView) root.findViewById(R.id.pbwv_home_fragment);

        messageButton = (ImageView) root.findViewById(R.id.img_public_head_left_message);
        messageButton.setImageResource(R.drawable.pb_selector_head_message);
        messageButton.setVisibility(View.GONE);
        messageButton.setOnClickListener(this);

        titleView = (TextView) root.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_APP_NAME);
        titleView.setVisibility(View.VISIBLE);
        titleView.setOnClickListener(this);

        searchButton = (ImageView) root.findViewById(R.id.img_public_head_right_search);
        searchButton.setImageResource(R.drawable.pb_selector_head_search);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        // Gives the base class the same handler that initData later passes to the engine.
        mBaseHandler = mHandler;

        return root;
    }

    public void jumpToAuthH5(int itemId, String url) {
        // Wraps url as the "jumpUrl" extra and asks PbUIManager to open page itemId from the
        // current activity.
        Bundle bundle = new Bundle();
        bundle.putString("jumpUrl", url);

        Intent intent = new Intent();
        intent.putExtras(bundle);

        PbUICommand command = new PbUICommand(itemId, getActivity(), intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered with the application-context LocalBroadcastManager, which onDetach also uses
        // to unregister it; the theme-change action is the only one it listens for.
        themeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        // Title taps also arrive here but match no case.
        switch (view.getId()) {
            case R.id.img_public_head_left_message:
                break;
            case R.id.img_public_head_right_search:
                openSearch();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mPbWebView) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the page is paused. When shown, the header is hidden only on pager 700001,
        // the page reloads on every show but the first, and then it resumes and refreshes.
        if (hidden) {
            mPbWebView.onPageHide();
        } else {
            if (mPagerId == 700001) {
                headLayout.setVisibility(View.GONE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
            }
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only while visible, so resuming behind another tab leaves the page paused. Unlike
        // onHiddenChanged, it re-points the engine's owner and receiver instead of refreshing.
        if (!isHidden()) {
            if (mPagerId == 700001) {
                headLayout.setVisibility(View.GONE);
            } else {
                headLayout.setVisibility(View.VISIBLE);
            }
            if (firstShow) {
                firstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbEngine.setOwnerAndReceiver(ownerPagerId, receiverPagerId);
        }
    }

    @Override
    public void onThemeChanged() {
        // A theme broadcast reloads the page in full.
        mPbWebView.reload();
    }

    public void showAlertDialog(String message) {
        // Dismisses a dialog that is still showing and reuses it, clearing its content first. The
        // dialog cannot be cancelled by back or by an outside touch, and its one button's handler
        // is empty.
        if (mConfirmDialog != null) {
            mConfirmDialog.dismiss();
        } else {
            mConfirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        mConfirmDialog.clear();
        mConfirmDialog.setMsg(message)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确定", new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }).show();
    }
    private void openSearch() {
        // Opens page 801003 through PbUIManager with an empty intent.
        Intent intent = new Intent();
        PbUICommand command = new PbUICommand(801003, mActivity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    private void dialPhone(String phoneNumber) {
        // ACTION_DIAL only fills the dialer with the number; no call is placed and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    private void openQQChat(String qq) {
        try {
            // The QQ number goes into the uin field of a mqqwpa URI; if no app handles it, a toast
            // asks the user to install QQ.
            String url = String.format("mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1", qq);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
