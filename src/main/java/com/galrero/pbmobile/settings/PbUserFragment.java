/*
 * Hosts the H5 "my" page in a PbWebView inside a fragment: initView inflates the layout and builds
 * the PbEngine bridge and the WebView, then initData loads the configured home URL through that
 * engine. Messages that reach handleMessage with what 5000 start account opening, a chat or phone
 * dialling, based on bundle keys. onHiddenChanged and onResume share mIsFirstShow, so the first
 * display only shows the page and every later display reloads it first. A theme receiver
 * registered in onAttach and removed in onDetach re-colours the header and reloads the page.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.utils.PbOpenAccountUtil;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.minidev.json.JSONObject;

public class PbUserFragment extends PbBaseWebViewFragment implements PbOnThemeChangedListener
{
    private View mRootView;
    private View mHead;
    private TextView mFragmentName;

    /**
     * Created in onAttach, then unregistered and nulled in onDetach; both calls must receive this
     * same instance.
     */
    private PbThemeChangeReceiver themeChangeReceiver;

    //首次显示
    private boolean mIsFirstShow = true;

    /**
     * 刷新页面
     */
    @Override
    public void initData()
    {
        // refreshPage dereferences mPbEngine and mPbWebView, which initView creates, so initView
        // must run before this.
        super.initData();
        refreshPage();
    }

    /**
     * 绑定组件ids
     */
    private void initViewComponents()
    {
        mHead = mRootView.findViewById(R.id.ind_my_fragment_head);
        mFragmentName = (TextView) mRootView.findViewById(R.id.tv_public_head_middle_name);
        mFragmentName.setText(R.string.IDS_WoDe);
        mFragmentName.setVisibility(View.VISIBLE);
        // The title defaults to IDS_WoDe. It is replaced by the name of the first level-0
        // navigator item whose page id is 705001 or 805001; a null navigator or an empty list
        // keeps the default.
        PbMainNavigator level0Navigator = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if(level0Navigator!=null){
            ArrayList<PbMainNavigatorItem> arrayList = level0Navigator.mNavigatorArray;
            if(arrayList!=null && !arrayList.isEmpty()){
                for(int i=0;i<level0Navigator.mNavigatorArray.size();i++){
                    PbMainNavigatorItem navigatorItem=level0Navigator.mNavigatorArray.get(i);
                    if(705001 == navigatorItem.mPageId
                            || 805001 == navigatorItem.mPageId){
                        mFragmentName.setText(navigatorItem.mItemName);
                        break;
                    }
                }
            }
        }
        initViewColors();
        // The engine gets mHandler, the same handler initView assigns to mBaseHandler. It must
        // exist before addJsBridge exposes it to page scripts under the name pbE.
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());

        mPbWebView = (PbWebView)mRootView.findViewById(R.id.pbwv_setting);
        mPbWebView.setVisibility(View.VISIBLE);
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);

        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
        //设置支持下载
        mPbWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not handle the download itself: the URL goes to whatever app
                // handles ACTION_VIEW, and if there is none the exception is only printed.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });

        setBaiduJSBridge();
        initMsgCenterButton();
    }

    /**
     * 初始化消息中心入口
     */
    private void initMsgCenterButton(){
        if(PbGlobalData.getInstance().isAPPPoboZSCF()){
            PbImageView imgRightMsgCenter=(PbImageView)mRootView.findViewById(R.id.img_right_msg_center);
            imgRightMsgCenter.setVisibility(View.VISIBLE);
            imgRightMsgCenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty cloud certify token opens page 900005 with a relative H5 path; a
                    // null or empty token shows the register page instead.
                    String token=PbGlobalData.getInstance().getCloudCertifyToken();
                    if(token != null && !token.isEmpty()){
                        Intent intent = new Intent();
                        intent.putExtra("pageId", 900005);
                        intent.putExtra("url","web1/modules/message/index.html");
                        PbUIManager.getInstance().execUICommand(new PbUICommand(900005, getFragmentActivity(PbUserFragment.this), intent,false));
                    }else{
                        //注册
                        PbRegisterManager.getInstance().showRegisterPage();
                    }
                }
            });
        }
    }

    /**
     * 初始化组件主题色
     */
    private void initViewColors()
    {
        PbThemeManager.getInstance().setBackgroundColor(mHead, "c_2_1");
        PbThemeManager.getInstance().setTextColor(mFragmentName, "c_1_4");
    }

    /**
     * 页面刷新
     */
    private void refreshPage() {
        String url = mPbEngine.parseUrl(PbGlobalData.getInstance().getH5MyHomeUrl());
        mPbWebView.loadUrl(url);
    }

    /**
     * 获取Fragment所在的Activity
     */
    public static Activity getFragmentActivity(PbUserFragment fragment)
    {
        // Static accessor that lets the anonymous click listener in initMsgCenterButton pass this
        // fragment's mActivity to PbUICommand.
        return fragment.mActivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Bundle bundle = msg.getData();
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        int authReply = bundle.getInt("authReply", -5);

        // Only what 5000 is handled. The custom open-account key is checked first and returns
        // early. The open-account mode and customer-service keys are then both checked, so one
        // message can trigger both.
        if (msg.what == 5000)
        {
            //优先查询是否有  特殊定制 入口--含参数
            String mOpenAccountTag = bundle.getString("Pbkey_H5_Custom_Open_Account");
            if(mOpenAccountTag!=null && !mOpenAccountTag.isEmpty()){
                Bundle extras = new Bundle();
                // The tag is unpacked into extras and its yyb, qdh and phoneNum entries are passed
                // on; a missing entry arrives as null.
                PbH5Utils.putIntoBundle(mOpenAccountTag,extras);
                String yyb=extras.getString("yyb");
                String qdh=extras.getString("qdh");
                String phoneNum=extras.getString("phoneNum");
                PbOpenAccountUtil.procFutureOpenAccountWithParams(mActivity, yyb, qdh, phoneNum);
                return;
            }

            //添加开户处理
            String mOpenAccountMode = bundle.getString("Pbkey_H5_Open_Account");
            if(mOpenAccountMode!=null && !mOpenAccountMode.isEmpty()){
                // Modes are compared case-insensitively, and an unrecognised mode does nothing.
                if (mOpenAccountMode.equalsIgnoreCase("PbValue_H5_Home_QH_Open_Account")) {
                    //期货开户
                    PbOpenAccountUtil.procFutureOpenAccount(new WeakReference<>(getActivity()));
                } else if (mOpenAccountMode.equalsIgnoreCase("PbValue_H5_Home_ZQ_Open_Account")) {
                    //证券开户
                    PbOpenAccountUtil.procZqOpenAccount(getActivity());
                } else if (mOpenAccountMode.equalsIgnoreCase("PbValue_H5_Home_Third_APP_1")) {
                    //第三方跳转开户1
                    PbOpenAccountUtil.doWithThirdApp(getActivity(),PbGlobalData.getInstance().getThirdApp1().packageName,PbGlobalData.getInstance().getThirdApp1().noticeInfo,PbGlobalData.getInstance().getThirdApp1().downloadUrl);
                } else if (mOpenAccountMode.equalsIgnoreCase("PbValue_H5_Home_Third_APP_2")) {
                    //第三方跳转开户2
                    PbOpenAccountUtil.doWithThirdApp(getActivity(),PbGlobalData.getInstance().getThirdApp2().packageName,PbGlobalData.getInstance().getThirdApp2().noticeInfo,PbGlobalData.getInstance().getThirdApp2().downloadUrl);
                }
            }

            // 处理在线客服点击
            String onlineCustomServicer = bundle.getString("Pbkey_H5_Customer_Service");
            if(onlineCustomServicer!=null && !onlineCustomServicer.isEmpty()){
                // "qq" is tested before "tel", so a value containing both goes to the chat.
                // replace removes every occurrence, e.g. qq12345 gives 12345 and tel4001234567
                // gives 4001234567.
                if (onlineCustomServicer != null && onlineCustomServicer.contains("qq")) {
                    String qqServiceID = onlineCustomServicer.replace("qq", "");
                    openQQChat(qqServiceID);
                } else if (onlineCustomServicer != null && onlineCustomServicer.contains("tel")) {
                    String phone = onlineCustomServicer.replace("tel", "");
                    dialPhone(phone);
                }
            }
        }
    }

    /**
     * 显示拨号页面
     * @param mobile
     */
    private void dialPhone(String mobile) {
        // ACTION_DIAL only opens the dialler with the number filled in; it places no call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        startActivity(intent);
    }

    /**
     * 跳转QQ客户端，发起对话
     * @param qq
     */
    private void openQQChat(String qq) {
        try {
            String params = "mqqwpa://im/chat?chat_type=wpa&uin=%s&version=1";
            // The id fills the single %s in the chat URI; if no installed app handles the URI, a
            // long toast is shown instead.
            String url = String.format(params, qq);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, "请安装QQ", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 设置页面Tag
     * @param pagerId
     */
    @Override
    public void setPagerId( int pagerId)
    {
        mPagerId = pagerId;
    }

    @Override
    public View initView()
    {
        // Inflated without a parent. An unset page id of 0 falls back to 805001, which
        // onHiddenChanged and onResume compare against 705001 to decide whether the header is
        // shown.
        mRootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_my_user_fragment, null);
        if (mPagerId == 0)
        {
            mPagerId = 805001;
        }
        // Assigned before initViewComponents builds the engine with the same mHandler.
        mBaseHandler = mHandler;
        //初始化组件
        initViewComponents();
        return mRootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        //如果是支付结果返回
        PbPayEgisManagerInterface instance = PbThirdSDKProxyFactory.getInstance().getProxy(PbPayEgisManagerInterface.class);
        if (instance != null)
        {
            instance.onActivityResult(requestCode, resultCode, intent, mHandler, getActivity());
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // Registered for the theme-change action on the application context's local broadcast
        // manager; onDetach removes it.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);
    }

    /**
     * 销毁WebView
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (mPbWebView != null)
        {
            // Child views are removed before destroy; this step is skipped if the WebView was
            // never created.
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Unregisters the instance created in onAttach; nulling it means the next onAttach creates
        // a fresh receiver.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    /**
     * 页面status变化
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        // Hiding only pauses the page; showing repeats the same steps as onResume.
        if (hidden) {
            mPbWebView.onPageHide();
        }else {
            if(mPagerId==705001){
                mHead.setVisibility(View.GONE);
            }else{
                mHead.setVisibility(View.VISIBLE);
            }
            // The first show after creation skips doReload because refreshPage has just loaded the
            // page in initData. Every later show reloads before calling onPageShow and doRefresh.
            if (mIsFirstShow) {
                mIsFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Runs only while the fragment is visible. It shares mIsFirstShow with onHiddenChanged, so
        // whichever of the two shows the page first skips the reload.
        if(!isHidden()){
            if(mPagerId==705001){
                mHead.setVisibility(View.GONE);
            }else{
                mHead.setVisibility(View.VISIBLE);
            }
            if (mIsFirstShow) {
                mIsFirstShow = false;
            } else {
                mPbWebView.doReload();
            }
            mPbWebView.onPageShow();
            mPbWebView.doRefresh();
        }
    }

    /**
     * Re-applies the header colours and reloads the current page rather than calling refreshPage,
     * so the URL now shown is kept.
     */
    @Override
    public void onThemeChanged()
    {
        //设置初始化控件主题色
        initViewColors();
        //WebView重新加载
        mPbWebView.reload();
    }
}
