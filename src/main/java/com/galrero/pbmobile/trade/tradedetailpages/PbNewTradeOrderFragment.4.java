package com.galrero.pbmobile.trade.tradedetailpages;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbZSZYAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCountKeyBoard;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.PbTradeAccountSwitchActivity;
import com.galrero.pbmobile.trade.adapter.PbQhContactNameSearchAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.FutureExpandingLayoutManager;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views.PbTradeOrderViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.utils.TradeDetailHandler;
import com.galrero.pbmobile.utils.PbSettingDataManager;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.tools.PbSearchManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;

public class PbNewTradeOrderFragment extends PbTradeBaseFragment<PbTradeOrderViewHolder> implements View.OnClickListener, IExpandingListLayout, PbOnThemeChangedListener {

    private TradeOrderManager tradeOrderManager;
    public int mViewDefaultSwitcherIndex = -1;

    private RotateAnimation rotateAnimation;

    private boolean directBack;
    private boolean pendingRefresh;

    private FutureExpandingLayoutManager expandingLayoutManager;
    private PbQhContactNameSearchAdapter contactNameSearchAdapter;
    private WeakReference<Context> contextRef;
    public PbOnHScrollListener mListener;
    private Timer refreshTimer;

    public boolean stateFlag = false;
    public boolean modeFlag = false;

    private boolean hqEnabled = false;
    private boolean hasLoaded = false;

    public int conditionAlertX = 0;
    public boolean isPriceLocked = false;

    private PbNewQHStockZMKeyBoard zmKeyBoard;
    private ArrayList<String> stringList;

    private PbThemeChangeReceiver themeChangeReceiver;
    private BroadcastReceiver broadcastReceiver;

    private PbZSZYAlertDialog zszyAlertDialog;
    private PbTradeOrderCountKeyBoard countKeyBoard;
    private PbTradeOrderCodePriceKeyBoard codePriceKeyBoard;

    @Override
    public View initView() {
        View rootView = super.initView();
        PbLog.d("PbQuickTrade", " init view in PbNewTradeOrderFragment");

        // The contract name field takes focus as soon as the view is built.
        viewHolder.getContractName().setFocusable(true);
        viewHolder.getContractName().setFocusableInTouchMode(true);
        viewHolder.getContractName().requestFocus();

        // 初始化期权选择的监听
        viewHolder.addOnOptionChooseTextChangeListener(new OptionTextWatcher(viewHolder.getContractName()));

        viewHolder.getSearchResultList().setOnItemClickListener((parent, view, position, id) -> onSearchItemClicked(parent, view, position, id));

        setupTradeInputListeners();

        viewHolder.delayedInit();

        viewHolder.getAddAmountBtn().setOnClickListener(this);
        viewHolder.getReduceAmountBtn().setOnClickListener(this);
        viewHolder.getAddPriceBtn().setOnClickListener(this);
        viewHolder.getReducePriceBtn().setOnClickListener(this);

        viewHolder.getBuyBtn().setOnClickListener(this);
        viewHolder.getSellBtn().setOnClickListener(this);
        viewHolder.getCloseBtn().setOnClickListener(this);
        viewHolder.getCloseBtnExt().setOnClickListener(this);
        // Order, price and amount buttons start disabled until a contract is loaded.
        viewHolder.setOrderBtnEnable(false);
        viewHolder.setPriceAddAndMinusBtnEnable(false);
        viewHolder.setAmountAddAndMinusBtnEnable(false);

        viewHolder.getTASTextBtn().setOnClickListener(this);
        viewHolder.initKMSLAmount();
        viewHolder.updateKMSLView(tradeOrderManager.mKMSL);
        viewHolder.setInitPriceAndVolume(codePriceKeyBoard);

        // 初始化自定义键盘
        if (zmKeyBoard == null)
            zmKeyBoard = new PbNewQHStockZMKeyBoard(contextRef, keyBoardClickListener, viewHolder.getContractName(), false, R.layout.pb_qh_contract_name_search_zm_keyboard);
        viewHolder.setContractNameOnTouchListener(zmKeyBoard, mActivity);

        // 初始化搜索自选合约名称列表
        tradeOrderManager.initSearchStockList(true);

        viewHolder.initZJConfigData();

        // 设置搜索列表
        contactNameSearchAdapter = new PbQhContactNameSearchAdapter(mActivity, tradeOrderManager.mSearchResultList, tradeOrderManager.mSearchStockList, mBaseHandler);

        viewHolder.getSearchResultList().setAdapter(contactNameSearchAdapter);

        viewHolder.setupContractNameHeight();

        viewHolder.getIvBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks this page for a refresh before leaving through the back arrow.
                setNeedRefresh(PbNewTradeOrderFragment.this, true);
                getActivity().onBackPressed();
            }
        });
        viewHolder.getAccountNameContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), PbTradeAccountSwitchActivity.class);
                intent.putExtra("IsFromHQDetail", isDataReady(PbNewTradeOrderFragment.this));
                startActivity(intent);
            }
        });

        viewHolder.getIvMenu().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = viewHolder.getDrawer();
                // The drawer is opened at END only when it is not already open there.
                if (drawer != null && !drawer.C(Gravity.END)) {
                    drawer.K(Gravity.END);
                }
            }
        });

        rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        // Duration in milliseconds for one full turn; fill-after keeps the final angle.
        rotateAnimation.setDuration(320);//设置动画持续时间
        rotateAnimation.setFillAfter(true);
        viewHolder.getIvRefresh().setOnClickListener(new View.OnClickListener() {
            // The field lives in this anonymous listener, so the throttle is per listener instance
            // and resets whenever initView builds a new one.
            public long lastClickTime = 0L;

            @Override
            public void onClick(View v) {
                // The spin starts before the throttle check, so it also plays on taps that are
                // then refused.
                viewHolder.getIvRefresh().startAnimation(rotateAnimation);

                // The 0 sentinel marks "never refreshed"; uptimeMillis counts from boot and does
                // not jump with wall-clock changes.
                if (lastClickTime == 0) {
                    lastClickTime = SystemClock.uptimeMillis();
                } else {
                    // Taps closer than 5 seconds apart are refused with a dialog and lastClickTime
                    // stays unchanged, so the window is measured from the last accepted refresh,
                    // not the last tap. The first tap only records the time and always refreshes.
                    if (SystemClock.uptimeMillis() - lastClickTime < 5 * 1000) {
                        new PbAlertDialog(getActivity()).builder()
                                .setTitle("提示")
                                .setMsg("刷新过于频繁，两次查询需间隔5秒")
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setPositiveButton("确认", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                    }
                                }).show();
                        return;
                    } else {
                        lastClickTime = SystemClock.uptimeMillis();
                    }
                }
                selfUpdate();

                PbSingleToast.makeText(getHostActivity(PbNewTradeOrderFragment.this), "刷新请求已发送", 1).show();
            }
        });
        viewHolder.getIvRefresh().setVisibility(View.VISIBLE);


        expandingLayoutManager = new FutureExpandingLayoutManager();

        expandingLayoutManager.init(rootView);

        // Quote updates are enabled only after the views and the expanding layout exist.
        hqEnabled = true;

        initNetWorkStateLayout();

        registerDragReceiver();
        startStatisticsMonitor();

        // Reset on every view build so data loading runs again for the new views.
        hasLoaded = false;

        return rootView;

    }

    public void invalidateFAKFOK() {
        viewHolder.showFAK(tradeOrderManager.mbFak, codePriceKeyBoard);
        viewHolder.showFOK(tradeOrderManager.mbFok, codePriceKeyBoard);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement PbOnHScrollListener, or this cast throws
        // ClassCastException.
        mListener = (PbOnHScrollListener) activity;

        themeChangeReceiver = new PbThemeChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galrero.pbmobile.action.CHANGE_THEME");
        // The theme receiver is registered on the application context through
        // LocalBroadcastManager, so it must be unregistered against that same instance.
        LocalBroadcastManager.getInstance(getActivity().getApplicationContext()).registerReceiver(themeChangeReceiver, intentFilter);

        broadcastReceiver = PbBroadcast.getInstance().register(getActivity(), "bind_complete", (context, intent) -> onReceiveBroadcast(context, intent));
    }

    @Override
    public boolean isContentExpanding() {
        return expandingLayoutManager.isContentExpanding();
    }

    @Override
    public boolean isContentExpanded() {
        return expandingLayoutManager.isContentExpanded();
    }

    public boolean isSearchLayoutShowing() {
        return viewHolder.getContractNameContainerActual() != null && viewHolder.getContractNameContainerActual().getVisibility() == View.VISIBLE;
    }

    public boolean isDirectBack() {
        return directBack;
    }

    public void onBackPressed() {
        // Back only closes the search layout when it is visible; nothing else happens here.
        if (isSearchLayoutShowing()) {
            hideContractNameContainer();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == viewHolder.getReducePriceBtn()) {

            // Price and amount buttons do nothing until contract data has been loaded.
            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            // Price stepping is ignored while mTASState is 2.
            if (tradeOrderManager.mTASState == 2) {
                return;
            }

            String defaultPrice;

            // Only when no preset price mode is active (-1) and the ChaoYi price is not in use is
            // the typed price used as the base. Otherwise the base comes from getPriceEditContent,
            // and an empty result stops the step with a toast instead of stepping from nothing.
            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                defaultPrice = viewHolder.getTradePrice().getText().toString();
            } else {
                defaultPrice = viewHolder.getPriceEditContent('0', false);
                if (defaultPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", 0).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(
                    defaultPrice, tradeOrderManager.mMinPriceStep, false, tradeOrderManager.mPriceDotLen));
            // Any manual price step drops the preset price mode, so the next step starts from the
            // shown price.
            tradeOrderManager.mSellWTPriceMode = -1;
            setSellWTPriceMode(-1);
            viewHolder.updateOrderPriceBtn(false);
            // The openable amount depends on the price, so it is recalculated after every price
            // change.
            initKmslAmount();
        } else if (v == viewHolder.getAddPriceBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            if (tradeOrderManager.mTASState == 2) {
                return;
            }

            String defaultPrice;

            if (tradeOrderManager.mSellWTPriceMode == -1 && !tradeOrderManager.mbIsChaoYiUse) {
                defaultPrice = viewHolder.getTradePrice().getText().toString();
            } else {
                defaultPrice = viewHolder.getPriceEditContent('1', true);
                if (defaultPrice.isEmpty()) {
                    Toast.makeText(mActivity, "无法获取正确的价格", 0).show();
                    return;
                }
            }
            viewHolder.getTradePrice().setText(PbViewTools.getPriceByStep(
                    defaultPrice, tradeOrderManager.mMinPriceStep, true, tradeOrderManager.mPriceDotLen));
            tradeOrderManager.mSellWTPriceMode = -1;
            setSellWTPriceMode(-1);
            viewHolder.updateOrderPriceBtn(false);
            initKmslAmount();
        } else if (v == viewHolder.getReduceAmountBtn()) {

            if (tradeOrderManager.mOptionData == null) {
                return;
            }

            String defaultAmount = viewHolder.getTradeAmount().getText().toString();
            if (defaultAmount == null || defaultAmount.isEmpty()) {
                defaultAmount = "0";
            }

            // Always true here, because an empty or null text was already replaced with "0".
            if (defaultAmount.length() > 0) {
                int number = 0;

                // Text that is not an integer (for example "3.0") falls back to a double parse and
                // is truncated toward zero, so "3.7" becomes 3. Text that is not a number at all
                // makes the fallback throw too, and that is not caught.
                try{
                    number = Integer.parseInt(defaultAmount);
                } catch (Exception e) {
                    number = (int) Double.parseDouble(defaultAmount);
                }
                // A negative amount is clamped to 0 without subtracting; otherwise the step is
                // subtracted and the result is clamped again, so the field never goes below 0. For
                // example, 2 with a step of 5 gives 0.
                if (number < 0)
                    number = 0;
                else
                    number -= tradeOrderManager.mAmountChangeNum;
                if (number < 0) {
                    number = 0;
                }

                viewHolder.getTradeAmount().setText(String.valueOf(number));
            }
        } else if (v == viewHolder.getAddAmountBtn()) {
            if (tradeOrderManager.mOptionData == null) {
                return;
            }
            String defaultAmount = viewHolder.getTradeAmount().getText().toString();
            if (defaultAmount == null || defaultAmount.isEmpty()) {
                defaultAmount = "0";
            }

            if (defaultAmount.length() > 0) {
                int number = 0;
                try{
                    number = Integer.parseInt(defaultAmount);
                } catch (Exception e) {
                    number = (int) Double.parseDouble(defaultAmount);
                }
                // No upper bound is applied here; the sum is an int and wraps on overflow.
                number += tradeOrderManager.mAmountChangeNum;

                viewHolder.getTradeAmount().setText(String.valueOf(number));
            }
        } else if (v == viewHolder.getBuyBtn()) {
            // getKeyMode selects the code pair: 0 submits 100 for buy and 101 for sell, any other
            // mode submits 102 and 103.
            if (tradeOrderManager.getKeyMode() == 0) {
                submitOrder(100);
            } else {
                submitOrder(102);
            }
        } else if (v == viewHolder.getSellBtn()) {
            if (tradeOrderManager.getKeyMode() == 0) {
                submitOrder(101);
            } else {
                submitOrder(103);
            }
        } else if (v == viewHolder.getCloseBtn()) {
            // Close submits 105 when mStatusPC is 4, otherwise 104; the extra close button always
            // submits 106.
            if (tradeOrderManager.mStatusPC == 4) {
                submitOrder(105);
            } else {
                submitOrder(104);
            }

        } else if (v == viewHolder.getCloseBtnExt()) {
            submitOrder(106);
        } else if (v == viewHolder.getTASTextBtn()) {
            procTASClick();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A weak reference keeps the keyboard from holding the activity alive.
        contextRef = new WeakReference<Context>(mActivity);

        // These defaults reach TradeOrderManager when there are no arguments, so the customer
        // order parameters become empty strings and ChaoYi stays off.
        short optionMarketId = 0;
        String optionCode = "";

        String customerPriceType = "";
        String customerPrice = "";
        String customerOrderNum = "";
        boolean mbChaoyi = false;

        Bundle bundle = getArguments();
        if (bundle != null) {
            PbCodeInfo codeInfo = new PbCodeInfo();
            optionMarketId = bundle.getShort("STOCK_MARKET");
            optionCode = bundle.getString("STOCK_CODE");
            customerPriceType = bundle.getString("customerPriceType");
            customerOrderNum = bundle.getString("customerOrderNum");
            customerPrice = bundle.getString("customerPrice");
            mbChaoyi = bundle.getBoolean("customerPriceTypeChaoYi");
            codeInfo.MarketID = optionMarketId;
            codeInfo.ContractID = optionCode;
            // The contract from the arguments becomes the global current option before any page
            // logic runs.
            PbGlobalData.getInstance().setCurrentOption(codeInfo);

            switch (bundle.getInt("PageId")) {
                // Default tab: take the first configured bottom tag. When a real contract was
                // passed (market not 0 and code not empty), the auto setting can switch to tab 6
                // and a refresh is scheduled. If nothing set a valid index, it falls back to 0.
                case 802301:
                    ArrayList<PbTradeBottomTagUtils.BottomTag> tags = PbTradeBottomTagUtils.getTradeBottoms();
                    if (tags != null && tags.size() > 0) {
                        mViewDefaultSwitcherIndex = tags.get(0).tag;
                    }
                    if (optionMarketId != 0 && !TextUtils.isEmpty(optionCode)) {
                        if (PbSettingDataManager.isQhTradeTabAuto()) {
                            mViewDefaultSwitcherIndex = 6;
                        }
                        pendingRefresh = true;
                    }
                    if (mViewDefaultSwitcherIndex < 0) {
                        mViewDefaultSwitcherIndex = 0;
                    }
                    break;
                case 902302:
                    mViewDefaultSwitcherIndex = 2;
                    break;
                case 902303:
                    mViewDefaultSwitcherIndex = 3;
                    break;
                case 902305:
                    mViewDefaultSwitcherIndex = 0;
                    break;
                // Unknown page ids leave mViewDefaultSwitcherIndex at -1.
                default:
                    break;
            }
        }

        try {
            PbSearchManager.getInstance().initSearchListAsync();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // TradeOrderManager is created here in onCreate. initView and onClick read its fields, so
        // it must exist before the view is built.
        tradeOrderManager = new TradeOrderManager(getOwner(), getReceiver(), getWorkerThread());
        // The base handler is cast, so it must be a TradeDetailHandler.
        tradeOrderManager.setHandler((TradeDetailHandler) mBaseHandler);
        tradeOrderManager.setCustomerOrderParam(customerPriceType, customerPrice, customerOrderNum, mbChaoyi);
    }

}
