/*
 * Drives a market detail page that shows one contract as either an intraday trend chart or a
 * K-line chart inside a ViewFlipper. Around the chart it manages tool overlays: line trading,
 * quick trading, line drawing, a magnifier, a history trend view, a five-level quote panel and
 * first-use guide popups. Quote callbacks from PbHQListener are posted onto mHandler, checked
 * against the current contract or its underlying through PbHqDetailDataManager, and then redraw
 * whichever chart mViewType selects; trade replies and pushes for owner 90002 refresh the quick
 * trade and line trade windows. initView must run first, because it builds the handler, the
 * line-draw helper and the data manager before subclasses look up their views. Before an
 * orientation switch, overlay visibility and chart state are packed into a Bundle under
 * "fragment_state", and restoreOtherViews and deliverState replay it on the new fragment.
 */
package com.galrero.pbmobile.stockdetail;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.confmanager.PbConfManager;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQListener;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoDismissDialog;
import com.galrero.pbmobile.customui.PbOnCallBackListener;
import com.galrero.pbmobile.customui.PbToastUtils;
import com.galrero.pbmobile.customui.funcationguide.PbAnimGuideDialog;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.hqdetail.PbHqDetailHeadPanKou;
import com.galrero.pbmobile.customui.hqdetail.PbHqIndicatorLayout;
import com.galrero.pbmobile.customui.hqdetail.PbThirdMenusData;
import com.galrero.pbmobile.customui.hqdetail.PbTradeZiJinBanner;
import com.galrero.pbmobile.customui.hqmenu.PbBaseMenuViewHolder;
import com.galrero.pbmobile.customui.hqmenu.PbOnDrawerListener;
import com.galrero.pbmobile.customui.quick.IPLineTradeData;
import com.galrero.pbmobile.customui.quick.IPQuickTradeData;
import com.galrero.pbmobile.customui.quick.PbLineTradeEditWindow;
import com.galrero.pbmobile.customui.quick.PbQuickTradeMiniPankou;
import com.galrero.pbmobile.customui.quick.PbQuickTradePopWindow;
import com.galrero.pbmobile.customui.render.IPDetail;
import com.galrero.pbmobile.customui.render.IPMagnifierTouchEvent;
import com.galrero.pbmobile.customui.render.IPTrendHistoryEvent;
import com.galrero.pbmobile.customui.render.PbDataInjectorForTJD;
import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.PbFFView;
import com.galrero.pbmobile.customui.render.PbOnStockChange;
import com.galrero.pbmobile.customui.render.PbSwitchStateInterface;
import com.galrero.pbmobile.customui.render.klineview.IPKlineData;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineDrawingFrame;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineFrame;
import com.galrero.pbmobile.customui.render.klineview.PbFFMagnifierFrame;
import com.galrero.pbmobile.customui.render.klineview.PbKLineGestureOperationListener;
import com.galrero.pbmobile.customui.render.line.view.PbDrawLineWindow;
import com.galrero.pbmobile.customui.render.line.view.PbLineDrawImpl;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendDrawingFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendHistory;
import com.galrero.pbmobile.customui.render.wudangview.IPChengJiao;
import com.galrero.pbmobile.customui.render.wudangview.PbWuDangImpl;
import com.galrero.pbmobile.hq.ReferenceHandlerInterface;
import com.galrero.pbmobile.hq.ReferencePbHandler;
import com.galrero.pbmobile.notchutils.SizeUtils;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.selfstock.PbNewSelfUIManager;
import com.galrero.pbmobile.selfstock.PbOnSelfChangeListener;
import com.galrero.pbmobile.settings.PbQhCycleSettingActivity;
import com.galrero.pbmobile.stockdetail.data.PbCountdownUtil;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.strategy.PbStrategy;
import com.galrero.pbmobile.stockdetail.util.PbLineTradeUtil;
import com.galrero.pbmobile.stockdetail.util.PbStockDetailInterface;
import com.galrero.pbmobile.stockdetail.util.PbTJDDataInterface;
import com.galrero.pbmobile.stockdetail.util.PbTradeUtils;
import com.galrero.pbmobile.trade.quick.PbAutoCancelTransactionManager;
import com.galrero.pbmobile.trade.quick.PbQuickTradeManager;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbRequestItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIListener;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Subclasses must answer isPortrait and supply the layout and pager id; they may override the view
 * id getters, hasWudang, goMorePage, showMorePage, refreshPanKou, refreshMingXi and the other
 * empty hooks, and a hook left empty simply makes the matching step do nothing. An id getter
 * returning 0 means the layout lacks that overlay, and every step that depends on it is skipped.
 */
public abstract class PbHQDetailComFragment extends PbHQDetailBaseFragment implements PbHQListener, PbOnDrawerListener, PbSwitchStateInterface, ReferenceHandlerInterface, PbMarketDetailActivity.OnCycleSettingListener, PbMarketDetailActivity.TitleBarIconClick {
    /**
     * Page selectors handed to showMorePage; the bottom menu passes VIEW_F10 and VIEW_DETAIL, and
     * the base showMorePage does nothing with them until a subclass overrides it.
     */
    public static final int VIEW_DETAIL = 0;
    public static final int VIEW_PANKOU = 1;
    public static final int VIEW_F10 = 2;
    public static final int VIEW_LINGZHANG = 3;
    public static final int VIEW_LINGDIE = 4;
    public static final int REFRESH_UI = -1;
    private static final String TAG = "PbQiHuoDetailBFragment";
    /**
     * Static, so every instance of every subclass shares one night-mode value; the trend data
     * source reports it to the chart, and a two-finger pinch on the trend chart copies the chart's
     * current mode back into it.
     */
    public static int nightMode = PbFFConstants.getDefaultNightMode();

    public PbMarketDetailActivity mDetailActivity;
    public ReferencePbHandler mHandler;
    public View mView;
    public ViewFlipper mFlipper; //存放kline、trendline
    /**
     * Stays -1 until a first view type is chosen; PbViewTools decides whether a value is a trend
     * or a K-line type. Only changeView, switchToTrendView and changeToKLineView change it, each
     * time after the chart has been created and swapped in.
     */
    public int mViewType = -1;
    /**
     * Target number of days on the trend chart, filled from the saved preference or the incoming
     * bundle. restoreTrendDrawDays requests or drops days until the loaded data matches it, and
     * saveTrendDays only moves it after a user pinch.
     */
    public int mDrawDays = 1; //走势线显示的天数
    @Deprecated
    public boolean bDaysDraw = true; //多日分时线
    public PbBaseMenuViewHolder mMenuHolder;

    public PbHqDetailDataManager mDataManager;
    /**
     * Selects which bottom panel follows live data: 0 makes deal data refresh the deal list
     * through refreshMingXi, 1 makes quotation pushes call refreshPanKou, and -1 matches neither.
     */
    public int mViewBottomType = -1;

    public ViewGroup mBottomLayout;

    public PbHqDetailHeadPanKou mHeadPanKou; //头部盘口

    public PbFFTrendDrawingFrame mTrendLineView;
    public PbFFKLineDrawingFrame mKLineView;
    public PbFFMagnifierFrame magnifierView;//放大镜
    private PopupWindow magnifierPopWindow;
    public PbLineDrawImpl pbLineDraw; //划线相关
    private PbDrawLineWindow drawLineWindow; //快捷划线窗口
    public IPMagnifierTouchEvent magnifierTouchListener;
    public PbFFTrendHistory historyTrendView; //历史走势图
    public PbTradeZiJinBanner ziJinBanner; //资金条
    public PbQuickTradePopWindow mPbQuickTradePopWindow; //快捷交易弹出窗口
    /**
     * Only used for the delayed draw-line restore; onDestroyView clears and nulls it, and
     * restoreOtherViews builds a new one if it is null.
     */
    public Handler delayHandler = new Handler();
    /**
     * Set true once onTradeClick or onConditionClick has handed the mapped contract to the trade
     * or condition page.
     */
    public boolean pendingTradeLogin = false; //记录是否已跳转到交易或条件单页面

    //划线交易窗口
    public PbLineTradeEditWindow mLineTradeWindow;

    //止损止盈
    public PbDataInjectorForTJD tjdDataInterface;

    public PbWuDangImpl wuDangInterface;

    /**
     * Delay in milliseconds used by showPopGuidePop; the K-line guide scheduled when that chart is
     * created waits this plus 200 ms, so 500 ms by default.
     */
    public int mGuidePopDelayMillis = 300;

    //获取当前价格区间
    private float[] getCurrentPriceRange() {
        // Returns the visible price range of whichever chart mViewType selects, and any non-K-line
        // type reads the trend chart. onVolumeKeyDown hands it to the line trade window's volume
        // handlers, so the matching chart must already exist when line trade editing is active.
        if (PbViewTools.isKLineViewType(mViewType)) {
            return mKLineView.getPriceRange();
        } else {
            return mTrendLineView.getPriceRange();
        }
    }

    /**
     * Guides created by showPopGuidePopByFunNo are kept here and in the dialog list below so that
     * onDestroyView can dismiss them; both lists stay null until the first guide is created.
     */
    public ArrayList<PbGuidePop> mGuidePops; //新手引导弹窗列表
    public ArrayList<PbAnimGuideDialog> mGuideAnimalDialogs; //新手引导弹窗列表

    public FrameLayout mDrawFrameLayout;

    public PbQuickTradeMiniPankou mPbQuickTradeMiniPankou; //快捷交易弹窗里的盘口

    public PbHqIndicatorLayout mTrendKLineRGLayout; //走势/K线周期选择

    /**
     * Marks that the current trend day count came from a user pinch. saveTrendDays persists only
     * while it is true and then clears it, and updateStockData clears it for a new contract, so
     * day changes made only by restoreTrendDrawDays are never written back.
     */
    public boolean trendDaysChanged = false;

    /**
     * Builds the page in a fixed order. It inflates the subclass layout, keeps the detail activity
     * if that is the host, and takes the pager id. It creates the reference handler, also stored
     * as mBaseHandler so base-class code posts to the same one, and the line-draw helper.
     * initFragmentData then runs before initFragmentView, so the data manager exists before any
     * view setup. Finally the header receives the stock data, and any overlays recorded in the
     * arguments are reopened.
     */
    @Override
    public View initView() {
        mView = View.inflate(mActivity, getFragmentLayoutResId(), null);
        if (mActivity instanceof PbMarketDetailActivity) {
            mDetailActivity = (PbMarketDetailActivity) mActivity;
        }
        mPagerId = getFragmentPagerId();
        PbLog.d(TAG, "pageId:" + mPagerId);
        mBaseHandler = mHandler = new ReferencePbHandler(this);
        pbLineDraw = new PbLineDrawImpl();

        initFragmentData();
        initFragmentView();

        setFragmentData();
        PbLog.d(TAG, "initView");
        restoreOtherViews(getArguments());
        return mView;
    }

    /**
     * The pager id becomes both owner and receiver, and the data manager is registered with that
     * pair. An existing data manager is kept, because updateStockData can create and fill one
     * before initView runs; initBeforeRequest runs either way.
     */
    @Override
    public void initFragmentData() {
        mReceiver = mOwner = mPagerId;
        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }
        mDataManager.initBeforeRequest(mOwner, mReceiver);
    }

    @Override
    public void initFragmentView() {
        mBottomLayout = (ViewGroup) mView.findViewById(R.id.bottom_menu_layout);
    }

    /**
     * Called from updateView, from every accepted quotation push and on theme changes. It pushes
     * the contract and underlying records into the activity header and then re-resolves the trade
     * code. Without a PbMarketDetailActivity host it does nothing.
     */
    @Override
    public void setFragmentData() {
        if (mDetailActivity != null) {
            mDetailActivity.updateStockData(mDataManager.getPbOptionRecord(), mDataManager.getBiaoDiStockRecord());
            updateMainContractView();
        }
    }

    /**
     * The head pankou is visible only when both the argument and the hide-pankou preference allow
     * it; the no-argument overload checks the preference alone.
     */
    public void showHeadPankou(boolean isShow) {
        if (mHeadPanKou != null)
            mHeadPanKou.setVisibility(isShowPankou() && isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The flipper holds a single chart at a time. All children are removed, and the chart is first
     * detached from any other parent, because Android refuses to add a view that already has one.
     * A null child or a missing flipper leaves the flipper untouched.
     */
    public void addToFlipper(View child) {
        if (child == null || mFlipper == null) {
            return;
        }

        mFlipper.removeAllViews();
        if (child.getParent() != null && child.getParent() instanceof ViewGroup) {
            ((ViewGroup) child.getParent()).removeView(child);
        }
        mFlipper.addView(child);
    }

    /**
     * Creates and attaches the chart for the current mViewType; a type that is neither trend nor
     * K-line attaches nothing. The "animal_type" argument then picks the entry slide: 0 or absent
     * means none, 1 slides up from the bottom, and any other value slides down from the top.
     */
    public void initFirstView() {
        if (PbViewTools.isTrendViewType(mViewType)) {
            createTrendViewIfNull();
            addToFlipper(mTrendLineView);
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            createKlineViewIfNull(mViewType);
            addToFlipper(mKLineView);
        }

        Bundle arguments = getArguments();
        if (arguments != null) {
            startSwitchAnimal(arguments.getInt("animal_type"));
        }
    }

    /**
     * Line trade mode is left and untriggered lines are re-queried only inside afterCommit, so
     * nothing changes on screen until the window reports the save as committed. With no window
     * this is a no-op.
     */
    public void closeLineTrade() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.saveLineTrade(new PbLineTradeEditWindow.SaveAction() {
                @Override
                public void afterCommit() {
                    setLineTradeMode(false);
                    mLineTradeWindow.getUnTriggered();
                }
            }, false);
        }
    }

    public void deleteLineTrade() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.resetLineTradeData();
        }
    }

    /**
     * Hands the incoming record to the line-draw helper, creating the helper if needed.
     * updateStockData calls this before clearing the data manager, so the helper learns about the
     * new stock ahead of the data reset.
     */
    public void readDrawLine(PbStockRecord stockRecord) {
        if (pbLineDraw == null) {
            pbLineDraw = new PbLineDrawImpl();
        }
        pbLineDraw.onStockChanged(stockRecord);
    }

    /**
     * Passes the current record and view type to the line-draw helper's exit handler;
     * onDrawLineClick(false) calls this before it detaches the drawing layer.
     */
    public void saveDrawLine() {
        if (pbLineDraw != null) {
            pbLineDraw.onStockExit(mDataManager.getPbOptionRecord(), mViewType);
        }
    }

    private void closeDrawLine() {
        onDrawLineClick(false);
    }

    /**
     * The activity finishes only from afterCommit, once the line trade save completes; with no
     * line trade window nothing happens and the activity stays open.
     */
    public void closeLineTradeQuit() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.saveLineTrade(new PbLineTradeEditWindow.SaveAction() {
                @Override
                public void afterCommit() {
                    exitActivity();
                }
            }, true);
        }
    }

    /**
     * Reapplies a bundle handed over from another page. parseBundle always runs; when isViewType
     * is false, the indicator, both charts and the overlays are also restored from the same
     * bundle. A cycle change flagged on the activity is applied once and the flag is cleared so it
     * does not repeat. A null bundle skips everything, including the cycle check.
     */
    public void updateViewFromPrevious(Bundle arguments, boolean isViewType) {
        if (arguments == null) {
            return;
        }

        PbLog.d(TAG, "updateViewFromPrevious" + " to start" + " parseBundle");
        parseBundle(arguments);
        if (!isViewType) {
            setHqIndicatorDefaultChecked();
            deliverState(mKLineView, arguments);
            deliverState(mTrendLineView, arguments);
            restoreOtherViews(arguments);
        }

        if (mDetailActivity != null && mDetailActivity.bQHCycleSettingChange) {
            onCycleSetting();
            mDetailActivity.bQHCycleSettingChange = false;
        }
    }

    /**
     * Copies the day count, the multi-day flag and the saved view type out of the bundle. The view
     * type goes into defaultViewType, not mViewType, so it only takes effect the next time
     * setHqIndicatorDefaultChecked checks the indicator. A missing or null state leaves all fields
     * unchanged.
     */
    public void parseBundle(Bundle bundle) {
        FragmentState searchResponseData = (FragmentState) onSwitchOver(bundle);
        if (searchResponseData != null) {
            this.mDrawDays = searchResponseData.drawDays;
            this.bDaysDraw = searchResponseData.daysDraw;
            this.defaultViewType = searchResponseData.viewType;
            PbLog.d(TAG + "-landswitch-", " parseBundle mViewType:" + mViewType + " defViewType:" + defaultViewType);
        }
    }

    public void updateBundleInSameFragment(Bundle data) {
        parseBundle(data);
    }

    /**
     * Clamps the saved day count into 1..5: a stored 7 gives 5, 0 or -2 gives 1, and a missing
     * value gives the default 1.
     */
    public static int getTrendDaysFromSaved() {
        int days = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", 1);
        if (days > 5) {
            days = 5;
        }
        return days >= 1 ? days : 1;
    }

    /**
     * Builds the state handed to the next contract: the current view type and the saved day count.
     * Every overlay flag stays false, so no overlay reopens after the change.
     */
    public Bundle createStockChangeIntent() {
        Bundle bundle = new Bundle();
        FragmentState state = new FragmentState();
        state.viewType = mViewType;
        state.drawDays = getTrendDaysFromSaved();
        bundle.putSerializable(getBundleKey(), state);
        return bundle;
    }

    @Override
    public String getBundleKey() {
        return "fragment_state";
    }

    /**
     * Snapshot used for orientation switches. drawDays is the day count actually loaded in the
     * data manager, or the default 1 when there is no data manager. Each overlay flag is true only
     * if that overlay exists and is visible right now, so the snapshot must be taken before the
     * overlays are closed.
     */
    @Override
    public Serializable getSwitchState() {
        FragmentState flipState = new FragmentState();
        flipState.daysDraw = this.bDaysDraw;

        if (mDataManager != null) {
            flipState.drawDays = this.mDataManager.getTrendDays();
        }

        flipState.viewType = this.mViewType;

        if (mPbQuickTradePopWindow != null) {
            flipState.quickTradeShown = mPbQuickTradePopWindow.getVisibility() == View.VISIBLE;
        }

        if (mLineTradeWindow != null) {
            flipState.lineTradeShown = mLineTradeWindow.getVisibility() == View.VISIBLE;
        }

        if (drawLineWindow != null) {
            flipState.drawLineShown = drawLineWindow.isShowed();
        }

        PbLog.d(TAG + "-landswitch-", " getSwitchState. "
                + " isQuickTradeShow:" + flipState.quickTradeShown
                + " isLineTradeShow:" + flipState.lineTradeShown
                + " isDrawLineShow:" + flipState.drawLineShown);

        return flipState;
    }

    /**
     * Returns the FragmentState stored under getBundleKey, or null for a null bundle or a bundle
     * without that key; every caller treats null as nothing to restore.
     */
    @Override
    public Serializable onSwitchOver(Bundle bundle) {
        if (bundle == null) {
            return null;
        }

        if (bundle.containsKey(getBundleKey())) {
            return (FragmentState) bundle.getSerializable(getBundleKey());
        } else {
            return null;
        }
    }

    /**
     * Finishes the host only when it is present and not already finishing, so repeated back
     * presses do not call finish twice.
     */
    public void exitActivity() {
        PbMarketDetailActivity activity = (PbMarketDetailActivity) getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Serializable snapshot stored under "fragment_state". A viewType of -1 means no view type,
     * and the three overlay flags record whether quick trade, line trade and the draw-line window
     * were visible when the snapshot was taken.
     */
    public static class FragmentState implements Serializable {
        public int drawDays = 1;//走势线显示的天数
        @Deprecated
        public boolean daysDraw = true; //多日分时线
        public int viewType = -1;
        public boolean quickTradeShown;
        public boolean lineTradeShown;
        public boolean drawLineShown;

        @Override
        public String toString() {
            return "mDrawDays=" + drawDays + ",bDaysDraw=" + daysDraw + ",mViewType=" + viewType
                    + " is quicktrade show:" + quickTradeShown
                    + " is linetrade show:" + lineTradeShown
                    + ",is drawLine window show:" + drawLineShown;
        }
    }

    /**
     * Keeps link navigation inside the same WebView: the requested URL is loaded into that view
     * itself.
     */
    public class WebViewCliented extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return false;
        }
    }

    @Override
    public View getDrawerMenuView(Activity activity) {
        return null;
    }

    @Override
    public void onDrawerOpened() {

    }

    /**
     * Closing the drawer re-reads the hide-pankou preference, redraws the chart matching mViewType
     * and refreshes the menu's new-function reminders.
     */
    @Override
    public void onDrawerClosed() {
        showHeadPankou();
        refreshCurrentView();
        if (mMenuHolder != null) {
            mMenuHolder.updateNewFunRemind();
        }
    }

    /**
     * Volume keys act on the first active mode in a fixed priority: line trade editing, then
     * K-line long press, then trend long press, then line-draw editing. Returning true consumes
     * the key, while false leaves it to the host as an ordinary volume key. In line trade editing
     * the current chart's visible price range is passed along.
     */
    @Override
    public boolean onVolumeKeyDown(boolean down) {
        if (mLineTradeWindow != null && mLineTradeWindow.isEditMode()) {
            if (down) {
                mLineTradeWindow.onVolumeDown(getCurrentPriceRange());
            } else {
                mLineTradeWindow.onVolumeUp(getCurrentPriceRange());
            }

            return true;
        } else if (mKLineView != null && mKLineView.isInLongPressMode()) {
            if (down) {
                mKLineView.onVolumeDown();
            } else {
                mKLineView.onVolumeUp();
            }

            return true;
        } else if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            if (down) {
                mTrendLineView.onVolumeDown();
            } else {
                mTrendLineView.onVolumeUp();
            }

            return true;
        } else if (pbLineDraw != null && pbLineDraw.isEditMode()) {
            if (down) {
                pbLineDraw.onVolumeDown();
            } else {
                pbLineDraw.onVolumeUp();
            }

            return true;
        }

        return false;
    }

    @Override
    public void onOtherMessage(int what, Bundle msg) {

    }

    //将上次的状态恢复
    public void restoreOtherViews(final Bundle bundle) {
        // Reopens each overlay flagged in the saved state, then hands the same bundle to that
        // overlay so it can restore its own details. The draw-line window reopens 200 ms later on
        // delayHandler, with the bundle captured for that delayed run. A null bundle or a missing
        // state does nothing.
        FragmentState searchResponseData = (FragmentState) onSwitchOver(bundle);
        if (searchResponseData == null) {
            return;
        }

        if (searchResponseData.quickTradeShown) {
            onQuickTradeClick(true);
            deliverState(mPbQuickTradePopWindow, bundle);
        }

        if (searchResponseData.lineTradeShown) {
            onLineTradeClick();
            deliverState(mLineTradeWindow, bundle);
        }

        if (searchResponseData.drawLineShown) {
            if (delayHandler == null) {
                delayHandler = new Handler();
            }
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onDrawLineClick(true);
                    deliverState(drawLineWindow, bundle);
                }
            }, 200);
        }
    }

    //将bundle的状态传递给给定view
    public void deliverState(View v, Bundle bundle) {
        // Only views implementing PbSwitchStateInterface take part; null views and other views
        // fail the instanceof test and are skipped.
        if (v instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface switchView = (PbSwitchStateInterface) v;
            switchView.onSwitchOver(bundle);
        }
    }

    //将状态保存到bundle
    public void collectState(View v, Bundle bundle) {
        // Each view writes its state under its own bundle key, so several views can share one
        // bundle without overwriting each other.
        if (v instanceof PbSwitchStateInterface) {
            PbSwitchStateInterface switchView = (PbSwitchStateInterface) v;
            bundle.putSerializable(switchView.getBundleKey(), switchView.getSwitchState());
        }
    }

    //需要保存、恢复的视图列表
    public void traversalSomeViewState(Bundle bundle, boolean isSave) {
        // Covers a fixed set of stateful views: isSave true writes their state into the bundle,
        // and false reads it back. Views not created yet are null and are skipped.
        if (isSave) {
            collectState(mKLineView, bundle);
            collectState(mTrendLineView, bundle);
            collectState(mLineTradeWindow, bundle);
            collectState(mPbQuickTradePopWindow, bundle);
            collectState(drawLineWindow, bundle);
        } else {
            deliverState(mKLineView, bundle);
            deliverState(mTrendLineView, bundle);
            deliverState(mLineTradeWindow, bundle);
            deliverState(mPbQuickTradePopWindow, bundle);
            deliverState(drawLineWindow, bundle);
        }
    }

    //递归某个视图的子视图
    public void traversalViewGroupState(ViewGroup viewGroup, Bundle bundle, boolean isSave) {
        // Walks the tree depth first. A child that both implements PbSwitchStateInterface and is a
        // ViewGroup is handled itself, and then its children are visited. A null group ends the
        // walk.
        if (viewGroup == null) {
            return;
        }

        int childViewCount = viewGroup.getChildCount();
        for (int i = 0; i < childViewCount; i++) {
            View childView = viewGroup.getChildAt(i);
            if (childView instanceof PbSwitchStateInterface) {
                if (isSave) {
                    collectState(childView, bundle);
                } else {
                    deliverState(childView, bundle);
                }
            }

            if (childView instanceof ViewGroup) {
                traversalViewGroupState((ViewGroup) childView, bundle, isSave);
            }
        }
    }

    //save上次一些view的临时状态，切横竖屏时使用
    private Bundle buildSwitchBundle() {
        // The fragment state goes in first under "fragment_state", then each stateful view adds
        // its own key. It is built before switchOrientation closes anything, because the overlay
        // flags are read from the current visibility.
        Bundle bundle = new Bundle();
        Serializable switchState = getSwitchState();
        bundle.putSerializable(getBundleKey(), switchState);

        traversalSomeViewState(bundle, true);
        return bundle;
    }

    /**
     * The order of steps matters. The bundle is captured first, then line trade and quick trade
     * are closed. An unfinished polyline is completed before the draw-line window closes, which
     * saves the lines. Long press modes are left and the magnifier is hidden. Only then is the
     * activity asked to switch; with no detail activity the overlays are still closed but no
     * switch happens.
     */
    @Override
    public void switchOrientation() {
        Bundle bundle = buildSwitchBundle();
        setLineTradeMode(false);
        onQuickTradeClick(false);
        if (drawLineWindow != null && drawLineWindow.isShowed()) {
            drawLineWindow.procPolyLineDrawing();
        }
        onDrawLineClick(false);
        if (mKLineView != null && mKLineView.isInLongPressMode()) {
            mKLineView.exitLongPressMode();
        }
        if (mTrendLineView != null && mTrendLineView.isInLongPressMode()) {
            mTrendLineView.exitLongPressMode();
        }

        if (magnifierView != null && magnifierView.getVisibility() == View.VISIBLE) {
            magnifierView.setVisibility(View.GONE);
        }

        if (magnifierPopWindow != null && magnifierPopWindow.isShowing()) {
            magnifierPopWindow.dismiss();
        }

        if (mDetailActivity == null) {
            return;
        }

        mDetailActivity.switchOrientation(bundle);
    }

    /**
     * The embedded magnifier frame is always told the new state. The popup form, which is only
     * built in portrait, is shown at the top-left of mView's window or dismissed, and showing is
     * skipped when the host is null or finishing.
     */
    public void showMagnifier(boolean show) {
        if (magnifierView != null) {
            PbLog.d("PbLineTrade", " showMagnifier:" + show);
            magnifierView.showWindow(show, mViewType);
        }

        if (magnifierPopWindow != null) {
            if (show) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    magnifierPopWindow.showAtLocation(mView, Gravity.NO_GRAVITY, 0, 0);
                }
            } else {
                magnifierPopWindow.dismiss();
            }
        }
    }

    /**
     * Answered by each subclass. It decides the magnifier form, whether the history trend gesture
     * is installed, how line trade results are reported, the subscription path and which guide
     * popups can appear.
     */
    public abstract boolean isPortrait();

    /**
     * Data source for the history trend window. It holds one day of history records, replaced by
     * setHistoryTrendData when onTrendDataReturn delivers them. requestTrendOfSomeday asks the
     * data manager for the day at the given offset and shows the loading state meanwhile. It has
     * no multi-day data and never draws several days.
     */
    public class IPHistoryTrendRequestImpl implements IPTrendData, PbFFTrendHistory.HistoryRequest {

        public ArrayList<PbTrendRecord> historyTrendData = new ArrayList<>();
        public void setHistoryTrendData(ArrayList<PbTrendRecord> historyTrendArray) {
            this.historyTrendData = historyTrendArray;
            if (historyTrendView != null) {
                historyTrendView.updateHistoryView();
            }
        }

        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return historyTrendData;
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public void requestTrendOfSomeday(final int todayNeg) {
            mDataManager.requestTrendLineHistory(todayNeg, mViewType);

            if (historyTrendView != null) historyTrendView.startLoading();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return null;
        }

        @Override
        public boolean isDrawDays() {
            return false;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    public IPHistoryTrendRequestImpl ipHistoryTrendRequest;
    /**
     * Built on first use; gotoHistoryMode installs this same instance as both the data source and
     * the request handler, and onTrendDataReturn feeds it through the field.
     */
    public IPTrendData getHistoryTrendRequest() {
        if (ipHistoryTrendRequest == null) {
            ipHistoryTrendRequest = new IPHistoryTrendRequestImpl();
        }

        return ipHistoryTrendRequest;
    }

    private void enterLineTradeFromCallback() {
        enterLineTradeMode();
    }

    /**
     * Needs the line trade window, which is created on first use. Entry only happens when the
     * window reports that the contract is in its trade list; otherwise nothing changes.
     */
    private void enterLineTradeMode() {
        if (mLineTradeWindow == null) {
            initLineTradeWindow();
        }
        boolean isSupport = mLineTradeWindow.checkInTradeList();
        if (!isSupport) {
            return;
        }
        setLineTradeMode(true);
    }

    public IPTrendHistoryEvent trendHistoryListener;

    /**
     * Built on first use, for the K-line chart's history trend gesture, which is installed only in
     * portrait. On the first gotoHistoryMode the history view is looked up by
     * getHistoryTrendViewId; with id 0 it stays null and every callback does nothing. The view
     * receives the date list, the touched position and a follower, and moveToIndex asks it to load
     * another date. getTrendLastBase always answers 0.
     */
    public IPTrendHistoryEvent getTrendHistoryListener() {
        if (trendHistoryListener == null) {
            trendHistoryListener = new IPTrendHistoryEvent() {
                @Override
                public int getTrendLastBase(int prevLast) {
                    return 0;
                }

                @Override
                public void gotoHistoryMode(
                        ArrayList<Integer> dates,
                        int touchDatePosition,
                        IPTrendHistoryEvent follower) {
                    if ((historyTrendView == null) && (getHistoryTrendViewId() != 0)) {
                        historyTrendView = (PbFFTrendHistory) mView.findViewById(getHistoryTrendViewId());
                    }

                    if (historyTrendView != null) {
                        historyTrendView.showWindow();
                        historyTrendView.setTrendData(getHistoryTrendRequest());
                        historyTrendView.setHistoryRequestImpl(ipHistoryTrendRequest);
                        historyTrendView.setFollower(follower);

                        historyTrendView.setDays(dates, touchDatePosition);
                    }
                }

                @Override
                public void moveToIndex(int touchDatePosition) {
                    if (historyTrendView != null) {
                        historyTrendView.requestHistoryTrends(touchDatePosition);
                    }
                }

                @Override
                public void quitHistoryMode() {
                    if (historyTrendView != null) {
                        historyTrendView.closeWindow();
                    }
                }
            };
        }

        return trendHistoryListener;
    }

    /**
     * Built on first use and shared by both charts and the line-draw helper. Entering creates the
     * magnifier if needed and binds it to the touched chart and the drawn lines. On a K-line type
     * it magnifies at once; on a trend type it waits for the first magnifying call. Quitting
     * detaches the drawn lines and hides it.
     */
    public IPMagnifierTouchEvent getMagnifierTouchListener() {
        if (magnifierTouchListener == null) {
            magnifierTouchListener = new IPMagnifierTouchEvent() {
                @Override
                public void intoMagnifyMode(PointF touchPoint, PbFFView source) {
                    createMagnifierViewIfNull();

                    if (magnifierView != null) {
                        magnifierView.setSourceView(source, mViewType);
                        magnifierView.setDrawLineItems(pbLineDraw.getMagnifierLines(), mViewType);
                    }

                    if (PbViewTools.isKLineViewType(mViewType)) {
                        magnifying(touchPoint);
                    }
                }

                @Override
                public void magnifying(PointF touchPoint) {
                    if (magnifierView != null) {
                        magnifierView.updateTouch(touchPoint, mViewType);
                        showMagnifier(true);
                    }
                }

                @Override
                public void quitMagnifyMode(PointF touchPoint) {
                    if (magnifierView != null) {
                        magnifierView.setDrawLineItems(null, mViewType);
                        showMagnifier(false);
                    }
                }
            };
        }

        return magnifierTouchListener;
    }

    /**
     * In landscape, a 200 dp square magnifier is embedded as a child of the current chart. It
     * returns early if that chart already holds one; if the other chart holds it, it is removed
     * from there and a new frame is built. In portrait, one popup window is built over the area
     * above the chart. That happens only once and only after the chart is laid out, because a
     * zero-height rect returns early.
     */
    public void createMagnifierViewIfNull() {
        //横屏
        if (!isPortrait()) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView == null) {
                    return;
                }

                if ((magnifierView != null) && (mTrendLineView.indexOfChild(magnifierView) != -1)) {
                    return;
                }

                //如果kline的父布局包含magnifier
                if ((mKLineView != null) && (mKLineView.indexOfChild(magnifierView) != -1)) {
                    mKLineView.removeView(magnifierView);
                }

                magnifierView = new PbFFMagnifierFrame(mActivity, false);
                magnifierView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                PbViewTools.dip2px(getContext(), 200),
                                PbViewTools.dip2px(getContext(), 200)));

                mTrendLineView.addView(magnifierView);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView == null) {
                    return;
                }

                if ((magnifierView != null) && (mKLineView.indexOfChild(magnifierView) != -1)) {
                    return;
                }

                //如果trend的父布局包含magnifier
                if ((mTrendLineView != null) && (mTrendLineView.indexOfChild(magnifierView) != -1)) {
                    mTrendLineView.removeView(magnifierView);
                }

                magnifierView = new PbFFMagnifierFrame(mActivity, false);
                magnifierView.setLayoutParams(
                        new ViewGroup.LayoutParams(
                                PbViewTools.dip2px(getContext(), 200),
                                PbViewTools.dip2px(getContext(), 200)));

                mKLineView.addView(magnifierView);
            }

            return;
        }

        if (mActivity == null) {
            return;
        }

        if (magnifierView != null) {
            return;
        }

        Rect shapeRect = new Rect();
        if (PbViewTools.isTrendViewType(mViewType)) {
            if (mTrendLineView == null) {
                return;
            }
            mTrendLineView.getGlobalVisibleRect(shapeRect);
        }

        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mKLineView == null) {
                return;
            }
            mKLineView.getGlobalVisibleRect(shapeRect);
        }

        if (shapeRect.height() == 0) {
            return;
        }

        if (magnifierPopWindow == null) {
            // The height is the chart's top edge minus the status bar, so the popup fills the
            // strip between them. For example, a chart top at 620 px with a 90 px status bar gives
            // a 530 px tall popup across the full screen width.
            int statusBarHeight = SizeUtils.getStatusBarHeight(mActivity);
            int magnifierWindowH = shapeRect.top - statusBarHeight;

            magnifierView = new PbFFMagnifierFrame(mActivity, true);
            int magnifierWindowW = PbViewTools.getScreenSize(mActivity).widthPixels;

            magnifierView.setLayoutParams(
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, magnifierWindowH));

            magnifierPopWindow = new PopupWindow(mActivity);
            magnifierPopWindow.setWidth(magnifierWindowW);
            magnifierPopWindow.setHeight(magnifierWindowH);

            magnifierPopWindow.setContentView(magnifierView);
            magnifierPopWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            magnifierPopWindow.setOutsideTouchable(false);
            // The popup is neither focusable nor outside-touchable, so it does not take focus from
            // the page.
            magnifierPopWindow.setFocusable(false);

            magnifierPopWindow.setElevation(PbViewTools.dip2px(mActivity, 8));

            final int finalMagnifierWindowW = magnifierWindowW;
            final int finalMagnifierWindowH = magnifierWindowH;

            // A rectangular outline of the popup's exact size lets the 8 dp elevation cast its
            // shadow along the whole window edge.
            ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRect(0, 0, finalMagnifierWindowW, finalMagnifierWindowH);
                }
            };

            magnifierView.setOutlineProvider(viewOutlineProvider);
        }
    }

    /**
     * The first call builds the K-line chart. The data source is chosen by view type, switch and
     * gesture listeners are attached, and the history trend gesture is added in portrait. State is
     * restored from the fragment arguments, and guide 7 is scheduled after mGuidePopDelayMillis
     * plus 200 ms. Later calls only swap the data source, for example from the contract's K-lines
     * to the underlying's. Every call re-attaches the line trade window and the drawn lines when
     * they exist, and a null host skips all of it.
     */
    public void createKlineViewIfNull(int viewType) {
        if (mActivity == null) {
            return;
        }

        if (mKLineView == null) {
            IPKlineData ipKlineData = getKlineDataByViewType(viewType);

            mKLineView = new PbFFKLineDrawingFrame(mActivity, ipKlineData, isPortrait());
            mKLineView.setSwitchButtClickListener(getSwitchClickListener());
            mKLineView.setGestureOperationListener(getGestureOperationListener());

            mKLineView.setActivityContext(getActivity());
            mKLineView.onStockChange();

            //竖屏下，添加对于历史分时图的交互
            if (isPortrait()) {
                mKLineView.setTrendHistoryTouchEvent(getTrendHistoryListener());
            }
            mKLineView.onSwitchOver(getArguments());

            setWuDangInterfaceIfNull();
            if (mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPopGuidePopByFunNo(7, "pb_detail_guide_index_img");
                    }
                }, mGuidePopDelayMillis + 200);
            }

            mKLineView.setInjectorForTJD(getTJDDataInterface());
            mKLineView.setMagnifierTouchEvent(getMagnifierTouchListener());
        } else {
            IPKlineData ipKlineData = getKlineDataByViewType(viewType);
            mKLineView.switchIPData(ipKlineData);
            PbLog.d(TAG, "switch view type from:" + mViewType + " to:" + viewType + "  change ip kline data.");
        }

        if (mLineTradeWindow != null) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }

        if (pbLineDraw != null) {
            mKLineView.setDrawLines(pbLineDraw.getDrawLines());
        }
    }

    public void resetMingXiViewsData() {
        mDataManager.clearMingxiData();
    }

    /**
     * Empties the chart and deal views. The K-line view is reset as if its view changed, the trend
     * view is redrawn, the five-level panel is updated with a new request and the deal data is
     * cleared.
     */
    public void clearAllDetailScreen() {
        resetKLineView(true);
        resetTrendLineView();
        refreshWuDangView(true);
        resetMingXiViewsData();
    }

    public void refreshWuDangView(boolean isRequest) {
        if (wuDangInterface == null) {
            return;
        }
        wuDangInterface.updateWuDangView(isRequest);
    }

    /**
     * Resource id of the quick trade window in the subclass layout. The default 0 means the layout
     * has none, so showQuickTradePop never looks it up. The three getters below follow the same
     * rule for line trade, history trend and the mini pankou.
     */
    public int getQuickTradeViewId() {
        return 0;
    }

    public int getLineTradeViewId() {
        return 0;
    }

    public int getHistoryTrendViewId() {
        return 0;
    }

    public int getMiniPankouViewId() {
        return 0;
    }

    //分时图数据 三种不同实现
    public IPTrendDataImpl ipTrendData;
    /**
     * Built on first use as the contract trend source. createTrendViewIfNull passes it to the
     * chart and then registers the same object, through the ipTrendData field, as the chart's
     * callback listener.
     */
    public IPTrendData getTrendDataImpl() {
        if (ipTrendData == null) {
            ipTrendData = new IPTrendDataImpl();
        }
        return ipTrendData;
    }
    /**
     * Reads everything from the data manager at call time, so the same instance follows contract
     * changes; it also receives the trend chart's gestures.
     */
    public class IPTrendDataImpl implements PbOnCallBackListener, IPTrendData {
        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return  mDataManager.getCodeInfoForTrade();
        }

        @Override
        public PbStockRecord getStockRecord() {
            return  mDataManager.getPbOptionRecord();
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getTrendDataArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getTrendDaysDataArray();
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public int getNightMode() {
            return nightMode;
        }

        @Override
        public String getDescription() {
            return null;
        }

        /**
         * A two-finger gesture copies the chart's night mode into the shared static. Any other
         * pinch changes the day count: zoomOut true requests one more earlier day for the contract
         * and its underlying, and false drops the last day of each. trendDaysChanged is set first
         * so the resulting count gets saved. For example, pinching from 2 to 3 days saves 3 once
         * the extra day arrives.
         */
        @Override
        public void pinchGestureCallBack(boolean isDoubleFinger, Boolean zoomOut) {
            if (isDoubleFinger) {
                nightMode = mTrendLineView.getNightMode();
            } else {
                trendDaysChanged = true;
                if (zoomOut) {
                    requestPrevTrend();
                    requestPrevBiaoDiTrendIfHave();
                } else {
                    zoomTrend();
                    zoomBiaodiTrendIfHave();
                }
            }
        }

        @Override
        public void callbackSwitchClick() {
            switchOrientation();
        }

        /**
         * A double tap is ignored while the draw-line window is open; otherwise it switches
         * orientation like the switch button.
         */
        @Override
        public void callbackDoubleClick() {
            if (drawLineWindow != null && drawLineWindow.isShowed()) {
                return;
            }

            switchOrientation();
        }
    }

    public IPBiaodiTrendDataImpl ipBiaodi;
    public IPTrendData getBiaodiTrendData() {
        if (ipBiaodi == null) {
            ipBiaodi = new IPBiaodiTrendDataImpl();
        }
        return ipBiaodi;
    }
    /**
     * Trend source for the underlying contract. Its code info comes from the underlying record and
     * is null when there is no underlying, and its arrays come from the data manager's underlying
     * storage.
     */
    public class IPBiaodiTrendDataImpl implements IPTrendData {
        @Override
        public Activity getActivityContext() {
            return mActivity;
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            if (getStockRecord() != null) {
                return getStockRecord().getCodeInfo();
            } else {
                return null;
            }
        }

        @Override
        public PbStockRecord getStockRecord() {
            return  mDataManager.getBiaoDiStockRecord();
        }

        @Override
        public ArrayList<PbTrendRecord> getTrendData() {
            return mDataManager.getBiaodiTrendArray();
        }

        @Override
        public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
            return mDataManager.getBiaodiTrendDaysArray();
        }

        @Override
        public boolean isDrawDays() {
            return bDaysDraw;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    public IPKLineDataImpl ipBiaodiKlineData;
    private IPKlineData getBiaodiKLineData() {
        if (ipBiaodiKlineData == null) {
            // The underlying K-line data reuses the contract's implementation and replaces the
            // stock record and code. K-line arrays and cycle are still looked up by mViewType.
            ipBiaodiKlineData = new IPKLineDataImpl() {
                @Override
                public PbCodeInfo getCodeInfo() {
                    if (mDataManager.getBiaoDiStockRecord() != null) {
                        return mDataManager.getBiaoDiStockRecord().getCodeInfo();
                    }
                    return null;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return mDataManager.getBiaoDiStockRecord();
                }
            };
        }

        return ipBiaodiKlineData;
    }

    public IPKLineDataImpl ipKlineData;
    private IPKlineData getKLineDataImpl() {
        if (ipKlineData == null) {
            ipKlineData = new IPKLineDataImpl();
        }
        return ipKlineData;
    }
    /**
     * Contract K-line source. Records and cycle are looked up with mViewType at call time, so one
     * instance serves every cycle without being rebuilt.
     */
    public class IPKLineDataImpl implements IPKlineData {
        @Override
        public PbStockRecord getStockRecord() {
            return mDataManager.getPbOptionRecord();
        }

        @Override
        public PbCodeInfo getCodeInfo() {
            return mDataManager.getCodeInfoForTrade();
        }

        @Override
        public ArrayList<PbKLineRecord> getKLineRecords() {
            return mDataManager.getKLineDataArray(mViewType);
        }

        @Override
        public int getCycle() {
            return mDataManager.getHQKLineDefineOfViewType(mViewType);
        }

        @Override
        public int getViewType() {
            return mViewType;
        }

        @Override
        public String getDescription() {
            return null;
        }
    }

    /**
     * Underlying view types use the underlying source, and every other type uses the contract
     * source; each instance is created once and reused.
     */
    public IPKlineData getKlineDataByViewType(int viewType) {
        if (PbViewTools.isBiaodiViewType(viewType)) {
            return getBiaodiKLineData();
        }

        return getKLineDataImpl();
    }

    public PbKLineGestureOperationListener gestureOperationListener;
    /**
     * Built on first use, for paging older K-lines: isDataEnd and requestMore use the current view
     * type, and the extra bars arrive through onKLineDataReturn. Switch-to-landscape always calls
     * switchOrientation, and a double tap does too unless the draw-line window is open.
     */
    public PbKLineGestureOperationListener getGestureOperationListener() {
        if (gestureOperationListener == null) {
            gestureOperationListener = new PbKLineGestureOperationListener() {
                @Override
                public boolean isDataEnd() {
                    return mDataManager.isKLineDataEnd(mViewType);
                }

                @Override
                public void requestMore() {
                    mDataManager.requestMoreKLineData(mViewType);
                }

                @Override
                public void switchToLandScape() {
                    switchOrientation();
                }

                @Override
                public void doubleClick() {
                    if (drawLineWindow != null && drawLineWindow.isShowed()) {
                        return;
                    }

                    switchOrientation();
                }
            };
        }

        return gestureOperationListener;
    }

    private View.OnClickListener switchClickListener;
    private View.OnClickListener getSwitchClickListener() {
        if (switchClickListener == null) {
            switchClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchOrientation();
                }
            };
        }
        return switchClickListener;
    }

    /**
     * With id 0 no window exists, and every line trade step guarded by a null check is skipped.
     * The data callbacks read the current contract from the data manager, and showTradeLineWindow
     * maps to setLineTradeMode. When the query finishes, portrait reports the mode and whether a
     * line exists to the activity, while landscape calls the bottom-button hook. The window is
     * attached to the trend chart and, unless mViewType is 1003, to the K-line chart.
     */
    public void initLineTradeWindow() {
        if (getLineTradeViewId() == 0) {
            return;
        }
        mLineTradeWindow =
                (PbLineTradeEditWindow) mView.findViewById(getLineTradeViewId());
        mLineTradeWindow.setIpLineTradeData(new IPLineTradeData() {
            @Override
            public PbStockRecord getStockRecord() {
                return mDataManager.getPbOptionRecord();
            }

            @Override
            public PbCodeInfo getCodeInfoForTrade() {
                return mDataManager.getCodeInfoForTrade();
            }

            @Override
            public int getPageId() {
                return mPagerId;
            }

            @Override
            public void showTradeLineWindow(boolean isShow) {
                setLineTradeMode(isShow);
            }

            @Override
            public void onDataChange() {
                updateLineTradeDraw();
            }

            @Override
            public void onQueryLineTradeOver() {
                updateLineTradeDraw();

                if (isPortrait()) {
                    if (mDetailActivity != null) {
                        mDetailActivity.setLineTradeMode(mLineTradeWindow.isShowWindow(), mLineTradeWindow.hasLineTrade());
                    }
                } else {
                    onQueryLineTradeOverForBottomBtn(mLineTradeWindow != null && mLineTradeWindow.hasLineTrade());
                }
            }
        });

        if (mLineTradeWindow != null)
            mLineTradeWindow.onStockChange();

        if (mTrendLineView != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }

        if (mKLineView != null && mViewType != 1003) {
            mKLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * Landscape hook that reports whether a line trade exists after a query; empty here.
     */
    public void onQueryLineTradeOverForBottomBtn(boolean hasLineTrade) {
    }

    /**
     * Redraws the chart mViewType selects; every non-trend type is treated as K-line.
     */
    public void updateLineTradeDraw()
    {
        //数据改变, 刷新
        if (PbViewTools.isTrendViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.updateAllView();
            }
        } else {
            if (mKLineView != null) {
                mKLineView.updateAllView();
            }
        }
    }

    /**
     * Turning on shows the window and the fund banner, leaves long press mode, sets edit mode 2,
     * creates a line when none exists and may show guide 2. Turning off hides both, sets edit mode
     * 1 and resets an empty line. Portrait reports the mode to the activity, and the chart is
     * redrawn either way. With no window nothing happens.
     */
    public void setLineTradeMode(boolean lineTrade) {
        if (mLineTradeWindow == null) {
            return;
        }

        if (lineTrade) {
            mLineTradeWindow.showWindow(true);
            showZJBannerView(true);

            gotoLineTradeState();
            mLineTradeWindow.setEditMode(2);
            mLineTradeWindow.createIfLineTradeEmpty();
            showPopGuidePopByFunNo(2, "pb_hq_detail_guide_line_trade_anim_frame");
        } else {
            mLineTradeWindow.showWindow(false);
            showZJBannerView(false);

            exitLineTradeState();

            mLineTradeWindow.setEditMode(1);
            mLineTradeWindow.retSetIfLineTradeEmpty();
        }

        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setLineTradeMode(lineTrade, mLineTradeWindow.hasLineTrade());
        }

        updateLineTradeDraw();
    }

    /**
     * Hook run when line trade mode is turned off; empty here.
     */
    public void exitLineTradeState() {

    }

    /**
     * Only the chart matching mViewType leaves long press mode; the other chart keeps its state.
     */
    public void gotoLineTradeState() {
        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.exitLongPressMode();
            }
        } else {
            if (mTrendLineView != null) {
                mTrendLineView.exitLongPressMode();
            }
        }
    }

    /**
     * Builds the trend chart once: the data source doubles as the callback listener, the arguments
     * restore saved state, and then data and stock are loaded. The five-level panel is created if
     * needed and the TJD injector and magnifier listener are attached. Later calls only re-attach
     * the line trade window.
     */
    public void createTrendViewIfNull() {
        if (mActivity == null) {
            return;
        }

        if (mTrendLineView == null) {
            //数据接口实现
            mTrendLineView = new PbFFTrendDrawingFrame(mActivity, getTrendDataImpl(), isPortrait());

            mTrendLineView.setOnCallBackListener(ipTrendData);
            mTrendLineView.onSwitchOver(getArguments());
            mTrendLineView.setActivityContext(getActivity());
            mTrendLineView.updateData();
            mTrendLineView.onStockChange();

            setWuDangInterfaceIfNull();

            mTrendLineView.setInjectorForTJD(getTJDDataInterface());
            mTrendLineView.setMagnifierTouchEvent(getMagnifierTouchListener());

            if (pbLineDraw != null) {
                mTrendLineView.setDrawLines(pbLineDraw.getDrawLines());
            }
        }

        if (mLineTradeWindow != null) {
            mTrendLineView.setLineTradeSource(mLineTradeWindow);
        }
    }

    /**
     * In portrait, back closes the topmost overlay in a fixed order: quick trade, then line trade
     * with a save, then draw line. It exits only when none of them is open. In landscape, back
     * always switches orientation.
     */
    private void handleBackPress() {
        if (isPortrait()) {
            if (mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.getVisibility() == View.VISIBLE) {
                onQuickTradeClick(false);
            } else if (mLineTradeWindow != null && mLineTradeWindow.getVisibility() == View.VISIBLE) {
                closeLineTrade();
            } else if (drawLineWindow != null && drawLineWindow.isShowed()) {
                onDrawLineClick(false);
            } else {
                exitActivity();
            }
        } else {
            switchOrientation();
        }
    }

    /**
     * Built once, and only if the layout has the flipper parent; without it the panel stays null
     * and the guarded calls elsewhere skip it. Deals and the record come from the data manager.
     * Opening or closing the panel resizes the current chart, adding the panel requests detail
     * data for the current view type, and the more-details button calls goMorePage.
     */
    public void setWuDangInterfaceIfNull() {
        if (wuDangInterface == null) {
            RelativeLayout flipperFrame = (RelativeLayout) mView.findViewById(R.id.pb_detail_flipper_parent_rl);
            if (flipperFrame == null) {
                return;
            }

            wuDangInterface = new PbWuDangImpl(getContext(), isPortrait());
            wuDangInterface.initContainer(flipperFrame, mFlipper);
            wuDangInterface.setIPChengJiao(new IPChengJiao() {
                @Override
                public ArrayList<PbCJListData> getDeals() {
                    if (mDataManager != null) {
                        return mDataManager.getCJDataArray();
                    }

                    return null;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    if (mDataManager != null) {
                        return mDataManager.getPbOptionRecord();
                    }
                    return null;
                }

                @Override
                public String getDescription() {
                    return null;
                }
            });

            wuDangInterface.setCallbackListener(new PbWuDangImpl.PbWuDangCallbackListener() {
                @Override
                public void onClose() {
                    applyWuDangOpenState(false);
                }

                @Override
                public void onOpen() {
                    applyWuDangOpenState(true);
                }

                @Override
                public void onViewAdded() {
                    if (mDataManager != null) {
                        mDataManager.requestDetail(mViewType);
                    }
                }

                @Override
                public void onMoreDetailClick() {
                    PbHQDetailComFragment.this.goMorePage();
                }
            });
        }
    }

    /**
     * Opening also refreshes the panel with a new request; closing only resizes the chart.
     */
    private void applyWuDangOpenState(boolean open) {
        adjustViewForWuangState(open);
        if (open) {
            wuDangInterface.updateWuDangView(true);
        }
    }

    public void goMorePage() {
    }

    public boolean isWuDangVisible() {
        if (wuDangInterface == null) {
            return false;
        }

        return wuDangInterface.isWuDangVisible();
    }

    /**
     * The current chart is told whether the right panel is open, and long press mode is always
     * left. Only the chart matching mViewType is touched, so that chart must exist.
     */
    public void adjustViewForWuangState(boolean isOpen) {
        if (isOpen) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(true);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(true);
            }
        } else {
            if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.onRightViewOpen(false);
            } else if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.onRightViewOpen(false);
            }
        }

        if (PbViewTools.isTrendViewType(mViewType)) {
            mTrendLineView.exitLongPressMode();
        } else if (PbViewTools.isKLineViewType(mViewType)) {
            mKLineView.exitLongPressMode();
        }
    }

    public void setWuDangStockStyle(boolean isStock) {
        if (wuDangInterface != null) {
            wuDangInterface.setForStock(isStock);
        }
    }

    /**
     * The panel is hidden when the subclass reports no five-level data or the view type is 1003 or
     * 1001. Otherwise it is shown, or switched to its draw-line layout while line drawing is being
     * edited. The chart is then sized for whatever visibility resulted.
     */
    public void setWudangVisibility() {
        if (wuDangInterface == null) {
            return;
        }

        wuDangInterface.setIsTrend(PbViewTools.isTrendViewType(mViewType));

        if (!hasWudang()) {
            wuDangInterface.setNoWudang();
        } else if ((mViewType == 1003)
                || (mViewType == 1001)) {
            wuDangInterface.setNoWudang();
        } else {
            if (pbLineDraw != null && pbLineDraw.isEditMode()) {
                wuDangInterface.onDrawLineViewShow(true);
            } else {
                wuDangInterface.showWuDang();
            }
        }

        adjustViewForWuangState(isWuDangVisible());
    }

    public boolean hasWudang() {
        return true;
    }

    public boolean isNeedShowDrawLine() {
        return true;
    }

    /**
     * The settings button opens the cycle settings page for indexId, each checked type goes to
     * onChangeView, and the default type is checked last.
     */
    public void initTrendKlineRGLayout(final String indexId) {
        mTrendKLineRGLayout = (PbHqIndicatorLayout) mView.findViewById(R.id.pb_hq_detail_kline_trend_indicator);
        mTrendKLineRGLayout.setShowPopSetting(true, new PbHqIndicatorLayout.OnSettingClickListener() {
            @Override
            public void onSettingClick() {
                openCycleSetting(indexId);
            }
        });
        mTrendKLineRGLayout.setDataByType(indexId);
        mTrendKLineRGLayout.setOnCheckedChangeListener(new PbHqIndicatorLayout.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int type) {
                onViewTypeSelected(type);
            }
        });
        setHqIndicatorDefaultChecked();
    }

    private int defaultViewType;
    /**
     * defaultViewType comes from parseBundle, and it is forced to 0 when the activity hides
     * trading.
     */
    public void setHqIndicatorDefaultChecked() {
        if (mTrendKLineRGLayout == null) {
            return;
        }

        if ((mDetailActivity != null) && mDetailActivity.isHiddenTrade()) {
            defaultViewType = 0;
        }

        mTrendKLineRGLayout.setCheckedByViewType(defaultViewType);
    }

    /**
     * Runs after the cycle list was edited. The current view type is kept if it is still in the
     * more list or the common list. Otherwise index 0 of the common list is checked and shown, so
     * a removed cycle falls back to the first common one. onChangeView runs in both cases.
     */
    @Override
    public void onCycleSetting() {
        if (mTrendKLineRGLayout == null) {
            return;
        }

        mTrendKLineRGLayout.notifyDataChange();

        //当前周期是否仍在可选周期中
        boolean isContained = false;
        for (int i = 0; i < mTrendKLineRGLayout.getMoreTypes().size(); i++) {
            if (mViewType == (Integer) mTrendKLineRGLayout.getMoreTypes().get(i)) {
                isContained = true;
                break;
            }
        }

        if (!isContained) {
            for (int i = 0; i < mTrendKLineRGLayout.getCommonTypes().size(); i++) {
                if (mViewType == (Integer) mTrendKLineRGLayout.getCommonTypes().get(i)) {
                    isContained = true;
                    break;
                }
            }
        }

        if (isContained) {
            mTrendKLineRGLayout.setCheckedByViewType(mViewType);
            onChangeView(mViewType);
        } else {
            mTrendKLineRGLayout.setCheckedByIndex(0);
            onChangeView((Integer) mTrendKLineRGLayout.getCommonTypes().get(0));
        }
    }

    /**
     * Posted through mHandler so the activity's contract list is updated from the handler's queue;
     * once onDestroyView has nulled the handler, the update is dropped.
     */
    public void notifyContractListView(ArrayList<PbCodeInfo> codeInfos, boolean bRefreshWithHeader) {
        if (mHandler == null) {
            return;
        }

        mHandler.post(() -> notifyContractListOnActivity(codeInfos, bRefreshWithHeader));
    }

    private void notifyContractListOnActivity(ArrayList<PbCodeInfo> codeInfos, boolean bRefreshWithHeader) {
        if (mDetailActivity != null) {
            mDetailActivity.notifyContractListView(codeInfos, bRefreshWithHeader);
        }
    }

    public void showBottomLayout(boolean show) {
        if (mBottomLayout != null) {
            mBottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void updateUiForQuickTradeClick(boolean showFirst) {
    }

    public void refreshOtherHQQuotationPush(ArrayList<PbCodeInfo> pushCodeInfos) {

    }

    /**
     * Clears the data manager's request flags before querying market status and running a full
     * updateView.
     */
    @Override
    public void onHQConnected() {
        if (mDataManager != null) {
            mDataManager.clearRequestFlags();
        }
        queryMarketStatus();
        updateView();
    }

    /**
     * Quote callbacks do no work on the calling thread. Each checks that the data manager and
     * handler still exist and posts the real handling; the type argument is not passed on. The
     * trend and K-line results below follow the same pattern.
     */
    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> codeInfos, int type) {
        if ((mDataManager == null) || (mHandler == null)) {
            return;
        }

        mHandler.post(() -> onDealDataResult(codeInfos));
    }

    @Override
    public void onHQTrendDataResult(ArrayList<PbCodeInfo> codeInfos, int type) {
        if ((mDataManager == null) || (mHandler == null)) {
            return;
        }

        mHandler.post(() -> onTrendDataReturn(codeInfos));
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfos, int type) {
        if ((mDataManager == null) || (mHandler == null)) {
            return;
        }

        mHandler.post(() -> onKLineDataReturn(codeInfos));
    }

    /**
     * Quotation pushes are posted to onQuotationPush, and in landscape the contract list is
     * notified as well.
     */
    @Override
    public void onHQQuotationPushResult(
            ArrayList<PbCodeInfo> codeInfos,
            int type, int errorCode, int statusMask, JSONObject jItem) {
        if ((mDataManager == null) || (mHandler == null)) {
            return;
        }

        mHandler.post(() -> onQuotationPush(codeInfos, type));

        if (!isPortrait()) {
            notifyContractListView(codeInfos, false);
        }
    }

    /**
     * A push for the current contract updates the header, the overlays and the five-level prices,
     * plus the pankou when mViewBottomType is 1. That only happens if the data manager reports a
     * change. A push for the underlying re-runs the trend or K-line result path to redraw the
     * underlying chart and updates the header; view type 1001 also gets the gain/loss hook. Every
     * push then reaches refreshOtherHQQuotationPush.
     */
    private void onQuotationPush(ArrayList<PbCodeInfo> codeInfos, int type) {
        if (mDataManager.isCurrentContract(codeInfos)) {
            PbLog.d("HQREFRESH", "onHQQuotationPushResult.  isCurrentContract");
            if (mDataManager.updateStockWhenPush()) {
                setFragmentData();

                notifyHQPush();
                refreshWuDangPrices();
                if (mViewBottomType == 1) {
                    refreshPanKou();
                }
            }
        }

        if (mDataManager.isCurrentBiaodiContract(codeInfos)) {
            PbLog.d("HQREFRESH", "onHQQuotationPushResult. isCurrentBiaodiContract");
            if (mDataManager.updateBiaoDiStockWhenPush()) {
                if (PbViewTools.isTrendViewType(mViewType)) {
                    onHQTrendDataResult(codeInfos, type);
                } else if (PbViewTools.isBiaodiViewType(mViewType)) {
                    onHQKLineDataResult(codeInfos, type);
                }

                setFragmentData();

                if (mViewType == 1001) {
                    refreshGainLossView();
                }
                if (mViewBottomType == 1) {
                    refreshPanKou();
                }
            }
        }

        refreshOtherHQQuotationPush(codeInfos);
    }

    /**
     * Forwards the current record to quick trade, to line trade when a record exists, and to the
     * TJD injector.
     */
    public void notifyHQPush() {
        PbQuickTradePopWindow qtView = getQTView();
        if (qtView != null) {
            qtView.onHQPush(mDataManager.getPbOptionRecord());
        }

        if (mDataManager.getPbOptionRecord() != null) {
            if (mLineTradeWindow != null) {
                mLineTradeWindow.onHQPush(mDataManager.getPbOptionRecord());
            }
        }

        if (tjdDataInterface != null) {
            tjdDataInterface.onHQPush(mDataManager.getPbOptionRecord());
        }
    }

    /**
     * Function 17 posts a market status clear with a list refresh. Function 268435457 is only
     * handled on minute K-line types: the first row of "Data" gives market, code, countdown and
     * type. The countdown is shown only when market and code match the current contract and type
     * equals the current cycle.
     */
    @Override
    public void onHQDataPush(int sessionId, int subType, int functionNo, int reserveId, JSONObject jPbJson) {
        if (mHandler == null) {
            return;
        }

        if (functionNo == 17) {
            mHandler.post(() -> clearStatusAndNotifyList());
        } else if (functionNo == 268435457 && PbViewTools.isMinKLineType(mViewType)) {
            if (mDataManager != null) {
                int currentViewLayout = mDataManager.getHQKLineDefineOfViewType(mViewType);
                ArrayList columns = (JSONArray) jPbJson.get("Data");
                if ((columns != null) && (columns.size() > 0)) {
                    JSONObject jObj = (JSONObject) columns.get(0);
                    if (jObj != null) {
                        int market = PbSTD.StringToInt(jObj.getAsString("market"));
                        String code = jObj.getAsString("code");
                        int countdown = PbSTD.StringToInt(jObj.getAsString("countdown"));
                        int type = PbSTD.StringToInt(jObj.getAsString("type"));

                        if (mDataManager.isCurrentContract((short)market, code) && (type == currentViewLayout)) {
                            mHandler.post(() -> showKLineCountdown(countdown, type));
                        }
                    }
                }
            }
        }
    }

    /**
     * Formats the countdown with its type and shows the text on the K-line chart.
     */
    private void showKLineCountdown(int countdown, int type) {
        String counDownText = PbCountdownUtil.getCountDownString(countdown, type);
        mKLineView.showCountdown(counDownText);
    }

    @Override
    public void onHQDataAllReturn(int nOwner, int nSessionId, int subType, int nInnerCode, int nReqNo, int nFunctionNo, long nErrorcode, int nReservid, int nExtraid, JSONObject jObjData) {
        if (mHandler == null) {
            return;
        }

        mHandler.post(() -> handleDataAllReturn(nFunctionNo, nReqNo));
    }

    /**
     * Function 17 clears market status, and function 103 re-resolves the trade code and redraws
     * the current chart.
     */
    private void handleDataAllReturn(int nFunctionNo, int nReqNo)
    {
        if (nFunctionNo == 17) {
            clearMarketStatus();
        }

        if (nFunctionNo == 103) {
            PbLog.d("QuickTrade", "onHQDataAllReturn. reqNO:" + nReqNo + " funcNO:" + nFunctionNo);
            updateMainContractView();
            refreshCurrentView();
        }
    }

    /**
     * Re-resolves the trade code. With no trade code the quick trade window is closed; for a main
     * contract that has one, the activity title gets the resolved sub-code.
     */
    public void updateMainContractView() {
        if (mDataManager != null) {
            mDataManager.updateCodeInfo();
            if (mDataManager.getCodeInfoForTrade() == null) {
                onQuickTradeClick(false);
            }
            if (mDataManager.isMainContract() && (mDataManager.getCodeInfoForTrade() != null)) {
                updateTitleIfMainTitle();
            }
        }
    }

    public void updateTitleIfMainTitle() {
        if (mDetailActivity != null) {
            mDetailActivity.updateMainContractSubCode(mDataManager.getCodeInfoForTrade());
        }
    }

    private void clearStatusAndNotifyList() {
        clearMarketStatus();
        notifyContractListView(null, true);
    }

    /**
     * Resets the data manager and the trend cache, re-requests through updateView and refreshes
     * the five-level panel with a new request.
     */
    public void clearMarketStatus() {
        if (mDataManager != null) mDataManager.resetData();
        if (mTrendLineView != null) mTrendLineView.clearTrendCache();

        updateView();
        refreshWuDangView(true);
    }

    /**
     * Redraws only the chart matching mViewType, together with the magnifier when it is visible.
     */
    private void refreshCurrentView() {
        if (PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            refreshTrendLineView();
        }
    }

    public void hqListSubscribe(ArrayList<PbNameTableItem> codes, int firstIndex, int lastIndex) {
        mDataManager.hqListSubscribe(codes, firstIndex, lastIndex);
    }

    public void hqSingleSubscribe() {
        mDataManager.hqSingleSubscribe(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            PbLog.d(TAG, "onHiddenChanged:" + "!hiden");
            updateView();
        }
    }

    /**
     * On every resume, a visible page refreshes its data, the fund banner, positions for an
     * existing line trade window, untriggered TJD orders and the menu data.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            PbLog.d(TAG, "onResume: !isHidden");
            updateView();
            refreshZJView();
            if (mLineTradeWindow != null) {
                notifyChicangChange();
                PbLog.d("PbLineTrade", " on resume. jump to condition");
            }
            refreshZSZY();
            if (mMenuHolder != null) {
                mMenuHolder.updateMenuData();
            }
        }
    }

    /**
     * Sets the HQ controller's calc flag to 0 with no target while the page is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        PbHQController.getInstance().setCalcFlag(0, null);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Pending posts are removed and both handlers are nulled, so late HQ callbacks, which check
     * mHandler, are dropped from here on. Guide popups and the magnifier popup are dismissed
     * before the base class tears the view down.
     */
    @Override
    public void onDestroyView() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }

        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler = null;
        }

        if (mDataManager != null) {
            mDataManager.removeHandlerMessage();
        }

        dismissGuidePops();

        if (magnifierPopWindow != null) {
            magnifierPopWindow.dismiss();
            magnifierPopWindow = null;
        }

        if (tjdDataInterface != null) {
            tjdDataInterface.onDestroyView();
        }

        super.onDestroyView();
    }

    /**
     * Removes the broadcast receivers added in onAttach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        removeAllReceivers();
    }

    /**
     * Dismisses and forgets every guide popup and guide dialog created so far.
     */
    private void dismissGuidePops() {
        if (mGuidePops != null) {
            for (PbGuidePop pop : mGuidePops) {
                if (pop != null) {
                    pop.dismiss();
                }
            }
            mGuidePops = null;
        }

        if (mGuideAnimalDialogs != null) {
            for (PbAnimGuideDialog dialog : mGuideAnimalDialogs) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            mGuideAnimalDialogs = null;
        }
    }

    /**
     * Refreshes in order: request and subscribe data, update the header, try the guide popups,
     * then sync the activity's quick trade button with the window state.
     */
    @Override
    public void updateView() {
        super.updateView();
        PbLog.d(TAG, "updateView:");
        requestSubscribeData();
        setFragmentData();
        showPopGuidePop();
        updateQuickTradeBtn();
    }

    private void updateQuickTradeBtn() {
        if (mDetailActivity != null) {
            mDetailActivity.setQuickTradeBtn(mPbQuickTradePopWindow != null && mPbQuickTradePopWindow.isShow());
        }
    }

    //显示新手引导页
    public void showPopGuidePop() {
        // Guides are attempted only when the activity allows them for the current orientation, and
        // only after mGuidePopDelayMillis.
        if (!needShowGuidePop()) {
            return;
        }
        if ((mActivity != null) && (mHandler != null)) {
            mHandler.postDelayed(()->showGuidePops(), mGuidePopDelayMillis);
        }
    }

    private boolean needShowGuidePop() {
        if ((mDetailActivity == null) || (mDetailActivity.isFinishing())) {
            return false;
        }

        return mDetailActivity.needShowGuidePop(isPortrait());
    }

    /**
     * Set once a guide has appeared, so showGuidePops shows at most one guide per stock;
     * updateStockData clears it.
     */
    private boolean guidePopShown = false;

    /**
     * Walks the guide table in its map order and stops at the first guide that actually appears.
     */
    private void showGuidePops() {
        if (guidePopShown) return;

        for (Map.Entry<Integer, String> next : PbGuideConstants.getHqDetailGuideSparseArray().entrySet()) {
            boolean shown = showPopGuidePopByFunNo(next.getKey(), next.getValue());
            if (shown) {
                guidePopShown = true;
                break;
            }
        }
    }

    /**
     * Returns true only when a popup or dialog is actually showing, and then stores funNo as true
     * under "hq_detail_guide". Each guide number anchors to its own view and returns false when
     * that view is missing or hidden. Landscape supports only guide 8, and only when a contract
     * list is supported.
     */
    public boolean showPopGuidePopByFunNo(int funNo, String imgName) {
        boolean show = false;
        if (!PbGuideConstants.isValidContext(PbHQDetailComFragment.this)) {
            return false;
        }

        if (PbGuideConstants.hasShowed(funNo)) {
            return show;
        }

        PbGuidePop pop = null;
        PbAnimGuideDialog animGuideDialog = null;
        if (isPortrait()) {
            // Guides 1 and 2 are animated dialogs; every other guide number uses a PbGuidePop
            // anchored to a view.
            if (1 == funNo) {
                animGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animGuideDialog.setFunNo(funNo);
                animGuideDialog.show();
            } else if (2 == funNo) {
                animGuideDialog = new PbAnimGuideDialog(mDetailActivity);
                animGuideDialog.setFunNo(funNo);
                animGuideDialog.show();
            } else if (5 == funNo) {
                if (mTrendKLineRGLayout == null) return show;
                pop = new PbGuidePop(mDetailActivity, imgName);
                pop.showAtViewDownAlineRight(mTrendKLineRGLayout.getIvMore(),
                        -PbViewTools.dip2px(mActivity, 2),
                        -PbViewTools.dip2px(mActivity, 10));
            } else if (6 == funNo) {
                if (!hasWudang()) return show;
                if (PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
                    if (mKLineView == null) return show;
                    if (isWuDangVisible()) {
                        pop = new PbGuidePop(mDetailActivity, imgName);
                        pop.showAtLocation(mKLineView, Gravity.CENTER, 0, 0);
                    }
                } else if (PbViewTools.isTrendViewType(mViewType)) {
                    if (mTrendLineView == null) return show;
                    if (isWuDangVisible()) {
                        pop = new PbGuidePop(mDetailActivity, imgName);
                        pop.showAtLocation(mTrendLineView, Gravity.CENTER, 0, 0);
                    }
                }
            } else if (7 == funNo) {
                if (mKLineView == null) return show;
                // The subtitle rect is local to the K-line chart, so the chart's on-screen top is
                // added. For example, a rect spanning 40..90 in a chart whose top is at 300
                // becomes 340..390 on screen.
                Rect rect = mKLineView.getSubTitleRect(0);
                if (rect == null) return show;

                pop = new PbGuidePop(mDetailActivity, imgName);
                Rect viewRect = new Rect();
                mKLineView.getGlobalVisibleRect(viewRect);
                Rect shrinkRect = new Rect();
                shrinkRect.left = rect.left;
                shrinkRect.top = rect.top + viewRect.top;
                shrinkRect.right = rect.right;
                shrinkRect.bottom = rect.bottom + viewRect.top;
                pop.showAtViewRight(mKLineView, shrinkRect);
            } else if (4 == funNo) {
                if (mHeadPanKou == null || mHeadPanKou.getVisibility() != View.VISIBLE || mHeadPanKou.getMoreView() == null)
                    return show;
                pop = new PbGuidePop(mDetailActivity, imgName);
                pop.showAtViewLeft(mHeadPanKou.getMoreView());
            } else if (3 == funNo) {
                if (mDetailActivity.getAddSelf() != null) {
                    pop = new PbGuidePop(mDetailActivity, imgName);
                    pop.showAtViewDownAlineRight(mDetailActivity.getAddSelf());
                }
            } else if (14 == funNo) {
                if (mHeadPanKou == null || mHeadPanKou.getVisibility() != View.VISIBLE)
                    return show;
                pop = new PbGuidePop(mDetailActivity, imgName);
                pop.showAtViewDownMiddle(mHeadPanKou, 0, -pop.getContentMeasureHeight() / 2);
            } else if (15 == funNo) {
                if (mKLineView == null) return show;
                Rect rect = mKLineView.getSubViewRect(0);
                if (rect == null) return show;
                pop = new PbGuidePop(mDetailActivity, imgName);
                Rect viewRect = new Rect();
                mKLineView.getGlobalVisibleRect(viewRect);
                Rect shrinkRect = new Rect();
                shrinkRect.left = rect.left;
                shrinkRect.top = rect.top + viewRect.top;
                shrinkRect.right = rect.right;
                shrinkRect.bottom = rect.bottom + viewRect.top;
                pop.showAtViewCenter(mKLineView, shrinkRect, 0, 0);
            } else if (22 == funNo) {
                if (drawLineWindow.isShowed()) {
                    pop = new PbGuidePop(mDetailActivity, imgName);
                    pop.showAtViewUpAlignRight(drawLineWindow.getCustomBtn(),
                            -PbViewTools.dip2px(8),
                            PbViewTools.dip2px(5));
                }
            } else if (23 == funNo) {
                if (mKLineView == null) return show;
                Rect rect = mKLineView.getMainRect();
                if (rect == null) return show;

                pop = new PbGuidePop(mDetailActivity, imgName);
                Rect viewRect = new Rect();
                mKLineView.getGlobalVisibleRect(viewRect);
                Rect shrinkRect = new Rect();
                shrinkRect.left = rect.left;
                shrinkRect.top = viewRect.top;
                shrinkRect.right = rect.right;
                // Keeps the main area's height but starts it at the chart's on-screen top: a main
                // rect spanning 10..410 with the chart top at 300 becomes 300..700.
                shrinkRect.bottom = rect.bottom - rect.top + viewRect.top;
                pop.showAtViewCenter(mKLineView, shrinkRect, 0, 0);
            }
        } else {
            if (8 == funNo && mDetailActivity.bSupportContractList()) {
                pop = new PbGuidePop(mDetailActivity, imgName);
                pop.showAtLocation(mView, Gravity.NO_GRAVITY, PbViewTools.dip2px(20), 0);
            }
        }

        // Created guides are recorded even if they did not end up showing, so dismissGuidePops can
        // still close them.
        if (pop != null) {
            if (mGuidePops == null) {
                mGuidePops = new ArrayList<>();
            }
            mGuidePops.add(pop);
        }

        if (animGuideDialog != null) {
            if (mGuideAnimalDialogs == null) {
                mGuideAnimalDialogs = new ArrayList<>();
            }
            mGuideAnimalDialogs.add(animGuideDialog);
        }

        if ((pop != null && pop.isShowed()) ||
                ((animGuideDialog != null) && animGuideDialog.isShowed())) {
            show = true;
            PbPreferenceEngine.getInstance().saveBoolean(
                    "hq_detail_guide", String.valueOf(funNo), true);
        }

        return show;
    }

    /**
     * The visible tree is themed by traversal. The chart not in the flipper was detached by
     * addToFlipper, so it is outside that tree and is themed directly. Deal data is rebuilt, and
     * the menu, the activity and the five-level panel follow.
     */
    @Override
    public void onThemeChanged() {
        if (mDetailActivity.isCurrentFragment(this)) {
            setFragmentData();
        }

        if (mMenuHolder != null) {
            mMenuHolder.onThemeChanged();
        }

        if (mDataManager != null) {
            mDataManager.updateCJDataArray();
        }

        PbViewTools.traversalViewTheme((ViewGroup) mView);

        if (PbViewTools.isKLineViewType(mViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.onThemeChanged();
            }
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            if (mKLineView != null) {
                mKLineView.onThemeChanged();
            }
        }

        if (mDetailActivity != null) {
            mDetailActivity.onThemeChanged();
        }

        if (wuDangInterface != null) {
            wuDangInterface.onThemeChanged();
        }
    }

    //刷新数据
    public void requestSubscribeData() {
        // Sends one refresh request for the current view type, then subscribes. Portrait always
        // subscribes to the single contract. Landscape subscribes the whole contract list through
        // the activity when that list is shown, and the single contract otherwise.
        mDataManager.requestDataForRefresh(mViewType);     //请求一次实时刷新的数据

        //订阅实时刷新
        if (isPortrait()) {
            mDataManager.hqSingleSubscribe(false);
        } else {
            if (mDetailActivity != null) {
                if (mDetailActivity.bShowContractListView()) {
                    mDetailActivity.hqListSubscribe();
                } else {
                    mDataManager.hqSingleSubscribe(false);
                }
            }
        }
    }

    /**
     * Every overlay and chart is told that the contract changed; if the new contract does not
     * allow quick trading, the quick trade window is closed instead of notified.
     */
    public void notifyStockChange() {
        PbLog.d(TAG, " on stock changed . name:" + mDataManager.getPbOptionRecord().ContractName);
        PbOnStockChange OnStockChangeView = getQTView();
        if (OnStockChangeView != null) {
            if (isNeedShowQuickTrade()) {
                OnStockChangeView.onStockChange();
            } else {
                onQuickTradeClick(false);
            }
        }

        if (mLineTradeWindow != null) {
            mLineTradeWindow.onStockChange();
        }

        if (mTrendLineView != null) {
            mTrendLineView.onStockChange();
        }

        if (mKLineView != null) {
            mKLineView.onStockChange();
        }

        if (tjdDataInterface != null) {
            tjdDataInterface.onStockChange();
        }

        if (wuDangInterface != null) {
            wuDangInterface.onStockChange();
        }
    }

    /**
     * Login results either reopen quick trade and drop the bind listener, or just refresh the
     * contract and positions. An indicator result redraws the K-line when "indicator" is true, and
     * a signal result redraws it on K-line types. A portrait sub-view count result resizes the
     * K-line sub-views. Results not consumed above reach the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PbMarketDetailActivity.GO_QUICK_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                onQuickTradeClick(true);
                PbBindAccountManager.getInstance().setOnBindListener(null);
                onTradeLoginCallback(requestCode);
            }
            return;
        }

        if (requestCode == PbMarketDetailActivity.GO_LINE_TRADE_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }

        if (requestCode == PbMarketDetailActivity.GO_CONDITION_LOGIN_FROM_DETAIL) {
            if (resultCode == Activity.RESULT_OK) {
                onTradeLoginCallback(requestCode);
            }
            return;
        }

        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_INDICATOR) {
            if (data != null) {
                if (data.getBooleanExtra("indicator", false)) {
                    if (mKLineView != null) {
                        mKLineView.updateAllView();
                    }
                }
                PbLog.d(TAG + "-landswitch-",
                        TAG + "onActivityResult. indicator changed. requestCode:" + requestCode);
            }
            return;
        }

        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SIGNAL && PbViewTools.isKLineViewType(mViewType)) {
            refreshKLineView();
            return;
        }

        if (requestCode == PbBaseMenuViewHolder.REQUEST_CODE_SUBVIEW_NUM && resultCode == Activity.RESULT_OK && isPortrait()) {
            int subViewNum = data.getIntExtra("subview_num_selection", PbFFConstants.getDefaultSubViewNum());
            if (mKLineView != null) {
                mKLineView.resetSubViewNum(subViewNum);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * need is true when the target belongs to a different chart kind than the current type. Only
     * type 1000 takes the trend path, and every other type uses the K-line path. That path resets
     * its parameters with the view-change flag set only when the kind stayed the same. Data for
     * the target is then requested with false as the second argument.
     */
    public void onChangeView(int targetViewType) {
        boolean need = !PbViewTools.isViewTypeSameKine(targetViewType, mViewType);
        PbLog.d(TAG, "onChangeView. " +
                "need change view:" + need +
                ", targetViewType= " + targetViewType +
                ", mViewType=" + mViewType);

        mDataManager.onViewFirstGet(targetViewType);

        if (targetViewType == 1000) {
            switchToTrendView(targetViewType, need);
            resetTrendLineView();
        } else {
            changeToKLineView(targetViewType, need);
            resetKLineView(!need);
        }

        mDataManager.requestDataForRefresh(targetViewType, false);
    }

    /**
     * Swaps the flipper child, carries the drawing layer over and only then records the new type;
     * asking for the current type does nothing.
     */
    public void changeView(int targetViewType, View toView) {
        if (targetViewType == mViewType) {//无需改变
            return;
        }

        PbLog.d(TAG, "changeView to targetViewType=" + targetViewType);
        addToFlipper(toView);

        //如果存在划线模式， kline与trend之间需要改变划线的添加
        moveDrawingView(targetViewType, toView);

        mViewType = targetViewType;
    }

    /**
     * Acts only while line drawing is being edited: the layer is removed from the other chart and
     * added to the new one when it is the matching frame type.
     */
    private void moveDrawingView(int targetViewType, View toView) {
        if ((pbLineDraw == null) || !pbLineDraw.isEditMode()) {
            return;
        }

        if (PbViewTools.isTrendViewType(targetViewType)) {
            if (mKLineView != null) {
                mKLineView.removeDrawingView(pbLineDraw);
            }

            if (toView instanceof PbFFTrendFrame) {
                PbFFTrendFrame trendFrame = (PbFFTrendFrame) toView;
                trendFrame.addDrawingView(pbLineDraw);
            }
        } else if (PbViewTools.isKLineViewType(targetViewType)) {
            if (mTrendLineView != null) {
                mTrendLineView.removeDrawingView(pbLineDraw);
            }

            if (toView instanceof PbFFKLineFrame) {
                PbFFKLineFrame kLineFrame = (PbFFKLineFrame) toView;
                kLineFrame.addDrawingView(pbLineDraw);
            }
        }
    }

    /**
     * Creates the trend chart if needed and swaps it in only when the kind changed; mViewType is
     * set either way and the five-level panel is updated.
     */
    private void switchToTrendView(int targetViewType, boolean isChanged) {
        createTrendViewIfNull();
        if (mTrendLineView == null) {
            return;
        }

        if (isChanged) {
            changeView(targetViewType, mTrendLineView);
        }

        mViewType = targetViewType;
        setWudangVisibility();
    }

    /**
     * The K-line animation is stopped first. A kind change swaps the chart in; within K-lines,
     * changeBetweenCycle still receives the old type, so mViewType must be updated only
     * afterwards. Strategy signals are then requested for the new type.
     */
    public void changeToKLineView(int targetViewType, boolean isChanged) {
        createKlineViewIfNull(targetViewType);
        if (mKLineView == null) {
            return;
        }

        mKLineView.stopAnimation();

        if (isChanged) {//有改变
            changeView(targetViewType, mKLineView);
        } else {//没改变
            mKLineView.changeBetweenCycle(mViewType, targetViewType);
        }

        mViewType = targetViewType;
        setWudangVisibility();

        requestStrategy(mViewType);
    }

    /**
     * The callback keeps the requested view type so that a late answer can be checked against it
     * in onStrategySignsReturn.
     */
    private void requestStrategy(final int viewType) {
        boolean showStrategy = shouldRequestStrategy(mViewType, mDataManager.getPbOptionRecord());
        if (showStrategy) {
            PbStrategy.getInstance().requestContractStrategy((instrument, period, signs) -> onStrategySignsReturn(viewType, instrument, period, signs),
                    mDataManager.getHqMarket(),
                    mDataManager.getExtCode(),
                    mDataManager.getPeriod(viewType),
                    mDataManager.getOrderStart(viewType),
                    mDataManager.getOrderEnd(viewType));
        }
    }

    private boolean shouldRequestStrategy(int viewType, PbStockRecord contract) {
        return PbStrategy.getInstance().isShowRequestStrategy(viewType, contract);
    }

    /**
     * Answers for an instrument or period other than the current one are dropped; matching signals
     * are installed on the K-line chart and drawn.
     */
    private void onStrategySignsReturn(int viewType, String instrument, String period, ArrayList signsArr) {
        PbLog.d(PbStrategy.TAG, " get signs return. instrument:" + instrument + " period:" + period);
        if (mDataManager.getExtCode().equals(instrument) && mDataManager.getPeriod(viewType).equals(period)) {
            mKLineView.setSignals(() -> signalList(signsArr));
            refreshKLineView();
        }
    }

    private void onViewTypeSelected(int viewType) {
        onChangeView(viewType);
    }

    public void setLineShow(boolean isShow) {
        PbPreferenceEngine.getInstance().saveBoolean("MySettingConfig",
                "PREF_KEY_IS_SHAPE_LINE_SHOW", isShow);
    }

    /**
     * True only while the draw-line window exists and is showing.
     */
    public boolean isDrawLineMode() {
        return (drawLineWindow != null) && drawLineWindow.isShowed();
    }

    //进入划线模式
    public void onDrawLineClick(boolean isShow) {
        // Opening is refused with a toast on non-chart types and underlying types. The window is
        // looked up once. The line-draw helper enters edit mode with the magnifier, long press is
        // left, and the drawing layer is added to the current chart. Selection and focus listeners
        // are wired both ways, the line-show preference is set, and guide 22 follows 300 ms later.
        // Closing only acts on a showing window: the lines are saved before the layer is detached,
        // then the window hides.
        if (isShow) {
            if (!PbViewTools.isTrendViewType(mViewType) && !PbViewTools.isKLineViewType(mViewType)) {
                PbToastUtils.showToast("请先切换到走势或k线");
                return;
            }

            if (PbViewTools.isBiaodiViewType(mViewType)) {
                PbToastUtils.showToast("请先切换到走势或k线");
                return;
            }

            if (drawLineWindow == null) {
                drawLineWindow = (PbDrawLineWindow) mView.findViewById(R.id.ind_detail_draw_line);
                drawLineWindow.setPortrait(isPortrait());

                drawLineWindow.setExitDrawLineClickListener(new PbDrawLineWindow.ExitDrawLineClickListener() {
                    @Override
                    public void onExitDrawLineClick() {
                        closeDrawLine();
                    }
                });
            }

            if (pbLineDraw == null) {
                pbLineDraw = new PbLineDrawImpl();
            }
            pbLineDraw.setEditMode(true);
            pbLineDraw.setMagnifierTouchEvent(getMagnifierTouchListener());

            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.exitLongPressMode();
                mKLineView.addDrawingView(pbLineDraw);
            } else {
                mTrendLineView.exitLongPressMode();
                mTrendLineView.addDrawingView(pbLineDraw);
            }

            drawLineWindow.setDrawSelectionListener(pbLineDraw.getDrawSelectionListener());
            pbLineDraw.setDrawFocusListener(drawLineWindow.getLineFocusChangeListener());

            setLineShow(true);

            drawLineWindow.showWindow(true);
            updateUiForDrawLineClick(true);

            mHandler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            showPopGuidePopByFunNo(22, "pb_detail_guide_draw_line_more_img");
                        }
                    }, 300);
        } else {
            if (drawLineWindow == null) {
                return;
            }

            if (!drawLineWindow.isShowed()) {
                return;
            }

            if (pbLineDraw == null) {
                pbLineDraw = new PbLineDrawImpl();
            }
            pbLineDraw.setEditMode(false);

            saveDrawLine();
            if (PbViewTools.isKLineViewType(mViewType)) {
                mKLineView.removeDrawingView(pbLineDraw);
            } else if (PbViewTools.isTrendViewType(mViewType)) {
                mTrendLineView.removeDrawingView(pbLineDraw);
            }

            drawLineWindow.showWindow(false);
            updateUiForDrawLineClick(false);
        }
    }

    /**
     * Drawing hides the bottom menu and switches the five-level panel to its draw-line layout, and
     * closing reverses both; portrait also updates the activity's drawing button.
     */
    public void updateUiForDrawLineClick(boolean isShow) {
        if (isShow) {
            showBottomLayout(false);
            wuDangInterface.onDrawLineViewShow(isShow);
        } else {
            showBottomLayout(true);
            wuDangInterface.onDrawLineViewShow(isShow);
        }

        if (mDetailActivity != null && isPortrait()) {
            mDetailActivity.setDrawingBtn(isShow);
        }
    }

    /**
     * Delegates matching the owner and reply against the current contract to PbTradeUtils.
     */
    public boolean isSameContract(int nOwner, JSONObject jObjData) {
        if (PbTradeUtils.isSameContract(nOwner, jObjData, mDataManager.getPbOptionRecord())) {
            return true;
        }
        return false;
    }

    /**
     * Leaves long press, resets the K-line parameters with the view-change flag and redraws.
     */
    private void resetKLineView(boolean isViewChanged) {
        if (mKLineView != null) {
            mKLineView.exitLongPressMode();
            mKLineView.resetKLineParam(isViewChanged);
            mKLineView.updateAllView();
        }
    }

    /**
     * Returns the list unchanged; it serves as the signal supplier passed to the K-line chart.
     */
    private static ArrayList signalList(ArrayList signsArr) {
        return signsArr;
    }

    private void resetTrendLineView() {
        if (mTrendLineView != null) {
            mTrendLineView.exitLongPressMode();
            mTrendLineView.updateAllView();
        }
    }

    public void clearTrendOrKLine(boolean refresh) {
        if (PbViewTools.isKLineViewType(mViewType)) {
            resetKLineView(refresh);
        } else if (PbViewTools.isTrendViewType(mViewType)) {
            resetTrendLineView();
        }
    }

    public void refreshWuDangPrices() {
        if (wuDangInterface != null) {
            wuDangInterface.updateWuDangPrices();
        }
    }

    public void showMorePage(int viewType) {
    }

    /**
     * Opens the cycle settings page with request code 1221.
     */
    private void openCycleSetting(String key) {
        PbQhCycleSettingActivity.startActForResult(mActivity, key, 1221);
    }

    /**
     * Opens a configured web page through UI command 900005, with the URL resolved by
     * PbConfManager.
     */
    private void openFundFlow() {
        Intent webIntent = new Intent();
        webIntent.putExtra("url", PbConfManager.
                getInstance().
                getValidUrl("web1/modules/mrkHot/index.html"));
        PbUIManager.getInstance().
                execUICommand(
                        new PbUICommand(
                                900005,
                                getActivity(), webIntent, false));
    }

    /**
     * Opens a data centre page for this product through UI command 900004; both the title and
     * linkPD pass through PbDataTools.getStrWithNoLastDigital.
     */
    private void openLongHu() {
        Intent webIntent = new Intent();
        webIntent.putExtra("title", PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName));
        String loadUrl = String.format("web1/modules/dataCenter/index.html?linkPD=%s",
                PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID));
        webIntent.putExtra("url", PbConfManager.
                getInstance().
                getValidUrl(loadUrl));
        PbUIManager.getInstance().
                execUICommand(
                        new PbUICommand(
                                900004,
                                getActivity(), webIntent, false));
    }

    /**
     * The link uses the trade market derived from the HQ market and group offset, and falls back
     * to the record's MarketCode when that is empty.
     */
    private void openInventoryReceipt() {
        Intent webIntent = new Intent();
        webIntent.putExtra("title", PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ContractName));
        String marketId = PbTradeData.GetTradeMarketFromHQMarket(
                mDataManager.getPbOptionRecord().MarketID,
                mDataManager.getPbOptionRecord().GroupOffset);

        if (TextUtils.isEmpty(marketId)) {
            marketId = mDataManager.getPbOptionRecord().MarketCode;
        }

        String loadUrl = String.format("web1/modules/dataCenter/index.html?linkEC=%s&linkPD=%s#/Inventory",
                marketId,
                PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID));
        webIntent.putExtra("url", PbConfManager.
                getInstance().
                getValidUrl(loadUrl));
        PbUIManager.getInstance().
                execUICommand(
                        new PbUICommand(
                                900004,
                                getActivity(), webIntent, false));
    }

    /**
     * Whether the contract differs is decided before the record is replaced, which is why it comes
     * first. The zoom flag is reset, draw lines are loaded for the new stock, old data is cleared,
     * and the new record and trade code are stored. An open line trade is closed and guides are
     * allowed again. A different contract also triggers onViewFirstGet for the current view type.
     */
    public void updateStockData(PbStockRecord stockRecord) {
        if (mDataManager == null) {
            mDataManager = new PbHqDetailDataManager();
        }

        boolean changeMarket = !mDataManager.isCurrentContract(stockRecord);
        trendDaysChanged = false;
        readDrawLine(stockRecord);
        mDataManager.clearData();
        mDataManager.setOptionRecord(stockRecord);
        mDataManager.updateCodeInfo();

        if ((mLineTradeWindow != null) && (mLineTradeWindow.getVisibility() == View.VISIBLE)) {
            setLineTradeMode(false);
        }

        guidePopShown = false;

        if (changeMarket) {
            mDataManager.onViewFirstGet(mViewType);
        }
    }

    //请求更多的分时图
    public void requestPrevTrend() {
        // Stops at 5 loaded days with a toast; otherwise it asks for one more day unless such a
        // request is already in flight.
        if (mDataManager.getTrendDays() >= 5) {
            Toast.makeText(getContext(), "最多显示5日图", Toast.LENGTH_LONG).show();
            return;
        }

        if (!mDataManager.isMoreTrendRequest) {
            mDataManager.requestTrendLineFive(1, mViewType);
        }
    }

    /**
     * Skipped when there is no underlying, when 5 underlying days are loaded, or while an
     * underlying request is in flight.
     */
    public void requestPrevBiaoDiTrendIfHave() {
        //没有标的，则不申请
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }

        //已经越界
        if (mDataManager.getBiaodiTrendDays() >= 5) {
            return;
        }

        if (!mDataManager.isMoreBiaodiTrendRequest) {
            mDataManager.requestBidaodiTrendLineFive(1, mViewType);
        }
    }

    /**
     * Drops the last day list, so 3 loaded days become 2, then redraws; the count is saved only if
     * a pinch caused the change. With 1 day or fewer nothing changes.
     */
    public void zoomTrend() {
        if (mDataManager.getTrendDays() <= 1) {
            return;
        }

        int size = mDataManager.getTrendDaysDataArray().size();
        mDataManager.getTrendDaysDataArray().remove(size -1);
        mTrendLineView.updateAllView();
        saveTrendDays(mDataManager.getTrendDays());
    }

    //仅在用户缩放改变天数后保存
    private void saveTrendDays(int drawDays) {
        // Writes only after a user pinch and only counts from 1 to 5, which then also become the
        // new mDrawDays; the flag is cleared either way.
        if (!trendDaysChanged) {
            return;
        }

        if (drawDays >= 1 && drawDays <= 5) {
            PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "PREF_KEY_DETAIL_TREND_DAYS", drawDays);
            mDrawDays = drawDays;
        }

        trendDaysChanged = false;
    }

    /**
     * Same as zoomTrend but for the underlying, and no day count is saved.
     */
    public void zoomBiaodiTrendIfHave() {
        //没有标的，则不申请
        if (mDataManager.getBiaoDiStockRecord() == null) {
            return;
        }

        //已经越界
        if (mDataManager.getBiaodiTrendDays() <= 1) {
            return;
        }

        int size = mDataManager.getBiaodiTrendDaysArray().size();
        mDataManager.getBiaodiTrendDaysArray().remove(size -1);
        mTrendLineView.updateAllView();
    }

    /**
     * A visible magnifier is re-rendered as well, so it matches the redrawn chart.
     */
    public void refreshKLineView() {
        if (mKLineView != null) {
            mKLineView.updateAllView();
        }

        if ((magnifierView != null) && (magnifierView.getVisibility() == View.VISIBLE)) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    public void refreshTrendLineView() {
        if (mTrendLineView != null) {
            mTrendLineView.updateAllView();
        }

        if ((magnifierView != null) && (magnifierView.getVisibility() == View.VISIBLE)) {
            magnifierView.invalidateFrame(mViewType);
        }
    }

    /**
     * Handles both the contract and its underlying, and the bar count before and after merging
     * decides how to redraw. Growth from a non-zero count goes to updateMoreHistoryKLine with the
     * difference: 200 bars becoming 300 passes 100. A first load (0 before) or no growth gets a
     * plain redraw. For the contract, any change in count also re-requests strategy signals.
     */
    private void onKLineDataReturn(ArrayList<PbCodeInfo> codeInfos) {
        if (mDataManager.isCurrentContract(codeInfos) && PbViewTools.isNotBiaodiKLineViewType(mViewType)) {
            PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentContract");
            int beforeNum = mDataManager.getCurrentKLineNum(mViewType);
            if (mDataManager.onKLineReturn(mViewType)) {
                int afterNum = mDataManager.getCurrentKLineNum(mViewType);
                int currentNum = afterNum - beforeNum;
                if (currentNum > 0 && beforeNum != 0) {
                    //加载更多历史K线
                    updateMoreHistoryKLine(currentNum);
                } else {
                    refreshKLineView();
                }

                if (afterNum != beforeNum) {
                    requestStrategy(mViewType);
                }
            }
        } else if (mDataManager.isCurrentBiaodiContract(codeInfos) && PbViewTools.isBiaodiViewType(mViewType)) {
            PbLog.d("HQREFRESH", "onHQKLineDataResult.  isCurrentBiaodiContract");
            int beforeNum = mDataManager.getCurrentKLineNum(mViewType);
            if (mDataManager.onBiaoDiKLineReturn(mViewType)) {
                int afterNum = mDataManager.getCurrentKLineNum(mViewType);
                int currentNum = afterNum - beforeNum;
                if (currentNum > 0 && beforeNum != 0) {
                    //加载更多历史K线
                    updateMoreHistoryKLine(currentNum);
                } else {
                    refreshKLineView();
                }
            }
        }
    }

    /**
     * Adds count to the chart's start index before redrawing, then clears the data manager's
     * isMoreKlineRequest flag.
     */
    public void updateMoreHistoryKLine(int count) {
        if (mKLineView != null) {
            mKLineView.setStartIndexAdd(count);
            mKLineView.updateAllView();
        }

        mDataManager.isMoreKlineRequest = false;
    }

    /**
     * Contract trend data on a trend type is merged first. When an extra-day request was pending,
     * the merged count is saved, and a toast shows when 5 days are reached while mDrawDays was not
     * already 5. The day count is then matched to mDrawDays and the chart redrawn. On view type 0
     * with the history window visible, the data goes to the history view instead. Underlying trend
     * data is only used on type 1000.
     */
    private void onTrendDataReturn(ArrayList<PbCodeInfo> codeInfos) {
        if (mDataManager.isCurrentContract(codeInfos)) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mDataManager.onTrendReturn()) {
                    if (mDataManager.isMoreTrendRequest) {
                        if (mDataManager.onTrendDaysReturn()) {
                            int prevDrawDays = mDrawDays;
                            saveTrendDays(mDataManager.getTrendDays());
                            if (mDataManager.getTrendDays() >= 5 &&
                                    prevDrawDays != 5) {
                                Toast.makeText(mActivity, "已加载全部", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    restoreTrendDrawDays();
                    refreshTrendLineView();
                }
            } else if (mViewType == 0) {
                if (historyTrendView != null && historyTrendView.getVisibility() == View.VISIBLE) {
                    ArrayList<PbTrendRecord> historyTrend = mDataManager.onTrendHistoryReturn();
                    ipHistoryTrendRequest.setHistoryTrendData(historyTrend);
                }
            }
        } else if (mDataManager.isCurrentBiaodiContract(codeInfos)) {
            if (mViewType == 1000) {
                if (mDataManager.onStockTrendReturn()) {
                    if (mDataManager.isMoreBiaodiTrendRequest) {
                        mDataManager.onBiaoDiTrendDaysReturn();
                    }

                    restoreBiaodiTrendDays();
                    refreshTrendLineView();
                }
            }
        }
    }

    /**
     * Moves the loaded days toward mDrawDays one step per call. With mDrawDays 3 and 1 day loaded,
     * one more day is requested, and its return calls this again. With 4 loaded, one day is
     * dropped from the contract and the underlying.
     */
    public void restoreTrendDrawDays() {
        if (mTrendLineView == null) {
            return;
        }

        if (mDataManager == null) {
            return;
        }

        int dataDays = mDataManager.getTrendDays();
        if (dataDays < mDrawDays)
        {
            mDataManager.requestTrendLineFive(1, mViewType);
        } else if (dataDays > mDrawDays) {
            zoomTrend();
            zoomBiaodiTrendIfHave();
        }
    }

    /**
     * Same single-step matching for the underlying days, using the same mDrawDays target.
     */
    public void restoreBiaodiTrendDays() {
        if (mTrendLineView == null) {
            return;
        }

        if (mDataManager == null) {
            return;
        }

        int dataDays = mDataManager.getBiaodiTrendDays();
        if (dataDays < mDrawDays) {
            mDataManager.requestBidaodiTrendLineFive(1, mViewType);
        } else if (dataDays > mDrawDays) {
            zoomBiaodiTrendIfHave();
        }
    }

    public void refreshMingXi() {
    }

    /**
     * Deal data for the current contract rebuilds the deal list and refreshes the panels without a
     * new request.
     */
    private void onDealDataResult(ArrayList<PbCodeInfo> codeInfos) {
        if (mDataManager.isCurrentContract(codeInfos)) {
            if (mDataManager.onDealDataReturn()) {
                PbLog.d("HQDETAIL", "on hq detail return");
                mDataManager.updateCJDataArray();
                updateDetailView(false);
            }
        }
    }

    /**
     * Refreshes the five-level panel, and the deal list when mViewBottomType is 0.
     */
    public void updateDetailView(boolean isNeedRefresh) {
        refreshWuDangView(isNeedRefresh);
        if (mViewBottomType == 0) {
            refreshMingXi();
        }
    }

    /**
     * Animates translationY over 300 ms. A value of 1 slides in from one screen height below, for
     * example 2000 to 0 on a 2000 px screen; any other non-zero value slides in from one height
     * above. A value of 0, no flipper or no host does nothing.
     */
    public void startSwitchAnimal(int intExtra) {
        if (mFlipper == null) {
            return;
        }

        if (mActivity == null) {
            return;
        }

        if (intExtra == 0) {
            return;
        }

        ObjectAnimator animator2 = null;

        if (intExtra == 1) {//从底部划入
            animator2 = ObjectAnimator.ofFloat(mFlipper, "translationY",
                    PbViewTools.getScreenSize(mActivity).heightPixels, 0);
        } else {//从顶部划入
            animator2 = ObjectAnimator.ofFloat(mFlipper, "translationY", -PbViewTools.getScreenSize(mActivity).heightPixels, 0);
        }

        animator2.setDuration(300);
        animator2.start();
    }

    public void showHeadPankou() {
        if (mHeadPanKou != null) {
            mHeadPanKou.setVisibility(isShowPankou() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Shown unless PREF_KEY_HIDE_PANKOW_HEAD is true, which defaults to false.
     */
    public boolean isShowPankou() {
        return !PbPreferenceEngine.getInstance().
                getBoolean("MySettingConfig",
                        "PREF_KEY_HIDE_PANKOW_HEAD", false);
    }

    public void showTradeMiniPankou(boolean show) {
        if (mPbQuickTradeMiniPankou != null) {
            mPbQuickTradeMiniPankou.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The window and its mini pankou are looked up only the first time it is shown, and only when
     * the layout provides them. The dismiss listener re-registers this page as the top UI and
     * re-attaches mHandler as the base handler. The go-trade button is hidden when trading is
     * hidden, and the fund banner follows the window's visibility.
     */
    public void showQuickTradePop(boolean needShowPianKouView) {
        if (needShowPianKouView && mPbQuickTradePopWindow == null && getQuickTradeViewId() != 0) {
            PbLog.d(TAG, "mPbQuickTradePopWindow create");
            mPbQuickTradePopWindow = (PbQuickTradePopWindow) mView.findViewById(getQuickTradeViewId());
            if (mPbQuickTradeMiniPankou == null && getMiniPankouViewId() != 0) {
                mPbQuickTradeMiniPankou = (PbQuickTradeMiniPankou) mView.findViewById(getMiniPankouViewId());

                mPbQuickTradeMiniPankou.initWindow(getContext());
                mPbQuickTradePopWindow.setPanKouView(mPbQuickTradeMiniPankou);
            }
            mPbQuickTradePopWindow.setIPData(new IPQuickTradeData() {
                @Override
                public int getPageId() {
                    return mPagerId;
                }

                @Override
                public PbStockRecord getStockRecord() {
                    return mDataManager.getPbOptionRecord();
                }

                @Override
                public PbCodeInfo getCodeInfoForTrade() {
                    return mDataManager.getCodeInfoForTrade();
                }

                @Override
                public DialogInterface.OnDismissListener getDismissListener() {
                    return (di)->onQuickTradeDismiss(di);
                }

                private void onQuickTradeDismiss(DialogInterface di) {
                    mPagerId = getFragmentPagerId();
                    mBaseHandler = mHandler;
                    PbUIManager.getInstance().registerTop(mPagerId);
                    PbUIListener tradeListener =
                            PbUIManager.getInstance().getUIListener(mPagerId);

                    if (tradeListener != null )
                        tradeListener.regHandler(mBaseHandler);
                }
            });

            mPbQuickTradePopWindow.setGoTrade((view)->onGoTradeClick(view));
        }

        if (mPbQuickTradePopWindow != null) {
            mPbQuickTradePopWindow.showGoTrade(!mDetailActivity.isHiddenTrade());
            mPbQuickTradePopWindow.showWindow(needShowPianKouView);
        }

        showZJBannerView(needShowPianKouView);
    }

    /**
     * The banner is looked up once; showing it also refreshes its figures.
     */
    public void showZJBannerView(boolean show) {
        if (mView == null) {
            return;
        }

        if (ziJinBanner == null) {
            ziJinBanner = (PbTradeZiJinBanner) mView.findViewById(R.id.pb_mini_zijin_banner);
        }

        if (ziJinBanner == null) {
            return;
        }

        if (show) {
            ziJinBanner.setVisibility(View.VISIBLE);
            refreshZJView();
        } else {
            ziJinBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Only a visible banner is refreshed.
     */
    public void refreshZJView() {
        if (ziJinBanner != null && ziJinBanner.getVisibility() == View.VISIBLE) {
            ziJinBanner.refreshZJView();
        }
    }

    private void onGoTradeClick(View view) {
        onTradeClick();
    }

    public PbQuickTradePopWindow getQTView() {
        return mPbQuickTradePopWindow;
    }

    /**
     * False when the host is missing or hides trading; otherwise the quick trade rules decide.
     */
    public boolean isNeedShowTrade() {
        //全局配置，取消交易页面，图标
        if (mDetailActivity == null || mDetailActivity.isHiddenTrade()) {
            return false;
        }

        return isNeedShowQuickTrade();
    }

    /**
     * Requires trade support for the market. A contract that PbDataTools flags as a future virtual
     * contract additionally needs rule type 1: a supported virtual contract with rule 2 gives
     * false, and a supported non-virtual one gives true. No record gives false.
     */
    public boolean isNeedShowQuickTrade() {
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return false;
        }

        boolean supportTrade =
                PbGlobalData.getInstance().getSupportTrade(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);
        boolean isSuoNa = PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID);
        boolean isSuoNa2Allowtrade = false;

        if (isSuoNa) {
            isSuoNa2Allowtrade =
                    PbFuturesConfigBean.getInstance().getRuleType(stockRecord.MarketID, stockRecord.ContractID) == 1;
        }

        return supportTrade && (!isSuoNa || isSuoNa2Allowtrade);
    }

    /**
     * Applies the same rule with the cloud trade support check, and the contract must also have
     * the normal stock attribute.
     */
    public boolean isNeedShowCloudTrade() {
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return false;
        }

        boolean supportTrade =
                PbGlobalData.getInstance().checkCloudTradeSupport(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);
        boolean isSuoNa = PbDataTools.isFutureVirtualContract(mDataManager.getPbOptionRecord().MarketID);
        boolean isSuoNa2Allowtrade = false;

        if (isSuoNa) {
            isSuoNa2Allowtrade =
                    PbFuturesConfigBean.getInstance().getRuleType(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID) == 1;
        }

        return supportTrade && (!isSuoNa || isSuoNa2Allowtrade) && isNormalStock();
    }

    /**
     * Requires alert support for the market plus the normal stock attribute.
     */
    public boolean isNeedShowAlert() {
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return false;
        }

        boolean supportTrade =
                PbGlobalData.getInstance().checkAlertTradeSupport(mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().GroupFlag);

        return supportTrade && isNormalStock();
    }

    /**
     * Normal only when the attribute for market and contract is STOCK_NORMAL; no record gives
     * false.
     */
    public boolean isNormalStock() {
        PbStockRecord stockRecord = mDataManager.getPbOptionRecord();
        if (stockRecord == null) {
            return false;
        }

        PbHQDefine.STOCK_ATTR stockAttr = PbDataTools.getStockAttr(String.valueOf(mDataManager.getPbOptionRecord().MarketID),
                mDataManager.getPbOptionRecord().ContractID);

        return stockAttr == PbHQDefine.STOCK_ATTR.STOCK_NORMAL;
    }

    /**
     * Refreshes positions only for replies about the current contract.
     */
    public void notifyChicangChange(int nOwner, JSONObject jObjData) {
        if (isSameContract(nOwner, jObjData)) {
            notifyChicangChange();
        }
    }

    public void notifyRefreshKMSL() {
        PbQuickTradePopWindow qtView = getQTView();
        if (qtView != null) {
            qtView.refreshKMSLAmount();
        }
    }

    /**
     * Gives the current record to quick trade and line trade.
     */
    public void notifyChicangChange() {
        PbStockDetailInterface qtView = getQTView();
        if (qtView != null) {
            qtView.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }

        if (mLineTradeWindow != null) {
            mLineTradeWindow.onChiCangUpdate(mDataManager.getPbOptionRecord());
        }
    }

    public void refreshKMSL(int nOwner, JSONObject jObjData) {
        if (isSameContract(nOwner, jObjData)) {
            notifyRefreshKMSL();
        }
    }

    public void refreshZSZY() {
        if (tjdDataInterface != null) {
            tjdDataInterface.queryUnTriggerZSZY();
        }
    }

    /**
     * Stops when the registration page must be shown; otherwise it jumps to trade with the mapped
     * contract, or shows a toast when there is none.
     */
    public void onTradeClick() {
        if (PbRegisterManager.getInstance().needShowRegisterPage(802000)) {
            return;
        }

        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord != null) {
            PbQuickTradeManager.getInstance().quickJumpTrade(true, stockRecord, 802301);
            pendingTradeLogin = true;
        } else {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        }
    }

    public int getKLineViewCycle() {
        return mKLineView == null ? 0 : mKLineView.getCycle();
    }

    public void refreshPanKou() {

    }

    public void refreshGainLossView() {

    }

    /**
     * After a trade login, every overlay is re-notified of the contract and positions.
     */
    @Override
    public void onTradeLoginCallback(int loginType) {
        notifyStockChange();
        notifyChicangChange();
        PbLog.d(TAG, " on trade login callback");
    }

    /**
     * Registers receivers for TJD triggers and bind completion; onDetach removes them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        addReceiver("tjd_triggered", (context, intent) -> onTjdTriggerReceived(context, intent));
        addReceiver("bind_complete", (context, intent) -> onBindCompleteReceived(context, intent));
    }

    private void onTjdTriggerReceived(Context context, Intent intent) {
        handleTjdTrigger(intent);
    }

    /**
     * Only triggers for the current contract count. A trigger for the open line trade clears its
     * model and leaves line trade mode when its status is ok, and untriggered lines are re-queried
     * in both cases. Message types 6 and 4 also refresh the TJD orders.
     */
    private void handleTjdTrigger(Intent intent) {
        PbNotificationBean bean = (PbNotificationBean) intent.getParcelableExtra("trigger_bean");
        String code = bean.contractCode;
        String market = bean.marketCode;
        PbLog.d("PbLineTrade", " when codition trigger >> get tjd broadcast. "+ market +"  code:" + code +
                " id:" + bean.msgNumber +
                " msg type:" + bean.msgTypeInt +
                " msg status:" + bean.msgStatus);

        if (mDataManager == null) {
            return;
        }

        if (PbLineTradeUtil.isCurrentContract(code, market, mDataManager.getPbOptionRecord())) {
            if (mLineTradeWindow != null && mLineTradeWindow.isLineTradeSameId(bean)) {
                //条件单触发
                if (bean.isStatusOk()) {
                    mLineTradeWindow.setLineTradeModel(null);
                    setLineTradeMode(false);
                }

                mLineTradeWindow.getUnTriggered();
            }

            if ((bean.msgTypeInt == 6)
                    || (bean.msgTypeInt == 4)) {
                refreshZSZY();
            }
        }
    }

    private void onBindCompleteReceived(Context context, Intent intent) {
        onTJDBindBroadcastReceiver();
    }

    /**
     * After a bind completes, untriggered line trades and TJD orders are queried again.
     */
    public void onTJDBindBroadcastReceiver() {
        if (mLineTradeWindow != null) {
            mLineTradeWindow.getUnTriggered();
        }
        refreshZSZY();

        PbLog.d("PbLineTrade", " on tjd bind broadcast received callback");
    }

    /**
     * Built on first use; it reads code and record from the data manager and redraws the current
     * chart through its callback.
     */
    public PbTJDDataInterface getTJDDataInterface() {
        if (tjdDataInterface == null) {
            tjdDataInterface = new PbDataInjectorForTJD(
                    new IPDetail() {
                        @Override
                        public PbCodeInfo getCodeInfo() {
                            return mDataManager.getCodeInfoForTrade();
                        }

                        @Override
                        public String getDescription() {
                            return null;
                        }

                        @Override
                        public PbStockRecord getStockRecord() {
                            return mDataManager.getPbOptionRecord();
                        }
                    }, () -> refreshCurrentView());
        }

        return tjdDataInterface;
    }

    /**
     * The title-bar icons work as follows. Delete clears the line trade data, the line trade icon
     * closes line trade with a save, and back runs the back logic. The two middle icons close both
     * quick and line trade, and the quick trade icon closes quick trade.
     */
    @Override
    public void onIconClick(int iconResId, boolean actionbarClick) {
        if (iconResId == R.id.img_public_head_line_trade_delete) {
            deleteLineTrade();
        } else if (iconResId == R.id.img_public_head_line_trade) {
            closeLineTrade();
        } else if (iconResId == R.id.img_public_head_left_back) {
            handleBackPress();
        } else if (iconResId == R.id.img_llayout_middle_up_left
                || iconResId == R.id.img_llayout_middle_up_right) {
            onQuickTradeClick(false);
            closeLineTrade();
        } else if (iconResId == R.id.img_public_head_quick_trade) {
            onQuickTradeClick(false);
        }
    }

    /**
     * Showing requires registration, a mapped trade contract and a passed trade login check; a
     * failed check returns, and onActivityResult reopens quick trade when that request code comes
     * back OK. Hiding is never gated. The subclass hook runs only if a window exists.
     */
    public void onQuickTradeClick(boolean showFirst) {
        if (showFirst) {
            if (PbRegisterManager.getInstance().
                    needShowRegisterPage(802000)) {
                return;
            }

            PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
            if (stockRecord == null) {
                Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
                return;
            }

            if (!PbYTZUtils.checkTradeLogin(mActivity, false, mDataManager.getPbOptionRecord(), PbMarketDetailActivity.GO_QUICK_TRADE_LOGIN_FROM_DETAIL)) {
                return;
            }
        }

        showQuickTradePop(showFirst);

        if (mPbQuickTradePopWindow != null) {
            updateUiForQuickTradeClick(showFirst);
        }
    }

    public void onQuickTradeUIStyleChanged() {
        if (mPbQuickTradePopWindow != null) {
            mPbQuickTradePopWindow.onUIStyleChanged();
        }
    }

    /**
     * Starts the condition-order login with the mapped contract, or shows a toast when there is
     * none.
     */
    public void onConditionClick() {
        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord != null) {
            PbYTZUtils.onLoginConditionDetail(mActivity, stockRecord, PbMarketDetailActivity.GO_CONDITION_LOGIN_FROM_DETAIL);
            pendingTradeLogin = true;
        } else {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Without alerts enabled the registration page opens; otherwise the alert settings open for
     * the current contract.
     */
    public void onAlertClick() {
        if (!PbYTZUtils.isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }

        PbStockRecord bean = mDataManager.getPbOptionRecord();

        if (bean != null) {
            PbYTZUtils.startAlertSettingActivity(getContext(),
                    mDataManager.getPbOptionRecord().MarketID, mDataManager.getPbOptionRecord().ContractID);
        }
    }

    /**
     * Third-party menu entries post their event id with market, pbcode and extcode as JSON and
     * stop there. Built-in entries are matched by button text against string resources and the
     * first match wins, so changing a string resource changes which action a button runs.
     */
    public void onBottomMenuClick(PbHqBottomMenuPanel container, PbHqBottomBtnData btnBean) {
        if (btnBean == null || container == null) {
            return;
        }

        if (btnBean instanceof PbThirdMenusData) {
            String eventId = ((PbThirdMenusData) btnBean).eventId;
            JSONObject object = new JSONObject();

            object.put("market", PbSTD.IntToString(mDataManager.getHqMarket()));
            object.put("pbcode", mDataManager.getPbCode());
            object.put("extcode", mDataManager.getExtCode());

            String eventValues = object.toJSONString();

            PbGlobalData.getInstance().onPbSDKItemClickWithEvent(eventId, eventValues);
            return;
        }

        Resources resources = getResources();

        if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_condition))) {
            onConditionClick();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_line_trade))) {
            onLineTradeClick();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_quick_trade))) {
            onQuickTradeClick(true);
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_trade))) {
            onTradeClick();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_alert))) {
            onAlertClick();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_share))) {
            container.onShareClick(getActivity());
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_f10))) {
            showMorePage(VIEW_F10);
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_mingxi))) {
            showMorePage(VIEW_DETAIL);
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_longhu))) {
            openLongHu();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_news))) {
            onNewsClick();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_inventory_receipt))) {
            openInventoryReceipt();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_fund_flow))) {
            openFundFlow();
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_draw_line))) {
            onDrawLineClick(true);
        } else if (btnBean.textStr.equals(resources.getString(R.string.hq_detail_self_stock_group))) {
            onSelfStockGroupClick();
        }
    }

    /**
     * Requires a trend view or a contract K-line view, plus a mapped contract. When the trade
     * login check fails, a bind listener enters line trade once binding completes; otherwise entry
     * goes through PbYTZUtils.onClickLineTrade.
     */
    public void onLineTradeClick() {
        if (!isViewSupportLineTrade(mViewType)) {
            PbAutoDismissDialog.autoDismiss(getContext(), "请切换到分时或者K线", mHandler);
            return;
        }

        PbStockRecord stockRecord = mDataManager.getMappedStockForTrade();
        if (stockRecord == null) {
            Toast.makeText(getContext(), "未获取到合约信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!PbYTZUtils.checkTradeLogin(mActivity, mDataManager.getPbOptionRecord(),
                PbMarketDetailActivity.GO_LINE_TRADE_LOGIN_FROM_DETAIL)) {
            PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                @Override
                public void onBindingComplete() {
                    enterLineTradeMode();
                }

                @Override
                public void onBindingCancel() {

                }

                @Override
                public void onBindingError(String msg, boolean cancelable) {

                }
            });
        } else {
            PbYTZUtils.onClickLineTrade(() -> enterLineTradeFromCallback());
        }
    }

    /**
     * Trend types and non-underlying K-line types support line trading.
     */
    public boolean isViewSupportLineTrade(int viewType) {
        return PbViewTools.isTrendViewType(viewType) || PbViewTools.isNotBiaodiKLineViewType(viewType);
    }

    /**
     * Copies the identifying fields of the current record into a new PbCodeInfo for the group
     * editor; a contract change then refreshes the activity's self-stock state.
     */
    public void onSelfStockGroupClick() {
        if (mDataManager == null) {
            return;
        }

        final PbStockRecord stock = mDataManager.getPbOptionRecord();
        PbCodeInfo codeInfo = new PbCodeInfo();
        codeInfo.ContractID = stock.ContractID;
        codeInfo.MarketID = stock.MarketID;
        codeInfo.ExchContractID = stock.ExchContractID;
        codeInfo.ContractName = stock.ContractName;
        codeInfo.GroupFlag = stock.GroupFlag;
        codeInfo.GroupOffset = stock.GroupOffset;

        PbNewSelfUIManager.getInstance().editSelfGroup(mActivity, new PbOnSelfChangeListener() {
            @Override
            public void onSelfContractChange() {
                if (mActivity != null) {
                    ((PbMarketDetailActivity) mActivity).refreshSelf(stock);
                }
            }

            @Override
            public void onSelfGroupChange() {

            }
        }, codeInfo, 1);
    }

    /**
     * Opens news for this product through UI command 900005, with productId passed through
     * getStrWithNoLastDigital.
     */
    public void onNewsClick() {
        Intent webIntent = new Intent();
        String loadUrl = String.format("web1/modules/nativeIndNews/index.html#/?productId=%s",
                PbDataTools.getStrWithNoLastDigital(mDataManager.getPbOptionRecord().ExchContractID));
        webIntent.putExtra("url", PbConfManager.
                getInstance().
                getValidUrl(loadUrl));
        PbUIManager.getInstance().
                execUICommand(new PbUICommand(900005, getActivity(), webIntent, false));
    }

    //================handler========================
    @Override
    public void onDataAllReturn(int nOwner, int nSessionId, final int nFunctionNo, long nErrorcode, int nReservid, JSONObject jObjData) {
        // Handles trade replies for owner 90002. A function 6021 reply whose session
        // PbQuickTradeManager registered is removed from it. On error an alert shows field "2"; on
        // success a toast shows, except for split orders whose chaidanNo the manager still tracks,
        // and the entrust number from field "65" of the first row is queued for auto cancel. Quick
        // trade checks the result in both cases. Other functions update the WTCD flag (6022), the
        // KMSL view (6044) or the BZJ data (6079), and 6012 refreshes the fund banner.
        if (nOwner == 90002) {
            if (nFunctionNo == 6021 && PbQuickTradeManager.getInstance().containsReq(nSessionId)) {
                PbRequestItem requestItem = PbQuickTradeManager.getInstance().removeReq(nSessionId);
                PbLog.d("PbQuickTrade", "onDataAllReturn get a wt request back: " + nSessionId);
                if (requestItem == null) {
                    return;
                }

                String loginType = requestItem.mLoginType;
                if (nErrorcode < 0) {
                    String msg = jObjData.getAsString("2");
                    new PbAlertDialog(mActivity).builder()
                            .setTitle("委托")
                            .setMsg(msg)
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", (view) -> onAlertConfirm(view))
                            .show();

                    PbLog.d("PbQuickTrade", "onDataAllReturn. wt error. req no:" + nSessionId);
                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(false, nSessionId, null);
                    }
                } else {
                    if (requestItem.isChaidan) {
                        if (!PbQuickTradeManager.getInstance().containChaiNO(requestItem.chaidanNo)) {
                            PbToastUtils.showToast("委托已发送");
                        }
                    } else {
                        PbToastUtils.showToast("委托已发送");
                    }
                    JSONArray columns = (JSONArray) jObjData.get("data");
                    String wtbh = "";
                    if (columns != null && columns.size() > 0) {
                        JSONObject jObj = (JSONObject) columns.get(0);
                        if (jObj != null) {
                            wtbh = jObj.getAsString("65");
                        }
                    }

                    // The queued entrust record starts with time 0 and carries the login type and
                    // isKJFS from the request item.
                    PbEntrustNum e = new PbEntrustNum();
                    e.wtbh = wtbh;// 委托编号
                    e.time = 0;
                    e.loginType = loginType;
                    e.isKJFS = requestItem.isKJFS;
                    PbAutoCancelTransactionManager.getInstance().setOwnerAndReceiver(mPagerId, mPagerId);
                    PbAutoCancelTransactionManager.getInstance().emmitToCancelQueue(e);

                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanShouOnDataReturn(true, nSessionId, wtbh);
                    }
                }
            } else {
                if (nFunctionNo == 6022) {
                    String msg = jObjData.getAsString("2");

                    if (getQTView() != null) {
                        getQTView().setWTCDSuccessFlag(true);
                        getQTView().updateKC();

                        if (nErrorcode < 0) {
                            Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mActivity, "撤单请求已发送成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return;
                }

                if (nFunctionNo == 6044) {
                    JSONArray columnsS = (JSONArray) jObjData.get("data");
                    if (columnsS != null && columnsS.size() > 0) {
                        JSONObject jObj = (JSONObject) columnsS.get(0);
                        if (getQTView() != null) {
                            getQTView().updatePanKouKMSLView(jObj, nSessionId);
                        }
                    }
                } else if (nFunctionNo == 6079) {
                    JSONArray columnsS = (JSONArray) jObjData.get("data");
                    if (columnsS != null && columnsS.size() > 0) {
                        JSONObject jObj = (JSONObject) columnsS.get(0);
                        if (getQTView() != null) {
                            getQTView().updateBZJData(jObj, nSessionId);
                        }

                        if (mLineTradeWindow != null) {
                            mLineTradeWindow.updateBZJData(jObj, nSessionId);
                        }
                    }
                }
            }

            if (nFunctionNo == 6012) {
                refreshZJView();
            }
        }
    }

    private static void onAlertConfirm(View view) {

    }

    /**
     * Trade pushes for owner 90002. Function 56005 refreshes positions and entrust lines.
     * Functions 56006 and 56014 refresh positions, KMSL and the fund banner. Function 56004
     * refreshes positions and the banner when status field "223" is 1, 3 or 5, and status 1 also
     * makes quick trade re-check. Function 6012 refreshes the banner.
     */
    @Override
    public void onDataPush(int nOwner, int nSessionId, final int nFunctionNo, long nErrorcode, int nReservid, JSONObject data) {
        PbLog.d(TAG, "onDataPush: nModuleId=" + nOwner + ",nReqNo= " + nSessionId
                + ", nFunctionNo=" + nFunctionNo + ", nErrorcode="
                + nErrorcode + ",nReservid=" + nReservid);
        PbLog.d(TAG, "onDataPush:jData=" + data);

        if (nOwner == 90002) {
            if (nFunctionNo == 56005) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                notifyChicangChange(nReservid, data);
                updateEntrustLine(nReservid, data);

                if (mPbQuickTradePopWindow != null) {
                    mPbQuickTradePopWindow.checkFanshouOnDataPush();
                }
            } else if (nFunctionNo == 56006) {
                PbQuickTradeManager.getInstance().refreshPCRecordStatus();
                notifyChicangChange(nReservid, data);
                refreshKMSL(nReservid, data);
                refreshZJView();

            } else if (nFunctionNo == 56004) {
                int status = PbSTD.StringToInt(data.getAsString("223"));
                if (status == 1) {
                    if (mPbQuickTradePopWindow != null) {
                        mPbQuickTradePopWindow.checkFanshouOnDataPush();
                    }
                }

                if (status == 1 || status == 3 || status == 5) {
                    notifyChicangChange(nReservid, null);
                    refreshZJView();
                }
            } else if (nFunctionNo == 56014) {
                notifyChicangChange(nReservid, data);
                refreshKMSL(nReservid, data);
                refreshZJView();
            }

            if (nFunctionNo == 6012) {
                refreshZJView();
            }
        }
    }

    /**
     * Skipped when entrust lines are turned off (the default is on) or the push is for another
     * contract; a chart showing its info popup is not redrawn.
     */
    public void updateEntrustLine(int nOwner, JSONObject jObjData) {
        if (!PbPreferenceEngine.getInstance().getBoolean(
                "MySettingConfig",
                "PREF_KEY_IS_ENTRUST_LINE_SHOW", true)) {
            return;
        }

        if (isSameContract(nOwner, jObjData)) {
            if (PbViewTools.isTrendViewType(mViewType)) {
                if (mTrendLineView != null && !mTrendLineView.isInfoPoped()) {
                    mTrendLineView.invalidateEntrustLine();
                    return;
                }
            }

            if (PbViewTools.isKLineViewType(mViewType)) {
                if (mKLineView != null && !mKLineView.isInfoPoped()) {
                    mKLineView.invalidateEntrustLine();
                }
            }
        }
    }

    /**
     * Owner 90000 with reserve id 20 passes the current view type to the data manager's status
     * handler.
     */
    @Override
    public void onDataCurStatus(int nOwner, int nSessionId, int nFunctionNo, long nErrorcode, int nReservid, JSONObject jObjData) {
        if (nOwner == 90000) {
            if (nReservid == 20) {
                mDataManager.onDataCurStatus(mViewType);
            }
        }
    }

    /**
     * Contract switching is blocked while line trade mode is on or while either chart reports that
     * the contract must not change.
     */
    @Override
    public boolean isContractChangeable() {
        if (mLineTradeWindow != null && mLineTradeWindow.isInLineTradeMode()) {
            return false;
        }

        if (mTrendLineView != null && mTrendLineView.disableContractChange()) {
            return false;
        }

        if (mKLineView != null && mKLineView.disableContractChange()) {
            return false;
        }

        return true;
    }
}
