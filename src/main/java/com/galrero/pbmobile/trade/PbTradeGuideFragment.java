/*
 * Runs the trading home page inside a WebView. It picks an H5 module path from the current user's
 * login type and loads it through the engine's parseUrl. The header shows either a plain title or
 * a normal/credit tab pair. Page JS reaches the app through a PbEngine bridge named "pbE", and
 * trade replies that arrive in handleMessage are forwarded to the page's "callback" function for a
 * fixed set of function numbers. The fragment receives trade messages only while it is shown and
 * logged in. needsReload and currentLoginType decide whether showing the page loads a new URL or
 * only reloads it. A local theme broadcast, registered in onAttach(Context) and unregistered in
 * onDetach, reapplies colors and reloads the module.
 */
package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.h5browser.engine.impl.PbEngine;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseWebViewFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebChromeClient;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.utils.PbJSUtils;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONObject;

public class PbTradeGuideFragment extends PbBaseWebViewFragment implements View.OnClickListener
        , IPbTradeHomePage, PbOnThemeChangedListener {

    /**
     * Tab indexes stored in currentTab. The header highlights TAB_NORMAL for login type "0" and
     * TAB_CREDIT for login type "5".
     */
    private static final int TAB_NORMAL = 0;
    private static final int TAB_CREDIT = 1;

    private View rootView;
    private TextView titleView;
    private LinearLayout creditLayout;
    private TextView normalTab;
    private TextView creditTab;
    private ImageView userIcon;
    private ImageView updateIcon;

    /**
     * Login type whose module was last scheduled to load. null forces loadModuleUrl to load a URL
     * rather than reload the current one.
     */
    private String currentLoginType;
    private int currentTab = TAB_NORMAL;
    /**
     * When true, the next loadModuleUrl loads the URL even if the login type is unchanged. It is
     * cleared as soon as that load is scheduled.
     */
    private boolean needsReload = true;
    /**
     * Uptime in milliseconds of the last accepted refresh. 0 means none yet, so the first tap is
     * always accepted.
     */
    private long lastRefreshTime = 0;
    private RotateAnimation refreshAnimation;
    private PbThemeChangeReceiver themeReceiver;

    /**
     * Applies the theme color ids to the header, the container and the WebView background. Called
     * from initView and again on every theme change.
     */
    private void applyThemeColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.ind_trade_guide_head, "c_2_1");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_public_head_middle_name, "c_1_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_trade_guide, "c_6_4");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.pbwv_trade_guide, "c_6_4");
    }


    private void initViews() {
        //标题
        titleView = rootView.findViewById(R.id.tv_public_head_middle_name);
        titleView.setText(R.string.IDS_JiaoYi);
        titleView.setVisibility(View.VISIBLE);
        //页头切换
        creditLayout = rootView.findViewById(R.id.llayout_public_head_putong_xinyong);
        // The tab pair stays hidden until showReloginDialog decides the header for the current
        // login type.
        creditLayout.setVisibility(View.GONE);
        normalTab = rootView.findViewById(R.id.tv_trade_zq_putong);
        creditTab = rootView.findViewById(R.id.tv_trade_zq_xinyong);
        normalTab.setOnClickListener(this);
        creditTab.setOnClickListener(this);
        //用户头像切换按钮
        userIcon = rootView.findViewById(R.id.img_public_head_right_user);
        userIcon.setVisibility(View.VISIBLE);
        userIcon.setOnClickListener(this);
        //刷新按钮
        updateIcon = rootView.findViewById(R.id.img_public_head_right_update);
        updateIcon.setVisibility(View.VISIBLE);
        updateIcon.setOnClickListener(this);

        // Every lifecycle method below dereferences mPbWebView, so this lookup must succeed before
        // the fragment is resumed or shown.
        mPbWebView = rootView.findViewById(R.id.pbwv_trade_guide);
        //刷新图标动画
        refreshAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//顺时针旋转
        LinearInterpolator lin = new LinearInterpolator();
        refreshAnimation.setInterpolator(lin);
        refreshAnimation.setDuration(320);//设置动画持续时间
        refreshAnimation.setFillAfter(true);
    }

    private void initJsBridge() {
        // The same id 902000 is used as mPagerId in initView, and onResume passes owner and
        // receiver to the engine again.
        mOwner = 902000;
        mReceiver = 902000;
        mPbEngine = new PbEngine(mOwner, mReceiver, mHandler, getActivity());
        mPbWebView.addJsBridge(mPbEngine, "pbE");
        mPbWebView.setHQListener(mHQlistenerH5);
        mPbWebView.setWebChromeClient(new PbWebChromeClient(mActivity));
    }

    /**
     * 发送 认证过期消息
     */
    private void postAuthExpired() {
        // After 3000 ms, sends message 5000 to mHandler with the key "PbKey_H5_Home_Auth_Update"
        // in its bundle.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage();
                msg.what = 5000;

                Bundle bundle = new Bundle();
                bundle.putString("PbKey_H5_Home_Auth_Update", "认证过期");
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }, 3000);
    }

    private void handleLogout() {
        // Clearing both fields makes the next show load the module URL fresh instead of reloading.
        needsReload = true;
        currentLoginType = null;
        //交易模块登出
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();
        PbTradeLogoutUtils.procLogout(true, false);
    }

    @Override
    public void handleMessage(Message msg) {
        // Bundle.getInt returns 0 for absent keys, so messages without these fields fall through
        // the checks below.
        Bundle bundle = msg.getData();
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        int functionNO = bundle.getInt("functionNO");
        int size = bundle.getInt("size");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");

        switch (msg.what) {
            case 1002:
                // Only module 90002 replies with function 56004, 56005, 56006 or 56014 reach the
                // page. They are repacked into one JSON object, for example
                // {"moduleId":90002,"functionNO":56005,...}, and passed as a string to JS
                // "callback" on the UI thread.
                if (moduleId == 90002) {
                    if (functionNO == 56004 || functionNO == 56005
                            || functionNO == 56006 || functionNO == 56014) {
                        JSONObject params = new JSONObject();
                        params.put("moduleId", moduleId);
                        params.put("reservId", reservId);
                        params.put("functionNO", functionNO);
                        params.put("size", size);
                        params.put("jData", jData);
                        String jsonStr = params.toJSONString();
                        PbJSUtils.callJsOnUiThread(mPbWebView, "callback", jsonStr);
                    }
                }
                break;
            case 504:
                // Message 504 takes the trade logout path.
                handleLogout();
                break;
            default:
                break;
        }
    }

    //初始化数据
    @Override
    public void initData() {
        super.initData();
        initJsBridge();
    }

    //初始化网络状态布局
    public void initNetWorkStateLayout() {
        initNetWorkState(rootView);
    }

    @Override
    public View initView() {
        // Inflated without a parent. mPagerId and mBaseHandler are set before the views so the
        // base class sees this page's id and handler.
        rootView = LayoutInflater.from(mActivity).inflate(R.layout.pb_trade_guide_fragment, null);
        mPagerId = 902000;
        mBaseHandler = mHandler;

        initViews();
		//主题配色
        applyThemeColors();
        //网络检测
        initNetWorkStateLayout();

        return rootView;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Resetting here forces a full URL load the first time the page is shown after attach.
            currentLoginType = null;
            needsReload = true;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        if (userIcon.getId() == v.getId()) {//用户切换
            // Clearing state before opening the account switch screen makes the next show load the
            // module for whichever account is then current.
            needsReload = true;
            currentLoginType = null;
            Intent intent = new Intent(mActivity, PbTradeAccountSwitchActivity.class);
            startActivity(intent);
        } else if (updateIcon.getId() == v.getId()) {//刷新
            // The icon spins on every tap, including taps rejected by the throttle below.
            updateIcon.startAnimation(refreshAnimation);
            //交易刷新间隔为5s
            if (lastRefreshTime == 0) {
                lastRefreshTime = SystemClock.uptimeMillis();
            } else {
                // Example: last accepted refresh at 10000 ms and a tap at 13000 gives an interval
                // of 3000, which is under 5000, so the dialog shows and lastRefreshTime stays
                // 10000. Refresh is allowed again from 15000.
                long interval = SystemClock.uptimeMillis() - lastRefreshTime;
                if (interval < 5 * 1000) {// 刷新过于频繁，两次查询需间隔5秒
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("刷新过于频繁，两次查询需间隔5秒")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    pbAlertDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    pbAlertDialog.show();
                    return;
                }
                lastRefreshTime = SystemClock.uptimeMillis();
            }
            mPbWebView.doRefresh();
        } else if (normalTab.getId() == v.getId()) {//正常交易
            // The tab handlers open a confirmation dialog only when the tapped tab differs from
            // currentTab.
            confirmSwitchTab(TAB_NORMAL);
        } else if (creditTab.getId() == v.getId()) {//信用交易
            confirmSwitchTab(TAB_CREDIT);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPbWebView != null) {
            mPbWebView.removeAllViews();
            mPbWebView.destroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregisters the receiver created in onAttach(Context). The field is then nulled so a
        // later attach creates a new one.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * 页面显示时刷新并接管交易消息，隐藏时释放
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden, the page is paused and the trade manager's handler is cleared, so trade
        // replies stop reaching handleMessage.
        if (hidden) {
            mPbWebView.onPageHide();
            PbJYDataManager.getInstance().setHandler(null);
        } else {
            mPbWebView.onPageShow();
            updateAllView();

            // On show, the header and URL are refreshed. The handler is taken only when trade data
            // exists and its login flag is set.
            if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mPbWebView.onPageHide();
        // The handler is released on every pause, even when the fragment is already hidden.
        PbJYDataManager.getInstance().setHandler(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Owner and receiver are re-applied on each resume, before the page is shown again.
        mPbEngine.setOwnerAndReceiver(mOwner, mReceiver);

        // Visible resume does the same work as onHiddenChanged(false). A hidden fragment keeps its
        // page paused and takes no handler.
        if (!isHidden()) {
            mPbWebView.onPageShow();

            updateAllView();

            if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                PbJYDataManager.getInstance().setHandler(mHandler);
            }
        } else {
            mPbWebView.onPageHide();
        }
    }

    @Override
    public void onThemeChanged() {
        applyThemeColors();
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        if (pbUser == null) {
            return;
        }
        String loginType = pbUser.getLoginType();
        showReloginDialog(loginType);
        String moduleUrl = getModuleUrl(loginType);
        String urlParams = mPbEngine.parseUrl(moduleUrl);
        mPbWebView.loadUrl(urlParams);
    }

    @Override
    public void setLoginType(String loginType) {
        // Only records the type. The next loadModuleUrl compares against it, so a matching type
        // leads to a reload rather than a load unless needsReload is set.
        currentLoginType = loginType;
    }

    public void updateAllView() {
        PbUser pbUser = PbJYDataManager.getInstance().getCurrentUser();
        // With no current user, the header and page are left as they are.
        if (pbUser == null) {
            return;
        }
        String loginType = pbUser.getLoginType();
        showReloginDialog(loginType);
        loadModuleUrl(loginType);
    }

    /**
     * Shows no dialog; it chooses the header. Type "5" with trade support for "0", or type "0"
     * with support for "5", shows the tab pair with the matching tab selected. Any other case
     * shows the title.
     */
    private void showReloginDialog(String loginType) {
        if (loginType.equalsIgnoreCase("5")) {
            if (!PbGlobalData.getInstance().isTradeSupport("0")) {//不支持用户正常登录状态
                titleView.setVisibility(View.VISIBLE);
                creditLayout.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                creditLayout.setVisibility(View.VISIBLE);
                selectTab(TAB_CREDIT);
            }
        } else if (loginType.equalsIgnoreCase("0")) {
            if (!PbGlobalData.getInstance().isTradeSupport("5")) {//用户不支持融资融券
                titleView.setVisibility(View.VISIBLE);
                creditLayout.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.GONE);
                creditLayout.setVisibility(View.VISIBLE);
                selectTab(TAB_NORMAL);
            }
        } else {
            titleView.setVisibility(View.VISIBLE);
            creditLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Theme broadcasts with action com.galrero.pbmobile.action.CHANGE_THEME reach
        // onThemeChanged through this receiver.
        themeReceiver = new PbThemeChangeReceiver(this);
        //创建IntentFilter，并指定action
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // 注册广播
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeReceiver, intentFilter);
    }


    /**
     * Sets currentTab and restyles both tabs. The black theme uses black drawables and pb_color15
     * text on both tabs; otherwise the selected tab gets pb_color1. Any other index changes
     * nothing.
     */
    private void selectTab(int index) {
        switch (index) {
            case TAB_NORMAL:
                currentTab = TAB_NORMAL;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    normalTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected_black));
                    normalTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected_black));
                    creditTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    normalTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_selected));
                    normalTab.setTextColor(getResources().getColor(R.color.pb_color1));
                    creditTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_unselected));
                    creditTab.setTextColor(getResources().getColor(R.color.pb_color15));
                }
                break;
            case TAB_CREDIT:
                currentTab = TAB_CREDIT;
                if (PbThemeManager.getInstance().isBlackTheme()) {
                    normalTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected_black));
                    normalTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected_black));
                    creditTab.setTextColor(getResources().getColor(R.color.pb_color15));
                } else {
                    normalTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_left_unselected));
                    normalTab.setTextColor(getResources().getColor(R.color.pb_color15));
                    creditTab.setBackground(getResources().getDrawable(R.drawable.pb_shape_head_right_selected));
                    creditTab.setTextColor(getResources().getColor(R.color.pb_color1));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Example: needsReload false, currentLoginType "0" and user type "0" means doReload only. If
     * the user type becomes "5", currentLoginType becomes "5" and the margin module loads after 75
     * ms.
     */
    private void loadModuleUrl(String loginType) {
        String moduleUrl = getModuleUrl(loginType);

        //WebView如果显示不同的URL，则需要加载新的URL；
        //如果显示相同的URL，则刷新执行一次JS
        if (needsReload || currentLoginType == null || !currentLoginType.equalsIgnoreCase(loginType)) {
            currentLoginType = loginType;
            mPbWebView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPbWebView.loadUrl(mPbEngine.parseUrl(moduleUrl));
                }
            }, 75);
            needsReload = false;
        } else {
            String urlParams = mPbEngine.parseUrl(moduleUrl);
            mPbWebView.doReload();
        }
    }

    /**
     * Static accessors that reach the given instance's engine, WebView and tab styling.
     */
    public static PbEngine getEngine(PbTradeGuideFragment instance) {
        return instance.mPbEngine;
    }

    public static PbWebView getWebView(PbTradeGuideFragment instance) {
        return instance.mPbWebView;
    }


    /**
     * Only restyles the tabs. The main activity's dealWithJyPage is called separately by
     * confirmSwitchTab.
     */
    public static void switchTab(PbTradeGuideFragment instance, int index) {
        instance.selectTab(index);
    }

    /**
     * On confirm, the tab is restyled first and then the main activity's dealWithJyPage gets "0"
     * or "5". Cancel leaves everything unchanged.
     */
    private void confirmSwitchTab(final int index) {
        switch (index) {
            case TAB_NORMAL:
                if (currentTab != TAB_NORMAL) {
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("是否切换当前账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    pbAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchTab(PbTradeGuideFragment.this, index);
                            PbBaseMainActivity activity = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                            activity.dealWithJyPage("0");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
                }
                break;
            case TAB_CREDIT:
                if (currentTab != TAB_CREDIT) {
                    PbAlertDialog pbAlertDialog = new PbAlertDialog(mActivity).builder()
                            .setTitle("提示").setMsg("是否切换当前账号")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false);
                    pbAlertDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switchTab(PbTradeGuideFragment.this, index);
                            PbBaseMainActivity activity = (PbBaseMainActivity) PbActivityStack.getInstance().getMainActivity();
                            activity.dealWithJyPage("5");
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Case-sensitive mapping from login type to module path, for example "8" to the future module.
     * An unmatched type returns the empty string from new String().
     */
    private String getModuleUrl(String loginType) {
        String moduleUrl = new String();
        if (loginType.equals("0")) {
            moduleUrl = "web0/modules/stock/index.html";
        } else if (loginType.equals("5")) {
            moduleUrl = "web0/modules/margin/index.html";
        } else if (loginType.equals("6")) {
            moduleUrl = "web0/modules/option/index.html";
        } else if (loginType.equals("7")) {
            moduleUrl = "web0/modules/gold/index.html";
        } else if (loginType.equals("8")) {
            moduleUrl = "web0/modules/future/index.html";
        } else if (loginType.equals("10")) {
            moduleUrl = "web0/modules/spot/index.html";
        } else if (loginType.equals("9")) {
            moduleUrl = "web0/modules/waipan/index.html";
        }
        return moduleUrl;
    }
}
