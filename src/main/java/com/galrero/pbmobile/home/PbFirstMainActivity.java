/*
 * Sets up the app's main screen and routes its input. onPreCreated builds the level-0 tab list,
 * taking it from the navigator config or, when that yields no items, from five built-in tabs, and
 * registers it with PbMainNavgatorManager. It then picks a quote fragment loader, builds the
 * bottom panel from that list, and handles the launch intent's cloud notices and share data. The
 * same intent handling runs again in onNewIntent. The back key and any tab whose page id is -1
 * share a press-twice-within-two-seconds exit rule, except in modular mode, where they fall
 * through to onBackPressed. Results are routed to certain content fragments before the base class
 * or the pay SDK sees them.
 */
package com.galrero.pbmobile.home;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBottomMenuPanel;
import com.galrero.pbmobile.hq.PbHQFragmentLoader;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.hq.PbWoDeHangQingFragment;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.pbsdkmodularmanager.PbSDKModular;
import com.galrero.pbmobile.utils.PbSchemeUtils;
import com.galrero.pbmobile.utils.rxpermissions2.PbPerimissionsDialogHelper;
import com.galrero.pbmobile.ytz.PbYTZNotificationManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgForceOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.thirdsdkinterface.PbPayEgisManagerInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMainNavigator;
import com.galrero.uimanager.data.PbMainNavigatorItem;
import com.galrero.uimanager.data.PbShareInstallSDKManager;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbFirstMainActivity extends PbBaseMainActivity {
    private static final String TAG8 = "PbFirstMainActivity";


    /**
     * Tags the location permission request so that onRequestPermissionsResult can pick out its own
     * answer from other requests.
     */
    private final int permissionRequestCode = 1000;


    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_MAIN);
    }

    @Override
    public void initViewColors() {
        // Each call pairs a view id in the layout with a theme color id, so these views follow the
        // current theme.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbFirstMainActivity.this, R.id.rl_hq_connect_state,"c_8_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbFirstMainActivity.this, R.id.line_hq_connect_state_top,"c_4_12");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(PbFirstMainActivity.this, R.id.line_hq_connect_state_bottom,"c_4_12");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(PbFirstMainActivity.this, R.id.tv_hq_connect_state,"c_1_4");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The H5 fragment consumes the result by itself, so neither the base class nor the pay SDK
        // proxy is called for it.
        if (mCurrentFragment != null && mCurrentFragment instanceof PbH5ComNoNativeTitleFragment) {
            mCurrentFragment.onActivityResult(requestCode,resultCode,data);
            return;
        }else if((mCurrentFragment != null && mCurrentFragment instanceof PbWoDeHangQingFragment) || (mCurrentFragment instanceof PbQiHuoFragment)){
            mCurrentFragment.onActivityResult(requestCode,resultCode,data);
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // The pay proxy is looked up on each call and may be null, so it is only invoked when
        // present.
        PbPayEgisManagerInterface pbPayEgisManagerInterface = PbThirdSDKProxyFactory.getInstance().getProxy(PbPayEgisManagerInterface.class);
        if(pbPayEgisManagerInterface != null){
            pbPayEgisManagerInterface.onActivityResult(requestCode, resultCode, data, this.mBaseHandler, this);
        }
    }

    @Override
    public void onBottomPanelClick(PbMainNavigatorItem item) {
        // A tab with page id -1 acts like the back key below, so both paths must be kept in step.
        if (item.mPageId == -1) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
            } else {
                // Example: a first tap at t=0 shows the hint and stores 0; a second at t=1500
                // gives 1500 <= 2000 and exits, while one at t=2500 shows the hint again and
                // restarts the window.
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000){
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(PbFirstMainActivity.this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                }else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }
        } else {
            super.onBottomPanelClick(item);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the quote connection before the base class tears down the activity.
        PbActivityStack.getInstance().closeHQConnection();
        super.onDestroy();
    }

    /**
     * Starts at 0, so the first back press always differs by more than 2000 ms and shows the hint
     * rather than exiting.
     */
    private long lastBackPressTime;
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true) in both modes, so the default back handling never runs
        // here.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (PbSDKModular.getInstance().isModularBoolean()) {
                onBackPressed();
            } else {
                if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
                    lastBackPressTime = System.currentTimeMillis();
                    Toast.makeText(PbFirstMainActivity.this, PbSDKModular.getInstance().getHint(), Toast.LENGTH_LONG).show();
                } else {
                    PbActivityStack.getInstance().AppExit(false);
                }
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes the getIntent calls below read the new intent instead
        // of the launch one.
        setIntent(intent);
        // 后台推送云通知
        PbYTZNotificationManager.processYunNotice(this, getIntent());
        // 分享
        PbSchemeUtils.processShare(this, getIntent());
        PbShareInstallSDKManager.processShareInstallInfo(this);
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set before initNavMenuList and initBottomPanel, which
        // look up views in it and build the bottom panel from mNavMenuList.
        setContentView(R.layout.pb_activity_main);

        // In modular mode, reaching this point marks start-up loading as finished on the shared
        // modular instance.
        if(PbSDKModular.getInstance().isModularBoolean()){
            PbSDKModular.getInstance().isStartLoadingFinish = true;
        }
        initNavMenuList();
        // 初始化底部按钮
        initBottomPanel();
        // 后台推送云通知
        PbYTZNotificationManager.processYunNotice(this, getIntent());
        // 分享
        PbSchemeUtils.processShare(this, getIntent());
        //获取需要进入的模块信息
        getGotoPageInfo();
        // share install
        PbShareInstallSDKManager.processShareInstallInfo(this);
        // 初始化样式
        initViewColors();
        // 准备云通知&查询消息
        prepareYTZAndQueryMsg();
        // 请求定位权限
        requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode){
            // The missing-permission dialog is only considered when the global alert flag is set.
            if (PbGlobalData.getInstance().isPermissionNeedAlert()) {
                boolean isAllGranted = true;
                // 判断是否所有的权限都已经授予了
                for (int grant : grantResults) {
                    if (grant != PackageManager.PERMISSION_GRANTED) {
                        isAllGranted = false;
                        break;
                    }
                }
                if (!isAllGranted) {
                    PbPerimissionsDialogHelper.showOpenAppSettingDialog(PbFirstMainActivity.this, true, PbTradeConfigJson.getInstance().getLocationAlertMsg());
                }
            }
        }
        // The base class gets every permission result, including this activity's own request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // 初始化底部按钮
    private void initBottomPanel() {
        // The menu panel is added into the layout's container and reports taps back through this
        // activity's callback.
        mllayout_bottompanel = (LinearLayout) this.findViewById(R.id.llayout_bottom_panel);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mPbBottomMenuPanel = new PbBottomMenuPanel(mContext, null, mNavMenuList);
        mllayout_bottompanel.addView(mPbBottomMenuPanel, params);
        mPbBottomMenuPanel.setBottomCallback(this);
        // The button at index 0 is checked here; mDefaultItemIndex from initNavMenuList is not
        // read in this method.
        mPbBottomMenuPanel.defaultBtnChecked(0);
        mIv_status = (ImageView) findViewById(R.id.iv_status_occupant);

        // The panel's height is only known after layout, so it is read in a one-shot listener that
        // removes itself before storing the height in bottomPanel_position_offset.
        mllayout_bottompanel.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // Before API 16 the removal method has the older name
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    mllayout_bottompanel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mllayout_bottompanel.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                bottomPanel_position_offset = mllayout_bottompanel.getHeight();
            }
        });
    }

    private void initNavMenuList() {
        // A new list replaces any earlier one, so repeated calls do not append duplicates.
        mNavMenuList = new ArrayList<PbMainNavigatorItem>();
        PbMainNavigator data = PbGlobalData.getInstance().getAppNavigatorByLevel(0);
        if (data != null && data.mNavigatorArray != null) {
            mNavMenuList.addAll(data.mNavigatorArray);
        }

        // Five hard-coded tabs are used whenever the config yields none, which also guarantees the
        // get(0) calls below have an item.
        if (mNavMenuList.isEmpty()) {
            PbMainNavigatorItem item0 = new PbMainNavigatorItem();
            item0.mPageId = 900001;
            item0.mItemName = "首页";
            item0.mJumpType = 0;
            item0.mImgNormal = "pb_tab_shouye_unselect";
            item0.mImgSelected = "pb_tab_shouye_select";
            mNavMenuList.add(item0);

            PbMainNavigatorItem item1 = new PbMainNavigatorItem();
            item1.mPageId = 803000;
            item1.mItemName = "自选";
            item1.mJumpType = 0;
            item1.mImgNormal = "pb_tab_zixuan_unselect";
            item1.mImgSelected = "pb_tab_zixuan_select";
            mNavMenuList.add(item1);

            PbMainNavigatorItem item2 = new PbMainNavigatorItem();
            item2.mPageId = 801000;
            item2.mItemName = "行情";
            item2.mJumpType = 0;
            item2.mImgNormal = "pb_tab_hangqing_unselect";
            item2.mImgSelected = "pb_tab_hangqing_select";
            mNavMenuList.add(item2);

            PbMainNavigatorItem item3 = new PbMainNavigatorItem();
            item3.mPageId = 902000;
            item3.mItemName = "交易";
            item3.mJumpType = 0;
            item3.mImgNormal = "pb_tab_jiaoyi_unselect";
            item3.mImgSelected = "pb_tab_jiaoyi_select";
            mNavMenuList.add(item3);

            PbMainNavigatorItem item4 = new PbMainNavigatorItem();
            item4.mPageId = 805001;
            item4.mItemName = "我的";
            item4.mJumpType = 0;
            item4.mImgNormal = "pb_tab_myself_unselect";
            item4.mImgSelected = "pb_tab_myself_select";
            mNavMenuList.add(item4);
        }

        // Example: with five tabs, a configured default of 7 is out of range, so the index becomes
        // 1 while the page id comes from item 0; a default of 3 takes both index and page id from
        // item 3.
        if (data != null) {
            mDefaultItemIndex = data.mDefaultItem;//底部默认选中项目
            if (mDefaultItemIndex < 0 || mDefaultItemIndex >= mNavMenuList.size()) {
                mDefaultItemIndex = 1;//默认自选
                mCurrentPageID = mNavMenuList.get(0).mPageId;
            } else {
                mCurrentPageID = mNavMenuList.get(mDefaultItemIndex).mPageId;
            }
        } else {
            mDefaultItemIndex = 1;//默认自选
            mCurrentPageID = mNavMenuList.get(0).mPageId;
        }
        //默认的CurrentPageId不能是600002页面
        if (mCurrentPageID == 600002) {
            // The first tab whose id differs becomes the default; if every tab has that id, index
            // and page id stay unchanged.
            for (int i = 0; i < mNavMenuList.size(); i++) {
                if (mNavMenuList.get(i).mPageId != 600002) {
                    mDefaultItemIndex = i;
                    mCurrentPageID = mNavMenuList.get(i).mPageId;
                    break;
                }
            }
        }
        // The list is registered as a level-0 model on the manager singleton, and the page id
        // chosen above is then replaced by the id of the item the manager returns.
        PbMainNavigatorModel mainNavigatorModel = new PbMainNavigatorModel();
        mainNavigatorModel.mDefaultItemIndex = mDefaultItemIndex;
        mainNavigatorModel.mLevel = 0;
        mainNavigatorModel.setNavMenuList(mNavMenuList);
        PbMainNavgatorManager.getInstance().mNavigatorModelList.add(mainNavigatorModel);
        mCurrentPageID = PbMainNavgatorManager.getInstance().getFirstChoiceNavigatorItem().mPageId;

        //创建行情Fragment
        for (int i = 0; i < mNavMenuList.size(); i++) {
            PbMainNavigatorItem pbMainNavigatorItem = mNavMenuList.get(i);
            if (pbMainNavigatorItem.mPageId == 801000) {
                if (!TextUtils.isEmpty(pbMainNavigatorItem.mSupportZX) && pbMainNavigatorItem.mSupportZX.equalsIgnoreCase("1")) {
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, PbFirstMainActivity.this::setZxHQFragment, true);
                } else {
                    hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, PbFirstMainActivity.this::setHQFragment, false);
                }
                break;
            }
        }
        // Without such a tab, a fallback loader still targets the same content container, so
        // hqLoader is never null after this method.
        if (hqLoader == null) {
            hqLoader = new PbHQFragmentLoader(R.id.flayout_content_main, PbFirstMainActivity.this::setFallbackHQFragment, false);
        }
    }

    /**
     * Each loader callback stores the loaded fragment both as the current fragment and as the
     * quote fragment.
     */
    private void setHQFragment(Fragment fragment) {
        mCurrentFragment = fragment;
        mHQFragment = mCurrentFragment;
    }

    private void setZxHQFragment(Fragment fragment) {
        mCurrentFragment = fragment;
        mHQFragment = mCurrentFragment;
    }

    private void setFallbackHQFragment(Fragment mHQFragment) {
        mCurrentFragment = mHQFragment;
        this.mHQFragment = mHQFragment;
    }

    private void prepareYTZAndQueryMsg() {
        // A visitor without a token gets cloud notice preparation without a message query.
        boolean needQueryMsg = !PbRegisterManager.getInstance().isVisitorWithoutToken();
        // 准备云通知
        PbRegisterManager.getInstance().prepareYTZ(needQueryMsg);
        // Both launch-time query managers receive the same owner and receiver.
        PbYTZQueryMsgOnAppLaunchManager.getInstance().queryMsgOnAppStart(this, mOwner, mReceiver);
        PbYTZQueryMsgForceOnAppLaunchManager.getInstance().queryMsgOnAppStart(this, mOwner, mReceiver);
    }

    private void requestLocationPermission(){
        // Both the fine and the coarse location permissions are checked and requested together.
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        boolean isNeedRequestPermission = false;
        // The bound of 2 matches the array length; one missing permission is enough to request
        // both.
        for (int i = 0; i < 2; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                isNeedRequestPermission = true;
                break;
            }
        }

        // A request is made only when some permission is missing and the settings center lists
        // location; the answer returns to onRequestPermissionsResult under permissionRequestCode.
        if (isNeedRequestPermission && PbGlobalData.getInstance().hasLocationInSettingCenter()) {
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }
}
