/*
 * Shows the quote detail screen for one contract and lets the user step through a list of
 * contracts copied from a global array, either by vertical fling or from a pop-up list. The
 * intent's market, code and group flag become a PbStockRecord and a view type. That view type
 * picks a detail fragment class from one map for portrait and one for landscape; instances are
 * cached per type and orientation and swapped in with a Bundle carrying the outgoing fragment's
 * state. The current fragment drives the header buttons and drawer through calls such as
 * setQuickTradeBtn, setLineTradeMode and updateStockData. The activity forwards back, volume,
 * drawer and network events to that fragment when it implements the matching interface, and
 * rebuilds for a new orientation only after switchOrientation requests one.
 */
package com.galrero.pbmobile.stockdetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailSelfButton;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.render.PbFFContractListView;
import com.galrero.pbmobile.hq.PbNetConnectTip;
import com.galrero.pbmobile.notchutils.NotchUtils;
import com.galrero.pbmobile.stockdetail.strategy.PbStrategy;
import com.galrero.pbmobile.utils.PbBaiduMonitor;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbMarketDetailActivity extends PbBaseActivity implements View.OnClickListener
{
    private static final String LOG_TAG = "PbMarketDetailActivity";

    /**
     * Intent extra keys read in onPreCreated. The market and group flag are read with
     * getShortExtra, so a caller must put them as short values or the default of 0 applies.
     */
    public static final String INTENT_KEY_CODE = "code";
    public static final String INTENT_KEY_MARKET = "market";
    public static final String INTENT_KEY_GROUPFLAG = "groupflag";

    public static final String INTENT_KEY_DEF_VIEW_TYPE = "def_view_type";
    /**
     * Bundle keys: INTENT_FRAGMENT_STATE holds a serializable PbHQDetailComFragment.FragmentState,
     * and INTENT_FRAGMENT_ANIMAL_TYPE holds one of the TYPE_ values below, written by
     * switchFragment before a fragment change.
     */
    public static final String INTENT_FRAGMENT_STATE = "fragment_state";
    public static final String INTENT_FRAGMENT_ANIMAL_TYPE = "animal_type";

    /**
     * Animation types passed down to switchFragment. nextContract uses TYPE_BOTTOM_TO_TOP and
     * previousContract uses TYPE_TOP_TO_BOTTOM. Picks from the list, rotations and the first show
     * use TYPE_NO_ANIMAL.
     */
    public static final int TYPE_NO_ANIMAL = 0;
    public static final int TYPE_BOTTOM_TO_TOP = 1;
    public static final int TYPE_TOP_TO_BOTTOM = 2;

    public static final String INTENT_KEY_STOCKINDEX = "stockindex"; // 当前合约在列表中的位置
    /**
     * View types are the keys of both fragment class maps and both instance caches; initStockType
     * assigns viewType from among them.
     */
    public static final int VIEW_QIHUO = 0; // 期货
    public static final int VIEW_GPQIQUAN = 1; // 股票期权
    public static final int VIEW_GEGU = 2; // 个股
    public static final int VIEW_ZHISHU = 3; // 指数
    public static final int VIEW_GUIJINSHU = 4; // 贵金属
    public static final int VIEW_XIANHUO = 5; // 现货
    public static final int VIEW_QHQIQUAN = 10; // 期货期权
    public static final int VIEW_GZQIQUAN = 12;
    public static final int VIEW_WAIPAN = 13;

    /**
     * Request codes for result flows. onActivityResult handles GO_ZSZY_LOGIN_FROM_DETAIL and
     * GO_CYCLE_SETTING itself and sends every other code to the cached fragment.
     */
    public static final int GO_QUICK_TRADE_LOGIN_FROM_DETAIL = 1217;
    public static final int GO_LINE_TRADE_LOGIN_FROM_DETAIL = 1218;
    public static final int GO_CONDITION_LOGIN_FROM_DETAIL = 1219;
    public static final int GO_ZSZY_LOGIN_FROM_DETAIL = 1220;
    public static final int GO_CYCLE_SETTING = 1221;

    /**
     * Recomputed by initStockType on each contract load and used as the key into the fragment maps
     * and caches. It starts as VIEW_QIHUO and keeps its previous value when initStockType sets
     * nothing.
     */
    private int viewType = VIEW_QIHUO; // 指定显示Fragment的Type
    /**
     * Comes from the INTENT_KEY_DEF_VIEW_TYPE extra and is -1 when absent; it is only copied into
     * the FragmentState of a default Bundle.
     */
    private int defViewType;


    /**
     * A private copy of PbGlobalData's mCurrentStockArray, taken in loadContractList;
     * contractIndex points into it, and every contract switch reads from it.
     */
    private ArrayList<PbNameTableItem> contractList;
    private PbFFContractListView contractListView;
    private TextView codeTextView;
    private ImageView rightMenuButton;

    /**
     * Identity of the contract on show, taken first from the intent and then from the chosen list
     * item in switchContract. loadStockRecord builds stockRecord from these three fields, so they
     * must be set before it runs.
     */
    private String contractId;
    private short marketId;
    private short groupFlag;

    private ImageView backImage;
    private ImageView lineTradeButton;
    private ImageView lineTradeDeleteButton;


    private ImageView quickTradeButton;
    private ImageView quitDrawingButton;

    /**
     * Orientation the shown fragment was built for. It lags the real configuration until
     * handleOrientationChange updates it, and switchFragment relies on that lag to tell a rotation
     * from a contract switch.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * Position of the shown contract in contractList. It comes from the intent extra (default 0)
     * and is then moved only by nextContract, previousContract and showContractByPosition, which
     * keep it within the list.
     */
    private int contractIndex;

    /**
     * Market classification flags refreshed by initStockType on each load. refreshTitleBar reads
     * isQihuo and the three option flags to pick the title layout.
     */
    private boolean isQihuo = false;
    private boolean isGJSXH = false;
    private boolean isSHGoldXH = false;
    private boolean isSHGoldTD = false;
    private boolean isXH = false;
    private boolean isCashQH = false;
    private boolean isCashGuPiao = false;
    private boolean isBKIndex = false;

    private boolean isWH = false;
    /**
     * Set from the langflag and hideflag extras in readIntentFlags, and exposed through
     * isBDisableLandscapeSwitch and isHiddenTrade.
     */
    private boolean isLandscapeSwitchDisabled = false;
    private boolean isTradeHidden = false;

    private boolean isWPMarket = false;
    private boolean isGZQiQuan = false;
    private boolean isQHQiQuan = false;
    private boolean isQiQuan = false;
    private boolean isZQ = false;
    private boolean isIndex = false;
    private boolean isGlobalIndex = false;

    /**
     * This class only ever sets it to true, and only when a cycle setting result is handled by a
     * fragment implementing OnCycleSettingListener.
     */
    public boolean bQHCycleSettingChange = false;

    public boolean supportTrade = true;

    /**
     * Created lazily on first use and then reused, so each keeps the translation distance computed
     * from the button width measured at that first use.
     */
    private ObjectAnimator drawingAnimator;
    private ObjectAnimator quitDrawingAnimator;
    private ObjectAnimator lineTradeAnimator;

    // 引导弹窗显示标记
    private PbGuidePopShowFlags guidePopFlags = new PbGuidePopShowFlags();

    /**
     * Fragment instance caches keyed by viewType, one per orientation. An entry is created the
     * first time a type is shown in that orientation and reused afterwards, so the same fragment
     * object comes back on later contract switches of that type.
     */
    private SparseArray<Object> portraitFragments = new SparseArray<>();
    private SparseArray<Object> landFragments = new SparseArray<>();

    // ui
    private ViewGroup headLayout;
    private PbTextView middleUpText;
    private PbTextView middleDownText;
    private PbLinearlayout titleSubtitleLayout;
    private TextView mainTextView;
    private TextView exchangeTextView;
    private PbHqDetailSelfButton addSelfButton; // 加自选按钮

    /**
     * currentBundle holds the state captured from the outgoing fragment in switchContract, and
     * pendingBundle the state handed to switchOrientation. switchFragment uses pendingBundle after
     * a rotation and currentBundle otherwise, while createDefaultBundle points both at one fresh
     * Bundle.
     */
    private Bundle currentBundle; // 当前Fragment的Bundle
    private Bundle pendingBundle; // 准备显示的Fragment的Bundle

    /**
     * Filled in onPreCreated before the first fragment is shown. The classes are instantiated with
     * newInstance, so each needs an accessible no-argument constructor.
     */
    private SparseArray<Class> portraitFragmentClasses = new SparseArray<>();
    private SparseArray<Class> landFragmentClasses = new SparseArray<>();

    /**
     * Record for the shown contract. loadStockRecord replaces it with a new object on each switch,
     * whereas updateStockData copies into the existing object.
     */
    private PbStockRecord stockRecord;
    /**
     * Extra record supplied through updateStockData, or null when none was given; showOptionExpiry
     * needs it to build the expiry title.
     */
    private PbStockRecord secondStockRecord;

    private DrawerLayout drawerLayout;
    private FrameLayout drawerEndContainer;
    // 右侧抽屉中的菜单视图
    private View drawerMenuView;

    /**
     * Shown in landscape with the notch width on notched screens, hidden otherwise, and recolored
     * on theme change.
     */
    private View offsetView;// 刘海屏需要处理的区域

    /**
     * Set by setFlingListener so that dispatchTouchEvent feeds every touch event to
     * mGestureDetector.
     */
    public MyOnTouchListener touchListener;
    public GestureDetector mGestureDetector;

    /**
     * Set by switchOrientation and cleared by onConfigurationChanged; a configuration change
     * rebuilds the fragment for the new orientation only while this is set.
     */
    public boolean toSwitchOri = false;

    /**
     * dispatchTouchEvent ignores the return value of onTouch, so a listener can observe events but
     * cannot consume them.
     */
    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

    /**
     * Passes the tap on to the current fragment with false; nothing happens when that fragment is
     * not a PbHQDetailComFragment.
     */
    private ImageView.OnClickListener quickTradeClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCurrentFragment instanceof PbHQDetailComFragment) {
                ((PbHQDetailComFragment) mCurrentFragment).onQuickTradeClick(false);
            }
        }
    };

    /**
     * Calls onDrawLineClick(false) on the current fragment under the same type check as the quick
     * trade button.
     */
    private ImageView.OnClickListener quitDrawingClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mCurrentFragment instanceof PbHQDetailComFragment) {
                ((PbHQDetailComFragment) mCurrentFragment).onDrawLineClick(false);
            }
        }
    };

    /**
     * Optional interface for the current fragment. When implemented, it takes over the header back
     * icon, the hardware back key, the volume keys and the line trade buttons, receiving the
     * tapped view's id as resId.
     */
    public interface TitleBarIconClick {
        void onIconClick(int resId, boolean isCheck);
        boolean onVolumeKeyDown(boolean up);
        void onTradeLoginCallback(int iRequestCode);
    }

    /**
     * Both line trade buttons pass their own view id, so the fragment can tell which one was
     * tapped.
     */
    private View.OnClickListener lineTradeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(lineTradeButton.getId(), false);
            }
        }
    };

    private View.OnClickListener lineTradeDeleteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(lineTradeDeleteButton.getId(), false);
            }
        }
    };

    /**
     * Implemented by fragments that must react when the cycle settings screen returns RESULT_OK.
     */
    public interface OnCycleSettingListener {
        void onCycleSetting();
    }

    /**
     * Copies the global list before loading the record, so the list used by the contract switches
     * and the pop-up view does not depend on later changes to the global array.
     */
    private void loadContractList() {
        contractList = new ArrayList<>(PbGlobalData.getInstance().mCurrentStockArray.size());
        contractList.addAll(PbGlobalData.getInstance().mCurrentStockArray);
        loadStockRecord();

        readIntentFlags();
    }

    /**
     * Only the exact string "1" turns a flag on. For example, langflag "1" disables the landscape
     * switch, while "0", "true" or a missing extra leaves it enabled. With a null intent, both
     * flags keep their previous values.
     */
    private void readIntentFlags() {
        Intent intent = getIntent();
        if (intent != null) {
            String landscapeSwitch = intent.getStringExtra("langflag");
            if (!TextUtils.isEmpty(landscapeSwitch) && "1".equals(landscapeSwitch)) {
                isLandscapeSwitchDisabled = true;
            } else {
                isLandscapeSwitchDisabled = false;
            }
            String hideTrade = intent.getStringExtra("hideflag");
            isTradeHidden = !TextUtils.isEmpty(hideTrade) && "1".equals(hideTrade);
        }
    }

    /**
     * Builds a fresh record from contractId, marketId and groupFlag. initStockType runs before
     * loadHQData, so classification uses the requested groupFlag rather than any value loadHQData
     * copies into the record. The record is then saved as recently browsed.
     */
    private void loadStockRecord() {
        stockRecord = new PbStockRecord();
        stockRecord.ContractID = contractId;
        stockRecord.MarketID = marketId;
        stockRecord.GroupFlag = groupFlag;
        initStockType();
        loadHQData();
        PbGlobalData.getInstance().saveRecentBrowerContract(stockRecord);
    }

    // 根据市场和合约类型决定显示的Fragment类型
    private void initStockType() {
        isQihuo = PbDataTools.isStockQH(marketId, groupFlag);
        isQiQuan = PbDataTools.isStockQiQuan(marketId);
        isGZQiQuan = PbDataTools.isStockGZQiQuan(marketId, groupFlag);
        isQHQiQuan = PbDataTools.isStockQHQiQuan(marketId, groupFlag);
        isZQ = PbDataTools.isStockZQ(marketId, groupFlag);
        isBKIndex = PbDataTools.isStockBKIndex(marketId, groupFlag);
        isIndex = PbDataTools.isStockIndex(marketId, groupFlag);
        isGlobalIndex = PbDataTools.isGlobalIndex(marketId);
        isGJSXH = PbDataTools.isStockGJSXH(marketId, groupFlag);
        isSHGoldXH = PbDataTools.isStockSHGoldXH(marketId, groupFlag);
        isSHGoldTD = PbDataTools.isStockSHGoldTD(marketId, groupFlag);
        isCashQH = PbDataTools.isStockCash_QH(marketId, groupFlag);
        isCashGuPiao = PbDataTools.isStockCash_GuPiao(marketId);
        isXH = PbDataTools.isStockXH(marketId, groupFlag);
        isWPMarket = PbDataTools.isWPMarket(marketId);
        isWH = PbDataTools.isStockWH(marketId, groupFlag);

        if (isQiQuan) {
            viewType = VIEW_GPQIQUAN;
        } else if (isGlobalIndex) {
            viewType = VIEW_WAIPAN;
        } else if (isIndex) {
            viewType = VIEW_ZHISHU;
        } else if (isGJSXH && !isSHGoldXH) {
            viewType = VIEW_GUIJINSHU;
        } else if (isSHGoldXH) {
            viewType = VIEW_GUIJINSHU;
        } else if (isSHGoldTD) {
            viewType = VIEW_GUIJINSHU;
        } else if (isWH) {
            viewType = VIEW_GUIJINSHU;
        } else if (isXH) {
            if (isCashQH || isCashGuPiao) {
                viewType = VIEW_XIANHUO;
            }
        } else if (isQihuo) {
            viewType = VIEW_QIHUO;
        } else if (!isQHQiQuan && !isGZQiQuan) {
            if (!isZQ && !isBKIndex) {
                if (isWPMarket) {
                    viewType = VIEW_WAIPAN;
                } else {
                    viewType = VIEW_QIHUO;
                }
            } else {
                viewType = VIEW_GEGU;
            }
        } else {
            viewType = VIEW_QHQIQUAN;
        }
    }

    // 行情数据不存在时从码表和市场信息补全合约信息
    private void loadHQData() {
        if (!PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractId, groupFlag)) {
            PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractId);
            if (nameItem != null) {
                stockRecord.PriceDecimal = nameItem.PriceDecimal;
                stockRecord.PriceRate = nameItem.PriceRate;
                stockRecord.VolUnit = nameItem.VolUnit;
                stockRecord.ContractName = nameItem.ContractName;
                stockRecord.GroupCode = nameItem.GroupCode;
                stockRecord.GroupFlag = nameItem.GroupFlag;
                stockRecord.GroupOffset = nameItem.GroupOffset;
                stockRecord.ExchContractID = nameItem.ExchContractID;
                stockRecord.Multiplier = nameItem.Multiplier;
            }
            PbGroupInfoRecord groupInfo = PbHQDataManager.getInstance().searchMarketGroupInfo(stockRecord.MarketID, stockRecord.ContractID);
            PbMarketInfoRecord marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(stockRecord.MarketID);
            if (marketInfo != null) {
                stockRecord.MarketCode = marketInfo.Code;
            }
            if (groupInfo != null) {
                stockRecord.TradeFields = groupInfo.TradeFields;
                // Copies the first four elements of the group record's Start and End arrays into
                // the stock record's arrays.
                PbSTD.memcpy(stockRecord.Start, groupInfo.Start, 4);
                PbSTD.memcpy(stockRecord.End, groupInfo.End, 4);
                stockRecord.GroupFlag = groupInfo.Flag;
            } else {
                PbLog.e(LOG_TAG, "ERROR: MarketInfo.search failed,marketId=" + (int) stockRecord.MarketID + ",code=" + stockRecord.ContractID);
            }
        }
    }


    /**
     * Finds and wires the header, drawer and notch views. Every trade button starts GONE, so the
     * closing updateHeadButtons call shows the right menu and add-self button and unlocks the
     * drawer, unless trade is hidden globally.
     */
    private void bindViews() {
        backImage = findViewById(R.id.img_public_head_left_back);
        backImage.setVisibility(View.VISIBLE);
        backImage.setOnClickListener(this);
        headLayout = findViewById(R.id.ind_detail_head);

        middleUpText = findViewById(R.id.tv_llayout_middle_up);
        middleDownText = findViewById(R.id.tv_llayout_middle_down);
        titleSubtitleLayout = findViewById(R.id.ll_title_subtitle_qihuo);

        codeTextView = findViewById(R.id.tv_title_code);
        mainTextView = findViewById(R.id.tv_title_main);
        exchangeTextView = findViewById(R.id.tv_title_exchange);

        quickTradeButton = findViewByIdAutoCast(R.id.img_public_head_quick_trade);
        quickTradeButton.setOnClickListener(quickTradeClick);
        quickTradeButton.setVisibility(View.GONE);

        // 结束画线
        quitDrawingButton = findViewByIdAutoCast(R.id.img_public_head_quit_drawing);
        quitDrawingButton.setVisibility(View.GONE);
        quitDrawingButton.setOnClickListener(quitDrawingClick);

        // 一键划线
        lineTradeButton = findViewByIdAutoCast(R.id.img_public_head_line_trade);
        lineTradeButton.setOnClickListener(lineTradeClick);
        lineTradeButton.setVisibility(View.GONE);
        // 一键划线删除
        lineTradeDeleteButton = findViewByIdAutoCast(R.id.img_public_head_line_trade_delete);
        lineTradeDeleteButton.setOnClickListener(lineTradeDeleteClick);
        lineTradeDeleteButton.setVisibility(View.GONE);

        // 自选按钮
        addSelfButton = findViewById(R.id.img_public_head_add_self);
        addSelfButton.setVisibility(View.VISIBLE);

        rightMenuButton = findViewById(R.id.img_public_head_right_menu);
        rightMenuButton.setOnClickListener((v) -> onRightMenuClick(v));

        drawerLayout = findViewById(R.id.drawerlayout_hq_detail);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Notifies the current fragment when it implements PbOnDrawerListener; all the
                // static accessors used here return mCurrentFragment, so the check and the cast
                // refer to the same object.
                if (mCurrentFragment != null && getFragmentForDrawerOpen(PbMarketDetailActivity.this) instanceof PbOnDrawerListener)
                {
                    ((PbOnDrawerListener)getFragmentForDrawerOpenCallback(PbMarketDetailActivity.this)).onDrawerOpened();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if ( getFragmentForDrawerClose(PbMarketDetailActivity.this) != null &&getFragmentForDrawerCloseCallback(PbMarketDetailActivity.this) instanceof PbOnDrawerListener)
                {
                    ((PbOnDrawerListener)getFragmentForDrawerEnd(PbMarketDetailActivity.this)).onDrawerClosed();
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                PbLog.d("Drawer" ,"onDrawerStateChanged, newState=" + newState);
                // DrawerLayout reports 1 for STATE_DRAGGING and 0 for STATE_IDLE. When a drag
                // starts on a closed drawer, the menu view is refreshed from the current fragment
                // before it slides in; when the drawer settles in landscape, it is closed again.
                if (newState == 1 && !getDrawerLayout(PbMarketDetailActivity.this).isDrawerOpen(Gravity.END)){
                    refreshDrawerMenu(PbMarketDetailActivity.this);
                }
                else if (newState == 0 && getCurrentOrientation(PbMarketDetailActivity.this) == Configuration.ORIENTATION_LANDSCAPE)
                {
                    closeSettingMenu();
                }
            }
        });

        drawerEndContainer = findViewById(R.id.fl_drawer_end);
        updateHeadButtons();

        offsetView = findViewById(R.id.offset_view);
    }

    /**
     * hideRightMenu stays true only when none of the quick trade, line trade and quit drawing
     * buttons is VISIBLE, and that value is passed as the visible argument. For example, once
     * setQuickTradeBtn(true) shows the quick trade button, the right menu and add-self button are
     * both hidden and the drawer is locked; hiding the button again restores them.
     */
    private void updateHeadButtons()
    {
        boolean hideRightMenu = true;
        if (quickTradeButton != null && quickTradeButton.getVisibility() == View.VISIBLE)
        {
            hideRightMenu = false;
        }
        else if (lineTradeButton != null && lineTradeButton.getVisibility() == View.VISIBLE)
        {
            hideRightMenu = false;
        }
        else if (quitDrawingButton != null && quitDrawingButton.getVisibility() == View.VISIBLE)
        {
            hideRightMenu = false;
        }

        updateRightMenuVisibility(hideRightMenu);

        if (addSelfButton != null)
        {
            if( hideRightMenu ){
                addSelfButton.setVisibility(View.VISIBLE);
            }
            else{
                addSelfButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The global hide-trade setting wins over the argument: the menu button is hidden and the
     * drawer locked shut whatever is passed.
     */
    private void updateRightMenuVisibility(boolean visible)
    {
        if (PbGlobalData.getInstance().isNeedHideTrade())
        {
            rightMenuButton.setVisibility(View.GONE);
            lockDrawer();
            return;
        }
        if (visible)
        {
            rightMenuButton.setVisibility(View.VISIBLE);
            unlockDrawer();
        }
        else
        {
            rightMenuButton.setVisibility(View.GONE);
            lockDrawer();
        }
    }

    /**
     * Both lock helpers do nothing when called before bindViews has found the drawer.
     */
    private void lockDrawer()
    {
        if (drawerLayout != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }


    private void unlockDrawer()
    {
        if (drawerLayout != null)
        {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }



    /**
     * Asks the current fragment for its menu view and swaps it into the end container only when it
     * is a different object, so reopening with the same view keeps it attached. A null view leaves
     * the old menu in place.
     */
    private void updateDrawerMenuView()
    {
        if (mCurrentFragment != null && mCurrentFragment instanceof PbOnDrawerListener)
        {
            View menuView =((PbOnDrawerListener)mCurrentFragment).getDrawerMenuView(this);
            if (menuView == null)
                return;

            if (drawerMenuView != menuView)
            {
                drawerMenuView = menuView;
                drawerEndContainer.removeAllViews();
                drawerEndContainer.addView(drawerMenuView);
            }
        }
    }

    /**
     * Fades the whole window from half to full opacity over 500 ms; any exception while building
     * or starting the animator just skips the fade.
     */
    private void fadeInDecorView() {
        ObjectAnimator anim = null;
        try {
            anim = ObjectAnimator.ofFloat(getWindow().getDecorView(),"alpha",0.5f, 1f).setDuration(500);
            anim.start();
        } catch (Exception e) {
        }
    }



    /**
     * Only the header back icon is handled. A fragment implementing TitleBarIconClick decides what
     * back means; otherwise the activity finishes.
     */
    @Override
    public void onClick(View v) {
        int viewID = v.getId();
        if (viewID == backImage.getId()) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backImage.getId(), false);
            } else {
                finish();
            }
        }
    }


    /**
     * Rebuilds the fragment only for rotations requested through switchOrientation; other
     * configuration changes go to super alone.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);

        if (toSwitchOri) {
            toSwitchOri = false;
            handleOrientationChange();
        }
    }

    /**
     * When the copy exists, both the copy and the global array it was taken from are cleared, so
     * the global list is emptied when this screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contractList != null) {
            contractList.clear();
            PbGlobalData.getInstance().mCurrentStockArray.clear();
        }

        if (lineTradeButton != null) {
            lineTradeButton.removeCallbacks(null);
        }

        if (quickTradeButton != null) {
            quickTradeButton.removeCallbacks(null);
        }
    }

    /**
     * When the current fragment implements TitleBarIconClick, volume down calls
     * onVolumeKeyDown(true) and volume up calls onVolumeKeyDown(false), returning the fragment's
     * answer. Back is routed like the header back icon and always consumed. Otherwise, keys fall
     * through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(true);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                return ((TitleBarIconClick) mCurrentFragment).onVolumeKeyDown(false);
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mCurrentFragment instanceof TitleBarIconClick) {
                ((TitleBarIconClick) mCurrentFragment).onIconClick(backImage.getId(), false);
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * setContentView comes first, so a missing intent or empty code still leaves a layout, but
     * nothing else is set up in that case. The class maps are registered before loadContractList
     * and bindViews, and all of these precede showDefaultFragment, which instantiates a class by
     * viewType and uses the record and views they prepare.
     */
    @Override
    public void onPreCreated() {
        super.onPreCreated();

        setContentView(R.layout.pb_hq_detail_market_activity);

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        contractId = intent.getStringExtra(INTENT_KEY_CODE);
        if (TextUtils.isEmpty(contractId)) {
            return;
        }


        // Market and group flag default to 0, the list index to 0, and defViewType to -1 when the
        // extras are absent.
        marketId = intent.getShortExtra(INTENT_KEY_MARKET, (short) 0);
        groupFlag = intent.getShortExtra(INTENT_KEY_GROUPFLAG, (short) 0);
        contractIndex = intent.getIntExtra(INTENT_KEY_STOCKINDEX, 0);
        defViewType = intent.getIntExtra(INTENT_KEY_DEF_VIEW_TYPE, -1);
        registerPortraitFragments();
        registerLandscapeFragments();

        loadContractList();
        bindViews();
        showDefaultFragment();
        setFlingListener();

        initStrategy();
        // The network tip looks up the current fragment on every call, so it follows fragment
        // switches. getStateLayout returns null, and the connect callbacks do nothing, when that
        // fragment is not a PbBaseFragment.
        netConnectTip = new PbNetConnectTip(new PbNetConnectTip.PbNetAttach() {
            @Override
            public Context getAttachContext() {
                return PbMarketDetailActivity.this;
            }

            @Override
            public PbNetConnectTip getStateLayout() {
                if (getFragmentForNetState(PbMarketDetailActivity.this) instanceof PbBaseFragment)
                {
                    return ((PbBaseFragment)getFragmentForBackIcon(PbMarketDetailActivity.this)).getNetConnectTip();
                }
                return null;
            }

            @Override
            public boolean isPrepared() {
                // Reports ready until the activity has been destroyed.
                return !PbMarketDetailActivity.this.isDestroyed();
            }

            @Override
            public void onHQNetConnected() {
                if (getFragmentForHQConnected(PbMarketDetailActivity.this) instanceof PbBaseFragment)
                {
                    ((PbBaseFragment)getFragmentForHQCallback(PbMarketDetailActivity.this)).onHQConnected();
                }
            }

            @Override
            public void onJYNetConnected() {
                if (getFragmentForJYConnected(PbMarketDetailActivity.this) instanceof PbBaseFragment)
                {
                    ((PbBaseFragment)getFragmentForJYConnectedBase(PbMarketDetailActivity.this)).onJYConnected();
                }
            }
        });
    }

    /**
     * Calls getStrategy on the PbStrategy singleton once during creation; the result is not kept
     * here.
     */
    private void initStrategy() {
        PbStrategy.getInstance().getStrategy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The cast requires headLayout's parent in the layout to be a PbRelativeLayout. The notch area
     * takes its color from the theme manager by the id c_24_4.
     */
    public void onThemeChanged() {
        PbLog.d(LOG_TAG, "qh detail change themed");
        fadeInDecorView();
        ((PbRelativeLayout) headLayout.getParent()).onThemeChanged(); // the page behind the head and the fragment
        PbViewTools.traversalViewTheme(headLayout);
        PbViewTools.traversalViewTheme(contractListView);
        offsetView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_4"));
    }

    /**
     * Refreshes the menu view before opening, so it belongs to the current fragment; a call while
     * the drawer is already open does nothing.
     */
    public void openSettingMenu()
    {
        if (drawerLayout != null && !drawerLayout.isDrawerOpen(Gravity.END))
        {
            PbLog.d("Drawer", "openSettingMenu");
            updateDrawerMenuView();
            drawerLayout.openDrawer(Gravity.END);
        }
    }

    public void closeSettingMenu()
    {
        if (drawerLayout != null)
        {
            PbLog.d("Drawer", "closeSettingMenu");
            drawerLayout.closeDrawer(Gravity.END);
        }
    }

    /**
     * Passes 0 for the last two arguments, whereas refreshTitleBar passes mOwner and mReceiver.
     */
    public void refreshSelf(PbStockRecord stockRecord) {
        if (addSelfButton != null) {
            addSelfButton.refreshData(stockRecord, 0, 0);
        }
    }

    /**
     * Built lazily by showOrDismissContractListView. Showing the list, or a stop in its scrolling,
     * subscribes quotes for the visible range; dismissing it falls back to a single-contract
     * subscription; a pick switches contract without animation.
     */
    private void initContractListView() {
        contractListView = findViewById(R.id.pb_contract_list_view);
        contractListView.setContracts(contractList, contractIndex, (position, item) -> onContractSelected(position, item));
        contractListView.setStopListener(() -> onContractListStop());
        contractListView.setOnShowListener(() -> onContractListShow());
        contractListView.setOnDismissListener(() -> onContractListDismiss());
    }

    private void onContractListStop() {
        hqListSubscribe();
    }

    private void onContractListShow() {
        hqListSubscribe();
    }

    private void onContractListDismiss() {
        hqSingleSubscribe();
    }

    private void onContractSelected(int position, Object item) {
        showContractByPosition(position);
    }

    /**
     * Sets the fullscreen window flag and system UI flags and hides the header, which also makes
     * refreshTitleBar return early in landscape. On a notched screen, offsetView is shown with the
     * notch width as its width; otherwise it is hidden.
     */
    private void enterFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
        headLayout.setVisibility(View.GONE);

        if (NotchUtils.shouldProcessNotch(this)) {
            offsetView.setVisibility(View.VISIBLE);
            offsetView.setLayoutParams(new RelativeLayout.LayoutParams(
                    NotchUtils.offsetForNotch, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            offsetView.setVisibility(View.GONE);
        }
    }

    /**
     * Undoes enterFullscreen and also resets the fragment container's left margin to 0, so a
     * margin set for the notch in landscape does not carry over to portrait.
     */
    private void exitFullscreen() {
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_VISIBLE);
        headLayout.setVisibility(View.VISIBLE);
        NotchUtils.cancelProcessNotch(this);
        // 刘海屏适配 横屏FrameLayout布局更改回去
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.framelayout_detail_activity);
        RelativeLayout.LayoutParams frameLayoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        frameLayoutParams.leftMargin = 0;
        frameLayout.setLayoutParams(frameLayoutParams);
        offsetView.setVisibility(View.GONE);
    }

    // 处理方向改变
    private void handleOrientationChange() {
        int current = getResources().getConfiguration().orientation;
        if (current != currentOrientation) {
            if (current == Configuration.ORIENTATION_LANDSCAPE) {
                enterFullscreen();
                showLandscapeFragment(TYPE_NO_ANIMAL);
                lockDrawer();
            } else if (current == Configuration.ORIENTATION_PORTRAIT) {
                exitFullscreen();
                showPortraitFragment(TYPE_NO_ANIMAL);
                unlockDrawer();
            }
        }
        currentOrientation = current;
    }

    /**
     * VIEW_GZQIQUAN and VIEW_QHQIQUAN share a class but are separate keys, so each gets its own
     * cached instance.
     */
    private void registerPortraitFragments() {
        portraitFragmentClasses.put(VIEW_QIHUO, PbQiHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_QHQIQUAN, PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_XIANHUO, PbXianHuoPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_WAIPAN, PbWaiPanPortDetailFragment.class);

        portraitFragmentClasses.put(VIEW_GEGU, PbGeGuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_ZHISHU, PbZhiShuPortDetailFragment.class);
        portraitFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuPortDetailFragment.class);
    }

    private void registerLandscapeFragments() {
        landFragmentClasses.put(VIEW_QIHUO, PbQiHuoLandDetailFragment.class);
        landFragmentClasses.put(VIEW_QHQIQUAN, PbQHQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GPQIQUAN, PbGPQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GZQIQUAN, PbQHQiQuanLandDetailFragment.class);
        landFragmentClasses.put(VIEW_XIANHUO, PbXianHuoLandDetailFragment.class);
        landFragmentClasses.put(VIEW_WAIPAN, PbWaiPanLandDetailFragment.class);

        landFragmentClasses.put(VIEW_GEGU, PbGeGuLandDetailFragment.class);
        landFragmentClasses.put(VIEW_ZHISHU, PbZhiShuLandDetailFragment.class);
        landFragmentClasses.put(VIEW_GUIJINSHU, PbGuiJinShuLandDetailFragment.class);
    }

    /**
     * Wraps to the start: with 3 contracts, index 0 becomes 1 and index 2 becomes 0. An index
     * outside the list, such as -1 or 5, matches neither branch and nothing happens.
     */
    private void nextContract() {
        if (contractList == null || contractList.isEmpty()) {
            return;
        }

        int size = contractList.size();
        if (contractIndex >= 0 && contractIndex < size - 1) {
            contractIndex++;
            switchContract(TYPE_BOTTOM_TO_TOP);
        } else if (contractIndex == size - 1) {
            contractIndex = 0;
            switchContract(TYPE_BOTTOM_TO_TOP);
        }
    }

    /**
     * Wraps to the end: with 3 contracts, index 0 becomes 2 and index 2 becomes 1. Indexes outside
     * 0 to size-1 are ignored.
     */
    private void previousContract() {
        if (contractList == null || contractList.isEmpty()) {
            return;
        }

        int size = contractList.size();
        if (contractIndex == 0) {
            contractIndex = size - 1;
            switchContract(TYPE_TOP_TO_BOTTOM);
        } else if (contractIndex > 0 && contractIndex < size) {
            contractIndex--;
            switchContract(TYPE_TOP_TO_BOTTOM);
        }
    }

    /**
     * The first fragment is always the portrait one, matching the initial value of
     * currentOrientation.
     */
    private void showDefaultFragment() {
        showPortraitFragment(TYPE_NO_ANIMAL);
    }

    /**
     * Skips all work while the header is hidden, as in landscape. Otherwise it refreshes the
     * add-self button, sets the name line and clears every subtitle view. Exactly one of
     * showFutureTitle, showOptionExpiry or showStockTitleOnly then fills them in, with futures
     * taking precedence over the option flags.
     */
    private void refreshTitleBar() {
        if (headLayout.getVisibility() != View.VISIBLE) {
            return;
        }

        // 加载自选
        if(addSelfButton!=null){
            addSelfButton.refreshData(stockRecord,mOwner,mReceiver);
        }

        middleUpText.setText(PbViewTools.getStringByFieldID(stockRecord, 22));

        titleSubtitleLayout.setVisibility(View.GONE);

        codeTextView.setText("");
        mainTextView.setText("");
        exchangeTextView.setText("");
        middleDownText.setVisibility(View.GONE);
        middleDownText.setText("");

        if (isQihuo) {
            showFutureTitle();
        } else {
            if (isQHQiQuan || isGZQiQuan || isQiQuan) { // 显示期权到期日倒计时
                showOptionExpiry();
            } else {
                showStockTitleOnly();
            }
        }

        headLayout.setBackgroundColor(PbViewTools.getColorByFieldBcgMiddle(stockRecord, 5));
    }

    private void showFutureTitle() {
        if (stockRecord == null) {
            return;
        }

        titleSubtitleLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            codeTextView.setText(stockRecord.ExchContractID);
        } else {
            codeTextView.setText(stockRecord.ContractID);
        }

        // Flag 1 shows the IDS_HQ_DETAIL_MAIN text, flag 2 the IDS_HQ_DETAIL_MAIN_CI text, and any
        // other value hides the label.
        int zhlyFlag = PbDataTools.getStockZhlyFlag(stockRecord.MarketID, stockRecord.ContractID, stockRecord.GroupFlag);
        if (zhlyFlag == 1) {
            mainTextView.setText(getString(R.string.IDS_HQ_DETAIL_MAIN));
            mainTextView.setVisibility(View.VISIBLE);
        } else if (zhlyFlag == 2) {
            mainTextView.setText(getString(R.string.IDS_HQ_DETAIL_MAIN_CI));
            mainTextView.setVisibility(View.VISIBLE);
        } else {
            mainTextView.setVisibility(View.GONE);
        }

        // The exchange name comes from the first futures setting entry whose market id list
        // contains this market id as a string and whose mIds is not "812"; with no match, the
        // exchange view is hidden.
        String exchangeName = null;
        ArrayList<PbCUserMarket> futuresList = PbFuturesConfigBean.getInstance().getSettingList();
        if (futuresList != null) {
            for (PbCUserMarket futureItem : futuresList) {
                if(futureItem.getMarketIdList()!=null) {
                    if (futureItem.getMarketIdList().contains(String.valueOf(stockRecord.MarketID)) &&
                            !futureItem.mIds.equals(String.valueOf(812))) {
                        exchangeName = futureItem.mName;
                        break;
                    }
                }
            }
        }

        if(!TextUtils.isEmpty(exchangeName)) {
            exchangeTextView.setText(exchangeName);
            exchangeTextView.setVisibility(View.VISIBLE);
        } else {
            exchangeTextView.setVisibility(View.GONE);
        }
    }

    // 期权到期日倒计时
    private void showOptionExpiry() {
        // Needs the option data and the second record; without either, the subtitle stays hidden
        // as refreshTitleBar left it. The day count comes from the market's trade date and the
        // option's StrikeDate.
        if (stockRecord == null || stockRecord.OptionRecord == null || secondStockRecord == null) {
            return;
        }

        int nTradeDate = PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID);
        int nExpiry = PbViewTools.getDaysDruationFromToday(nTradeDate, stockRecord.OptionRecord.StrikeDate);
        String nTitle = PbViewTools.getStringByFieldID(stockRecord, 308, secondStockRecord);
        String expiryStr = String.format("%s到期(剩余%d天)", nTitle, nExpiry);

        if (!TextUtils.isEmpty(expiryStr)) {
            middleDownText.setText(expiryStr);
            middleDownText.setVisibility(View.VISIBLE);
        }
    }

    private void showStockTitleOnly() {
        if(stockRecord==null){
            return;
        }
        titleSubtitleLayout.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(stockRecord.ExchContractID)) {
            codeTextView.setText(stockRecord.ExchContractID);
        } else {
            codeTextView.setText(stockRecord.ContractID);
        }
        mainTextView.setVisibility(View.GONE);
        exchangeTextView.setVisibility(View.GONE);
    }

    private boolean onGestureTouch(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event);
    }

    /**
     * Slides the button right by 0.67 of its measured width over 1.5 s, about 60 px for a 90 px
     * button. The distance is fixed when the animator is first built and reused on later starts.
     */
    private void startQuickTradeAnimation()
    {
        if (drawingAnimator == null)
        {
            drawingAnimator = ObjectAnimator.ofFloat(quickTradeButton, "translationX" ,0, (float) (quickTradeButton.getMeasuredWidth() * 0.67)).setDuration(1500);
        }
        drawingAnimator.start();
    }

    /**
     * The quit-drawing button has its own animator, created on first use and reused afterwards.
     */
    private void startDrawingAnimation()
    {
        if (quitDrawingAnimator == null)
        {
            // Uses 0.6 of the width, so a 90 px button moves 54 px.
            quitDrawingAnimator = ObjectAnimator.ofFloat(quitDrawingButton, "translationX" ,0, (float) (quitDrawingButton.getMeasuredWidth() * 0.6)).setDuration(1500);
        }
        quitDrawingAnimator.start();
    }

    /**
     * The slide plays only when the button goes from GONE to visible, and is posted 100 ms later
     * so it runs after the visibility change has had a chance to be laid out. The header is
     * updated at once either way.
     */
    public void setQuickTradeBtn(boolean visible)
    {
        int originVisible = quickTradeButton.getVisibility();
        quickTradeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && originVisible == View.GONE)
        {
            quickTradeButton.postDelayed(() -> startQuickTradeAnimation(), 100);
        }
        updateHeadButtons();
    }


    /**
     * The tags carry the requested state to animateLineTradeButtons, which runs 100 ms later and
     * reads them then, so a second call within that delay decides the outcome. The delete button's
     * tag is true only when both arguments are true, and disabling hides both buttons at once.
     */
    public void setLineTradeMode(boolean enable, boolean deleteEnable)
    {
        int originVisible = lineTradeButton.getVisibility();
        lineTradeButton.setVisibility(enable ? View.VISIBLE :View.GONE );
        lineTradeButton.setTag(enable);
        lineTradeDeleteButton.setTag(enable && deleteEnable);
        if (enable)
        {
            lineTradeButton.postDelayed(()->animateLineTradeButtons(originVisible), 100);
        }
        else
        {
            lineTradeButton.setVisibility(View.GONE);
            lineTradeDeleteButton.setVisibility(View.GONE);
        }

        updateHeadButtons();

    }

    /**
     * Animates only when the line trade button was GONE before the call and is still enabled. The
     * delete button slides in step, and its visibility is set from its tag when the slide ends. If
     * the animator exists but is not running, the delete button's visibility is set from its tag
     * straight away.
     */
    private void animateLineTradeButtons(int originVisible)
    {
        if (originVisible == View.GONE && (boolean)lineTradeButton.getTag())
        {
            float buttonWidth = lineTradeButton.getMeasuredWidth();
            if (lineTradeAnimator == null) {
                lineTradeAnimator = ObjectAnimator.ofFloat(lineTradeButton, "translationX", 0, (float) (buttonWidth * 0.67)).setDuration(1500);
            }
            ObjectAnimator.ofFloat(lineTradeDeleteButton, "translationX", 0, (float)(buttonWidth * 0.67)).setDuration(1500).start();
            lineTradeAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    lineTradeDeleteButton.setVisibility((boolean) lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
                }
            });
            lineTradeAnimator.start();
        }
        if( lineTradeAnimator != null && !lineTradeAnimator.isStarted())
        {
            lineTradeDeleteButton.setVisibility((boolean) lineTradeDeleteButton.getTag() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Same pattern as setQuickTradeBtn, using the quit drawing button's own animator.
     */
    public void setDrawingBtn(boolean visible) {
        int originVisible = quitDrawingButton.getVisibility();
        quitDrawingButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible && originVisible == View.GONE)
        {
            quitDrawingButton.postDelayed(() -> startDrawingAnimation(), 100);
        }
        updateHeadButtons();
    }

    /**
     * Chooses by currentOrientation, the orientation already on screen, which is the right one for
     * contract switches.
     */
    private void showFragment(int animal)
    {
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT)
        {
            showPortraitFragment(animal);
        }
        else
        {
            showLandscapeFragment(animal);
        }
    }

    /**
     * Reuses the cached instance for viewType or creates one by reflection from the class map. If
     * creation fails, the stack trace is printed and nothing is shown. The instance is cast to
     * PbHQDetailComFragment before switching.
     */
    private void showPortraitFragment(int animalType) {
        Object instanceObj = portraitFragments.get(viewType);
        boolean isNewInstance = false;
        if (instanceObj == null) {
            try {
                instanceObj = portraitFragmentClasses.get(viewType).newInstance();
                portraitFragments.put(viewType, instanceObj);
                isNewInstance = true;
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
            }
        }
        if (instanceObj == null) return;

        switchFragment((PbHQDetailComFragment) instanceObj, isNewInstance, animalType);
    }

    /**
     * Same as showPortraitFragment but for the landscape cache, and it also logs a creation
     * failure.
     */
    private void showLandscapeFragment(int animalType) {
        Object instanceObj = landFragments.get(viewType);
        boolean isNewInstance = false;
        if (instanceObj == null) {
            try {
                instanceObj = landFragmentClasses.get(viewType).newInstance();
                landFragments.put(viewType, instanceObj);
                isNewInstance = true;
            } catch (IllegalAccessException | InstantiationException e) {
                e.printStackTrace();
                PbLog.e(LOG_TAG, e.toString());
            }
        }
        if (instanceObj == null) return;
        switchFragment((PbHQDetailComFragment) instanceObj, isNewInstance, animalType);
    }


    /**
     * With no current fragment, a default Bundle is made and the fragment attached. When the same
     * instance is already current, as when two contracts share a view type, it gets currentBundle
     * and redraws in place without turnToFragment. Otherwise it gets pendingBundle after a
     * rotation or currentBundle after a contract switch, or a default when that is null, plus the
     * animation type; it is then attached and told whether it is new.
     */
    private void switchFragment(final PbHQDetailComFragment fragment, boolean isNewInstance, final int animalType) {
        int orientation = getResources().getConfiguration().orientation;
        boolean phoneRotated = orientation != currentOrientation;

        // The guide pop flags are updated with the new orientation and rotation state on every
        // switch, before the fragment changes.
        guidePopFlags.updateShowFlag(orientation, phoneRotated);
        if (mCurrentFragment == null) {
            // 防止NullPointerException
            fragment.setArguments(createDefaultBundle()); // 子Fragment取到Bundle如果不做判空处理会造成NullPointerException
            // 更新股票信息
            fragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
        } else if (mCurrentFragment == fragment) {
            Bundle bundle = currentBundle;
            fragment.setArguments(bundle);
            // 更新股票信息
            fragment.updateStockData(stockRecord);
            // 更新同一个Fragment的Bundle
            fragment.updateBundleInSameFragment(bundle);
            fragment.clearAllDetailScreen();
            fragment.updateView();
        } else {
            Bundle bundle = phoneRotated ? pendingBundle : currentBundle;
            if (bundle == null) {
                bundle = createDefaultBundle();
            }
            bundle.putInt(INTENT_FRAGMENT_ANIMAL_TYPE, animalType);
            fragment.setArguments(bundle);
            // 更新股票信息
            fragment.updateStockData(stockRecord);
            turnToFragment(mCurrentFragment, fragment, R.id.framelayout_detail_activity, null);
            // 更新Fragment Bundle
            fragment.updateViewFromPrevious(bundle, isNewInstance);
        }

        // A rotation never plays the switch animation, even when a type was passed.
        if (!phoneRotated) {
            fragment.startSwitchAnimal(animalType);
        }
    }

    /**
     * Logs the FragmentState stored in the bundle under the given prefix, or that it is absent;
     * the bundle itself must not be null.
     */
    private void logFragmentState(Bundle bundle, String pre) {
        PbHQDetailComFragment.FragmentState fragmentState = (PbHQDetailComFragment.FragmentState) bundle.getSerializable(INTENT_FRAGMENT_STATE);
        if (fragmentState != null) {
            PbLog.d(LOG_TAG, pre + " targetBundle fragmentState：" + fragmentState.toString());
        } else {
            PbLog.d(LOG_TAG, pre + " targetBundle fragmentState==null");
        }
    }


    /**
     * The FragmentState takes defViewType and the saved trend day count. The new Bundle is also
     * stored as both pendingBundle and currentBundle, so a later switch without saved state reuses
     * it.
     */
    private Bundle createDefaultBundle() {
        Bundle defaultBundle = new Bundle();
        PbHQDetailComFragment.FragmentState fragmentState = new PbHQDetailComFragment.FragmentState();
        fragmentState.viewType = defViewType;
        fragmentState.drawDays = PbHQDetailComFragment.getTrendDaysFromSaved();
        defaultBundle.putSerializable(INTENT_FRAGMENT_STATE, fragmentState);
        pendingBundle = defaultBundle;
        currentBundle = defaultBundle;
        return defaultBundle;
    }


    // 切换合约
    private void switchContract(int switchType) {
        // 记录当前Fragment的Bundle
        if (mCurrentFragment != null) {
            // The outgoing fragment's state is captured before anything changes, so the next
            // fragment can restore it; the cast requires the current fragment to be a
            // PbHQDetailComFragment.
            currentBundle = ((PbHQDetailComFragment) mCurrentFragment).createStockChangeIntent();
        }
        // contractIndex must already point at the new item. The record, stock type and viewType
        // are rebuilt from it before the fragment is chosen, and the pop-up list is then moved to
        // the same position.
        PbNameTableItem info = contractList.get(contractIndex);
        contractId = info.ContractID;
        marketId = info.MarketID;
        groupFlag = info.GroupFlag;
        loadStockRecord();
        showFragment(switchType);
        syncContractListPosition();
    }

    private void onRightMenuClick(View view) {
        openSettingMenu();
    }

    public PbHqDetailSelfButton getAddSelf() {
        return addSelfButton;
    }

    // 显示/隐藏合约列表
    public void showOrDismissContractListView(boolean show) {
        // Showing builds the list view on first use and moves it to contractIndex; dismissing
        // before it was ever built does nothing.
        if (show) {
            if (contractListView == null) {
                initContractListView();
            }
            contractListView.showWindow(true);
            syncContractListPosition();
        } else {
            if (contractListView != null) {
                contractListView.showWindow(false);
            }
        }
    }

    public void updateQuickTradeUiStyle() {
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            ((PbHQDetailComFragment) mCurrentFragment).onQuickTradeUIStyleChanged();
        }
    }

    /**
     * Replaces the code text with the given contract name in parentheses, so a name ABC shows as
     * (ABC). A null info or an empty name leaves the code unchanged.
     */
    public void updateMainContractSubCode(PbCodeInfo codeInfo) {
        if (codeInfo != null && !TextUtils.isEmpty(codeInfo.ContractName)) {
            codeTextView.setText("(" + codeInfo.ContractName + ")");
        }
    }

    // 市场详情中切换合约
    public void showContractByPosition(int position) {
        // A position outside the list, or equal to the current index, is ignored: with 5
        // contracts, 5 or -1 does nothing, and picking the shown contract does not reload it. The
        // switch uses no animation.
        int currentContractCount = contractList != null ? contractList.size() : 0;

        if (position >= 0 && position < currentContractCount && contractIndex != position) {
            contractIndex = position;
            switchContract(TYPE_NO_ANIMAL);
        }
    }

    private void syncContractListPosition() {
        if (contractListView != null) {
            contractListView.setCurrentPosition(contractIndex);
        }
    }

    /**
     * Forwards quote updates to the list view when it exists; before the list is first shown, the
     * data is dropped.
     */
    public void notifyContractListView(ArrayList<PbCodeInfo> quotation, boolean useOrderSort) {
        if (contractListView != null) {
            contractListView.notifyItemChanged(quotation, useOrderSort);
        }

    }

    public boolean isBDisableLandscapeSwitch() {
        return isLandscapeSwitchDisabled;
    }

    public boolean isHiddenTrade() {
        return isTradeHidden;
    }


    // 是否支持合约列表选择的功能（合约数大于1）
    public boolean bSupportContractList() {
        // True only with at least two contracts; a null list or a single contract gives false.
        return contractList == null ? false : (contractList.size() > 1 ? true : false);
    }

    /**
     * False until the list view has been created.
     */
    public boolean bShowContractListView() {
        if (contractListView == null) {
            return false;
        }
        return contractListView.isShow();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // GO_ZSZY_LOGIN_FROM_DETAIL is ignored and GO_CYCLE_SETTING is handled here, so neither
        // reaches super. Every other code goes to the cached fragment for the current orientation
        // and viewType, then to super.
        if (requestCode == GO_ZSZY_LOGIN_FROM_DETAIL) {

        } else if (requestCode == GO_CYCLE_SETTING) {
            if (resultCode == RESULT_OK) {
                if (mCurrentFragment instanceof OnCycleSettingListener) {
                    ((OnCycleSettingListener) mCurrentFragment).onCycleSetting();
                    // The flag is set only when the current fragment actually handled the cycle
                    // setting.
                    bQHCycleSettingChange = true;
                }
            }
        } else {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                Fragment fragment = (Fragment) portraitFragments.get(viewType);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                Fragment fragment = (Fragment) landFragments.get(viewType);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The fling detector sees every touch before the view tree does, but its result is
        // ignored, so child views still receive each event.
        if (touchListener != null) {
            touchListener.onTouch(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void onClickZSZYList()
    {
        // When checkTradeLogin returns false, a bind listener is registered so the action runs
        // once binding completes; cancel and error do nothing. When it returns true, the action
        // runs at once.
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_ZSZY_LOGIN_FROM_DETAIL))
        {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickZSZY();
                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingError(String msg, boolean goBind) {

                }
            });
            return;
        }
        PbYTZUtils.onClickZSZY();
    }

    public void onClickConditionList()
    {
        // Same flow as onClickZSZYList for the condition list, with GO_CONDITION_LOGIN_FROM_DETAIL
        // as the request code.
        if (!PbYTZUtils.checkTradeLogin(this, stockRecord, GO_CONDITION_LOGIN_FROM_DETAIL))
        {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    PbYTZUtils.onClickCondition();
                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingError(String msg, boolean goBind) {

                }
            });
            return;
        }
        PbYTZUtils.onClickCondition();
    }

    public void showSupportTrade(boolean support)
    {
        supportTrade = support;
    }


    @Override
    public void startBaiduSdk() {
        // Switches the monitored page only when the record's title is non-empty and differs from
        // pageName: the old page is ended, then the new one is started and remembered, so repeated
        // quote updates for one contract do not restart it.
        String title = PbViewTools.getStringByFieldID(stockRecord, 22);
        if (!TextUtils.isEmpty(title) && !title.equals(pageName)) {
            PbBaiduMonitor.switchMonitorPage(false, this, pageName);
            pageName = title;
            PbBaiduMonitor.switchMonitorPage(true, this, title);
        }
    }

    public void switchOrientation(Bundle newBundle)
    {
        // Stores the state to carry over and requests the other orientation. The resulting
        // configuration change reaches onConfigurationChanged, which sees toSwitchOri and
        // rebuilds. If the orientation is neither portrait nor landscape, nothing is requested and
        // toSwitchOri stays set.
        pendingBundle = newBundle;
        toSwitchOri = true;
        int current = getResources().getConfiguration().orientation;
        if (current == Configuration.ORIENTATION_PORTRAIT)
        {
            PbLog.d(LOG_TAG, "竖屏-----》横屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (current == Configuration.ORIENTATION_LANDSCAPE)
        {
            PbLog.d(LOG_TAG, "横屏----》竖屏");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public String getCurrentRecordName() {
        return (String) middleUpText.getText();
    }

    public boolean needShowGuidePop(boolean isLunHuiPop) {
        // Delegates to guidePopFlags, which switchFragment updates on every fragment switch.
        return guidePopFlags.shouldShowPop(isLunHuiPop);
    }

    public void updateStockData(PbStockRecord stockRecord, PbStockRecord stockRecordTwo) {
        // Copies new data into the existing records instead of replacing them, and a null first
        // argument keeps the old data. A null second record clears secondStockRecord, which hides
        // the option expiry line on the next refresh. The status bar, title and monitored page are
        // then updated.
        if (stockRecord != null) {
            this.stockRecord.copyData(stockRecord);
        }

        if (stockRecordTwo != null) {
            if (secondStockRecord == null) {
                secondStockRecord = new PbStockRecord();
            }
            secondStockRecord.copyData(stockRecordTwo);
        } else {
            secondStockRecord = null;
        }

        refreshLayout();

        startBaiduSdk();
    }

    public boolean isCurrentFragment(Fragment fragment) {
        return mCurrentFragment == fragment;
    }

    public void hqListSubscribe() {
        // Subscribes the current fragment to quotes for the list items between the list view's
        // start and end index; nothing happens before the list view exists.
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            if (contractListView != null) {
                ((PbHQDetailComFragment) mCurrentFragment).hqListSubscribe(contractList, contractListView.getStartIndex(), contractListView.getEndIndex());
            }
        }
    }

    public void hqSingleSubscribe() {
        if (mCurrentFragment instanceof PbHQDetailComFragment) {
            // Also skipped until the list view has been created.
            if (contractListView != null) {
                ((PbHQDetailComFragment) mCurrentFragment).hqSingleSubscribe();
            }
        }
    }

    /**
     * 设置上下滑动切换合约的手势
     */
    public void setFlingListener() {
    	PbOptionChangeGestureListener changeGestureListener = new PbOptionChangeGestureListener();
    	changeGestureListener.setVerticalChangeListener(new PbOptionChangeGestureListener.VerticalChange() {
			@Override
			public boolean enableVerticalChange() {
				// Vertical flings switch contract only with more than one contract and a closed
				// drawer. For a PbHQDetailBaseFragment, the fragment must also report itself
				// changeable; any other fragment allows the switch.
				if( contractList == null || contractList.size() <= 1 ){
					return false;
				}

				if (getDrawerLayout(PbMarketDetailActivity.this).isDrawerOpen(Gravity.END))
				{
					return false;
				}
				else if( getFragmentForFlingCheck(PbMarketDetailActivity.this) instanceof PbHQDetailBaseFragment){
					return ((PbHQDetailBaseFragment)getFragmentForFlingContract(PbMarketDetailActivity.this)).isContractChangeable();
				}
				return true;
			}

			@Override
			public Rect[] getDisableVerticalChangeRect() {

				// While the contract list is shown, a strip 140 dp wide on the left and full
				// screen height tall is excluded from contract flings; on a screen with density 3,
				// that strip is 420 px wide.
				if(getContractListView(PbMarketDetailActivity.this)!=null&&getContractListView(PbMarketDetailActivity.this).isShow()){
					int dip2px = PbViewTools.dip2px(PbGlobalData.getInstance().getContext(), 140.0f);
					Rect rect = new Rect();
					rect.set(0, 0, dip2px, PbViewTools.getScreenSize(PbGlobalData.getInstance().getContext()).heightPixels);

					return new Rect[]{rect};
				}
				return null;
			}

			@Override
			public void onDown() {
				PbLog.d("PbGesture"," fragment fling down ");
				// A fling down goes to the previous contract and a fling up to the next, each with
				// its own animation type.
				onFlingDown(PbMarketDetailActivity.this);
			}

			@Override
			public void onUp() {
				PbLog.d("PbGesture"," fragment fling up");
				onFlingUp(PbMarketDetailActivity.this);
			}
		});
        // The detector only receives events through touchListener, which dispatchTouchEvent calls.
        mGestureDetector = new GestureDetector(this, changeGestureListener);

        touchListener = (ev)->onGestureTouch(ev);
	}

    /**
     * These static entry points are used by the anonymous listeners above and just forward to the
     * activity's private methods and fields.
     */
    public static void onFlingDown(PbMarketDetailActivity activity) {
        activity.previousContract();
    }

    public static void onFlingUp(PbMarketDetailActivity activity) {
        activity.nextContract();
    }

    public static int getCurrentOrientation(PbMarketDetailActivity activity) {
        return activity.currentOrientation;
    }

    public static void refreshDrawerMenu(PbMarketDetailActivity activity) {
        activity.updateDrawerMenuView();
    }

    public static DrawerLayout getDrawerLayout(PbMarketDetailActivity activity) {
        return activity.drawerLayout;
    }

    /**
     * Every getFragmentFor accessor in this class returns the same mCurrentFragment; they differ
     * only in name.
     */
    public static Fragment getFragmentForBackIcon(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    /**
     * Both steps read stockRecord, so it must already hold the new data.
     */
    private void refreshLayout() {
        updateStatusBar();
        refreshTitleBar();

    }

    /**
     * Landscape gets a translucent status bar, and portrait a tint derived from the record.
     */
    private void updateStatusBar() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSystemBarEngine.setStatusBarTranslucentOrNot(true, null, false);
        } else {
            mSystemBarEngine.setDetailStatusBarTint(stockRecord, 5);
        }
    }

    public static Fragment getFragmentForNetState(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForHQConnected(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForHQCallback(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForJYConnected(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForJYConnectedBase(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawingQuit(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawingLine(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawerOpen(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawerClose(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment  getFragmentForDrawerOpenCallback(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawerCloseCallback(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForDrawerEnd(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForFlingCheck(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    public static Fragment getFragmentForFlingContract(PbMarketDetailActivity activity) {
        return activity.mCurrentFragment;
    }

    /**
     * Returns the activity's own list object, so callers share it rather than receiving a copy.
     */
    public static ArrayList getContractList(PbMarketDetailActivity activity){
        return activity.contractList;
    }

    public static PbFFContractListView getContractListView(PbMarketDetailActivity activity){
        return activity.contractListView;
    }

    public static ImageView getLineTradeDeleteButton(PbMarketDetailActivity activity) {
        return activity.lineTradeDeleteButton;
    }
}
