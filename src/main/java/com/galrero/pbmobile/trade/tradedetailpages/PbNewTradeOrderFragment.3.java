package com.galrero.pbmobile.trade.tradedetailpages;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbNewStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbGaidanWindow;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbTradeOrderPagerAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.qhgaijia.PbGaijiaRequestUtils;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhKCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhSelfView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhTrendLineView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * Order entry fragment for the trade detail pages. It owns the keyboards, dialogs, timers and sub
 * views that the static accessors below expose to helper classes.
 */
public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener,
        IExpandingListLayout, PbOnThemeChangedListener {
    private Dialog progressDialog;
    private RotateAnimation rotateAnimation;
    private TradeOrderManager tradeOrderManager;
    private FutureExpandingLayoutManager expandingLayoutManager;
    private PbGaidanWindow gaidanWindow;
    public boolean needUpdateOrder = false;
    public boolean needUpdateHold = false;
    public boolean needUpdateDetail = false;
    private PbGaijiaRequestUtils gaijiaRequestUtils;
    private int currentSwitcherIndex = -1;
    private boolean pendingRefresh;
    private int currentPage;
    private WeakReference<Context> contextRef;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private LinkedList<Object> pendingObjects;
    private ArrayList<PbTradeBottomTagUtils.BottomTag> bottomTags;
    private PbTradeOrderPagerAdapter pagerAdapter;
    private PbViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private TabLayout.OnTabSelectedListener tabSelectedListener;
    public UpdateDRWTRunnable updateDRWTRunnable;
    private PbZSZYAlertDialog zszyAlertDialog;
    private Dialog circleProgressDialog;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;
    public PbOnHScrollListener mListener;
    private PbNewStockDigitKeyBoard digitKeyBoard;
    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private PbAlertDialog alertDialog;
    private Timer quoteTimer;
    private ArrayList<String> stringList;
    private PbQhMxView mxView;
    private PbQhTrendLineView trendLineView;
    private PbQhSelfView selfView;
    private PbQhNewCCView ccView;
    private PbQhKCView kcView;
    private boolean dataInitialized = false;
    private boolean viewsCreated = false;
    private Timer refreshTimer = null;
    private int sellPriceModeIndex = -1;
    private int buyPriceModeIndex = -1;
    private boolean keyboardVisible = false;
    public int selectedTabIndex = 0;
    public int selectedSubIndex = 0;
    public boolean firstEnter = true;
    private PbAlertDialog confirmDialog = null;

    /**
     * Modify-order confirmation. It is ignored while the trade connection pre-check fails, but
     * only when a manager exists. A null manager still lets the request through.
     */
    public PbGaidanWindow.GaidunConfirmInterface gaidanConfirmListener = new PbGaidanWindow.GaidunConfirmInterface() {
        @Override
        public void onConfirm(JSONObject object, String price, int priceMode) {
            if (tradeOrderManager != null && !tradeOrderManager.wtPrehandleTradeConnected()) {
                return;
            }
            // The cancel request is sent before the object and the new price and mode are stored
            // on the helper. Code that reacts to the cancel reply may therefore read the stored
            // values after this call.
            gaijiaRequestUtils.requestWTCD(object);
            gaijiaRequestUtils.setJsonObject(object);
            gaijiaRequestUtils.setWTPriceAndMode(price, priceMode);
            // The window is closed only after the request is issued. A failed pre-check returns
            // early and leaves it open.
            if (gaidanWindow != null) {
                gaidanWindow.dismissWindow();
            }
        }

        @Override
        public void onCancel() {
        }
    };

    // Applies the quick price type picked in the price keyboard list; an empty entry falls back
    // to the default order mode from the settings.
    private AdapterView.OnItemClickListener priceTypeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String mCurrentKJBJContent = tradeOrderManager.getMCurrentKJBJContent(position);
            // Resets the sell price mode index to -1 before applying the tapped entry, so no stale
            // index survives either branch.
            applySellPriceMode(PbNewTradeOrderFragment.this, -1);
            if (mCurrentKJBJContent.isEmpty()) {
                // The stored default mode is used directly as an index into sKjbjTypesSH. A saved
                // value outside that array's range would throw here.
                tradeOrderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance()
                        .getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
                // The over-price flag is reloaded together with the mode, so both always come from
                // the same settings.
                tradeOrderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance()
                        .getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
                tradeOrderManager.setPriceEditContent(PbQqSJPopWindow.sKjbjTypesSH[tradeOrderManager.mSellWTPriceMode],
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
            } else {
                tradeOrderManager.setPriceEditContent(mCurrentKJBJContent,
                        viewHolder.getTradePrice(), codePriceKeyBoard, viewHolder);
                // Only a non-empty quick price text is remembered as the market price content. The
                // default branch leaves mSJPrice unchanged.
                tradeOrderManager.mSJPrice = mCurrentKJBJContent;
            }
            // The list highlights the tapped position even when its text was empty and a default
            // was substituted.
            codePriceKeyBoard.setSJListAdapterSelectIndex(position);
            viewHolder.updateOrderPriceBtn(false);
            codePriceKeyBoard.dismiss();
        }
    };

    @Override
    public void addHViews(PbCHScrollView pbCHScrollView) {
        // Every scroll view is registered with the shared listener. Only observer views also get
        // the stop callback and the listener hook.
        mListener.addHViews(pbCHScrollView);

        if (pbCHScrollView instanceof PbObserverCHScrollView) {
            ((PbObserverCHScrollView) pbCHScrollView).setOnScrollStopListner(ccView);
            pbCHScrollView.setHScrollListener(mListener);
        }
    }

    public void addHScrollView(PbCHScrollView pbCHScrollView) {
        mListener.addHScrollView(pbCHScrollView);
    }

    public void clearHScrollView() {
        mListener.clearHScrollView();
    }

    /**
     * The order matters here. The dialog is cancelled, dismissed and then the field is cleared, so
     * a second call does nothing. The quote timer is cancelled even when no dialog is showing.
     */
    public void closeCircleProgress() {
        if (this.circleProgressDialog != null && this.circleProgressDialog.isShowing()) {
            this.circleProgressDialog.cancel();
            this.circleProgressDialog.dismiss();
            this.circleProgressDialog = null;
        }
        if (this.quoteTimer != null) {
            // A cancelled Timer cannot be scheduled again, and the field is not cleared. Whoever
            // restarts quotes has to assign a new Timer.
            this.quoteTimer.cancel();
        }
    }

    @Override
    public void collapseContent() {
        this.expandingLayoutManager.collapseContent();
    }

    /**
     * Safe to call repeatedly. It acts only while the dialog is showing and then drops the
     * reference.
     */
    public void dissmissProgress() {
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    public void expandContent() {
        this.expandingLayoutManager.expandContent();
    }

    /**
     * Trend source for the underlying contract, backed by mStockData and mTrendStockDataArray. It
     * has no multi-day data, no description and no day drawing.
     */
    public IPTrendData getBiaodiIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeOrderManager.mStockData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return tradeOrderManager.mTrendStockDataArray;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Trend source for the traded option contract, backed by mOptionCodeInfo, mOptionData and
     * mTrendDataArray, with the same single-day limits.
     */
    public IPTrendData getIPTrendData() {
        return new IPTrendData() {
            @Override
            public Activity getActivityContext() {
                return mActivity;
            }

            @Override
            public PbCodeInfo getCodeInfo() {
                return tradeOrderManager.mOptionCodeInfo;
            }

            @Override
            public PbStockRecord getStockRecord() {
                return tradeOrderManager.mOptionData;
            }

            @Override
            public ArrayList<PbTrendRecord> getTrendData() {
                return tradeOrderManager.mTrendDataArray;
            }

            @Override
            public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
                return null;
            }

            @Override
            public String getDescription() {
                return null;
            }

            @Override
            public boolean isDrawDays() {
                return false;
            }
        };
    }

    /**
     * Returns the navigation bar height in pixels as the real display height minus the usable
     * height. For example, a real height of 2400 with a usable height of 2270 gives 130.
     */
    public int getVirtualBarHeight() {
        int virtualBarHeigh = 0;
        // getActivity() must be non-null, so call this only while the fragment is attached.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            // getRealMetrics is called through reflection. Any failure is caught and the method
            // returns 0.
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            virtualBarHeigh = metrics.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return virtualBarHeigh;
    }

    public void initNetWorkStateLayout() {
        // viewHolder must already be created, otherwise reading rootView fails.
        initNetWorkState(viewHolder.rootView);
    }

    /**
     * Static accessors read or write private state for helper classes. Several of them return the
     * same field under different names.
     */
    public static Activity getDetailActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getOwnerId(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverId(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static Timer getQuoteTimer(PbNewTradeOrderFragment fragment) {
        return fragment.quoteTimer;
    }

    public static Activity getContextActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getWindowActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int getRefreshState(PbNewTradeOrderFragment fragment) {
        return fragment.currentSwitcherIndex;
    }

    /**
     * These trigger names do not match what they run. This one refreshes the hold list.
     */
    public static void triggerRefreshTradeView(PbNewTradeOrderFragment fragment) {
        fragment.refreshHoldList();
    }

    public static void triggerRefreshNewCC(PbNewTradeOrderFragment fragment) {
        fragment.updateKcView();
    }

    /**
     * Despite the name, this requests the backhand open and does not collapse the content.
     */
    public static void triggerCollapseContent(PbNewTradeOrderFragment fragment) {
        fragment.requestBackhandOpenIfNeeded();
    }

    public static Activity getSearchActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static Activity getPendingActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbAlertDialog getAlertDialog(PbNewTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    public static int getOwnerNumber(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverNumber(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static int getOwnerCode(PbNewTradeOrderFragment fragment) {
        return fragment.mOwner;
    }

    public static int getReceiverCode(PbNewTradeOrderFragment fragment) {
        return fragment.mReceiver;
    }

    public static PbGaijiaRequestUtils getGaijiaRequestUtils(PbNewTradeOrderFragment fragment) {
        return fragment.gaijiaRequestUtils;
    }

    public static PbGaidanWindow getGaidanWindow(PbNewTradeOrderFragment fragment) {
        return fragment.gaidanWindow;
    }

    /**
     * The switch index is the sell price mode index. The new value is returned.
     */
    public static int setSwitchIndex(PbNewTradeOrderFragment fragment, int value) {
        fragment.sellPriceModeIndex = value;
        return fragment.sellPriceModeIndex;
    }

    /**
     * The second index is the buy price mode index.
     */
    public static int setSecondIndex(PbNewTradeOrderFragment fragment, int value) {
        fragment.buyPriceModeIndex = value;
        return fragment.buyPriceModeIndex;
    }

    public static int setCurrentPage(PbNewTradeOrderFragment fragment, int value) {
        fragment.currentPage = value;
        return fragment.currentPage;
    }

    public static PbViewPager getViewPager(PbNewTradeOrderFragment fragment) {
        return fragment.viewPager;
    }

    public static int getSecondIndex(PbNewTradeOrderFragment fragment) {
        return fragment.buyPriceModeIndex;
    }

    public static ArrayList getBottomTags(PbNewTradeOrderFragment fragment) {
        return fragment.bottomTags;
    }

    public static int getSwitchIndex(PbNewTradeOrderFragment fragment) {
        return fragment.sellPriceModeIndex;
    }

    public static TradeOrderManager getTradeOrderManager(PbNewTradeOrderFragment fragment) {
        return fragment.tradeOrderManager;
    }

    public static void triggerRefreshOrder(PbNewTradeOrderFragment fragment) {
        fragment.resetFokFakStatus();
    }

    public static PbQhContactNameSearchAdapter getContactSearchAdapter(PbNewTradeOrderFragment fragment) {
        return fragment.contactNameSearchAdapter;
    }

    public static PbQhNewCCView getNewCCView(PbNewTradeOrderFragment fragment) {
        return fragment.ccView;
    }

    public static PbTradeOrderCodePriceKeyBoard getCodePriceKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.codePriceKeyBoard;
    }

    public static PbQhMxView getMxView(PbNewTradeOrderFragment fragment) {
        return fragment.mxView;
    }

    public static PbQhTrendLineView getTrendLineView(PbNewTradeOrderFragment fragment) {
        return fragment.trendLineView;
    }

    public static PbNewQHStockZMKeyBoard getZmKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.zmKeyBoard;
    }

    public static PbNewStockDigitKeyBoard getDigitKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static Activity getKeyboardActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static View.OnClickListener getOnClickListener(PbNewTradeOrderFragment fragment) {
        return fragment.keyboardClickListener;
    }

    public static Activity getPopupActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This hides the contract name container and does not refresh the detail.
     */
    public static void triggerRefreshDetail(PbNewTradeOrderFragment fragment) {
        fragment.hideContractNameContainer();
    }

    public static Activity getDialogActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This dismisses the popups.
     */
    public static void triggerRefreshOptions(PbNewTradeOrderFragment fragment) {
        fragment.dismissPopups();
    }

    /**
     * This resets the initial state of kmsl.
     */
    public static void triggerRefreshPrice(PbNewTradeOrderFragment fragment) {
        fragment.resetKmslInit();
    }

    /**
     * This initializes the kmsl amount.
     */
    public static void triggerRefreshQuote(PbNewTradeOrderFragment fragment) {
        fragment.initKmslAmount();
    }

    public static PbTradeOrderCountKeyBoard getCountKeyBoard(PbNewTradeOrderFragment fragment) {
        return fragment.countKeyBoard;
    }

    public static Activity getHostActivity(PbNewTradeOrderFragment fragment) {
        return fragment.mActivity;
    }
}
