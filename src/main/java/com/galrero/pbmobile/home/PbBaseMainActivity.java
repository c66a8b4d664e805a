/*
 * Hosts the app's main screen: a bottom navigation panel whose items carry numeric page ids, and
 * one content container where the fragment for the chosen page is shown. A page id arrives from a
 * panel tap (onBottomPanelClick), from the intent's "pageId" extra (onNewIntent, getGotoPageInfo,
 * navigateToPage) or from the trade-login callbacks. It is kept in mCurrentPageID and copied into
 * the static CURRENT_PAGE. onResume re-shows the fragment for mCurrentPageID, so paths that only
 * set the id rely on it. Fragments are cached by page id, tagged by class name, trimmed under
 * memory pressure, and onResume also drives the crash-log, theme and battery prompts.
 */
package com.galrero.pbmobile.home;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.PbCrashHandler;
import com.galrero.pbmobile.PbFloatService;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbActionSheetDialog;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.PbHQLoginFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbSelfStockFragment;
import com.galrero.pbmobile.settings.PbNewUserFragment;
import com.galrero.pbmobile.settings.bean.PbCrashLogBean;
import com.galrero.pbmobile.settings.bean.PbLogComparator;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.home.IPbTradeHomePage;
import com.galrero.pbmobile.trade.home.PbTradeHomeFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginFragment;
import com.galrero.pbmobile.trade.login.PbTradeLoginListener;
import com.galrero.pbmobile.trade.login.PbTradeLoginUIController;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.utils.PbDeleteFileUtil;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbTheme;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PbBaseMainActivity extends PbBaseActivity implements PbBottomMenuPanel.BottomPanelCallback, PbTradeLoginListener, PbAutoRefreshHqWithNetworkInter, PbOnThemeChangedListener {
    /**
     * Values returned by prepareTradeFragment; onResume compares them with the current fragment's
     * class to decide whether the trade home or guide fragment is already on screen.
     */
    private static final int TYPE_GUIDE = 0;
    private static final int TYPE_HOME = 1;
    private static final String TAG7 = "PbBaseMainActivity";
    // 是否需要进行电池优化白名单判断
    private static boolean needBatteryOptCheck = true;
    /**
     * Static copy of mCurrentPageID, written at the end of onBottomPanelClick, onResume and
     * navigateToPage and by the trade-page callbacks, so other code can read the shown page
     * without a reference to this activity. Holds 900001 until one of those runs.
     */
    public static int CURRENT_PAGE = 900001;
    /**
     * Request codes for the quote-login activity; after a successful login, onActivityResult opens
     * the quote page for 1000 and the self-stock page for 1001.
     */
    public static final int request_no_for_hq = 1000;
    public static final int request_no_for_self_stock = 1001;
    /**
     * Used without null checks by gotoHQFragment, procJumpTradePage, navigateToPage and onResume,
     * so it has to be assigned before any of those run.
     */
    public PbHQFragmentLoader hqLoader;//行情
    /**
     * Application context set in onPreCreated; requestIgnoreBatteryOptimization reads the app name
     * from it.
     */
    public Context mContext;
    public int bottomPanel_position_offset = 0;
    public LinearLayout mllayout_bottompanel;//底部面板
    /**
     * Items searched by getNaveItemFromPageID; when this is null or empty every lookup returns
     * null, so page ids handled only by the default branches are ignored.
     */
    public ArrayList<PbMainNavigatorItem> mNavMenuList;
    public ImageView mIv_status;
    public FragmentManager mFragmentMgr;
    /**
     * The fragment that switchFragment hides on the next switch and that
     * removeFragmentWithoutCurrentFragment keeps.
     */
    public Fragment mCurrentFragment = null;//当前fragment
    /**
     * Held outside fragmentsMap, created lazily, and set to null when its fragment is removed, so
     * the next trade visit builds a new one.
     */
    public PbTradeLoginFragment mTradeLoginFragment = null;//交易登录
    /**
     * Either a PbTradeHomeFragment or a PbTradeGuideFragment, chosen by prepareTradeFragment from
     * the login type; cast to Fragment wherever it is switched or removed.
     */
    public IPbTradeHomePage mTradeGuideFragment = null;//交易引导页
    /**
     * Fetched from hqLoader on first use and reset to null when trimmed, so gotoHQFragment and
     * onResume fetch it again.
     */
    public Fragment mHQFragment = null;//行情
    public int mCurrentPageID = 0;//当前pagerId 802000 906000 907000 803000
    public int mDefaultItemIndex = 0;//底部默认索引
    /**
     * Called without null checks in onResume, onBottomPanelClick and the color setters, so it must
     * exist before the activity resumes.
     */
    public PbBottomMenuPanel mPbBottomMenuPanel;//底部面板
    /**
     * Created in onPreCreated and filled only by getOrCreateFragment; the quote and trade
     * fragments are not stored here.
     */
    public SparseArray<Fragment> fragmentsMap; // 记录fragment对应pagerID和实体
    /**
     * Registered in onPreCreated, then unregistered and cleared in onDestroy.
     */
    public PbThemeChangeReceiver mThemeChangeReceiver;
    /**
     * Once showThemeSelectDialog sets this to true it stays true, so later onResume calls in the
     * same instance do not show the theme dialog again.
     */
    public boolean themeAlertShown = false;


    /**
     * Overrides the base method with an empty body; status-bar colors are applied through
     * updateStatusBarStyle and setSystemBarWithColor instead.
     */
    @Override
    public void initStatusBarColors(){

    }

    /**
     * Empty hook called last by onThemeChanged; a subclass can override it to recolor its own
     * views after a theme change.
     */
    public void initViewColors(){

    }


    /**
     * Asks once per recorded crash whether to upload a crash log. It returns early unless crash
     * logging is enabled, the "PREF_KEY_HAS_CRASH_LOG" preference is set, and getCrashLogList
     * finds at least one log directory. Only then is the flag cleared, so with an empty log folder
     * the flag stays set and is checked again on the next onResume.
     */
    private void showCrashLogUploadDialog(){
        // 检测是否开启日志记录
        boolean isCrashLogOpen = PbGlobalData.getInstance().isCrashLogSettingOn();

        // 异常退出看日志上传先大开关
        if (!isCrashLogOpen)
            return;


        // 当前上次程序是否发生异常退出
        boolean bHasCrashLogInfo = PbPreferenceEngine.getInstance().
            getBoolean("MySettingConfig", "PREF_KEY_HAS_CRASH_LOG", false);

        if(bHasCrashLogInfo == false){
            // 不弹出 非异常代码
            return;
        }

        // getCrashLogList also deletes log directories beyond the first ten as a side effect.
        final ArrayList<PbCrashLogBean> arrayList= getCrashLogList();

        if(arrayList == null){
            return;
        }

        if (arrayList.isEmpty()) {
            return;
        }

        // 复位
        PbPreferenceEngine.getInstance().
            saveBoolean("MySettingConfig","PREF_KEY_HAS_CRASH_LOG",
            false);

        // The flag was cleared before the dialog appears, so whether the user uploads or refuses,
        // the prompt is not repeated on later onResume calls.
        PbAlertDialog pbAlertDialog = new PbAlertDialog(this).builder()
            .setTitle("提示")
            .setMsg("上次程序意外退出，是否上传日志协助产品改进？");

        // Neither back press nor an outside touch closes it, so one of the two buttons has to be
        // chosen.
        pbAlertDialog.setCancelable(false).setCanceledOnTouchOutside(false)
            .setPositiveButton("上传", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty phone number is sent as "-1"; only the first entry of the list, in
                    // PbLogComparator order, is uploaded.
                    String phoneNum = PbGlobalData.getInstance().getPhoneNum();
                    if (TextUtils.isEmpty(phoneNum)) {
                        phoneNum = "-1";
                    }
                    PbCrashHandler.getInstance().uploadRequest(arrayList.get(0), phoneNum, null);
                }
            })
            .setNegativeButton("残忍拒绝", new View.OnClickListener() {
                // Refusing does nothing more; the crash flag is already cleared.
                @Override
                public void onClick(View v) {

                }
            })
            .show();

    }

    @Override
    public void onPreCreated() {
        // Sets up what later callbacks depend on: fragmentsMap, the fragment manager and the theme
        // receiver must exist before onResume and onDestroy use them.
        PbHQConnectManager.getInstance().setHqAlreadyLogin();//行情初始化
        mContext = this.getApplicationContext();
        mFragmentMgr = this.getSupportFragmentManager();
        fragmentsMap = new SparseArray<>();
        registerThemeReceiver();

        // 再次进入，可以进行电池优化白名单判断
        needBatteryOptCheck = true;

        // The static battery flag was reset just above so requestIgnoreBatteryOptimization checks
        // once for each creation of this activity. The listener added here is removed in
        // onDestroy.
        PbTradeLoginUIController.getInstance().addListener(this);
        PbNewSelfDataManager.getInstance().init();

        // 异步加载股票列表
        try{
            // initSearchListAsync declares InterruptedException; it is only printed, and the rest
            // of setup has already run.
            PbSearchManager.getInstance().initSearchListAsync();
        }catch (InterruptedException ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, so getGotoPageInfo reads its extras and
        // not the launching intent's.
        super.onNewIntent(intent);
        setIntent(intent);
        getGotoPageInfo();
    }

    /**
     * 根据跳转页面 切换至相应的fragment
     */
    public void getGotoPageInfo() {
        // With no extras nothing changes. A bundle without "pageId" yields 0 from getInt, which
        // reaches navigateToPage's default branch and switches only if a navigator item has page
        // id 0.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            int pageId = bundle.getInt("pageId");
            navigateToPage(pageId);
        }
    }

    /**
     * 获得主页底部导航的实例
     */
    public PbMainNavigatorItem getNaveItemFromPageID(int pageId) {
        // Linear scan; with duplicate page ids the first item in list order wins. onResume calls
        // this several times for the same id.
        if (mNavMenuList != null && !mNavMenuList.isEmpty()) {
            Iterator<PbMainNavigatorItem> iter = mNavMenuList.iterator();
            while (iter.hasNext()) {
                PbMainNavigatorItem item = iter.next();
                if (item.mPageId == pageId) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Adds the fragment under its class-name tag, or shows it if already added, without hiding
     * anything else; callers use it when nothing is current or right after removing the current
     * fragment.
     */
    private void showFragment(int id, Fragment fragment) {
        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }
        String fregTag = fragment.getClass().getName();
        //开启一个Fragment事务
        FragmentTransaction fragmentTransaction = mFragmentMgr
            .beginTransaction();

        if (fragment.isAdded()) {
            fragmentTransaction.show(fragment);
        } else {
            fragmentTransaction.add(id, fragment, fregTag);
        }

        // Recorded before commit because commitAllowingStateLoss only schedules the transaction,
        // and lets it run even after state was saved, at the cost of that state.
        this.mCurrentFragment = fragment;

        //提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 用于登录的弹框
     *
     * @param view
     */
    private void onTradeLoginClick(View view) {
        // Used by the "登录交易" button of the quote-login prompt in onBottomPanelClick; the view
        // argument is unused.
        procJumpTradePage();
    }


    /**
     * 根据行情点击跳转类型 更新 交易登录类型
     */
    private void updateGotoLoginTypeFromHq() {
        // Only a PbWoDeHangQingFragment exposes the selected quote item; with any other quote
        // fragment the stored login type is left as it is.
        if (mHQFragment == null || !(mHQFragment instanceof PbWoDeHangQingFragment))
            return;

        PbMineHQModel currentItem = ((PbWoDeHangQingFragment) mHQFragment).getCurrentItem();
        // Stored when no item is selected, and also kept for hqType values that no case matches.
        String gotoLoginType = "-2";
        if (currentItem == null) {
            PbJYDataManager.getInstance().setGotoLoginType(gotoLoginType);
            return;
        }

        // Maps hqType to a login type, for example hqType 14 gives "9" and hqType 1 gives "8"; for
        // 2, 7 and 12 the current value is read and written back unchanged.
        switch (currentItem.hqType) {
            case 0:
                gotoLoginType = "0";
                break;
            case 1:
                gotoLoginType = "8";
                break;
            case 2:
            case 7:
            case 12:
                gotoLoginType = PbJYDataManager.getInstance().getGotoLoginType();
                break;
            case 3:
            case 14:
                gotoLoginType = "9";
                break;
            case 4:
                gotoLoginType = "10";
                break;
            case 5:
                gotoLoginType = "7";
                break;
            default: {
                break;
            }
        }

        PbJYDataManager.getInstance().setGotoLoginType(gotoLoginType);
    }

    /**
     * Opens trade for the given login type. If users are already logged in with that type, the
     * last one in the list becomes the current account id first; both branches then set the
     * refresh flag and call jumpTrade with the same arguments.
     */
    public void dealWithJyPage(String loginType) {
        ArrayList<PbUser> loginUserArray = PbJYDataManager.getInstance().getAlreadyLoginUserArrayFromLoginType(loginType);

        if (loginUserArray != null && loginUserArray.size() > 0) {
            PbUser currentLoginUser = loginUserArray.get(loginUserArray.size() - 1);
            // 根据资金账号更新globalData
            PbJYDataManager.getInstance().setCurrentCid(currentLoginUser.getCid());

            PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            PbTradeLoginUIController.getInstance().jumpTrade(this, loginType, 0,
                1003, false);
            return;
        } else {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            PbTradeLoginUIController.getInstance().jumpTrade(this, loginType, 0,
                1003, false);
        }

    }

    /**
     * 行情主页面 没有登录点击行情登录
     *
     * @param view
     */
    private void onHqLoginClick(View view) {
        // The result comes back in onActivityResult with request_no_for_hq, which opens the quote
        // page on success.
        Intent toLogin = new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class);
        startActivityForResult(toLogin, request_no_for_hq);
    }

    @Override
    public void onDestroy() {
        // Releases what onPreCreated registered (the theme receiver and the trade-login listener),
        // along with the float window and the controller's context.
        super.onDestroy();
        unregisterThemeReceiver();
        PbFloatService.HideFloat();
        PbTradeLoginUIController.getInstance().destroyContext();
        PbTradeLoginUIController.getInstance().removeListener(this);
    }

    @Override
    public void onThemeChanged() {
        // Fades the window in, then re-applies the status-bar style, the bottom-menu color and the
        // initViewColors hook for the new theme.
        playFadeInAnimation();
        updateStatusBarStyle();
        updateBottomMenuDefaultBackgroundColor();
        initViewColors();
    }

    private void updateStatusBarStyle() {
        // Four page ids use the three-argument form; every other page gets the theme's default
        // status and navigation bar color. Called after each page change, resume and theme change.
        switch (mCurrentPageID) {
            case 500001:
            case 700001:
            case 705001:
            case 790100:
                mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, false);
                break;
            default:
                mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true, PbThemeManager.getInstance().getDefaultStatusBarAndNavBarColor());
                break;
        }
    }

    private void playFadeInAnimation() {
        try {
            // Animates the decor view's alpha from 0.5 to 1 over 500 ms; any exception is
            // swallowed so a failed animation does not interrupt the theme change.
            ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(getWindow().getDecorView(), "alpha", 0.5f, 1f);
            fadeInAnimator.setDuration(500);
            fadeInAnimator.start();
        } catch (Exception ex) {

        }
    }

    private void registerThemeReceiver() {
        // Listens through LocalBroadcastManager for the in-app CHANGE_THEME action; must be paired
        // with unregisterThemeReceiver in onDestroy.
        mThemeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mThemeChangeReceiver, filter);
    }

    private void unregisterThemeReceiver() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mThemeChangeReceiver);
        // Cleared after unregistering; registerThemeReceiver builds a new one on the next
        // creation.
        mThemeChangeReceiver = null;
    }

    //准备交易fragment 交易主页 引导页
    private int prepareTradeFragment(String loginType) {
        // Login types "8" and "9" (case-insensitive) select the trade home page, all others the
        // guide. An existing mTradeGuideFragment is kept only if it is already the right class;
        // e.g. type "9" while a guide fragment is held builds a new PbTradeHomeFragment and
        // returns TYPE_HOME.
        int tabType = TYPE_GUIDE;
        if ("8".equalsIgnoreCase(loginType) || "9".equalsIgnoreCase(loginType)) {
            tabType = TYPE_HOME;
            if (mTradeGuideFragment == null
                || !(mTradeGuideFragment instanceof PbTradeHomeFragment)) {
                mTradeGuideFragment = new PbTradeHomeFragment();
            }
        } else {
            tabType = TYPE_GUIDE;
            if (mTradeGuideFragment == null
                || !(mTradeGuideFragment instanceof PbTradeGuideFragment)) {
                mTradeGuideFragment = new PbTradeGuideFragment();
            }
        }
        return tabType;
    }

    /**
     * Returns the cached fragment for pageId, or creates one by reflection, which needs a public
     * no-argument constructor. On failure it prints the error and returns null without caching.
     * The cache is keyed by page id, so 700001 and 900001 get separate PbHomeFragment instances.
     */
    private Fragment getOrCreateFragment(int pageId, Class clazz) {
        Fragment retFragment = fragmentsMap.get(pageId);
        if (retFragment == null && clazz != null) {
            try {
                retFragment = (Fragment) clazz.newInstance();
                fragmentsMap.put(pageId, retFragment);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return retFragment;
    }

    /**
     * Hides from and adds or shows to, tagging by class name. When both have the same class, as
     * with the two home page ids, nothing happens and mCurrentFragment is unchanged. Every call in
     * this class passes null for arg, so the argument merge is not reached from here.
     */
    private void switchFragment(Fragment from, Fragment to, Bundle arg) {
        if (null == from) {
            showFragment(R.id.flayout_content_main, to);
            mCurrentFragment = to;
            PbLog.e(TAG7, "mCurrentFragment = toFragment");
            return;
        }

        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }

        String fromTag = from.getClass().getName();
        String toTag = to.getClass().getName();
        PbLog.d(TAG7, "fromTag：" + fromTag);
        PbLog.d(TAG7, "toTag：  " + toTag);
        if (!fromTag.equalsIgnoreCase(toTag)) { // 不是同一个fragment
            if (arg != null && !arg.isEmpty()) {
                to.getArguments().putAll(arg);
            }
            FragmentTransaction transaction = mFragmentMgr
                .beginTransaction();
            try {
                // Flushes transactions committed earlier, such as by removeFragment, so isAdded
                // and findFragmentByTag below see their effect; failures are ignored.
                mFragmentMgr.executePendingTransactions();
            } catch (Exception ex) {

            }
            if (!to.isAdded()) {
                //以前可能添加过同名的Fragment, 先移除
                Fragment old = mFragmentMgr
                    .findFragmentByTag(toTag);
                // Removing a fragment that already holds this tag keeps the container from having
                // two fragments under one tag, which findFragmentByTag could not tell apart.
                if (old != null) {
                    transaction.remove(old);
                }
                transaction.hide(from).add(
                    R.id.flayout_content_main, to, toTag);
            } else {
                transaction.hide(from).show(to);
            }
            this.mCurrentFragment = to;
            transaction.commitAllowingStateLoss();
        }
    }

    public void gotoHQFragment() {
        // The quote fragment comes from hqLoader and is kept in mHQFragment, not in fragmentsMap.
        mCurrentPageID = 801000;
        if (mHQFragment == null) {
            mHQFragment = hqLoader.getHQFragment();
        }
        switchFragment(mCurrentFragment, mHQFragment, null);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
    }

    //跳转登录页
    @Override
    public void gotoLoginFragment(boolean needLogin) {
        // Shows the login fragment first, then drops the guide or home fragment by its class tag
        // and clears the field so prepareTradeFragment builds a fresh one.
        mCurrentPageID = 902000;
        CURRENT_PAGE = 902000;
        if (mTradeLoginFragment == null) {
            mTradeLoginFragment = new PbTradeLoginFragment();
        }
        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
        removeFragment((Fragment) mTradeGuideFragment);
        mTradeGuideFragment = null;
    }

    //跳转交易引导页
    @Override
    public void gotoTradeGuideFragment(String loginType) {
        // Mirror of gotoLoginFragment: after prepareTradeFragment the field is non-null, its login
        // type is cleared, it replaces the current fragment, and the login fragment is removed and
        // dropped.
        mCurrentPageID = 902000;
        CURRENT_PAGE = 902000;
        prepareTradeFragment(loginType);
        mTradeGuideFragment.setLoginType(null);

        switchFragment(mCurrentFragment, (Fragment) mTradeGuideFragment, null);
        removeFragment(mTradeLoginFragment);
        mTradeLoginFragment = null;

        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
    }

    //跳转交易列表页
    @Override
    public void gotoTradeOrderPager(String actionType) {
        // 当前页面在交易页时 进行判断跳转
        if ((mCurrentPageID == 902000
            || mCurrentPageID == 802000)) {
            // Same steps as gotoTradeGuideFragment, but only while a trade page id is current; on
            // other pages the call does nothing.
            prepareTradeFragment(actionType);
            mTradeGuideFragment.setLoginType(null);

            switchFragment(mCurrentFragment, (Fragment) mTradeGuideFragment, null);
            removeFragment(mTradeLoginFragment);
            mTradeLoginFragment = null;

            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        }
    }

    public void procJumpTradePage() {
        // The stored login type is refreshed from the selected quote item only when the loader
        // reports id 15, the refresh flag is set and the quote page is shown; jumpTrade then gets
        // an empty login type.
        if (hqLoader.getCurrentHQID() == 15
            && PbJYDataManager.getInstance().mIsNeedLoginRefresh
            && mCurrentPageID == 801000) {
            updateGotoLoginTypeFromHq();
        }

        PbTradeLoginUIController.getInstance().jumpTrade(this,
            "", 0, 1004, false);
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item) {
        // 底部主菜单栏点击显示Fragment页面内容
        Fragment targetFragment = null;
        Class clazz = null;

        // Handles a bottom-panel tap by page id. Refused taps and ids that hand off to PbUIManager
        // (600001, 600002) re-check the current page's button, since the shown page does not
        // change. Page cases set mCurrentPageID, switch fragments and set the trade refresh flag
        // and goto-login type; each path that does not return ends by copying mCurrentPageID to
        // CURRENT_PAGE and restyling the status bar.
        PbLog.e(TAG7, "onBottomPanelClick-" + item.mPageId);

        //判断是否需要显示注册主页面
        if (PbRegisterManager.getInstance().needShowRegisterPage(item.mPageId)) {
            // Puts the check mark back on the page still shown, since the register page is shown
            // instead.
            mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
            // 显示需要打开注册主页面，即return
            return;
        }

        switch (item.mPageId) {
            case 600000: {
                // finish() only schedules closing; the code after the switch still runs.
                finish();
            }
            break;
            case 600001: {
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);
                // The first-level navigator's default page id is put in the intent as "pageId"
                // only when it is positive; the intent is then wrapped in a command for
                // PbUIManager.
                PbMainNavigatorModel model = PbMainNavgatorManager.getInstance().getNavigatorModelByLevel(0);

                int nFirstPageId = -1;
                if (model != null) {
                    nFirstPageId = model.getDefaultItemPagerId();
                }
                Intent intent = new Intent();
                if (nFirstPageId > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("pageId", nFirstPageId);
                    intent.putExtras(bundle);
                }
                PbUICommand command = new PbUICommand(600001, PbBaseMainActivity.this, intent, true);
                PbUIManager.getInstance().execUICommand(command);
            }
            break;
            case 600002: {
                mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);

                Intent intent = new Intent();
                PbUICommand command = new PbUICommand(600002, PbBaseMainActivity.this, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
            break;

            case 803000: //自选
            {
                // When isHKWaiPan() holds and quotes are not logged in, the login activity opens
                // instead, and onActivityResult shows the self-stock page after a successful
                // login.
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    Intent toLogin = new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class);
                    startActivityForResult(toLogin, request_no_for_self_stock);
                    break;
                }

                // Tapping the page already shown changes no fragment, though CURRENT_PAGE and the
                // status bar are still refreshed after the switch.
                if (mCurrentPageID == 803000) {//正在显示自选页面,不做处理
                    break;
                }
                showSelfStockFragment();
            }
            break;
            case 801000://行情
            {
                if (PbGlobalData.getInstance().isHKWaiPan() && !PbGlobalData.getInstance().isHQLogin()) {
                    Intent toLogin = new Intent(PbBaseMainActivity.this, PbHQLoginActivity.class);
                    startActivityForResult(toLogin, request_no_for_hq);
                    break;
                }
                if (mCurrentPageID == 801000) {//正在显示行情页面,不做处理
                    break;
                }
                PbBaiduMonitor.onEvent(PbBaseMainActivity.this, R.string.statis_id_hq, R.string.statis_label_hq);
                gotoHQFragment();
            }
            break;
            case 902000://交易
            case 802000:
                // Only 902000 counts as already showing trade; with 802000 current the tap still
                // proceeds.
                if (mCurrentPageID == 902000) {//正在显示交易页面,不做处理
                    break;
                }

                // When trade login is needed, isHKWaiPan() holds and quotes are not logged in, the
                // user picks between logging into quotes (negative button) and trade (positive
                // button).
                if (PbTradeLoginUIController.getInstance().needShowTradeLogin()
                    && PbGlobalData.getInstance().isHKWaiPan()
                    && !PbGlobalData.getInstance().isHQLogin()) {
                    new PbAlertDialog(this).builder()
                        .setTitle("提示")
                        .setCanceledOnTouchOutside(false)
                        .setMsg("行情还未登录，是否先登录行情?")
                        .setNegativeButton("登录行情", v -> onHqLoginClick(v))
                        .setPositiveButton("登录交易", v -> onTradeLoginClick(v))
                        .show();
                    break;
                }

                // mCurrentPageID is not changed here; it changes only when a trade callback such
                // as gotoLoginFragment runs.
                procJumpTradePage();
                break;
            case 906000://理财
                // Non-trade pages clear the refresh flag and the goto-login type, so
                // procJumpTradePage will not rebuild the type from a quote item.
                mCurrentPageID = 906000;
                PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(item.mPageId, PbLicaiFragment.class);
                switchFragment(mCurrentFragment, licaiFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case 907000: //发现
                mCurrentPageID = 907000;
                PbFaxianFragment findFragment = (PbFaxianFragment) getOrCreateFragment(item.mPageId, PbFaxianFragment.class);
                switchFragment(mCurrentFragment, findFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case 700001://首页
            case 900001://首页
                PbLog.e(TAG7, "PbUIPageDef.PBPAGE_ID_HOMEPAGE");
                mCurrentPageID = item.mPageId;
                PbHomeFragment homeFragment = (PbHomeFragment) getOrCreateFragment(item.mPageId, PbHomeFragment.class);
                homeFragment.setPagerId(item.mPageId);
                switchFragment(mCurrentFragment, homeFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                // Home and mine pages also pause quote subscriptions through the base-class call;
                // the other pages leave them running.
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                break;
            case 705001://我的
            case 805001://我的
                mCurrentPageID = item.mPageId;
                PbNewUserFragment newUserFragment = (PbNewUserFragment) getOrCreateFragment(item.mPageId, PbNewUserFragment.class);
                newUserFragment.setPagerId(item.mPageId);
                switchFragment(mCurrentFragment, newUserFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                break;

            case 780001:
                mCurrentPageID = 780001;
                PbH5ComNoNativeTitleFragment appSettingsH5Fragment = (PbH5ComNoNativeTitleFragment) getOrCreateFragment(item.mPageId, PbH5ComNoNativeTitleFragment.class);
                // The URL comes from the tapped item; onResume reloads it from the navigator list
                // instead.
                appSettingsH5Fragment.initCurrentUrl(item.mURL);
                switchFragment(mCurrentFragment, appSettingsH5Fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;

            case 790100:
                mCurrentPageID = 790100;
                PbH5TradeHomeCustomerFragment jyHomeH5Fragment = (PbH5TradeHomeCustomerFragment) getOrCreateFragment(item.mPageId, PbH5TradeHomeCustomerFragment.class);//交易主页H5
                jyHomeH5Fragment.setPagerId(790100);
                jyHomeH5Fragment.initCurrentUrl(item.mURL);
                switchFragment(mCurrentFragment, jyHomeH5Fragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;

            default:
                // Any other id loads the class named by the item. mCurrentPageID is set even when
                // the class name is null or not found, in which case the shown fragment stays the
                // same.
                mCurrentPageID = item.mPageId;
                try {
                    if (item.mClassName != null) {
                        clazz = Class.forName(item.mClassName);
                        targetFragment = getOrCreateFragment(item.mPageId, clazz);
                        if (targetFragment instanceof PbBaseFragment) {
                            ((PbBaseFragment) targetFragment).setPagerId(item.mPageId);
                        }
                        switchFragment(mCurrentFragment, targetFragment, null);
                        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                        PbJYDataManager.getInstance().resetGotoLoginType();
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }

        CURRENT_PAGE = mCurrentPageID;

        updateStatusBarStyle();
    }

    /**
     * Shared by the self-stock tab and the quote-login result. Unlike the other non-trade pages it
     * sets the refresh flag to true and marks the goto-login type as "-1".
     */
    private void showSelfStockFragment() {
        PbLog.d(TAG7, "PbUIPageDef.PBPAGE_ID_SELFSTOCK");
        mCurrentPageID = 803000;
        PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) getOrCreateFragment(803000, PbSelfStockFragment.class);
        switchFragment(mCurrentFragment, selfStockFragment, null);
        PbLog.d(TAG7, "PbUIPageDef.PBPAGE_ID_SELFSTOCK turnToFragment");
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
        PbJYDataManager.getInstance().setGotoLoginType("-1");//标识自选
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the panel button for mCurrentPageID, which navigateToPage or a trade callback
        // may have changed while the activity was not in front.
        mPbBottomMenuPanel.setBtnChecked(mCurrentPageID);

        // Falls back to the H5 trade home when the current trade page id has no panel item but
        // 790100 does; e.g. 902000 with only 790100 in mNavMenuList becomes 790100.
        if (getNaveItemFromPageID(mCurrentPageID) == null
            && getNaveItemFromPageID(790100) != null
            && (mCurrentPageID == 802002
            || mCurrentPageID == 802000
            || mCurrentPageID == 902000)) {
            mCurrentPageID = 790100;
        }

        updateStatusBarStyle();

        Fragment targetFragment = null;
        Class clazz = null;
        // Re-shows the fragment for mCurrentPageID, covering ids set by navigateToPage without a
        // switch and fragments dropped by removeFragmentWithoutCurrentFragment. When that fragment
        // is already current, switchFragment does nothing.
        switch (mCurrentPageID) {
            case 803000: { //自选
                PbSelfStockFragment selfStockFragment = (PbSelfStockFragment) getOrCreateFragment(mCurrentPageID, PbSelfStockFragment.class);
                switchFragment(mCurrentFragment, selfStockFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
                PbJYDataManager.getInstance().setGotoLoginType("-1");//标识自选
            }
            break;
            case 700001: {//首页
                PbBaseFragment newUserFragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                newUserFragment.setPagerId(700001);
                switchFragment(mCurrentFragment, newUserFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 900001: {//首页
                PbBaseFragment homeFragment = (PbHomeFragment) getOrCreateFragment(mCurrentPageID, PbHomeFragment.class);
                homeFragment.setPagerId(900001);
                switchFragment(mCurrentFragment, homeFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 705001://我的
            case 805001: {
                PbBaseFragment newUserFragment = (PbNewUserFragment) getOrCreateFragment(mCurrentPageID, PbNewUserFragment.class);
                newUserFragment.setPagerId(mCurrentPageID);
                switchFragment(mCurrentFragment, newUserFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 906000: {
                PbLicaiFragment licaiFragment = (PbLicaiFragment) getOrCreateFragment(mCurrentPageID, PbLicaiFragment.class);//理财
                switchFragment(mCurrentFragment, licaiFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 907000: {
                PbFaxianFragment findFragment = (PbFaxianFragment) getOrCreateFragment(mCurrentPageID, PbFaxianFragment.class);//发现页面
                switchFragment(mCurrentFragment, findFragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            case 801000://行情
            {
                if (mHQFragment == null) {
                    mHQFragment = hqLoader.getHQFragment();
                }
                switchFragment(mCurrentFragment, mHQFragment, null);
                PbJYDataManager.getInstance().mIsNeedLoginRefresh = true;
            }
            break;
            case 802000://交易
            case 902000:
                // With logged-in trade data the trade home or guide fragment is shown, stopping
                // early when one of the wanted class is already current; otherwise the login
                // fragment is shown.
                if (PbJYDataManager.getInstance().getCurrentTradeData() != null
                    && PbJYDataManager.getInstance().getCurrentTradeData().mTradeLoginFlag) {
                    String loginType = PbJYDataManager.getInstance().getCurrentTradeData().mLoginType;
                    int tabType = prepareTradeFragment(loginType);

                    if (tabType == TYPE_GUIDE) {
                        if (mCurrentFragment instanceof PbTradeGuideFragment)
                            break;
                    } else if (tabType == TYPE_HOME) {
                        if (mCurrentFragment instanceof PbTradeHomeFragment)
                            break;
                    }

                    // The login fragment is removed instead of hidden, and the trade fragment is
                    // shown with showFragment, so the login page is not left hidden in the
                    // container.
                    if (mCurrentFragment instanceof PbTradeLoginFragment) {//如果是登录页面则去除
                        removeFragment(mCurrentFragment);
                        showFragment(R.id.flayout_content_main, (Fragment) mTradeGuideFragment);
                    } else {
                        switchFragment(mCurrentFragment, (Fragment) mTradeGuideFragment, null);
                    }

                } else {
                    if (mTradeLoginFragment == null) {
                        mTradeLoginFragment = new PbTradeLoginFragment();
                    }
                    // Login parameters are reset to false, false, -1 each time the resume lands on
                    // the login page.
                    mTradeLoginFragment.setLoginParam(false, false, -1);

                    // Same pattern reversed: a current guide fragment is removed before the login
                    // fragment is shown.
                    if (mCurrentFragment instanceof PbTradeGuideFragment) {//如果是引导页则去除
                        removeFragment(mCurrentFragment);
                        showFragment(R.id.flayout_content_main, mTradeLoginFragment);
                    } else {
                        switchFragment(mCurrentFragment, mTradeLoginFragment, null);
                    }
                }
                break;
            case 780001:
                PbH5ComNoNativeTitleFragment appSettingsH5Fragment = (PbH5ComNoNativeTitleFragment) getOrCreateFragment(mCurrentPageID, PbH5ComNoNativeTitleFragment.class);
                // If the navigator item is gone, initCurrentUrl is skipped and the fragment is
                // switched in as it is.
                PbMainNavigatorItem appSettingsItem = getNaveItemFromPageID(780001);
                if (appSettingsItem != null) {
                    appSettingsH5Fragment.initCurrentUrl(appSettingsItem.mURL);
                }
                switchFragment(mCurrentFragment, appSettingsH5Fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
                break;
            case 790100: {
                PbH5TradeHomeCustomerFragment jyHomeH5Fragment = (PbH5TradeHomeCustomerFragment) getOrCreateFragment(mCurrentPageID, PbH5TradeHomeCustomerFragment.class);//交易主页H5
                PbMainNavigatorItem jyHomeItem = getNaveItemFromPageID(790100);
                jyHomeH5Fragment.setPagerId(790100);

                if (jyHomeItem != null) {
                    jyHomeH5Fragment.initCurrentUrl(jyHomeItem.mURL);
                }
                switchFragment(mCurrentFragment, jyHomeH5Fragment, null);
                PbJYDataManager.getInstance().resetGotoLoginType();
            }
            break;
            default:
                try {
                    // Looks the item up again for each field; acts only when the item exists and
                    // names a class.
                    if (getNaveItemFromPageID(mCurrentPageID) != null) {
                        if (getNaveItemFromPageID(mCurrentPageID).mClassName != null) {
                            clazz = Class.forName(getNaveItemFromPageID(mCurrentPageID).mClassName);
                            targetFragment = getOrCreateFragment(getNaveItemFromPageID(mCurrentPageID).mPageId, clazz);
                            if (targetFragment instanceof PbBaseFragment) {
                                ((PbBaseFragment) targetFragment).setPagerId(getNaveItemFromPageID(mCurrentPageID).mPageId);
                            }
                            switchFragment(mCurrentFragment, targetFragment, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                break;
        }

        CURRENT_PAGE = mCurrentPageID;
        // The prompts run on every resume after the page is restored; each has its own guard (the
        // crash flag, themeAlertShown, needBatteryOptCheck).
        showCrashLogUploadDialog();
        showThemeSelectDialog();
        requestIgnoreBatteryOptimization();
    }

    /**
     * 设置底部菜单的背景色
     */
    public void setBottomMenuBgColor(int color) {
        mPbBottomMenuPanel.setBackgroundColor(color);
    }

    public void setSystemBarWithColor(@ColorInt int color) {
        // Applies an explicit status-bar color; updateStatusBarStyle overwrites it on the next
        // page change, resume or theme change.
        mSystemBarEngine.setStatusBarTranslucentOrNot(true, mIv_status, true, color);
    }

    public void updateBottomMenuDefaultBackgroundColor() {
        mPbBottomMenuPanel.updateBackgroundColor();
    }

    /**
     * 行情登录返回后，跳转行情或自选
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only RESULT_OK from the quote login continues; any other result leaves the current page
        // unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        PbLog.d(TAG7, "onActivityResult:requestCode=" + requestCode + ",resultCode=" + resultCode);
        if (requestCode == request_no_for_hq
            && resultCode == PbHQLoginFragment.RESULT_OK) {//行情登录成功
            gotoHQFragment();
        } else if (requestCode == request_no_for_self_stock
            && resultCode == PbHQLoginFragment.RESULT_OK) {
            showSelfStockFragment();
        }
    }

    /**
     * Looks the fragment up by its class-name tag, so it removes whatever fragment currently holds
     * that tag, which need not be the instance passed. Null input does nothing; with no match an
     * empty transaction is committed.
     */
    private void removeFragment(Fragment targetFragment) {
        if (targetFragment == null) {
            return;
        }

        if (mFragmentMgr == null) {
            mFragmentMgr = getSupportFragmentManager();
        }

        String fregTag = targetFragment.getClass().getName();
        PbLog.i(TAG7, "removeFragment-->> " + fregTag);
        //开启一个Fragment事务
        FragmentTransaction fragmentTransaction = mFragmentMgr
            .beginTransaction();
        Fragment oldFragment = mFragmentMgr
            .findFragmentByTag(fregTag);
        if (oldFragment != null) {
            fragmentTransaction.remove(oldFragment);
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 系统内存不足时 一些内存相关操作
     */
    @Override
    public void onTrimMemory(int level) {
        // Every listed level drops all fragments except the current one; only
        // TRIM_MEMORY_UI_HIDDEN also pauses quote subscriptions and shows the background toast
        // when a tip is configured.
        PbLog.i(TAG7, "onTrimMemory-->> " + level);
        switch (level) {
            case TRIM_MEMORY_UI_HIDDEN:
                pauseHQSubscribe(mOwner, mReceiver, 0, null);
                removeFragmentWithoutCurrentFragment();
                //toast 应用进入到后台
                String strAppUIHiddenTip = PbGlobalData.getInstance().getAppUIHiddenTip();
                if (!TextUtils.isEmpty(strAppUIHiddenTip)) {
                    // The toast text is the app name followed by the configured tip.
                    Toast.makeText(this, getString(R.string.IDS_APP_NAME) + strAppUIHiddenTip, Toast.LENGTH_SHORT).show();
                }
                break;
            case TRIM_MEMORY_RUNNING_MODERATE:
            case TRIM_MEMORY_RUNNING_LOW:
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_RUNNING_CRITICAL:
                removeFragmentWithoutCurrentFragment();
                //非常状态，不通知行情，直接清理
                break;
            case TRIM_MEMORY_BACKGROUND:
                removeFragmentWithoutCurrentFragment();
                break;
            case TRIM_MEMORY_MODERATE:
                removeFragmentWithoutCurrentFragment();
                //直接清理
                break;
            case TRIM_MEMORY_COMPLETE:
                removeFragmentWithoutCurrentFragment();
                //直接清理
                break;
            default:
                break;
        }
    }

    /**
     * 移除当前Fragment以外的所有Fragment缓存
     */
    public void removeFragmentWithoutCurrentFragment() {
        // Walks fragmentsMap backwards so removeAt(i) never shifts an index not yet visited, then
        // walks the fragment manager's list to catch the quote and trade fragments kept outside
        // the map. Fields pointing at removed fragments are nulled so later visits recreate them;
        // any exception is logged and ends the cleanup.
        try {
            if (fragmentsMap != null) {
                for (int i = fragmentsMap.size() - 1; i >= 0; i--) {
                    Fragment targetFragment = fragmentsMap.valueAt(i);
                    if (targetFragment != mCurrentFragment) {
                        removeFragment(targetFragment);
                        fragmentsMap.removeAt(i);
                        if (targetFragment == mHQFragment) {
                            mHQFragment = null;
                        } else if (targetFragment == mTradeLoginFragment) {
                            mTradeLoginFragment = null;
                        } else if (targetFragment == mTradeGuideFragment) {
                            mTradeGuideFragment = null;
                        }
                    }
                }
            }
            if (mFragmentMgr == null) {
                mFragmentMgr = getSupportFragmentManager();
            }
            List<Fragment> fragments = mFragmentMgr.getFragments();
            if (fragments != null) {
                for (int i = 0; i < fragments.size(); i++) {
                    Fragment targetFragment = fragments.get(i);
                    PbLog.d(TAG7, "Frag：" + targetFragment.getClass().getName());
                    if (targetFragment != mCurrentFragment) {
                        removeFragment(targetFragment);
                        if (targetFragment == mHQFragment) {
                            mHQFragment = null;
                        } else if (targetFragment == mTradeLoginFragment) {
                            mTradeLoginFragment = null;
                        } else if (targetFragment == mTradeGuideFragment) {
                            mTradeGuideFragment = null;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            PbLog.e(TAG7, "removeFragmentWithoutCurrentFragment error");
        }
    }

    //初始化时跳转到指定页面，就加载哪个fragment
    private void navigateToPage(int pageId) {

        // Turns an incoming page id into mCurrentPageID. Most cases only set the id and leave the
        // switch to onResume; the default case switches at once. Trade ids 802100 to 802800 call
        // dealWithJyPage with a login type and leave mCurrentPageID as it was.
        switch (pageId) {
            case 801000:
            case 801101:
            case 801111:
            case 801112:
            case 801113:
            case 801200:
            case 801301:
            case 801302:
            case 801303:
            case 801304:
            case 801305:
            case 801308:
            case 801310:
            case 801320:
            case 801400:
            case 801500:
            case 801700:
            case 801705:
            case 801800:
                //行情
            {
                // Each listed quote sub-page id becomes the single quote page id 801000; the
                // loader is told which sub-page to open and the fragment is fetched from it again.
                mCurrentPageID = 801000;
                hqLoader.setHQPage(pageId);
                mHQFragment = hqLoader.getHQFragment();
            }
            break;
            case 802002:
            case 902000:
                //交易登录页
            {
                // 802002 is stored as 902000, the id handled by onResume's trade branch.
                mCurrentPageID = 902000;
            }
            break;
            case 802100: {
                dealWithJyPage("0");
            }
            break;
            case 802200: {
                dealWithJyPage("6");
            }
            break;
            case 802300: {
                dealWithJyPage("8");
            }
            break;
            case 802500: {
                dealWithJyPage("5");
            }
            break;
            case 802600: {
                dealWithJyPage("7");
            }
            break;
            case 802700: {
                dealWithJyPage("10");
            }
            break;
            case 802800: {
                dealWithJyPage("9");
            }
            break;
            case 803000:
                mCurrentPageID = 803000;
                break;
            case 805001:
                mCurrentPageID = 805001;
                break;
            case 906000:
                mCurrentPageID = 906000;
                break;
            case 900001:
                mCurrentPageID = 900001;
                break;
            default:
                //打开别的对应的码表页面走自取链接
            {
                try {
                    PbMainNavigatorItem item = null;

                    item = getNaveItemFromPageID(pageId);

                    // Unlike onBottomPanelClick's default, mCurrentPageID changes only when the
                    // item exists and names a class.
                    if (item != null) {
                        if (item.mClassName != null) {
                            mCurrentPageID = pageId;
                            Class clazz = Class.forName(item.mClassName);
                            Fragment targetFragment = getOrCreateFragment(item.mPageId, clazz);

                            if (targetFragment instanceof PbBaseFragment) {
                                ((PbBaseFragment) targetFragment).setPagerId(item.mPageId);
                            }
                            switchFragment(mCurrentFragment, targetFragment, null);
                            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
                            PbJYDataManager.getInstance().resetGotoLoginType();
                        }
                    }
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            }

        }
        // Written even when the id was not recognised, which leaves CURRENT_PAGE at the previous
        // page.
        CURRENT_PAGE = mCurrentPageID;
    }

    // 弹出主题选择对话框
    private void showThemeSelectDialog() {
        // With the first-loading alert enabled, a fresh instance (themeAlertShown false) shows the
        // dialog only if isFirstSetupTheme() is true; otherwise the flag is just set. After
        // showing it the flag is set as well, so each activity instance shows it at most once.
        if (!PbThemeManager.getInstance().isNeedFirstLoadingAlert())
            return;

        if(themeAlertShown == false && PbThemeManager.getInstance().isFirstSetupTheme()){
            themeAlertShown = false;
        }else{
            themeAlertShown = true;
        }

        if (!themeAlertShown) {
            ArrayList<PbTheme> themeList = PbThemeManager.getInstance().getThemeList();
            ArrayList<String> arrays = new ArrayList<>();

            if (themeList != null) {
                String selectedString = "";

                // Each title is the theme name plus "主题"; the title of the current theme id
                // becomes the preselected entry, which stays empty if no id matches.
                for (PbTheme theme : themeList) {
                    String themeTitle = theme.themeName + "主题";
                    arrays.add(themeTitle);

                    if (theme.themeId.equalsIgnoreCase(PbThemeManager.getInstance().getCurrentThemeId())) {
                        selectedString = themeTitle;
                    }
                }

                final PbActionSheetDialog.SheetDialogSelectAdapter adapter = new PbActionSheetDialog.SheetDialogSelectAdapter(this, arrays, selectedString);
                final PbActionSheetDialog.DialogCallback callback = new PbActionSheetDialog.DialogCallback() {
                    @Override
                    public void dialogdo(int position) {
                        // Adapter positions match themeList because arrays was built from it in
                        // the same order. Picking the current theme does nothing; picking another
                        // changes the theme and moves the selection.
                        String themeId = themeList.get(position).themeId;

                        if (!PbThemeManager.getInstance().getCurrentThemeId().equalsIgnoreCase(themeId)) {
                            PbThemeManager.getInstance().changeTheme(themeList.get(position).themeId);

                            String selectString = (String) adapter.getDatas().get(position);
                            adapter.setSelectedString(selectString);
                        }
                    }
                };

                final PbActionSheetDialog dialog = new PbActionSheetDialog(PbBaseMainActivity.this, "选择主题模式", "（可通过“主题模式”随心切换）", callback, adapter);
                dialog.setBtnOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button marks the first theme choice as done before closing the
                        // dialog.
                        PbThemeManager.getInstance().setFirstTheme();
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            themeAlertShown = true;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; no page or fragment is rebuilt here.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 6.0 以上需要显示对话框请求用户
     */
    private void requestIgnoreBatteryOptimization() {
        // isIgnoringBatteryOptimizations and the request intent exist from API 23 (M) on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return;

        PbLog.i(TAG7, "processIgnoreBatteryOpt-->> " + needBatteryOptCheck + " android " + Build.VERSION.SDK_INT);

        if (!needBatteryOptCheck)// 不需要再判断了
            return;

        // Cleared before any check, so even when the app is already exempt or the prompt is
        // declined, this activity does not ask again until onPreCreated resets it.
        needBatteryOptCheck = false;

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean hasIgnored = true;
        // Without a PowerManager hasIgnored stays true and no prompt is shown.
        if (powerManager != null) {
            hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        if (!hasIgnored) {
            // The prompt appears only when PbGlobalData.isIgnoringBatteryOptimizations() returns
            // true; the buttons set it to true after agreeing or refusing, and to false if the
            // settings screen cannot be opened.
            boolean bNeedShow = PbGlobalData.getInstance().isIgnoringBatteryOptimizations();
            PbLog.i("PbBaseMainActivity", "processIgnoreBatteryOpt isIgnoringBatteryOptimizations false and bNeedShow=" + bNeedShow);
            if (bNeedShow) {
                String appName = "";
                String temp = "";
                if (mContext != null) {
                    appName = mContext.getString(R.string.IDS_APP_NAME);
                }

                // Without an app name the message uses "软件"; otherwise it uses the name wrapped in
                // square brackets.
                if (TextUtils.isEmpty(appName)) {
                    temp = "软件";
                } else {
                    temp = "[" + appName + "]";
                }

                String message = "为了保证" + temp + "在后台正常运行，请禁止系统对" + temp + "进行电池优化。请在接下来的系统弹窗中选择允许。";

                PbAlertDialog pbAlertDialog = new PbAlertDialog(this).builder().setTitle("提示").setMsg(message);
                pbAlertDialog.setCancelable(false).setCanceledOnTouchOutside(false).setPositiveButton("同意", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Opens the system request for this package, given as a "package:"
                            // URI; any failure, such as no activity handling the intent, is
                            // caught.
                            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivity(intent);
                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                        } catch (Exception ex) {
                            PbGlobalData.getInstance().setIgnoringBatteryOptimizations(false);
                        }
                    }
                }).setNegativeButton("拒绝", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbGlobalData.getInstance().setIgnoringBatteryOptimizations(true);
                    }
                }).show();
            }
        }
    }

    private ArrayList<PbCrashLogBean> getCrashLogList() {
        // Collects each subdirectory of the crash-log folder as an entry whose id is its name
        // converted by PbSTD.StringToInt; plain files are skipped, and a missing folder gives an
        // empty list because listFiles returns null.
        String rootpath = PbCrashHandler.CRASH_LOG_DIR;
        ArrayList<PbCrashLogBean> arrayList = new ArrayList<PbCrashLogBean>();
        File dir = new File(rootpath);
        File[] logs = dir.listFiles();
        if (logs != null) {
            for (int i = 0; i < logs.length; ++i) {
                if (logs[i].isDirectory()) {
                    PbCrashLogBean item = new PbCrashLogBean();
                    item.id = PbSTD.StringToInt(logs[i].getName());
                    item.dateDirPath = logs[i].getAbsolutePath();
                    arrayList.add(item);
                }
            }
        }

        // Sorted by PbLogComparator; index 0 is what showCrashLogUploadDialog uploads.
        Collections.sort(arrayList, new PbLogComparator());
        //只保留最新的10份
        if (arrayList.size() > 10) {
            // Deletes the directories from index 10 onward; their entries stay in the returned
            // list.
            for (int i = arrayList.size() - 1; i >= 10; --i) {
                PbDeleteFileUtil.delete(arrayList.get(i).dateDirPath);
            }
        }

        return arrayList;
    }

    @Override
    public void requestHqPush() {
        PbLog.d("行情==>连接恢复,重新订阅行情信息,当前fragment:" + mCurrentFragment);
        // Forwards the quote re-subscription only to a visible current fragment that implements
        // the same interface; hidden fragments are not asked.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbAutoRefreshHqWithNetworkInter) {
            if (mCurrentFragment.isVisible()) {
                ((PbAutoRefreshHqWithNetworkInter) mCurrentFragment).requestHqPush();
            }
        }
    }
}
