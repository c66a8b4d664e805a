package com.galrero.pbmobile.trade;

import ui.render.detail.DetailCodeResolver;
import ui.render.trend.TrendNightMode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.render.trendview.IPTrendData;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements
		View.OnClickListener, View.OnTouchListener,AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, ProfitCheckManager.AfterCheck,
        PbAutoRefreshHqWithNetworkInter {

	private Timer refreshTimer = null;
	private Timer orderTimer = null;
	private Timer progressTimer = null;
	private Timer pollTimer = null;

	private long lastRefreshTime = 0;
	private int currentViewIndex = 0;

	public View mView;

    private PbAutoScaleTextView contractNameView;
	private View leftBackLayout;
	private View mRightNavLayout;
	public View chaoJiaView;
	public View fokView;
	private ImageView mRightNavArrow;
	private ImageView buyArrowImage;

    private TextView contractNameView2;
	private TextView changeRateView;
	private TextView lastDealText;
	private TextView dtAmountText;
	private TextView dealPriceText;
	private TextView maxPriceView;

	private View priceUpBtn; //降价
	private View addPriceView;
	private View addAmountView;
	private View cancelPanelView;

    private TextView leftAddNumView;
    private TextView countLabel;

    private EditText priceEdit;
	private EditText countEdit;

	private TextView buyVolumeText;
	private TextView highView;
	private TextView changeText;
	private TextView countView;
	private RelativeLayout leftOptionLayout;
	private RelativeLayout countLayout;
	private ImageView arrowImage;
	private CheckBox autoCheckBox;
	private CheckBox chaoJiaCheckBox;

	private static final int MAX_BTN_COUNT = 4;

	private EditText secondPriceEdit;
	private EditText secondVolumeEdit;

	private int[] buttonSlotIds = null;

    private RadioGroup orderModeRadioGroup;
    private RadioButton ccRadioButton;
    private RadioButton directionRadio;

	private PbQqCCView ccView;
    private PbQqKCView kcView;
    private PbQqTrendFiveView trendFiveView;
    private PbQqSelfView selfView;
    private Dialog progressDialog;

	private View bdOptionViewA;
	private View bdOptionViewB;
	private View bdOptionViewC;
	private View bdOptionViewD;

	private View bdOptionViewE;
	private View bdOptionViewF;

	private View buyPanelView;

	private TextView buyPriceText;
    private TextView countTypeText;
    private TextView labelText3;
    private TextView labelText4;
	private TextView availableFundsText;
	private TextView mSellPriceText;
	private TextView sellPingText;
	private TextView maxBuyCountText;
    private TextView hintTextView;
    private TextView bidLabel;
    private TextView askLabel;
	public ViewFlipper viewFlipper;
	private TextView buyPriceLabelText;
	private TextView headerNameText;
    private PbAutoScaleTextView buyAutoText;
    private PbAutoScaleTextView buyPriceView;

	private ArrayList<PbCodeInfo> codeInfoList;

	private PbAlertDialog confirmDialog;

	private PbStockRecord biaodiStockRecord = null;
	private ArrayList<PbTrendRecord> trendRecords;
	private ArrayList<PbTrendRecord> biaodiTrendList;
	private boolean isKeyboardShowing = false;
    private boolean cancelPending = false;

	private int mVolumeStep = 1;
	private boolean autoPriceFill = true;
	private boolean autoCountFill = true;

	public int defaultVolume = 100;

	public int pendingCheckAction = 0;

    private PbModuleObject moduleObject;
    public static PbStockRecord getCurrentStockRecord(PbQQTradeOrderFragment fragment) {
        return fragment.currentStockRecord;
    }

    public static Activity getFragmentActivity2(PbQQTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void refreshFragment(PbQQTradeOrderFragment fragment) {
        fragment.updateTotals();
    }

    private int accountBranch;
    private int accountSeat;
    private ArrayList<PbTradeZJRecord> zjRecordList;

    //按钮槽位对应的文字控件资源名，找不到该槽位时取第一个
    private String getOrderTxIdName(int slot) {
        // Scans buttonSlotIds for the given slot value and returns the 1-based name
        // "tv_order_tx_N" for its position; when no entry matches, the index resets to 0 so the
        // first control's name is returned instead of failing. Example: slots {3,1,4,2} and slot 4
        // give "tv_order_tx_3".
        int index = 0;
        while (true) {
            // buttonSlotIds must already be filled by initView before this runs, otherwise reading
            // its length throws.
            int[] slots = buttonSlotIds;
            if (index < slots.length) {
                if (slots[index] != slot) {
                    index++;
                    continue;
                }
            } else {
                // Falling back to index 0 means an unknown slot silently reuses the first text
                // control, so two slots can end up writing into the same view.
                index = 0;
            }
            return String.format("tv_order_tx_%d", Integer.valueOf(index + 1));
        }
    }

	public int mViewSwitcherIndex = 0;


	public PbTradeLocalRecord mTradeRecordKJFS;
	public PbTradeLocalRecord mTradeRecordQBPC;
    public ArrayList<Integer> mKJFSRequestCodeArray;
	public ArrayList<Integer> mWTRequestCodeArray;
    public ArrayList<String> mTradeWTBHArray;

	private int[] cdRequestNoArray;
	private int[] kmslArray;

	private PbStockRecord currentStockRecord = null;


    private JSONObject holdStockJson;
    private JSONObject cdJson;
    private JSONArray holdStockArray;

    @Override
	public void initData() {
        Bundle localBundle = getArguments();

        if (null != localBundle) {
            PbCodeInfo localCodeInfo = new PbCodeInfo();
            String stockCode = localBundle.getString("STOCK_CODE");
            short stockMarket = localBundle.getShort("STOCK_MARKET");
            // MarketID and ContractID are copied only when a code is present and the market is
            // positive; otherwise the empty PbCodeInfo is still stored as the current option
            // below.
            if (null != stockCode && stockMarket > 0) {
				localCodeInfo.MarketID = localBundle.getShort("STOCK_MARKET");
				localCodeInfo.ContractID = localBundle.getString("STOCK_CODE");

            }
            // The customer* values are read whenever a Bundle exists, even without a valid
            // contract, and stay null when the key is absent, replacing their "" defaults.
            customerPriceType = localBundle.getString("customerPriceType");//买卖类型
            customerOrderNum = localBundle.getString("customerOrderNum");//数量
            customerPrice = localBundle.getString("customerPrice");//报价
            customerPriceTypeChaoYi = localBundle.getBoolean("customerPriceTypeChaoYi");
			PbGlobalData.getInstance().setCurrentOption(localCodeInfo);
        }

		// Fixed sizes: up to 20 cancel request numbers and 4 quantity slots; code that writes past
		// these bounds throws.
		cdRequestNoArray = new int[20];
        mWTRequestCodeArray = new ArrayList<>();
        mKJFSRequestCodeArray = new ArrayList<>();
		kmslArray = new int[4];
        holdStockJson = new JSONObject();
        cdJson = new JSONObject();
        holdStockArray = new JSONArray();
        accountBranch = 802201;
        accountSeat = 802201;
	    moduleObject = new PbModuleObject();
	    PbKitMain.getInstance().queryModule("PbModuleTrade", 0,moduleObject);
        trendRecords = new ArrayList<>();
        biaodiTrendList = new ArrayList<>();

		mPagerId = 802201;

		// The two local records are created only when still null, so values set before initData
		// survive.
		if (mTradeRecordQBPC == null) {
			mTradeRecordQBPC = new PbTradeLocalRecord();
		}
		if (mTradeRecordKJFS == null) {
			mTradeRecordKJFS = new PbTradeLocalRecord();
		}
		mTradeWTBHArray = new ArrayList<String>();

		codeInfoList = new ArrayList<>();

		// The price/quantity step comes from the saved settings and defaults to 1 when no value is
		// stored.
		mVolumeStep = PbPreferenceEngine.getInstance().getInt("MySettingConfig",
						"DefaultOrderCount_AddNum_QQ", 1);
		// The parent initData runs last, after every field above has been set.
		super.initData();
	}

	//初始化网络状态监听
	public void initNetWorkStateLayout() {
		initNetWorkState(mView);
	}

    @Override
	public View initView() {
        mView = mActivity.getLayoutInflater().inflate(R.layout.pb_jy_qq_order_frag, null);
        //期权名称
        contractNameView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_option_choose);
		contractNameView.setOnClickListener(this);

        leftBackLayout = mView.findViewById(R.id.left_back_relativelayout);
        leftBackLayout.setOnClickListener(this);
        mRightNavLayout = mView.findViewById(R.id.right_next_relativelayout);
		mRightNavLayout.setOnClickListener(this);

		mLeftOptionName = (TextView) mView.findViewById(R.id.front_option_name);
		mLeftOptionPrice = (TextView) mView.findViewById(R.id.front_option_price);
		mRightOptionName = (TextView) mView.findViewById(R.id.behind_option_name);
        mRightOptionPrice = (TextView) mView.findViewById(R.id.behind_option_price);
		chaoJiaView = mView.findViewById(R.id.jy_lay4);
		fokView = mView.findViewById(R.id.jy_lay5);
        mRightNavArrow = (ImageView) mView.findViewById(R.id.left_back_front);
        buyArrowImage = (ImageView) mView.findViewById(R.id.right_go_next);

        headerNameText = (TextView) mView.findViewById(R.id.qq_jy_tv_sellpricetext);
        buyPriceLabelText = (TextView) mView.findViewById(R.id.qq_jy_tv_buypricetext);
        buyAutoText = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_sellprice);
        buyPriceView = (PbAutoScaleTextView) mView.findViewById(R.id.qq_jy_tv_buyprice);

        contractNameView2 = (TextView) mView.findViewById(R.id.pb_jy_qq_xj_amount);
        changeRateView = (TextView) mView.findViewById(R.id.pb_jy_qq_zdf_amount);
        lastDealText = (TextView) mView.findViewById(R.id.pb_jy_qq_zt_amount);
        dtAmountText = (TextView) mView.findViewById(R.id.pb_jy_qq_dt_amount);

		priceUpBtn = mView.findViewById(R.id.qq_reduceprice);
		priceUpBtn.setOnClickListener(this);
		//加价
		addPriceView = mView.findViewById(R.id.qq_addprice);
		addPriceView.setOnClickListener(this);

		addAmountView = mView.findViewById(R.id.qq_addamount);
		addAmountView.setOnClickListener(this);

		cancelPanelView = mView.findViewById(R.id.qq_reduceamount);
		cancelPanelView.setOnClickListener(this);

        leftAddNumView = (TextView) mView.findViewById(R.id.zqupmin2);
        countLabel = (TextView) mView.findViewById(R.id.zqdownmin2);

        dealPriceText = (TextView) mView.findViewById(R.id.zqdownmin);
        maxPriceView = (TextView) mView.findViewById(R.id.zqupmin);

        countTypeText = (TextView) mView.findViewById(R.id.tv_pb_jy_type_choose);

		priceEdit = (EditText) mView.findViewById(R.id.pb_qq_price);
        countEdit = (EditText) mView.findViewById(R.id.pb_qq_amount);
        buyVolumeText = (TextView) mView.findViewById(R.id.jy_max_buy_amount);
        highView = (TextView) mView.findViewById(R.id.jy_max_sell_amount);
		changeText = (TextView) mView.findViewById(R.id.jy_max_buyping_amount);
		countView = (TextView) mView.findViewById(R.id.jy_max_sellping_amount);

		leftOptionLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_buyping);
        countLayout = (RelativeLayout) mView.findViewById(R.id.jy_rlayout_max_sell_open);

		secondPriceEdit = (EditText) mView.findViewById(R.id.pb_zy);
		secondVolumeEdit = (EditText) mView.findViewById(R.id.pb_zs);

        // Setting 0 selects the standard button layout (slot set 1); any other value selects set
        // 2.
        if (PbPreferenceEngine.getInstance().getInt("MySettingConfig","GaoJiButtonUiMode",0) == 0) {
            //非高级界面
            buttonSlotIds = loadButtonSlots(1);
        } else {
            buttonSlotIds = loadButtonSlots(2);
        }

        // Each order button is looked up at run time by a resource name built from the slot table,
        // so the name has to match an id in the layout or findViewById returns null and the next
        // line throws.
        bdOptionViewA = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 1), "id",
            mActivity.getPackageName()));
        // Buttons alternate between primary and secondary backgrounds: A/C/E primary, B/D/F
        // secondary.
        bdOptionViewA.setBackground(createPrimaryBackground());
        bdOptionViewA.setOnClickListener(this);

        bdOptionViewB = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 2), "id",
            mActivity.getPackageName()));
        bdOptionViewB.setBackground(createSecondaryBackground());
        bdOptionViewB.setOnClickListener(this);

        bdOptionViewC = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 3), "id",
            mActivity.getPackageName()));
        bdOptionViewC.setBackground(createPrimaryBackground());
        bdOptionViewC.setOnClickListener(this);

        bdOptionViewD = mView.findViewById(mActivity.getResources().getIdentifier(
            getQqOrderName(buttonSlotIds, 4), "id",
            mActivity.getPackageName()));
        bdOptionViewD.setBackground(createSecondaryBackground());
        bdOptionViewD.setOnClickListener(this);


		bdOptionViewE = mView.findViewById(R.id.order_buy_2open);
		bdOptionViewE.setBackground(createPrimaryBackground());
		bdOptionViewE.setOnClickListener(this);

		bdOptionViewF = mView.findViewById(R.id.order_sell_2ping);
		bdOptionViewF.setBackground(createSecondaryBackground());
		bdOptionViewF.setOnClickListener(this);

        buyPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(1), "id", mActivity.getPackageName()));
        labelText3 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(2), "id", mActivity.getPackageName()));
        labelText4 = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(3), "id", mActivity.getPackageName()));
        mSellPriceText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTvName(4), "id", mActivity.getPackageName()));

        // These labels are resolved through getOrderTxIdName, so the slot table decides which
        // on-screen control gets each default action text below.
        availableFundsText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(1), "id", mActivity.getPackageName()));
        sellPingText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(2), "id", mActivity.getPackageName()));
        maxBuyCountText = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(3), "id", mActivity.getPackageName()));
        hintTextView = (TextView) mView.findViewById(mActivity.getResources().getIdentifier(
            getOrderTxIdName(4), "id", mActivity.getPackageName()));

        //默认：买开、卖平、卖开、买平
        availableFundsText.setText(R.string.IDS_QQ_BuyOpen);
        sellPingText.setText(R.string.IDS_QQ_SellPing);
        maxBuyCountText.setText(R.string.IDS_QQ_SellOpen);
        hintTextView.setText(R.string.IDS_QQ_BuyPing);

        bidLabel = (TextView) mView.findViewById(R.id.tv_order_buy_2open);
        askLabel = (TextView) mView.findViewById(R.id.tv_order_sell_2ping);

		orderModeRadioGroup = (RadioGroup) mView.findViewById(R.id.pb_qq_xd_viewchoose);
		orderModeRadioGroup.setOnCheckedChangeListener(this);

        ccRadioButton = (RadioButton) mView.findViewById(R.id.pb_qq_cc_radio);
        directionRadio = (RadioButton) mView.findViewById(R.id.pb_qq_wd_radio);

        autoCheckBox = (CheckBox) mView.findViewById(R.id.qq_bd_check);
		autoCheckBox.setOnCheckedChangeListener(checkChangeListener);

        chaoJiaCheckBox = (CheckBox) mView.findViewById(R.id.qq_zyzx_check);
		arrowImage = (ImageView) mView.findViewById(R.id.pb_order_fok);

		//类型选择
		buyPanelView = mView.findViewById(R.id.pb_jy_qq_price_type);
		buyPanelView.setOnClickListener(this);

        //下单界面样式
		int orderUiStyle = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "QQOrderUiStyle", 3);

		// Only style 3, which is also the default, turns on automatic price and count filling; any
		// other value turns both off and hides the FOK option and the two quantity rows.
		if(orderUiStyle == 3) {
			autoPriceFill = true;
		} else {
			autoPriceFill = false;
		}

		if(autoPriceFill) {
			autoCountFill = true;
			fokView.setVisibility(View.GONE);
			chaoJiaView.setVisibility(View.VISIBLE);
		} else {
			autoCountFill = false;
			fokView.setVisibility(View.VISIBLE);
			chaoJiaView.setVisibility(View.GONE);
            leftOptionLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.GONE);
		}

		// The flipper consumes touches for swipe handling; long-clickable has to be set so it
		// keeps receiving the full gesture.
		viewFlipper = (ViewFlipper) mView.findViewById(R.id.pb_qq_xd_flipper);
		viewFlipper.setOnTouchListener(this);
		viewFlipper.setLongClickable(true);

        initSlotViews();
		// The handler is set before the child views below are built, because they are given
		// messageHandler.
		mBaseHandler = messageHandler;

		// Pending orders are cleared and the input listeners attached before the default price and
		// volume are written, so that initial fill starts from an empty state.
		clearPendingOrder();
		setupInputListeners();
		setInitPriceAndVolume();

		// Index 2 opens on the five-level trend page; every other value falls back to the holdings
		// page at index 0. Each view is created only once and then reused.
		if (mViewSwitcherIndex == 2) {
			directionRadio.setChecked(true);
			if (trendFiveView == null) {
				trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
			}
			currentViewIndex = 2;
			// The flipper holds just one child at this point, so currentViewIndex has to match the
			// view that was added.
			viewFlipper.addView(trendFiveView);
		} else {
			ccRadioButton.setChecked(true);
			if (ccView == null) {
				ccView = new PbQqCCView(mActivity, messageHandler, autoCountFill);
			}
			currentViewIndex = 0;
			viewFlipper.addView(ccView);
		}
		isKeyboardShowing = true;
        initNetWorkStateLayout();

		applyThemeColors();
		cancelPending = false;
		return mView;
	}

	/**
	 * Builds a fresh adapter on every call; each getter reads the fragment's current fields, so
	 * later updates are visible through it.
	 */
	public IPTrendData getIPTrendData() {
		return new IPTrendData() {
			@Override
			public PbCodeInfo getCodeInfo() {
				return PbQQTradeOrderFragment.getCurrentCodeInfo(PbQQTradeOrderFragment.this);
			}

			@Override
			public int getNightMode() {
				return TrendNightMode.getNightMode(this);
			}

			@Override
			public boolean isDrawDays() {
				return false;
			}

			@Override
			public ArrayList<PbTrendRecord> getTrendData() {
				return PbQQTradeOrderFragment.getTrendRecords(PbQQTradeOrderFragment.this);
			}

			@Override
			public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
				// Multi-day data and the description are not provided; callers get null.
				return null;
			}

			@Override
			public PbStockRecord getStockRecord() {
				return PbQQTradeOrderFragment.getCurrentStockRecord(PbQQTradeOrderFragment.this);
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public Activity getActivityContext() {
				return PbQQTradeOrderFragment.getFragmentActivity2(PbQQTradeOrderFragment.this);
			}
		};
	}

	/**
	 * Adapter for the underlying contract's trend, backed by biaodiTrendList rather than the
	 * option's own records.
	 */
	public IPTrendData getBiaodiIPTrendData() {
		return new IPTrendData() {

			@Override
			public ArrayList<PbTrendRecord> getTrendData() {
				return PbQQTradeOrderFragment.getSubTrendRecords(PbQQTradeOrderFragment.this);
			}

			@Override
			public PbStockRecord getStockRecord() {
				return PbQQTradeOrderFragment.getOtherStock(PbQQTradeOrderFragment.this);
			}

			@Override
			public PbCodeInfo getCodeInfo() {
				return DetailCodeResolver.resolveCodeInfo(this);
			}

			@Override
			public Activity getActivityContext() {
				return PbQQTradeOrderFragment.getFragmentActivity(PbQQTradeOrderFragment.this);
			}

			@Override
			public int getNightMode() {
				return TrendNightMode.getNightMode(this);
			}

			@Override
			public boolean isDrawDays() {
				return false;
			}

			@Override
			public String getDescription() {
				return null;
			}

			@Override
			public ArrayList<ArrayList<PbTrendRecord>> getMultiTrendData() {
				return null;
			}

		};
	}

	public boolean onBiaodiTrendReturn() {
		// The list is replaced only when data arrives, with its time zone adjusted first. A null
		// result leaves the previous list in place and returns false.
		ArrayList<PbTrendRecord> tempList =  PbHqDetailDataManager.getTrendArray(null, biaodiStockRecord);
		if (tempList != null) {
			PbContractDetailUtil.changeTrendTimeZone(biaodiStockRecord,tempList);

			biaodiTrendList.clear();
			biaodiTrendList.addAll(tempList);

			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onCheckFinished() {
		dissmissProgress();
		PbJYDataManager.getInstance().resetOnlineTime();
		if (!wtPrehandleTradeConnected()) {
			return;
		}
		// pendingCheckAction chooses what follows: 0 confirms an order at defaultVolume, 1 opens
		// close-all, 2 opens reverse; any other value does nothing.
		int action = pendingCheckAction;
		if (action == 0) {
			confirmOrder(defaultVolume);
		} else if (action == 1) {
			showCloseAllConfirm();
		} else if (action == 2) {
			showReverseConfirm();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching tabs also fetches that tab's data: holdings for tab 0, today's orders for tab
		// 1. Tabs 2 to 4 switch views only.
		if (checkedId == R.id.pb_qq_cc_radio) {
			showViewByIndex(0, true);
			requestHoldStock(null, null);
		} else if (checkedId == R.id.pb_qq_kc_radio) {
			showViewByIndex(1, true);
			requestDRWT();
		} else if (checkedId == R.id.pb_qq_wd_radio) {
			showViewByIndex(2, true);
		} else if (checkedId == R.id.pb_qq_zs_radio) {
			showViewByIndex(3, true);
		} else if (checkedId == R.id.pb_qq_zx_radio) {
			showViewByIndex(4, true);
		}
	}

    private void cancelRefreshTimer() {
        if (null != refreshTimer) {
            refreshTimer.cancel();
        }
        // Cleared to null after cancelling, because a cancelled Timer cannot be scheduled again; a
        // new one has to be created.
        refreshTimer = null;
    }

    /**
     * Does nothing for zero orders. The single dialog is reused: an existing one is dismissed and
     * cleared instead of a new one being built.
     */
    private void showCancelOrderDialog(final int nQueueIndex, int nOrderCount){
        if (0 == nOrderCount){
            return;
        }

        if (null != confirmDialog) {
            confirmDialog.dismiss();
        }else{
            confirmDialog = new PbAlertDialog(getActivity()).builder();
        }
        confirmDialog.clear();
        String msg = "";
        msg = String.format("您确认撤销这%s笔委托吗？\n", nOrderCount);

        confirmDialog.setTitle("撤单确认").setMsg(msg)
                        .setCancelable(false).setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v){
                                // The connection is checked again when the user confirms, because
                                // it may have dropped while the dialog was open.
                                if (!wtPrehandleTradeConnected()) {
                                    return;
                                }

                                cancelOrderAt(PbQQTradeOrderFragment.this, nQueueIndex);
                            }
                        })
                        .setNegativeButton("取消",new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                            }
                        }).show();

	}

	public void clearOptionViews() {

		startStatisticsMonitor();
	}

	private void cancelTrendTimer() {
		if (null != orderTimer) {
			orderTimer.cancel();
		}
		orderTimer = null;
	}

	/**
	 * The timer is cancelled but its field is not cleared. The dialog is released only while it is
	 * showing.
	 */
	public void dissmissProgress() {
		if (progressTimer != null) {
			progressTimer.cancel();
		}
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.cancel();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

    public void hideSoftInputMethod(EditText editText) {
        InputMethodManager imm = (InputMethodManager)this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            // Flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 2);
        }

    }

    private String customerPriceType = "";
    private String customerOrderNum = "";
    private String customerPrice = "";
    private boolean customerPriceTypeChaoYi = false;

}
