/*
 * Drives the futures order-entry screen: contract search field, quote block, price and quantity
 * editors, the buy, sell and close buttons, and the account funds strip. Most views are found on
 * first use by getter methods and cached in fields. All order state lives in the shared
 * TradeOrderManager, which these methods both read and write, so orderManager must be set before
 * any refresh method runs. updateHQView is the main refresh path: with bRefresh_NM false it loads
 * a contract's name, default price and amount, then updateOrderPriceBtn labels the buttons and
 * calls updateKMSLView for the available-quantity text. setTradeKeysMode switches between the
 * two-key and three-key layouts, and theme changes repaint everything through initViewColors and
 * onThemeChanged.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbRoundColorRelativeLayout;
import com.galrero.pbmobile.customui.PbSelectionDialog;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.pbmobile.customui.PbViewPager;
import com.galrero.pbmobile.customui.Pb_trade_drawer_menu;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.customui.keyboard.PbNewQHStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbTradeOrderCodePriceKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrame;
import com.galrero.pbmobile.settings.PbTradeBottomTagUtils;
import com.galrero.pbmobile.trade.PbTradeOrderDefaultCountUtil;
import com.galrero.pbmobile.trade.tradedetailpages.datamanager.TradeOrderManager;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.BaseViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhNewCCView;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbLocalDataAccess;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * The holder is the click listener only for the clear-contract button and the change listener only
 * for the transaction-type radio group. Both are registered in delayedInit, so neither callback
 * fires before that method has run.
 */
public class PbTradeOrderViewHolder extends BaseViewHolder<PbBaseActivity> implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, PbOnThemeChangedListener
{
	/**
	 * Market arrows, toggled by showArrow. delayedInit starts the left one INVISIBLE and the right
	 * one VISIBLE.
	 */
	public View pb_market_left_arrow;
	public View pb_market_right_arrow;

	/**
	 * Dividers below and beside the contract name. setTradeKeysMode hides both in three-key mode.
	 * refreshSearchLayoutMarginTop subtracts bottomDivider's measured height while the
	 * transaction-type row is visible.
	 */
	public View bottomDivider;

	public View rightDivider;
	private TextView riskRate;

	private TextView riskRateTag;
	private TextView availableFundTag;
	private TextView availableFund;
	private TextView equityTag;
	private TextView equity;
	/**
	 * Parallel arrays filled by initZJConfigData or initWaiPanZJConfigData, holding the equity,
	 * available-fund and risk-rate views. Row i is labelled from entry i of
	 * orderManager.m_ZJDataList, so that list needs at least as many entries as these arrays when
	 * updateZJView or updateWPZJView loop over them.
	 */
	private TextView[] zjLabels;
	private TextView[] zjValues;

	/**
	 * Weighted children of a LinearLayout. setTradeKeysMode casts their layout params to
	 * LinearLayout.LayoutParams, so the layout has to keep them inside one.
	 */
	public RelativeLayout rlPriceAndQuantityWrapper;
	public RelativeLayout rlAvailableQuantityWrapper;
	/**
	 * setTradeKeysMode and updateKMSLView show exactly one of these two quantity blocks: the 2Keys
	 * block in two-key mode and the 3Keys block when mKeysMode is 1.
	 */
	public RelativeLayout rlAvailableTradeQuantity2KeysWrapper;
	public LinearLayout rlAvailableTradeQuantity3KeysWrapper;
	public RelativeLayout rlTransactionDirection;

	/**
	 * The four order buttons. setOrderBtnEnable switches all four together. updateOrderPriceBtn
	 * then sets the two close buttons again from mStatusInCC.
	 */
	public RelativeLayout rlBtnBuy;
	public RelativeLayout rlBtnSell;
	public PbRoundColorRelativeLayout rlBtnClose;
	public PbRoundColorRelativeLayout rlBtnClose_ext;
	/**
	 * The close-today radio. updateCloseTodayBtn disables it when the contract's trade market
	 * lacks that support, or when auto trade mode is on.
	 */
	public RadioButton rbCloseToday;

	public EditText etTradePrice;
	public EditText etTradeAmount;
	public ImageView ivAddPrice;
	public ImageView ivReducePrice;
	public ImageView ivFokFak;
	public ImageView ivAddAmount;
	public ImageView ivReduceAmount;
	public TextView tvNewPrice;
	public TextView tvNewPriceFloating;

	public TextView tvBuyPrice;
	public TextView tvBuyQuantity;
	public TextView tvSellPrice;
	public TextView tvSellQuantity;

	public PbAutoCompleteTextView tvContractName;
	private RelativeLayout contractNameContainer;
	public ImageView ivClearContract;
	/**
	 * Shown only when a contract is loaded and the ISQHTaoBaoConfirm preference is on. Tapping it
	 * opens the selection dialog, which writes orderManager.mTbbz.
	 */
	public TextView tv_spec_flag;	//投机/套利/保值标志
	/**
	 * Shown only while orderManager.mTASState is nonzero. setTASView styles it as selected for any
	 * state other than 0 or 1.
	 */
	private TextView tasFlag;
	public TextView tvAccountName;
	private LinearLayout llSpareContainer;
	public LinearLayout llAccountContainer;
	public LinearLayout llAccountStatus;

	private DrawerLayout drawer;
	public ImageView ivBack;
	public ImageView ivRefresh;
	public ImageView ivMenu;
	private Pb_trade_drawer_menu drawerMenu;

	private LinearLayout contractNameWrapper;

	private View transTypeDivider1;
	private View transTypeDivider2;

	/**
	 * The price line and the action label inside each order button, both filled by
	 * updateOrderPriceBtn. The Ext pair belongs to the second close button, used when mStatusPC is
	 * 4.
	 */
	public TextView tvBuyPriceOnTheBtn;
	public TextView tvSellPriceOnTheBtn;
	public TextView tvClosePriceOnTheBtn;
	public TextView tvCloseExtPriceOnTheBtn;

	public TextView tvTradeMethodBuyBtn;
	public TextView tvTradeMethodSellBtn;
	public TextView tvTradeMethodCloseBtn;
	public TextView tvTradeMethodCloseExtBtn;

	/**
	 * Tag and value pairs of the two-key quantity block. Depending on auto mode and the selected
	 * radio, each side shows either an open limit or a close quantity, which is why the names read
	 * BuyOrOffset and SellOrOffset.
	 */
	public TextView tv2KeysBuyOrOffsetAmountTag;
	public TextView tv2KeysBuyOrOffsetAmount;
	public TextView tv2KeysSellOrOffsetAmountTag;
	public TextView tv2KeysSellOrOffsetAmount;

	/**
	 * Texts of the three-key quantity block: the open limits, one close line, and a second close
	 * line that is visible only for mStatusPC 4.
	 */
	public TextView tv3keysBuyAmount;
	public TextView tv3keysSellAmount;
	public TextView tv3keysOffsetAmount;
	public TextView tv3keysOffsetExtAmount;

	public PbTextView tvUpper;
	public PbTextView tvLower;
	public PbTextView tvBZJ;

	private PbRelativeLayout rlTabLayout;
	private PbTabLayout tabLayout;
	private PbViewPager viewPager;

	/**
	 * The last top margin, in pixels, that refreshSearchLayoutMarginTop computed for the contract
	 * search container.
	 */
	public float searchLayoutTopMargin;

	/**
	 * Bound on first use inside setConditionAlertViewParVisible. setConditionAlertTheme reads
	 * these fields directly, so it needs that binding to have happened.
	 */
	private View conditionAlertView;				//提示有条件单、止损止盈单
	private TextView conditionAlertMsg;
	private View conditionAlertCloseBtn;

	public int tradeModeIndex = 0;

	private ListView searchResultList;

	/**
	 * Rounded border that three-key mode puts on the contract name wrapper. onThemeChanged
	 * rebuilds it so the colours follow the active theme, and setTradeKeysMode reuses the same
	 * instance.
	 */
	public Drawable tvTextViewBorder;

	/**
	 * Exposed through getCountKeyboardAssetsModeEnable. setCountKeyboardAssetsModeEnable sets it
	 * false only in two-key mode with close or close-today selected; every other path leaves it
	 * true.
	 */
	public boolean countKeyboardAssetsModeEnable = true;
	/**
	 * Set by updateHQView on each full contract load and cleared by the first touch on the
	 * contract name. The letter keyboard is therefore reset once per loaded contract, not on every
	 * tap.
	 */
	private boolean keyboardNeedsReset = true;            //重新切换二键是否需要重置键盘
	private PbGuidePop drawerGuidePop;

	public TradeOrderManager orderManager;

	/**
	 * This form leaves orderManager null. Most methods below read orderManager without a null
	 * check, so callers of this constructor must assign it before any refresh, theme or keys-mode
	 * call.
	 */
	public PbTradeOrderViewHolder(PbBaseActivity activity)
	{
		super(activity);
	}

	public PbTradeOrderViewHolder(PbBaseActivity activity, TradeOrderManager manager)
	{
		super(activity);
		orderManager = manager;
	}

	@Override
	public int getViewResId()
	{
		return R.layout.pb_newtrade_drawerlayout;
	}

	//初始化
	@Override
	public void assignViews(View view)
	{
		// Wires the drawer menu's keys-mode callback and paints the theme colours; nothing else
		// happens here. The remaining views are bound later by delayedInit or on first use by the
		// getters. initViewColors calls findViewById and casts on many ids, so all of those views
		// must already exist in the inflated layout.
		getDrawerMenu().setTradeMenuListener(new Pb_trade_drawer_menu.OnTradeMenuListener() {
			@Override
			public void onKeysModelChanged(int keysMode) {
				applyKeysMode(keysMode);
			}
		});

		initViewColors();
	}

	/**
	 * Runs UI command 802010 through PbUIManager with an empty intent and false as the last
	 * argument, passing the id through unchanged. Nothing happens when the holder has no activity.
	 * Called from the account status strip's click listener set up in delayedInit.
	 */
	private void openAccountDetail(View v)
	{
		if(getActivity()!=null)
		{
			Intent intent = new Intent();
			PbUICommand command = new PbUICommand(802010,getActivity(),intent,false);
			PbUIManager.getInstance().execUICommand(command);
		}

	}

	/**
	 * Callback target for the drawer menu. The whole layout switch is done by setTradeKeysMode.
	 */
	private void applyKeysMode(int keysModelChoose) {
		setTradeKeysMode(keysModelChoose);
	}

	public Resources getResources()
	{
		return mActivity.getResources();
	}

	/**
	 * First repaints the plain views through initViewColors, then asks each themed custom view to
	 * repaint itself. tvLower, tvUpper and tvBZJ are used through their fields here, so
	 * delayedInit or their getters must have bound them before a theme change arrives.
	 */
	@Override
	public void onThemeChanged() {
		initViewColors();

		((PbRoundColorRelativeLayout)findViewById(R.id.rl_btn_buy)).onThemeChanged();
		((PbRoundColorRelativeLayout)findViewById(R.id.rl_btn_sell)).onThemeChanged();
		// The close button's colours depend on whether it is enabled, so they are recomputed from
		// that state rather than from one fixed theme colour.
		setCloseBtnEnableColors();
		((PbThemeView)findViewById(R.id.view_sep)).onThemeChanged();
		((PbThemeView)findViewById(R.id.line_sep_down)).onThemeChanged();
		((PbThemeView)findViewById(R.id.line_sep_down_tab)).onThemeChanged();

		getRLTabLayout().onThemeChanged();

		getDrawerMenu().onThemeChanged();

		// Recreated because the old drawable still carries the previous theme's colours. Only
		// three-key mode (mKeysMode 1) puts it on the wrapper; any other mode clears the
		// background.
		this.tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
		if(orderManager.mKeysMode == 1)
		{
			getContractNameWrapper().setBackground(this.tvTextViewBorder);
		}
		else
		{
			getContractNameWrapper().setBackground(null);
		}

		//左侧选择框刷新
		ListAdapter adapter = getSearchResultList().getAdapter();
		// Notifying the adapter makes the search result list rebind its rows under the new theme.
		// Adapters that are not a BaseAdapter are left alone.
		if(adapter != null && adapter instanceof BaseAdapter)
			((BaseAdapter) adapter).notifyDataSetChanged();

		this.tvLower.onThemeChanged();
		this.tvUpper.onThemeChanged();
		this.tvBZJ.onThemeChanged();
	}

	/**
	 * Paints a fixed theme colour onto each static view by id. Every call looks the views up
	 * again, so it can safely run on every theme change. Keys such as c_6_6 are theme colour ids
	 * resolved by PbThemeManager.
	 */
	public void initViewColors()
	{
		findViewById(R.id.rl_newtrade_parent).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));
		findViewById(R.id.rl_pb_trade_titlebar).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_2_1"));
		((TextView)findViewById(R.id.tv_pb_trade_account_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_4"));
		findViewById(R.id.rl_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_5"));

		((TextView)findViewById(R.id.tv_equity_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_equity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_avaliable_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_avaliable)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_risk_rate_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		((TextView)findViewById(R.id.tv_risk_rate)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_17"));
		findViewById(R.id.divider_account_status).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.rl_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

		((TextView)findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));

		findViewById(R.id.v_contranct_name_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_contract_name_bottom_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		// The radio backgrounds and text colours are state lists, so they are rebuilt here to pick
		// up the current theme.
		applyRadioStyles();
		findViewById(R.id.transtype_div_1).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.transtype_div_2).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_transaction_type_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		((TextView)findViewById(R.id.tv_desc_new)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_new_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));
		((TextView)findViewById(R.id.tv_new_floating)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_16"));

		((TextView)findViewById(R.id.tv_desc_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));
		((TextView)findViewById(R.id.tv_sell_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_3"));

		((TextView)findViewById(R.id.tv_desc_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		((TextView)findViewById(R.id.tv_buy_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));

		findViewById(R.id.divider_contract_info).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		findViewById(R.id.divider_price_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.ll_set_price_and_quantity).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_4"));

		((EditText)findViewById(R.id.edit_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
		((EditText)findViewById(R.id.edit_price)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
		((EditText)findViewById(R.id.edit_quantity)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_15"));
		((EditText)findViewById(R.id.edit_quantity)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
		findViewById(R.id.v_price_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_price_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_quantity_left_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.h_price_quantity_center_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		findViewById(R.id.v_price_quantity_right_divider).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));

		((TextView)findViewById(R.id.tv_avaliable_amount_to_buy_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_sell_tag)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_buy_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_sell_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
		((TextView)findViewById(R.id.tv_avaliable_amount_to_offset_3keys)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));

		((TextView)findViewById(R.id.tv_btn_buy_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		((TextView)findViewById(R.id.tv_trade_method_buy)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		((TextView)findViewById(R.id.tv_btn_sell_price)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		((TextView)findViewById(R.id.tv_trade_method_sell)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		((TextView)findViewById(R.id.tv_btn_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		((TextView)findViewById(R.id.tv_trade_method_close)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));

		//左侧搜索结果列表
		getContractNameContainerActual().setClickable(true);
		// The search result panel takes c_4_3, and the list divider drawable is chosen by whether
		// the theme is black.
		findViewById(R.id.rl_trade_qh_contract_search_result_layout).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_3"));
		getSearchResultList().setDivider(ContextCompat.getDrawable(getActivity(),PbThemeManager.getInstance().isBlackTheme() ? R.drawable.pb_shape_qh_contract_name_search_list_divider_black : R.drawable.pb_shape_qh_contract_name_search_list_divider));
		findViewById(R.id.ll_contract_name_wrapper).setBackground(PbThemeManager.getInstance().createBackgroundRectShape(4,"c_7_1","c_3_3"));
		findViewById(R.id.pb_qh_contract_name_search_result_line).setBackgroundColor(PbThemeManager.getInstance().getColorById("c_6_6"));
		((TextView)findViewById(R.id.tv_contract_name)).setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		((TextView)findViewById(R.id.tv_contract_name)).setHintTextColor(PbThemeManager.getInstance().getColorById("c_1_8"));
	}

	/**
	 * Builds a new background for each of the three radios, while a single ColorStateList serves
	 * all three buttons' text.
	 */
	private void applyRadioStyles()
	{
		findViewById(R.id.rb_open_pos).setBackground(createRadioBackground());
		findViewById(R.id.rb_close_pos).setBackground(createRadioBackground());
		findViewById(R.id.rb_close_pos_today).setBackground(createRadioBackground());

		ColorStateList colorStateList = createTextColorList();
		((RadioButton)findViewById(R.id.rb_open_pos)).setTextColor(colorStateList);
		((RadioButton)findViewById(R.id.rb_close_pos)).setTextColor(colorStateList);
		((RadioButton)findViewById(R.id.rb_close_pos_today)).setTextColor(colorStateList);

	}

	private StateListDrawable createRadioBackground()
	{
		// The checked state draws c_6_3 and the unchecked state draws c_6_4. StateListDrawable
		// uses the first entry whose states match, so the order of the addState calls decides
		// which colour wins.
		StateListDrawable bg = new StateListDrawable();
		ColorDrawable selectedColor =  new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_3"));  // radio selected bg color
		ColorDrawable defaultColor = new ColorDrawable(PbThemeManager.getInstance().getColorById("c_6_4")); // radio default bg color
		bg.addState(new int[]{android.R.attr.state_checked},selectedColor);//选中状态颜色
		bg.addState(new int[]{-android.R.attr.state_checked},defaultColor);//默认状态颜色
		return bg;
	}

	private ColorStateList createTextColorList()
	{
		// ColorStateList also picks the first matching row. A checked, enabled radio gets c_1_5;
		// an unchecked, enabled one gets c_1_7; any disabled radio gets c_4_18, for example
		// close-today after updateCloseTodayBtn disables it.
		int[][] states = new int[][] {
				new int[] { android.R.attr.state_checked,android.R.attr.state_enabled},
				new int[] {-android.R.attr.state_checked,android.R.attr.state_enabled},
				new int[] { -android.R.attr.state_enabled}
		};

		int[] colors = new int[] {
				PbThemeManager.getInstance().getColorById("c_1_5"), // radio selected text color
				PbThemeManager.getInstance().getColorById("c_1_7"), // radio default text color
				PbThemeManager.getInstance().getColorById("c_4_18") // radio disabled text color
		};
		return new ColorStateList(states, colors);
	}

	/**
	 * Hides the flag and resets orderManager.mTbbz to "1", the id that createSelectionItem labels
	 * as the default 投机 item.
	 */
	public void hideTaobaoView()
	{
		tv_spec_flag.setVisibility(View.GONE);
		orderManager.mTbbz = String.valueOf('1');
	}

	/**
	 * Does nothing when no contract is loaded. It lists the items for the contract's market,
	 * preselects the item built from the first char of mTbbz (so mTbbz must not be empty), and
	 * sends the pick to applySelectionItem.
	 */
	private void showTaobaoSelectionDialog()
	{
		if (orderManager.mOptionData == null)
		{
			return;
		}
		new PbSelectionDialog(mActivity).builder().setListData(buildSelectionItems(orderManager.mOptionData.MarketID))
				.setSelection(createSelectionItem(orderManager.mTbbz.charAt(0)))
				.setOnItemClickListener((item, index) -> onSelectionItemClicked(item, index)).show();
	}

	private PbSelectionDialog.SelectionItem getDefaultSelectionItem()
	{
		return createSelectionItem('1');
	}

	/**
	 * Flags "1" and "3" are always listed. "2" is appended last, and only when
	 * PbDataTools.isSupportArbitrage accepts the market id, so the order is 1, 3, 2.
	 */
	private ArrayList<PbSelectionDialog.SelectionItem> buildSelectionItems(int marketId)
	{
		ArrayList<PbSelectionDialog.SelectionItem> items = new ArrayList<>();
		items.add(createSelectionItem('1'));
		items.add(createSelectionItem('3'));
		if (PbDataTools.isSupportArbitrage(marketId))
		{
			items.add(createSelectionItem('2'));
		}
		return items;
	}

	/**
	 * Maps a flag char to a dialog item. '2' and '3' get their own labels; any other char,
	 * including an unknown one, falls back to the '1' item. The id returned is therefore one of
	 * "1", "2" or "3".
	 */
	private PbSelectionDialog.SelectionItem createSelectionItem(char flag)
	{
		if (flag == '2')
		{
			return new PbSelectionDialog.SelectionItem("套利", String.valueOf('2'));
		}
		if (flag == '3')
		{
			return new PbSelectionDialog.SelectionItem("保值", String.valueOf('3'));
		}
		return new PbSelectionDialog.SelectionItem("投机", String.valueOf('1'));
	}

	/**
	 * The list index is not needed, since the item carries its own id.
	 */
	private void onSelectionItemClicked(PbSelectionDialog.SelectionItem item,int index)
	{
		applySelectionItem(item);
	}

	/**
	 * Stores the picked id as the new mTbbz, redraws the flag label from it, and then rebuilds the
	 * available-quantity text from the cached mKMSL.
	 */
	private void applySelectionItem(PbSelectionDialog.SelectionItem item)
	{
		orderManager.mTbbz = item.id;
		PbLog.d("TaoBao", "on selection dialog tbbz change:" + orderManager.mTbbz);
		applyTaobaoView(orderManager.mOptionData, orderManager.mTbbz);
		updateKMSLView(orderManager.mKMSL);
	}

	/**
	 * Click target of tv_spec_flag, registered in delayedInit.
	 */
	private void onSpecFlagClicked(View view)
	{
		showTaobaoSelectionDialog();
	}

	/**
	 * Reads the ISQHTaoBaoConfirm switch from the MySettingConfig preferences. It defaults to
	 * false, so the flag stays hidden until the setting is turned on.
	 */
	private boolean isTaoBaoConfirmEnabled()
	{
		return PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "ISQHTaoBaoConfirm", false);
	}

	/**
	 * Only the first char of tbbz is used, so tbbz must not be empty.
	 */
	private void applyTaobaoView(PbStockRecord stockRecord, String tbbz)
	{
		setTaobaoView(stockRecord, tbbz.charAt(0));
	}

	/**
	 * Hides the flag when there is no record or the preference is off. Otherwise it shows the
	 * label for mbbz, with any char other than '2' or '3' shown as the default. Example: mbbz '3'
	 * with the switch on shows 保值.
	 */
	public void setTaobaoView(PbStockRecord stockRecord,char mbbz)
	{
		if(stockRecord == null)
		{
			tv_spec_flag.setVisibility(View.GONE);
			return;
		}

		if(!isTaoBaoConfirmEnabled())
		{
			tv_spec_flag.setVisibility(View.GONE);
			return;
		}

		tv_spec_flag.setVisibility(View.VISIBLE);

		if(mbbz == '2')
		{
			tv_spec_flag.setText("套利");
		}else
		if(mbbz == '3')
		{
			tv_spec_flag.setText("保值");
		}else
		{
			//默认设为投机
			tv_spec_flag.setText("投机");
		}
	}

	private void updateTASState(boolean isTASTime)
	{
		if (orderManager == null)
		{
			return;
		}
		if (orderManager.mTASState != 0)
		{
			tasFlag.setVisibility(View.VISIBLE);
		} else
		{
			tasFlag.setVisibility(View.GONE);
		}
		if (isTASTime)
		{
			orderManager.mTASState = 2;
			tasFlag.setEnabled(true);
		} else
		{
			orderManager.mTASState = 1;
			tasFlag.setEnabled(false);
		}
	}

	//设置TAS状态显示
	public void setTASView(PbStockRecord stockRecord)
	{

		// Binds tasFlag on first use. No record resets mTASState to 0 and hides the flag; state 0
		// also hides it. State 1 shows the unselected background with c_1_7 text, and any other
		// state, such as 2, shows the selected background with c_1_1 text.
		if(tasFlag == null)
		{
			tasFlag = getTASTextBtn();
		}

		if(stockRecord == null)
		{
			orderManager.mTASState = 0;
			tasFlag.setVisibility(View.GONE);
			return;
		}else
		{
			if(orderManager==null || orderManager.mTASState == 0)
			{
				tasFlag.setVisibility(View.GONE);
				return;
			}

			if(orderManager.mTASState == 1)
			{
				tasFlag.setBackgroundResource(R.drawable.pb_tv_unselect);
				tasFlag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
			}else
			{
				tasFlag.setBackgroundResource(R.drawable.pb_tv_selected);
				tasFlag.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
			}

			tasFlag.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The mode is stored first because setTradeManagementMode, called below, reaches
	 * setCountKeyboardAssetsModeEnable, which reads mKeysMode. Mode 1 hides the transaction-type
	 * row and shows the close button and the three-key quantity block; any other value is treated
	 * as two-key. Views used here through fields must already be bound by delayedInit.
	 */
	public void setTradeKeysMode(int mode)
	{
		orderManager.mKeysMode = mode;
		LinearLayout.LayoutParams priceWrapperParams = (LinearLayout.LayoutParams)rlPriceAndQuantityWrapper.getLayoutParams();
		LinearLayout.LayoutParams amountWrapperParams = (LinearLayout.LayoutParams)rlAvailableQuantityWrapper.getLayoutParams();
		if (mode == 1)
		{
			getContractNameWrapper().setBackground(this.tvTextViewBorder);
			rightDivider.setVisibility(View.GONE);
			bottomDivider.setVisibility(View.GONE);
			rlTransactionDirection.setVisibility(View.GONE);
			rlBtnClose.setVisibility(View.VISIBLE);

			// The second close button appears here only for mStatusPC 4, the state in which
			// updateKMSLView shows two close amounts.
			if(orderManager.mStatusPC == 4)
			{
				rlBtnClose_ext.setVisibility(View.VISIBLE);
			}
			else
			{
				rlBtnClose_ext.setVisibility(View.GONE);
			}
			rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);
			rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);

			// Both branches set the same weights. 825 against 255 gives the price area about three
			// quarters of the weighted space (825 of 1080) when these two are the only weighted
			// children.
			amountWrapperParams.weight = 255;
			priceWrapperParams.weight = 825;
			rlPriceAndQuantityWrapper.setLayoutParams(priceWrapperParams);
			rlAvailableQuantityWrapper.setLayoutParams(amountWrapperParams);

		}
		else
		{
			getContractNameWrapper().setBackground(null);
			rightDivider.setVisibility(View.VISIBLE);
			bottomDivider.setVisibility(View.VISIBLE);
			rlBtnClose.setVisibility(View.GONE);
			rlBtnClose_ext.setVisibility(View.GONE);
			rlTransactionDirection.setVisibility(View.VISIBLE);
			rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);
			rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
			amountWrapperParams.weight = 255;
			priceWrapperParams.weight = 825;
			rlPriceAndQuantityWrapper.setLayoutParams(priceWrapperParams);
			rlAvailableQuantityWrapper.setLayoutParams(amountWrapperParams);
		}

		// These refreshes depend on the new mode. The radio state, close-today availability,
		// button labels and the search box margin all differ between the two layouts.
		setTradeManagementMode(orderManager.m2Key3CheckModule);
		updateCloseTodayBtn();
		updateOrderPriceBtn(false);
		refreshSearchLayoutMarginTop();
	}

	/**
	 * Shows or hides both dividers between the transaction-type radios together.
	 */
	public void setAllTransTypeDividerShown(boolean shown)
	{
		int visibility = shown ? View.VISIBLE : View.GONE;
		getTransTypeDivider1().setVisibility(visibility);
		getTransTypeDivider2().setVisibility(visibility);
	}

	/**
	 * getRgTransType is called only so that rgTransType is bound before the loop reads the field
	 * directly.
	 */
	private void setTransTypeEnabled(boolean enable)
	{
		getRgTransType();
		for (int i = 0; i < rgTransType.getChildCount(); i++)
		{
			rgTransType.getChildAt(i).setEnabled(enable);
		}
	}

	/**
	 * Resets the assets flag to true first. In auto trade mode it clears the radios and disables
	 * the whole row. Otherwise it checks the radio for 201, 202 or 203; any other value checks the
	 * open radio but is still stored unchanged. Close and close-today turn the assets flag off,
	 * which setCountKeyboardAssetsModeEnable honours only in two-key mode.
	 */
	public void setTradeManagementMode(int mode)
	{
		if (rlTransactionDirection == null)
		{
			rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
		}
		setCountKeyboardAssetsModeEnable(true);
		if (orderManager.mbTradeModeAuto)
		{
			clearTransTypeGroup(rgTransType);
			rlTransactionDirection.setEnabled(false);
			rlTransactionDirection.setClickable(false);
			setAllTransTypeDividerShown(true);
			setTransTypeEnabled(false);
		}
		else
		{
			if (mode == 201)
			{
				rgTransType.check(R.id.rb_open_pos);
				rlTransactionDirection.setEnabled(true);
				rlTransactionDirection.setClickable(true);
				setTransTypeEnabled(true);
			}
			else if (mode == 202)
			{
				rgTransType.check(R.id.rb_close_pos);
				rlTransactionDirection.setEnabled(true);
				rlTransactionDirection.setClickable(true);
				setTransTypeEnabled(true);
				setCountKeyboardAssetsModeEnable(false);

			}
			else if (mode == 203)
			{
				rgTransType.check(R.id.rb_close_pos_today);
				rlTransactionDirection.setEnabled(true);
				rlTransactionDirection.setClickable(true);
				setTransTypeEnabled(true);
				setCountKeyboardAssetsModeEnable(false);
			}
			else
			{
				rgTransType.check(R.id.rb_open_pos);
				rlTransactionDirection.setEnabled(true);
				rlTransactionDirection.setClickable(true);
				setTransTypeEnabled(true);
			}
			// Checking a radio can fire onCheckedChanged, which writes its own module value. This
			// assignment runs afterwards, so the stored value ends up equal to the mode that was
			// passed in.
			orderManager.m2Key3CheckModule = mode;
		}
	}

	/**
	 * Ignored in auto trade mode. Unlike setTradeManagementMode, it also stores a normalised
	 * value: anything other than 202 or 203 checks the open radio and stores 201, so 0 becomes
	 * 201.
	 */
	public void setTransTypeChecked(int checkedID)
	{
		if (orderManager.mbTradeModeAuto)
		{
			return;
		}
		if (checkedID == 201)
		{
			rgTransType.check(R.id.rb_open_pos);
			orderManager.m2Key3CheckModule = 201;
		}
		else if (checkedID == 202)
		{
			rgTransType.check(R.id.rb_close_pos);
			orderManager.m2Key3CheckModule = 202;
		}
		else if (checkedID == 203)
		{
			rgTransType.check(R.id.rb_close_pos_today);
			orderManager.m2Key3CheckModule = 203;
		}
		else
		{
			rgTransType.check(R.id.rb_open_pos);
			orderManager.m2Key3CheckModule = 201;
		}
	}

	public void setupContractNameHeight()
	{
		int itemHeight = getResources().getDimensionPixelSize(R.dimen.pb_trade_search_result_item_height);
		getContractName().setMaxShowCount(5);
		getContractName().setItemHeight(itemHeight);
	}

	/**
	 * The guide shows until it has been displayed once. The value under key "10" of
	 * hq_detail_guide is saved from isShowed(), so a show that did not succeed leaves it false and
	 * the guide is tried again on the next drawer open. The method returns while the activity is
	 * finishing.
	 */
	public void showDrawerGuidePop()
	{
		if (mActivity == null || ((PbBaseActivity) (mActivity)).isFinishing())
			return;
		if (!PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", String.valueOf(10), false))
		{
			if (mActivity == null || ((PbBaseActivity) (mActivity)).isFinishing())
				return;
			// The guide popup is anchored to the drawer menu's trade-style item rectangle, aligned
			// down and right.
			Rect drawerMenuTradeStyleRect = this.getDrawerMenu().getMenuTradeStyleRect();
			// 设定指引页面
			drawerGuidePop = new PbGuidePop(mActivity, "pb_trade_guide_menu_trade_style");
			drawerGuidePop.showAtViewDownAlineRight(drawer, drawerMenuTradeStyleRect, 0, 0);
			PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", String.valueOf(10), drawerGuidePop.isShowed());
		}
	}

	/**
	 * Called when the drawer closes. Nulling the field makes the next open build a fresh popup.
	 */
	public void destroyDrawerGuidePop()
	{
		if (drawerGuidePop != null)
		{
			drawerGuidePop.dismiss();
			drawerGuidePop = null;
		}
	}

	/**
	 * Binds the views that later refreshes use through fields rather than getters, and registers
	 * the listeners. Each field binding is guarded, so a value that is already set is kept. It
	 * must run before setTradeKeysMode, setTradeManagementMode and showArrow, which read these
	 * fields directly. Every call appends one more drawer listener.
	 */
	public void delayedInit()
	{
		if (rlTransactionDirection == null)
		{
			rlTransactionDirection = (RelativeLayout) findViewById(R.id.rl_transaction_type);
		}
		if (llAccountStatus == null)
		{
			llAccountStatus = (LinearLayout) findViewById(R.id.rl_account_status);
		}
		llAccountStatus.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				openAccountDetail(v);
			}
		});
		if (rightDivider == null)
		{
			rightDivider = findViewById(R.id.v_contranct_name_right_divider);
		}
		if (bottomDivider == null)
		{
			bottomDivider = findViewById(R.id.v_contract_name_bottom_divider);
		}
		if (tvContractName == null)
		{
			tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
		}
		// Built here only if onThemeChanged has not already created the border.
		if (this.tvTextViewBorder == null)
		{
			this.tvTextViewBorder = PbThemeManager.getInstance().createBackgroundRectShape(3, "c_6_4", "c_6_6");
		}

		if(rlPriceAndQuantityWrapper == null)
		{
			rlPriceAndQuantityWrapper = (RelativeLayout)findViewById(R.id.rl_2key_price_quantity_wrapper);
		}

		if(rlAvailableQuantityWrapper == null)
		{
			rlAvailableQuantityWrapper = (RelativeLayout)findViewById(R.id.rl_avaliable_quantities);
		}

		if(rlAvailableTradeQuantity2KeysWrapper == null)
		{
			rlAvailableTradeQuantity2KeysWrapper = (RelativeLayout)findViewById(R.id.rl_avaliable_quantities_2keys_wrapper);
		}

		if(rlAvailableTradeQuantity3KeysWrapper == null)
		{
			rlAvailableTradeQuantity3KeysWrapper = (LinearLayout)findViewById(R.id.rl_avaliable_quantities_3keys_wrapper);
		}

		if(rgTransType == null)
		{
			rgTransType = (RadioGroup)findViewById(R.id.rg_transaction_type);
		}

		if(tvUpper == null)
		{
			tvUpper = (PbTextView)findViewById(R.id.tv_upper);

		}

		if(tvLower == null)
		{
			tvLower = (PbTextView)findViewById(R.id.tv_lower);

		}

		if(tvBZJ == null)
		{
			tvBZJ = (PbTextView)findViewById(R.id.tv_bzj);
		}

		if(pb_market_left_arrow == null)
		{
			pb_market_left_arrow = findViewById(R.id.pb_market_left_arrow);
		}

		if(pb_market_right_arrow == null)
		{
			pb_market_right_arrow = findViewById(R.id.pb_market_right_arrow);
		}

		// Initial arrow state. Only the right arrow shows until showArrow is called.
		pb_market_left_arrow.setVisibility(View.INVISIBLE);
		pb_market_right_arrow.setVisibility(View.VISIBLE);

		//投机/套利/保值标志
		tv_spec_flag = (TextView)findViewById(R.id.tv_spec_flag);

		tv_spec_flag.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				onSpecFlagClicked(view);
			}
		});

		tasFlag = (TextView) findViewById(R.id.tv_tas_flag);

		// This holder is the listener for both, so transaction-type changes and the clear button
		// are handled by onCheckedChanged and onClick below.
		getRgTransType().setOnCheckedChangeListener(this);
		getClearTextBtn().setOnClickListener(this);
		getDrawer().addDrawerListener(new DrawerLayout.DrawerListener() {
			// Clears the pressed state of all four order buttons so none stays highlighted behind
			// the open menu. Then it refreshes the menu's condition and ZSZY entries and tries the
			// one-time guide.
			@Override
			public void onDrawerOpened(View drawerView) {
				getBuyBtn().setPressed(false);
				getSellBtn().setPressed(false);
				getCloseBtn().setPressed(false);
				getCloseBtnExt().setPressed(false);

				getDrawerMenu().setConditionAndZSZYEnable();
				showDrawerGuidePop();
			}

			@Override
			public void onDrawerClosed(View drawerView) {
				destroyDrawerGuidePop();
			}

			@Override
			public void onDrawerStateChanged(int newState) {

			}

			@Override
			public void onDrawerSlide(View drawerView, float slideOffset) {
				// An offset of 0 means the drawer is fully closed, so pressed states are cleared
				// only once it has started to open.
				if (slideOffset <= 0)
					return;
				//侧滑menu拉出时设置按钮颜色为未选中
				getBuyBtn().setPressed(false);
				getSellBtn().setPressed(false);
				getCloseBtn().setPressed(false);
				getCloseBtnExt().setPressed(false);

			}
		});
	}

	/**
	 * Hides only the banner; the counts it showed are not cleared anywhere here.
	 */
	private void onConditionAlertCloseClicked(View view)
	{
		conditionAlertView.setVisibility(View.GONE);
	}

	/**
	 * Shows the banner only when visInhand is 0 and the two counts add up to more than 0. The
	 * message depends on which counts are positive; for example, condition 2 and zszy 0 gives
	 * 有2个条件单正在进行中. If one count is negative while the sum is positive, no branch matches and the
	 * message stays empty.
	 */
	public void setConditionAlertViewParVisible(final int visInhand, final int condition, final int zszy)
	{
		if (conditionAlertView == null || conditionAlertMsg == null || conditionAlertCloseBtn == null)
		{
			conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
			conditionAlertMsg = (TextView) findViewById(R.id.pb_tv_qh_condition_attention_msg);
			conditionAlertCloseBtn = findViewById(R.id.pb_iv_qh_condition_attention_close);
		}

		if (visInhand == 0 && (condition + zszy) > 0)
		{
			conditionAlertView.setVisibility(View.VISIBLE);
			// The close listener is set on every show. A new listener replaces the old one, so
			// only one is ever active.
			conditionAlertCloseBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onConditionAlertCloseClicked(v);
				}
			});

			setConditionAlertTheme();

			String alertMsg = "";
			if (condition > 0 && zszy > 0)
			{
				alertMsg = String.format("有%d个条件单、%d个止损止盈正在进行中", condition, zszy);
			}
			else if (condition > 0 && zszy == 0)
			{
				alertMsg = String.format("有%d个条件单正在进行中", condition);
			}
			else if (zszy > 0 && condition == 0)
			{
				alertMsg = String.format("有%d个止损止盈正在进行中", zszy);
			}
			conditionAlertMsg.setText(alertMsg);
		}
		else
		{
			conditionAlertView.setVisibility(View.GONE);
		}
	}

	/**
	 * Uses the banner fields without binding them, so it depends on
	 * setConditionAlertViewParVisible having looked the views up first.
	 */
	public void setConditionAlertTheme()
	{
		conditionAlertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
		conditionAlertMsg.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));
	}

	/**
	 * The quote setters bind their view on first use and write the text exactly as given. Colours
	 * are left to the caller, as clearOptionViews shows by setting them afterwards.
	 */
	public void setBuyPrice(String buyPrice)
	{
		if(tvBuyPrice == null)
		{
			tvBuyPrice = (TextView )findViewById(R.id.tv_buy_price);
		}

		tvBuyPrice.setText(buyPrice);
	}

	public void setBuyQuantity(String buyQuantity)
	{
		if(tvBuyQuantity == null)
			tvBuyQuantity = (TextView )findViewById(R.id.tv_buy_quantity);

		tvBuyQuantity.setText(buyQuantity);
	}

	public void setSellPrice(String sellPrice)
	{
		if(tvSellPrice == null)
			tvSellPrice = (TextView )findViewById(R.id.tv_sell_price);
		tvSellPrice.setText(sellPrice);
	}

	public void setSellQuantity(String sellQuantity)
	{
		if(tvSellQuantity == null)
			tvSellQuantity = (TextView )findViewById(R.id.tv_sell_quantity);

		tvSellQuantity.setText(sellQuantity);
	}

	public void setNewPrice(String newPrice)
	{
		if(tvNewPrice == null)
			tvNewPrice = (TextView )findViewById(R.id.tv_new_price);

		tvNewPrice.setText(newPrice);
	}

	public void setNewPriceFloating(String newPriceFloating)
	{
		if(tvNewPriceFloating == null)
			tvNewPriceFloating = (TextView )findViewById(R.id.tv_new_floating);

		tvNewPriceFloating.setText(newPriceFloating);
	}

	public void setContractName(String contractName)
	{
		if(tvAccountName == null)
			tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);

		tvContractName.setText(contractName);
	}

	public void setRiskRate(String riskRate)
	{
		if(this.riskRate == null)
			this.riskRate = (TextView )findViewById(R.id.tv_risk_rate);
		this.riskRate.setText(riskRate);
	}

	public void setAvailableFund(String availableFund)
	{
		if(this.availableFund == null)
			this.availableFund = (TextView )findViewById(R.id.tv_avaliable);
		this.availableFund.setText(availableFund);
	}

	public void setEquity(String equity)
	{
		if(this.equity == null)
			this.equity = (TextView )findViewById(R.id.tv_equity);
		this.equity.setText(equity);
	}

	/**
	 * Lazy getters for the quantity texts. Each one finds its view once and caches it, so later
	 * calls skip findViewById.
	 */
	private TextView getTv3KeysBuyAmount() {
		if (tv3keysBuyAmount == null) {
			tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
		}
		return tv3keysBuyAmount;
	}

	private TextView getTv3KeysSellAmount() {
		if (tv3keysSellAmount == null) {
			tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
		}
		return tv3keysSellAmount;
	}

	private TextView getTv3KeysOffsetAmount() {
		if (tv3keysOffsetAmount == null) {
			tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
		}
		return tv3keysOffsetAmount;
	}

	private TextView getTv3KeysOffsetExtAmount() {
		if (tv3keysOffsetExtAmount == null) {
			tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);
		}
		return tv3keysOffsetExtAmount;
	}

	public TextView getTv2KeysBuyOrOffsetAmount() {
		if (tv2KeysBuyOrOffsetAmount == null) {
			tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
		}
		return tv2KeysBuyOrOffsetAmount;
	}

	public TextView getTv2KeysBuyOrOffsetAmountTag() {
		if (tv2KeysBuyOrOffsetAmountTag == null) {
			tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
		}
		return tv2KeysBuyOrOffsetAmountTag;
	}

	private TextView getTv2KeysSellOrOffsetAmountTag() {
		if (tv2KeysSellOrOffsetAmountTag == null) {
			tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
		}
		return tv2KeysSellOrOffsetAmountTag;
	}

	private TextView getTv2KeysSellOrOffsetAmount() {
		if (tv2KeysSellOrOffsetAmount == null) {
			tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);
		}
		return tv2KeysSellOrOffsetAmount;
	}

	private TextView getAvailableFund() {
		if (availableFund == null) {
			availableFund = (TextView) findViewById(R.id.tv_avaliable);
		}
		return availableFund;
	}


	/**
	 * tv_btn_close is the price line of the first close button, not the button itself.
	 */
	private TextView getBuyPriceOnTheBtn()
	{
		if(tvBuyPriceOnTheBtn == null)
			tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
		return tvBuyPriceOnTheBtn;
	}

	private TextView getSellPriceOnTheBtn()
	{
		if(tvSellPriceOnTheBtn == null)
			tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
		return tvSellPriceOnTheBtn;
	}

	private TextView getClosePriceOnTheBtn()
	{
		if(tvClosePriceOnTheBtn == null)
			tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
		return tvClosePriceOnTheBtn;
	}

	private TextView getAccountName() {
		if (tvAccountName == null) {
			tvAccountName = (TextView) findViewById(R.id.tv_pb_trade_account_name);
		}
		return tvAccountName;
	}
	public void setCurrentUser(String userName)
	{
		this.getAccountName().setText(userName);
	}

	/**
	 * Returned as a ViewGroup so callers are not tied to the concrete LinearLayout.
	 */
	public ViewGroup getAccountNameContainer() {
		if (llAccountContainer == null) {
			llAccountContainer = (LinearLayout) findViewById(R.id.ll_account_name_container);
		}
		return llAccountContainer;
	}

	/**
	 * Resets the screen to a no-contract state. The quote block shows placeholders in the no-data
	 * colour, open is selected, the order and step buttons are disabled, and the available
	 * quantities are zeroed. It also clears the selected holding index and empties the detail and
	 * trend lists in orderManager, even when the matching views are null.
	 */
	public void clearOptionViews(PbQhNewCCView holdingView, PbTradeOrderCodePriceKeyBoard keyBoard, PbQhMxView detailView, PbFFTrendFrame trendView)
	{
		String nullPrompt = getResources().getString(R.string.IDS_QH_NULL);

		setNewPrice(nullPrompt);
		tvNewPrice.setTextColor(PbThemeManager.getInstance().getNoDataColor());
		setNewPriceFloating(nullPrompt);
		tvNewPriceFloating.setTextColor(PbThemeManager.getInstance().getNoDataColor());
		setBuyPrice(nullPrompt);
		setBuyQuantity(nullPrompt);
		setSellPrice(nullPrompt);
		setSellQuantity(nullPrompt);

		setTransTypeChecked(201);
		setOrderBtnEnable(false);
		setPriceAddAndMinusBtnEnable(false);
		setAmountAddAndMinusBtnEnable(false);
		initKMSLAmount();
		updateKMSLView(orderManager.mKMSL);

		// 切换合约后ui显示被重置了，需要重置数据
		orderManager.mMinPriceStep = 0.01f;
		orderManager.mPriceDotLen = 2;

		setInitPriceAndVolume(keyBoard);

		updateLimitPriceLabels(null);
		showBaozhengJinView(null);
		// -1 means no holding row is selected. The holding view's own index is reset only when a
		// view is passed in.
		orderManager.mCCSelectedIndex = -1;
		if (holdingView != null)
			holdingView.resetCurrentIndex();
		clearDetailView(detailView);
		clearTrendView(trendView);
	}

	/**
	 * Returns the price text for one side. Mode -1 without mbIsChaoYiUse returns the typed price.
	 * When mbIsChaoYiUse is set, only modes 0, 1 and 2 produce text; other modes give an empty
	 * string. With no contract the result is empty.
	 */
	public String getPriceEditContent(char type,boolean isBuy)
	{
		String content = "";
		PbStockRecord stockRecord = orderManager.mOptionData;
		if (stockRecord == null)
			return content;

		int priceMode = orderManager.mSellWTPriceMode;
		// Without mbIsChaoYiUse: mode 1 uses the latest-price field and falls back to the field
		// shown as sell price when it is empty, the default empty price, or contains "--". Modes 3
		// and 4 use the fields shown on the limit-up and limit-down labels. Modes other than 0 and
		// 2 return empty.
		if (priceMode != -1 && !orderManager.mbIsChaoYiUse)
		{
			if (priceMode == 1)
			{
				content = PbViewTools.getStringByFieldID(stockRecord, 5);
				if (!content.isEmpty() && !content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) && !content.contains("--"))
				{
					return content;
				}
				return PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
			}
			else if (priceMode == 3)
			{
				return PbViewTools.getStringByFieldID(stockRecord, 70);
			}
			else if (priceMode == 4)
			{
				return PbViewTools.getStringByFieldID(stockRecord, 71);
			}
			else if (priceMode != 0 && priceMode != 2)
			{
				return content;
			}

			// 对手价和排队价
			etTradePrice.getText().toString();
			// Modes 0 and 2 take the sell-price field for a buy and the buy-price field for a
			// sell, each falling back to the other side. Example: buying with the sell field
			// "----" takes the buy field instead.
			if (isBuy)
			{
				content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
				if (content.isEmpty() || content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || content.contains("--"))
				{
					content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
				}
			}
			else
			{
				content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
				if (content.isEmpty() || content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || content.contains("--"))
				{
					content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
				}
			}
		}
		else if (orderManager.mbIsChaoYiUse)
		{
			// With mbIsChaoYiUse, the same source fields and fallbacks are chosen, and the result
			// goes through getPriceByStep with true for a buy and false for a sell.
			if (priceMode == 0 || priceMode == 2)
			{
				if (isBuy)
				{
					content = PbViewTools.getStringByFieldID(stockRecord, 73);
					if (content.isEmpty() || content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || content.contains("--"))
					{
						content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
					}
					content = PbViewTools.getPriceByStep(content, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
				}
				else
				{
					content = PbViewTools.getStringByFieldID(stockRecord, 72);
					if (content.isEmpty() || content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || content.contains("--"))
					{
						content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
					}
					content = PbViewTools.getPriceByStep(content, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
				}
			}
			else if (priceMode == 1)
			{
				content = PbViewTools.getStringByFieldID(stockRecord, 5);
				if (content.isEmpty() || content.equalsIgnoreCase(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE) || content.contains("--"))
				{
					content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
				}
				if (isBuy)
				{
					content = PbViewTools.getPriceByStep(content, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
				}
				else
				{
					content = PbViewTools.getPriceByStep(content, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
				}
			}
		}//超意使用
		else
		{
			// Mode -1 with mbIsChaoYiUse off leaves the user's typed price untouched.
			content = etTradePrice.getText().toString();
		}
		return content;
	}

	/**
	 * Variant keyed by buySellType, where '1' takes one side and any other char the other side. It
	 * returns empty only when both mOptionData and mTradeOptionData are null, and also for mode
	 * 33.
	 */
	public String getPriceEditContent(char buySellType)
	{
		String content = "";
		PbStockRecord stockRecord = orderManager.mOptionData;
		if (stockRecord == null && orderManager.mTradeOptionData == null)
			return content;

		int priceMode = orderManager.mSellWTPriceMode;
		if (priceMode == 33)
			return content;

		// Without mbIsChaoYiUse, '1' reads the buy-price field in mode 0 but the sell-price field
		// in mode 2. Mode 1 reads the latest price, modes 3 and 4 read the limit fields, and any
		// other mode yields the IDS_QHShiJiaWeitTuo string.
		if (priceMode != -1 && !orderManager.mbIsChaoYiUse)
		{
			if (priceMode == 0)
			{
				etTradePrice.getText().toString();
				if (buySellType == '1')
				{
					content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
				}
				else
				{
					content = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
				}
			}
			else if (priceMode == 1)
			{
				content = PbViewTools.getStringByFieldID(stockRecord, 5);
			}
			else if (priceMode == 2)
			{
				if (buySellType == '1')
				{
					content = PbViewTools.getStringByFieldID(stockRecord, 73);
				}
				else
				{
					content = PbViewTools.getStringByFieldID(stockRecord, 72);
				}
			}
			else if (priceMode == 3)
			{
				content = PbViewTools.getStringByFieldID(stockRecord, 70);
			}
			else if (priceMode == 4)
			{
				content = PbViewTools.getStringByFieldID(stockRecord, 71);
			}
			else
			{
				content = getResources().getString(R.string.IDS_QHShiJiaWeitTuo);
			}
		}
		else if (orderManager.mbIsChaoYiUse)
		{
			// With mbIsChaoYiUse, a null, empty or "----" price returns "0". Otherwise the price
			// goes through getPriceByStep with false for '1' and true for any other char. Modes
			// outside 0 to 2 return empty.
			if (priceMode == 0)
			{
				if (buySellType == '1')
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 72);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
				}
				else
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 73);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
				}
			}
			else if (priceMode == 1)
			{
				if (buySellType == '1')
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 5);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
				}
				else
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 5);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
				}
			}
			else if (priceMode == 2)
			{
				if (buySellType == '1')
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 73);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
				}
				else
				{
					String price = PbViewTools.getStringByFieldID(stockRecord, 72);
					if (price == null || price.isEmpty() || price.equalsIgnoreCase("----"))
					{
						return "0";
					}
					content = PbViewTools.getPriceByStep(price, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
				}
			}
		}
		else
		{
			content = etTradePrice.getText().toString();
		}
		return content;
	}

	//设置下单委托价格的模式
	public void setCustomerPriceAndVolume(PbTradeOrderCodePriceKeyBoard keyBoard)
	{
		// Applies one-off order parameters stored in orderManager. A non-empty mCustomerPriceType
		// becomes the price mode, and mCustomerPriceTypeChaoYi becomes mbIsChaoYiUse.
		if (!TextUtils.isEmpty(orderManager.mCustomerPriceType))
		{
			orderManager.mSellWTPriceMode = PbSTD.StringToInt(orderManager.mCustomerPriceType);
			orderManager.mbIsChaoYiUse = orderManager.mCustomerPriceTypeChaoYi;
			String stockPrice = "";
			// Mode -1 writes mCustomerPrice, if one was given. Any other mode writes the
			// sKjbjTypesSH label at that index, so the parsed value must be a valid index. For
			// example, "2" writes sKjbjTypesSH[2].
			if (orderManager.mSellWTPriceMode == -1)//指定价格
			{
				if(!TextUtils.isEmpty(orderManager.mCustomerPrice))
				{
					stockPrice = orderManager.mCustomerPrice;
				}
			}
			else
			{
				stockPrice = PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode];
			}
			orderManager.setPriceEditContent(stockPrice, getTradePrice() ,keyBoard,PbTradeOrderViewHolder.this);
			updateOrderPriceBtn(false);
		}

		// With no contract both fields are cleared. Otherwise a stored quantity replaces the
		// amount, and an empty one keeps the current amount.
		if (orderManager.mOptionData == null)
		{
			getTradeAmount().setText("");
			getTradePrice().setText("");
		}
		else if (!TextUtils.isEmpty(orderManager.mCustomerOrderNum))
		{
			getTradeAmount().setText(orderManager.mCustomerOrderNum);
		}

		orderManager.setCustomerOrderParam("", "","", false); //清除缓存的下单信息，单次有效
	}

	public void setInitPriceAndVolume(PbTradeOrderCodePriceKeyBoard keyBoard)
	{
		getTradePrice().setText("");
		// The default mode falls back to 0 and mbIsChaoYiUse to false when the MySettingConfig
		// keys are absent. The stored mode indexes sKjbjTypesSH, so it must be a valid index.
		orderManager.mSellWTPriceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultOrderMode_QH", 0);
		orderManager.mbIsChaoYiUse = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "DefaultOrderMode_CHAOYI_QH", false);
		String stockPrice = PbQqSJPopWindow.sKjbjTypesSH[orderManager.mSellWTPriceMode];
		// orderManager fills the price field from the mode label. updateOrderPriceBtn then
		// relabels the buttons for the new mode.
		orderManager.setPriceEditContent(stockPrice, getTradePrice() ,keyBoard,PbTradeOrderViewHolder.this);
		updateOrderPriceBtn(false);
		PbStockRecord stockRecord = orderManager.mOptionData;
		if (stockRecord == null)
		{
			getTradeAmount().setText("");
			getTradePrice().setText("");
		}
		else
		{
			// The default count is looked up by exchange contract id, with the negation of
			// isStockQH as the second argument. With no contract both fields end up empty.
			boolean isStock = PbDataTools.isStockQH(stockRecord.MarketID, stockRecord.GroupFlag);
			int count = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(orderManager.mOptionData.ExchContractID, !isStock);
			getTradeAmount().setText(String.valueOf(count));
		}
	}

	public void setPriceAddAndMinusBtnEnable(boolean enable)
	{
		getReducePriceBtn().setEnabled(enable);
		getAddPriceBtn().setEnabled(enable);
	}

	public void setAmountAddAndMinusBtnEnable(boolean enable)
	{
		getReduceAmountBtn().setEnabled(enable);
		getAddAmountBtn().setEnabled(enable);
	}

	public void setOrderBtnEnable(boolean enable)
	{
		getBuyBtn().setEnabled(enable);
		getBuyBtn().setClickable(enable);
		getSellBtn().setEnabled(enable);
		getSellBtn().setClickable(enable);
		getCloseBtn().setEnabled(enable);
		getCloseBtn().setClickable(enable);
		getCloseBtnExt().setEnabled(enable);
		getCloseBtnExt().setClickable(enable);
	}

	/**
	 * Handler for the clear button. It drops the contract from orderManager, returns the radio to
	 * open, and disables the trading controls. setTASView(null) also resets mTASState to 0, and
	 * hideTaobaoView resets mTbbz to "1". Clearing the name also notifies any TextWatcher added
	 * through addOnOptionChooseTextChangeListener.
	 */
	public void clearTradeOption()
	{
		getContractName().setText("");
		orderManager.mOptionData = null;
		orderManager.mStockData = null;
		orderManager.mOptionCodeInfo = null;
		orderManager.convertToTradeItem(null);
		setTransTypeChecked(201);
		setOrderBtnEnable(false);
		setPriceAddAndMinusBtnEnable(false);
		setAmountAddAndMinusBtnEnable(false);
		setTASView(null);
		hideTaobaoView();
	}

	/**
	 * Shows placeholders in the equal, up and down colours, unlike the no-data colour used by
	 * clearOptionViews. The second close button's price is left as it was.
	 */
	public void clearPrices()
	{
		getLatestPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
		getLatestPriceFloating().setText(getResources().getString(R.string.IDS_QH_NULL));
		getBuyPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
		getBuyQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));
		getSellPrice().setText(getResources().getString(R.string.IDS_QH_NULL));
		getSellQuantity().setText(getResources().getString(R.string.IDS_QH_NULL));

		getLatestPrice().setTextColor(PbThemeManager.getInstance().getEqualColor());
		getLatestPriceFloating().setTextColor(PbThemeManager.getInstance().getEqualColor());
		getBuyPrice().setTextColor(PbThemeManager.getInstance().getUpColor());
		getBuyQuantity().setTextColor(PbThemeManager.getInstance().getUpColor());
		getSellPrice().setTextColor(PbThemeManager.getInstance().getDownColor());
		getSellQuantity().setTextColor(PbThemeManager.getInstance().getDownColor());

		getBuyPriceOnTheBtn().setText("----");
		getSellPriceOnTheBtn().setText("----");
		getClosePriceOnTheBtn().setText("----");

		updateLimitPriceLabels(null);
		showBaozhengJinView(null);
	}

	/**
	 * After clearCheck, the radios' drawable states are refreshed so their state-list backgrounds
	 * and text colours redraw as unchecked.
	 */
	private void clearTransTypeGroup(RadioGroup radioGroup)
	{
		if (radioGroup == null)
			return;

		radioGroup.clearCheck();

		refreshRadioButtonStates(radioGroup);
	}

	private void refreshRadioButtonStates(RadioGroup radioGroup)
	{
		if (radioGroup == null)
		{
			return;
		}
		if (radioGroup.getChildCount() < 0)
		{
			return;
		}
		// Only RadioButton children are refreshed; any other child view is skipped.
		for (int i = 0; i < radioGroup.getChildCount(); i++)
		{
			View child = radioGroup.getChildAt(i);
			if (child instanceof RadioButton)
			{
				child.refreshDrawableState();
			}
		}
	}

	/**
	 * Routes touches on the contract name to onContractNameTouch with the given keyboard and
	 * activity. tvContractName is used directly, so it must be bound before this call.
	 */
	public void setContractNameOnTouchListener(final PbNewQHStockZMKeyBoard stockZMKeyBoard, final Activity activity)
	{
		tvContractName.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return onContractNameTouch(activity, stockZMKeyBoard, v, event);
			}
		});
	}

	/**
	 * Watchers see every text change, including the ones made in code by updateHQView and
	 * clearTradeOption.
	 */
	public void addOnOptionChooseTextChangeListener(TextWatcher watcher) {
		getContractName().addTextChangedListener(watcher);
	}

	public boolean hasTradePrice() {
		return (getTradePrice().getText().length() > 0);
	}

	/**
	 * A null record or an empty field shows ----. Otherwise the label shows the field text, for
	 * example "涨停: 3650".
	 */
	private void updateLimitPriceLabels(PbStockRecord stockRecord) {
		// update UI
		if (stockRecord == null) {
			getTVUpper().setText("涨停: ----");
			getTVLower().setText("跌停: ----");
		} else {
			String upperPrice = PbViewTools.getStringByFieldID(stockRecord, 70);
			String lowerPrice = PbViewTools.getStringByFieldID(stockRecord, 71);
			if (!TextUtils.isEmpty(upperPrice)) {
				getTVUpper().setText("涨停: " + upperPrice);
			} else {
				getTVUpper().setText("涨停: ----");
			}
			if (!TextUtils.isEmpty(lowerPrice)) {
				getTVLower().setText("跌停: " + lowerPrice);
			} else {
				getTVLower().setText("跌停: ----");
			}
		}
	}

	/**
	 * Fills the funds strip from the JSON stored locally for the current cid. Row i is labelled
	 * from m_ZJDataList entry i, and its value is read under that entry's first step value turned
	 * into a key. If the file is missing or does not parse into a JSONObject, the three values
	 * show -- and the labels stay as they were.
	 */
	public void updateWPZJView() {
		int cid = PbJYDataManager.getInstance().getCurrentCid();
		String jbzjFile = PbLocalDataAccess.getInstance().getJBZJData(cid);
		JSONObject jbzjObj = null;
		try {
			if (!TextUtils.isEmpty(jbzjFile)) {
				jbzjObj = (JSONObject) JSONValue.parse(jbzjFile);
			}
		}
		catch (Exception e) {
		}
		if (jbzjObj != null) {
			for (int i = 0; i < this.zjLabels.length; i++) {
				PbTradeZJRecord one = orderManager.m_ZJDataList.get(i);
				this.zjLabels[i].setText(one.mTitle + ":");
				String value = jbzjObj.getAsString(PbSTD.IntToString(one.mStepVaules[0]));
				if (TextUtils.isEmpty(value) || this.zjValues[i] == null) {
					if (this.zjValues[i] == null) {
						break;
					}
					this.zjValues[i].setText("--");
				}
				else {
					// Row 0 is shown exactly as stored. The other rows are formatted to two
					// decimals, so "1234.5" becomes "1234.50". An empty value shows --.
					if (i == 0) {
						this.zjValues[i].setText(value);
					}
					else {
						String roundValue = String.format("%.2f", PbSTD.StringToDouble(value));
						this.zjValues[i].setText(roundValue);
					}
				}
			}
		}
		else {
			getEquity().setText("--");
			getAvailableFund().setText("--");
			getRiskRate().setText("--");
		}
	}

	/**
	 * Fills the same strip from the first row of the "data" array in orderManager.mMoney. Each
	 * value is read by the primary step value with the secondary as backup. With no mMoney it
	 * returns at once; with no array the values show --; an empty array leaves the views as they
	 * were.
	 */
	public void updateZJView() {
		final HashMap allMoneyData = orderManager.mMoney;
		if (allMoneyData == null) {
			return;
		}
		JSONArray dataArr = (JSONArray) allMoneyData.get("data");
		if (dataArr == null) {
			getEquity().setText("--");
			getAvailableFund().setText("--");
			getRiskRate().setText("--");
			return;
		}
		JSONObject zjData = null;
		if (dataArr.size() > 0) {
			zjData = (JSONObject) dataArr.get(0);
		}
		if (zjData != null) {
			for (int i = 0; i < this.zjLabels.length; i++) {
				PbTradeZJRecord one = orderManager.m_ZJDataList.get(i);
				this.zjLabels[i].setText(one.mTitle + ":");
				int value = one.mStepVaules[0];
				String value1 = PbTradeData.GetFieldValueStringWithBackup(value, one.mStepVaules[1], zjData);
				if (TextUtils.isEmpty(value1) || this.zjValues[i] == null) {
					if (this.zjValues[i] == null) {
						break;
					}
					this.zjValues[i].setText("--");
				}
				else
				{
					// The last row, the row keyed 1107, and any value containing a percent sign
					// are shown as is. The others go through roundDecimal.
					if (i == (this.zjValues.length - 1))
					{
						this.zjValues[i].setText(value1);
					} else if (value == PbSTD.StringToInt("1107"))
					{
						this.zjValues[i].setText(value1);
					} else if (value1.contains("%")) // 含百分号的值直接显示
					{
						this.zjValues[i].setText(value1);
					} else

					{
						value1 = PbTradeDetailUtils.roundDecimal(value1);
						this.zjValues[i].setText(value1);
					}
				}
			}
		}
	}

	/**
	 * Binds the three strip rows, colours the equity pair with c_1_2, and fills
	 * orderManager.m_ZJDataList. Entries already on the current trade data are reused as they are.
	 * Otherwise each itemN string of the WaiPanMoneyWt config, for N from 1 to icount, is split on
	 * commas into fields 1, 2 and 3: title, primary value and backup value.
	 */
	public void initWaiPanZJConfigData() {
		getEquityTag().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		getEquity().setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
		zjLabels = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
		zjValues = new TextView[]{getEquity(), getAvailableFund(), getRiskRate()};
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData==null) return;
		if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
			orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
			return;
		} else {
			PbTradeConfigJson configJson = PbTradeConfigJson.getInstance();
			JSONObject jsonObject = configJson.getWaiPanMoneyWt();
			if (jsonObject != null) {
				String icount = jsonObject.getAsString("icount");
				int count = PbSTD.StringToInt(icount);
				for (int i = 0; i < count; i++) {
					String key = String.format("item%d", i + 1);
					String content = jsonObject.getAsString(key);
					// Items with no text or no title are skipped. A missing second or third field
					// keeps the record's default for that step value.
					if (TextUtils.isEmpty(content)) {
						continue;
					}
					String title = PbSTD.GetValue(content, 1, ',');
					if (title.isEmpty()) {
						continue;
					}
					PbTradeZJRecord one = new PbTradeZJRecord();
					one.mTitle = title;
					String str = PbSTD.GetValue(content, 2, ',');
					if (str.isEmpty()) {
						tradeData.m_ZJDataList.add(one);
						continue;
					}
					one.mStepVaules[0] = PbSTD.StringToInt(str);

					str = PbSTD.GetValue(content, 3, ',');
					if (str.isEmpty()) {
						tradeData.m_ZJDataList.add(one);
						continue;
					}
					one.mStepVaules[1] = PbSTD.StringToInt(str);

					tradeData.m_ZJDataList.add(one);
				}
			}
		}
		// Entries are appended to orderManager's list, not substituted for it, so each call adds
		// another copy. Unlike initZJConfigData, this path adds no built-in default rows.
		orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
	}

	/**
	 * Same flow as initWaiPanZJConfigData, but it reads the FutureMoneyWt config and leaves the
	 * strip colours alone. Reused entries return before the default rows below are considered.
	 */
	public void initZJConfigData() {
		zjLabels = new TextView[]{getEquityTag(), getTvAvailableFundTag(), getRiskRateTag()};
		zjValues = new TextView[]{getEquity(), getAvailableFund(), getRiskRate()};
		PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
		if (tradeData==null) return;
		if (tradeData.m_ZJDataList != null && tradeData.m_ZJDataList.size() > 0) {
			orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
			return;
		} else {
			PbTradeConfigJson configJson = PbTradeConfigJson.getInstance();
			JSONObject jsonObject = configJson.getFutureMoneyWt();
			if (jsonObject != null) {
				String icount = jsonObject.getAsString("icount");
				int count = PbSTD.StringToInt(icount);
				for (int i = 0; i < count; i++) {
					String key = String.format("item%d", i + 1);
					String content = jsonObject.getAsString(key);
					if (TextUtils.isEmpty(content)) {
						continue;
					}
					String title = PbSTD.GetValue(content, 1, ',');
					if (title.isEmpty()) {
						continue;
					}
					PbTradeZJRecord one = new PbTradeZJRecord();
					one.mTitle = title;
					String str = PbSTD.GetValue(content, 2, ',');
					if (str.isEmpty()) {
						tradeData.m_ZJDataList.add(one);
						continue;
					}
					one.mStepVaules[0] = PbSTD.StringToInt(str);

					str = PbSTD.GetValue(content, 3, ',');
					if (str.isEmpty()) {
						tradeData.m_ZJDataList.add(one);
						continue;
					}
					one.mStepVaules[1] = PbSTD.StringToInt(str);

					tradeData.m_ZJDataList.add(one);
				}
			}
		}
		// Used only when neither the trade data nor the config gave any entry. It adds three rows
		// titled 权益, 可用 and 风险度 with primary keys 97, 111 and 345 and backup 0.
		if (tradeData.m_ZJDataList.size() <= 0) {
			String[] titles = {"权益", "可用", "风险度"};
			int[] values = {97, 111, 345};
			int[] backup= {0, 0, 0};
			for (int i = 0; i < titles.length; i++) {
				PbTradeZJRecord one = new PbTradeZJRecord();
				one.mTitle = titles[i];
				one.mStepVaules[0] = values[i];
				one.mStepVaules[1] = backup[i];
				tradeData.m_ZJDataList.add(one);
			}
		}
		orderManager.m_ZJDataList.addAll(tradeData.m_ZJDataList);
	}

	/**
	 * Reapplies the stored keys mode, which reruns its layout, radio and button updates, and then
	 * refreshes the drawer menu.
	 */
	public void invalidateByCurrentKeysMode() {
		setTradeKeysMode(orderManager.mKeysMode);
		getDrawerMenu().refreshView();
	}

	/**
	 * Writes the available-quantity texts. Nothing happens until both a contract and mListData_CC
	 * exist. kmsl needs at least three entries: index 0 goes after the 可买开<= label and index 2
	 * after 可卖开<=, and a negative value leaves that text as it was. Close amounts come from
	 * orderManager.getPingArray, read as asklp, bidlp, askjp and bidjp.
	 */
	public void updateKMSLView(final int[] kmsl)
	{
		if (orderManager.mOptionData == null || orderManager.mListData_CC == null)
		{
			return;
		}

		if(orderManager.getKeyMode() == 1)
		{
			rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.VISIBLE);
			rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.GONE);

			getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
			getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);
			getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
			getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

			getTv3KeysBuyAmount().setVisibility(View.VISIBLE);
			getTv3KeysSellAmount().setVisibility(View.VISIBLE);
			getTv3KeysOffsetAmount().setVisibility(View.VISIBLE);
			getTv3KeysOffsetAmount().setVisibility(View.VISIBLE);
			getTv3KeysOffsetExtAmount().setVisibility(View.GONE);

			// mStatusInCC 0 shows a placeholder close line and fills only the open limits.
			if(orderManager.mStatusInCC == 0)
			{
				getTv3KeysOffsetAmount().setText("可平 " + "----");

				if (kmsl[0] >= 0)
				{
					getTv3KeysBuyAmount().setVisibility(View.VISIBLE);
					String ask1 = PbSTD.IntToString(kmsl[0]);
					getTv3KeysBuyAmount().setText("可买开<=" + ask1);
				}

				if (kmsl[2] >= 0)
				{
					getTv3KeysSellAmount().setVisibility(View.VISIBLE);
					String bid1 = PbSTD.IntToString(kmsl[2]);
					getTv3KeysSellAmount().setText("可卖开<=" + bid1);
				}
			}
			else
			{
				int[] pingkemlArray = orderManager.getPingArray();
				int asklp = pingkemlArray[0];
				int bidlp = pingkemlArray[1];
				int askjp = pingkemlArray[2];
				int bidjp = pingkemlArray[3];

				if (kmsl[0] >= 0)
				{
					getTv3KeysBuyAmount().setVisibility(View.VISIBLE);
					String asklpStr = PbSTD.IntToString(kmsl[0]);
					getTv3KeysBuyAmount().setText("可买开<=" + asklpStr);
				}
				if (kmsl[2] >= 0)
				{
					getTv3KeysSellAmount().setVisibility(View.VISIBLE);
					String bidlpStr = PbSTD.IntToString(kmsl[2]);
					getTv3KeysSellAmount().setText("可卖开<=" + bidlpStr);
				}

				// Three-key close line by mStatusPC. 0 and 3 show a placeholder, 1 shows the ask
				// side, 2 the bid side, and 4 shows both in two views. mIsJC picks the today
				// figures. Example: status 2, mIsJC false, bidlp 5 shows 可平多 5.
				if (orderManager.mStatusPC == 3 || orderManager.mStatusPC == 0)
				{
					getTv3KeysOffsetAmount().setText("可平 " + "----");
				}
				else
				{
					if (orderManager.mStatusPC == 1)
					{
						if (orderManager.mIsJC)
						{
							getTv3KeysOffsetAmount().setText("平空(今) " + PbSTD.IntToString(askjp));
						}
						else
						{
							getTv3KeysOffsetAmount().setText("可平空 " + PbSTD.IntToString(asklp));
						}

					}
					else if (orderManager.mStatusPC == 2)
					{
						if (orderManager.mIsJC)
						{
							getTv3KeysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(bidjp));
						}
						else
						{
							getTv3KeysOffsetAmount().setText("可平多 " + PbSTD.IntToString(bidlp));
						}
					}
					else if (orderManager.mStatusPC == 4)
					{
						getTv3KeysOffsetExtAmount().setVisibility(View.VISIBLE);
						if (orderManager.mIsJC)
						{

							getTv3KeysOffsetAmount().setText("平多(今) " + PbSTD.IntToString(bidjp));
							getTv3KeysOffsetExtAmount().setText("平空(今) " + PbSTD.IntToString(askjp));
						}
						else
						{
							getTv3KeysOffsetAmount().setText("可平多 " + PbSTD.IntToString(bidlp));
							getTv3KeysOffsetExtAmount().setText("可平空 " + PbSTD.IntToString(asklp));
						}
					}
					else
					{
						getTv3KeysOffsetAmount().setText("可平 " + "----");
					}
				}


			}

		}
		else
		{
			rlAvailableTradeQuantity3KeysWrapper.setVisibility(View.GONE);
			rlAvailableTradeQuantity2KeysWrapper.setVisibility(View.VISIBLE);

			getTv3KeysBuyAmount().setVisibility(View.GONE);
			getTv3KeysSellAmount().setVisibility(View.GONE);
			getTv3KeysOffsetAmount().setVisibility(View.GONE);
			getTv3KeysOffsetExtAmount().setVisibility(View.GONE);

			getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
			getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
			getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
			getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

			// Auto trade mode shows the open limits when mStatusInCC is 0. With a holding, each
			// close total is the sum of the two figures for that side; for example, asklp 3 and
			// askjp 2 show 可买平 5.
			if(orderManager.mbTradeModeAuto == true)
			{
				if(orderManager.mStatusInCC == 0)
				{
					if(kmsl[0] >= 0)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
						String asklpStr = PbSTD.IntToString(kmsl[0]);
						getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
						getTv2KeysBuyOrOffsetAmount().setText(asklpStr);
					}
					if(kmsl[2] >= 0)
					{
						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);
						String bidlpStr = PbSTD.IntToString(kmsl[2]);
						getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
						getTv2KeysSellOrOffsetAmount().setText(bidlpStr);
					}
				}
				else
				{
					int[] pingkemlArray = orderManager.getPingArray();
					int asklp = pingkemlArray[0];
					int bidlp = pingkemlArray[1];
					int askjp = pingkemlArray[2];
					int bidjp = pingkemlArray[3];

					// Status 3 shows both close sides. 1 or 13 shows only the sell side, and 2 or
					// 14 only the buy side. Any other status leaves the texts as they were.
					if(orderManager.mStatusInCC == 3)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

						getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
						getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(asklp + askjp));

						getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
						getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(bidlp + bidjp));
					}
					else if(orderManager.mStatusInCC == 1 || orderManager.mStatusInCC == 13)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.GONE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.GONE);

						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

						getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
						getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(bidlp + bidjp));
					}
					else if(orderManager.mStatusInCC == 2 || orderManager.mStatusInCC == 14)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.GONE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.GONE);

						getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
						getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(asklp + askjp));
					}

				}
			}
			else
			{
				// Manual mode follows the selected radio. 201 shows the open limits, 202 the asklp
				// and bidlp figures, and 203 the askjp and bidjp figures. With isWPLogin, the open
				// labels become 可买<= and 可卖<=.
				if(orderManager.m2Key3CheckModule == 201)
				{
					if(kmsl[0] >= 0)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);

						String asklpStr = PbSTD.IntToString(kmsl[0]);
						if(PbGlobalData.getInstance().isWPLogin())
						{
							getTv2KeysBuyOrOffsetAmountTag().setText("可买<=");
						}
						else
						{
							getTv2KeysBuyOrOffsetAmountTag().setText("可买开<=");
							getTv2KeysBuyOrOffsetAmount().setText(asklpStr);
						}
					}
					if(kmsl[2] >= 0)
					{
						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

						String bidlpStr = PbSTD.IntToString(kmsl[2]);
						if(PbGlobalData.getInstance().isWPLogin())
						{
							getTv2KeysSellOrOffsetAmountTag().setText("可卖<=");
						}
						else
						{
							getTv2KeysSellOrOffsetAmountTag().setText("可卖开<=");
							getTv2KeysSellOrOffsetAmount().setText(bidlpStr);
						}
					}
				}
				else
				{
					int[] pingkemlArray = orderManager.getPingArray();
					int asklp = pingkemlArray[0];
					int bidlp = pingkemlArray[1];
					int askjp = pingkemlArray[2];
					int bidjp = pingkemlArray[3];

					if(orderManager.m2Key3CheckModule == 202)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

						getTv2KeysBuyOrOffsetAmountTag().setText("可买平");
						getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(asklp));
						getTv2KeysSellOrOffsetAmountTag().setText("可卖平");
						getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(bidlp));
					}
					else if(orderManager.m2Key3CheckModule == 203)
					{
						getTv2KeysBuyOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysBuyOrOffsetAmount().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmountTag().setVisibility(View.VISIBLE);
						getTv2KeysSellOrOffsetAmount().setVisibility(View.VISIBLE);

						getTv2KeysBuyOrOffsetAmountTag().setText("可买平今");
						getTv2KeysBuyOrOffsetAmount().setText(PbSTD.IntToString(askjp));
						getTv2KeysSellOrOffsetAmountTag().setText("可卖平今");
						getTv2KeysSellOrOffsetAmount().setText(PbSTD.IntToString(bidjp));
					}
				}
			}
		}
	}


	//根据市场是否支持平今更新平今按钮的使能状态
	public void updateCloseTodayBtn()
	{
		// Needs a contract. The quote market and group flag are first mapped to a trade market.
		if (orderManager.mOptionData == null)
		{
			return;
		}
		int hqmarket = orderManager.mOptionData.MarketID;
		int groupflag = orderManager.mOptionData.GroupFlag;
		String trademarket = PbTradeData.GetTradeMarketFromHQMarket(hqmarket, groupflag);
		// If that market lacks close-today support, or auto mode is on, the radio is disabled and
		// a selected 203 is passed to setTransTypeChecked as 202.
		if (!PbTradeData.IsTradeMarketSupportPingJin(trademarket))
		{
			getCloseToday().setEnabled(false);
			if (orderManager.m2Key3CheckModule == 203)
			{
				setTransTypeChecked(202);
			}
		}
		else
		{
			if (!orderManager.mbTradeModeAuto)
			{
				getCloseToday().setEnabled(true);
			}
			else
			{
				getCloseToday().setEnabled(false);
				if (orderManager.m2Key3CheckModule == 203)
				{
					setTransTypeChecked(202);
				}
			}
		}
	}

	/**
	 * Zeroes the first four entries of mKMSL and mKePingSL when present, so both arrays need at
	 * least four slots. It then binds the quantity views and shows the IDS_QH_NULL placeholder.
	 */
	public void initKMSLAmount()
	{
		if (orderManager.mKMSL != null)
		{
			for (int i = 0; i < 4; i++)
			{
				orderManager.mKMSL[i] = 0;
			}
		}
		if (orderManager.mKePingSL != null)
		{
			for (int i = 0; i < 4; i++)
			{
				orderManager.mKePingSL[i] = 0;
			}
		}

		if (tv2KeysBuyOrOffsetAmountTag == null)
			tv2KeysBuyOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_tag);
		if (tv2KeysBuyOrOffsetAmount == null)
			tv2KeysBuyOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy);
		if (tv2KeysSellOrOffsetAmountTag == null)
			tv2KeysSellOrOffsetAmountTag = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_tag);
		if (tv2KeysSellOrOffsetAmount == null)
			tv2KeysSellOrOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell);

		if (tv3keysBuyAmount == null)
			tv3keysBuyAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_buy_3keys);
		if (tv3keysSellAmount == null)
			tv3keysSellAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_sell_3keys);
		if (tv3keysOffsetAmount == null)
			tv3keysOffsetAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_3keys);
		if (tv3keysOffsetExtAmount == null)
			tv3keysOffsetExtAmount = (TextView) findViewById(R.id.tv_avaliable_amount_to_offset_ext_3keys);

		String nullPrompt = getResources().getString(R.string.IDS_QH_NULL);

		// The open labels depend on the login type, matching the labels that updateKMSLView writes
		// in manual open mode.
		if(PbGlobalData.getInstance().isWPLogin())
		{
			tv2KeysBuyOrOffsetAmountTag.setText("可买<=");
			tv2KeysSellOrOffsetAmountTag.setText("可卖<=");
		}
		else
		{
			tv2KeysBuyOrOffsetAmountTag.setText("可买开<=");
			tv2KeysSellOrOffsetAmountTag.setText("可卖开<=");
		}

		tv2KeysBuyOrOffsetAmount.setText(nullPrompt);
		tv2KeysSellOrOffsetAmount.setText(nullPrompt);

		tv3keysSellAmount.setText("可卖开<=" + nullPrompt);
		tv3keysBuyAmount.setText("可买开<=" + nullPrompt);
		tv3keysOffsetAmount.setText("可平  " + nullPrompt);
		tv3keysOffsetExtAmount.setText("可平  " + nullPrompt);
		// The second close line stays hidden until updateKMSLView shows it for mStatusPC 4.
		tv3keysOffsetExtAmount.setVisibility(View.GONE);
	}

	// 最新行情下单面板委托数量更新
	public void updateHQView(boolean isCurScreen, final String sWTSL, boolean bRefresh_NM, PbTradeOrderCodePriceKeyBoard keyBoard) {
		// Ignored unless isCurScreen is true. With bRefresh_NM false it does a full contract load:
		// the name, a BZJ request, the flags, the default price and amount (sWTSL when non-empty,
		// otherwise the default count), and FOK off. With bRefresh_NM true only the order buttons
		// and the quote numbers refresh. sWTSL must not be null on a full load, since isEmpty is
		// called on it.
		if(isCurScreen == false)
		{
			return;
		}

		PbStockRecord stockData = orderManager.mOptionData;
		if (stockData != null) {
			if (bRefresh_NM == false) {
				// Setting the name in code would otherwise offer matches. onContractNameTouch
				// lowers the threshold back to 1.
				getContractName().setThreshold(100); //不出现历史搜索结果列表
				getContractName().setText(stockData.ContractName);
				orderManager.requestBZJ();
				//下次点击合约名时重置键盘
				keyboardNeedsReset = true;

				this.applyTaobaoView(stockData, orderManager.mTbbz);

				updateCloseTodayBtn();
				setTASView(stockData);
			}
		} else if (bRefresh_NM == false) {
			getContractName().setThreshold(100);
			getContractName().setText("");

			this.applyTaobaoView(null, orderManager.mTbbz);
			setTASView(null);
		}

		updateLimitPriceLabels(stockData);


		// On a full load, setInitPriceAndVolume already calls updateOrderPriceBtn(false), which is
		// why that call appears here only for the refresh-only paths.
		if (stockData != null) {
			if (bRefresh_NM == false) {
				setInitPriceAndVolume(keyBoard);
				if (!sWTSL.isEmpty()) {
					getTradeAmount().setText(sWTSL);
				} else {
					boolean isStock = PbDataTools.isStockQH(orderManager.mOptionData.MarketID, orderManager.mOptionData.GroupFlag);
					int count = PbTradeOrderDefaultCountUtil.getQihuoDefaultOrderCount(orderManager.mOptionData.ExchContractID, !isStock);
					getTradeAmount().setText(String.valueOf(count));
				}
				orderManager.mbFok = false;
				this.showFOK(orderManager.mbFok,keyBoard);
			}
			else
			{
				updateOrderPriceBtn(bRefresh_NM);
			}
		}
		else
		{
			updateOrderPriceBtn(bRefresh_NM);
		}

		// The decimal count is stored after the price set-up above, so that set-up sees the value
		// left over from before this call.
		if (stockData != null) {
			orderManager.mPriceDotLen = stockData.PriceDecimal;
			String newPrice = PbViewTools.getStringByFieldID(stockData, 5);
			String newPriceFloating = PbViewTools.getStringByFieldID(stockData, 32);
			// Text and colour change only when the text differs, compared without regard to case.
			// The floating change uses the latest price's colour, so both lines share one colour.
			if (!getLatestPrice().getText().toString().equalsIgnoreCase(newPrice)) {
				getLatestPrice().setText(newPrice);
				getLatestPrice().setTextColor(PbViewTools.getColorByFieldID(stockData, 5));
			}
			if (!getLatestPriceFloating().getText().toString().equalsIgnoreCase(newPriceFloating)) {
				getLatestPriceFloating().setText(newPriceFloating);
				getLatestPriceFloating().setTextColor(PbViewTools.getColorByFieldID(stockData, 5));
			}

			String content = PbViewTools.getStringByFieldID(stockData, 72);
			getBuyPrice().setText(content);


			content = PbViewTools.getStringByFieldID(stockData, 60);
			getBuyQuantity().setText(content);

			content = PbViewTools.getStringByFieldID(stockData, 73);
			getSellPrice().setText(content);

			content = PbViewTools.getStringByFieldID(stockData, 61);
			getSellQuantity().setText(content);
		}
	}


	/**
	 * Binds the button texts first. With no contract, every price shows ---- and the actions read
	 * 买, 卖 and 平. Otherwise getCurrentFutureInHoldList is called before mStatusInCC and mStatusPC
	 * are read below.
	 */
	public void updateOrderPriceBtn(boolean bRefresh_NM)
	{
		if(tvBuyPriceOnTheBtn == null)
			tvBuyPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_buy_price);
		if(tvSellPriceOnTheBtn == null)
			tvSellPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_sell_price);
		if(tvClosePriceOnTheBtn == null)
			tvClosePriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close);
		if(tvCloseExtPriceOnTheBtn == null)
			tvCloseExtPriceOnTheBtn = (TextView) findViewById(R.id.tv_btn_close_ext);

		if(tvTradeMethodBuyBtn == null)
			tvTradeMethodBuyBtn = (TextView) findViewById(R.id.tv_trade_method_buy);
		if(tvTradeMethodSellBtn == null)
			tvTradeMethodSellBtn = (TextView) findViewById(R.id.tv_trade_method_sell);
		if(tvTradeMethodCloseBtn == null)
			tvTradeMethodCloseBtn = (TextView) findViewById(R.id.tv_trade_method_close);
		if (tvTradeMethodCloseExtBtn == null)
			tvTradeMethodCloseExtBtn = (TextView) findViewById(R.id.tv_trade_method_close_ext);

		if (orderManager.mOptionData == null)
		{
			tvBuyPriceOnTheBtn.setText("----");
			tvSellPriceOnTheBtn.setText("----");
			tvClosePriceOnTheBtn.setText("----");
			tvCloseExtPriceOnTheBtn.setText("----");
			tvTradeMethodBuyBtn.setText("买");
			tvTradeMethodSellBtn.setText("卖");
			tvTradeMethodCloseBtn.setText("平");
			tvTradeMethodCloseExtBtn.setText("平");
			return;
		}

		if (rlBtnClose == null)
		{
			rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
		}
		if (rlBtnClose_ext == null)
		{
			rlBtnClose_ext = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close_ext);
		}

		orderManager.getCurrentFutureInHoldList();

		// Only a full refresh re-enables the controls and relabels the actions from mStatusInCC.
		// In three-key mode a holding turns buy or sell into 加多, 加空 or 锁仓; for example, status 1
		// shows 加多 and 锁仓.
		if (bRefresh_NM == false)
		{
			setOrderBtnEnable(true);
			setPriceAddAndMinusBtnEnable(true);
			setAmountAddAndMinusBtnEnable(true);

			//不论何种状态，都应该是隐藏起来的
			rlBtnClose_ext.setVisibility(View.GONE);

			int statusInCC = orderManager.mStatusInCC;
			if (statusInCC == 0)
			{
				tvTradeMethodBuyBtn.setText("买");
				tvTradeMethodSellBtn.setText("卖");
				tvTradeMethodCloseBtn.setText("平");
				tvTradeMethodCloseExtBtn.setText("平");
			}
			else if (statusInCC == 1 || statusInCC == 13)
			{
				if (orderManager.mKeysMode == 0)
				{
					tvTradeMethodBuyBtn.setText("买");
					tvTradeMethodSellBtn.setText("卖");
				}
				else
				{
					tvTradeMethodBuyBtn.setText("加多");
					tvTradeMethodSellBtn.setText("锁仓");
				}
				tvTradeMethodCloseBtn.setText("平");
				tvTradeMethodCloseExtBtn.setText("平");
			}
			else if (statusInCC == 2 || statusInCC == 14)
			{
				if (orderManager.mKeysMode == 0)
				{
					tvTradeMethodBuyBtn.setText("买");
					tvTradeMethodSellBtn.setText("卖");
				}
				else
				{
					tvTradeMethodBuyBtn.setText("锁仓");
					tvTradeMethodSellBtn.setText("加空");
				}
				tvTradeMethodCloseBtn.setText("平");
				tvTradeMethodCloseExtBtn.setText("平");
			}
			else if (statusInCC == 3)
			{
				if (orderManager.mKeysMode == 0)
				{
					tvTradeMethodBuyBtn.setText("买");
					tvTradeMethodSellBtn.setText("卖");
				}
				else
				{
					tvTradeMethodBuyBtn.setText("加多");
					tvTradeMethodSellBtn.setText("加空");
				}

				// mStatusPC 4 in three-key mode is the only case that shows the second close
				// button here, labelled 平多 and 平空 next to the first.
				if (orderManager.mStatusPC == 4)
				{
					if (orderManager.getKeyMode() == 1)
					{
						rlBtnClose_ext.setVisibility(View.VISIBLE);
					}
					else
					{
						rlBtnClose_ext.setVisibility(View.GONE);
					}
					tvTradeMethodCloseBtn.setText("平多");
					tvTradeMethodCloseExtBtn.setText("平空");
				}
				else
				{
					rlBtnClose_ext.setVisibility(View.GONE);
					tvTradeMethodCloseBtn.setText("平");
					tvTradeMethodCloseExtBtn.setText("平");
				}
			}

		}

		// TAS state 2 overrides every price mode. The close price reads 无仓位 when mStatusPC is 0.
		if (orderManager.mTASState == 2)
		{
			tvBuyPriceOnTheBtn.setText("TAS");
			tvSellPriceOnTheBtn.setText("TAS");
			if (orderManager.mStatusPC == 0)
			{
				tvClosePriceOnTheBtn.setText("无仓位");
			}
			else
			{
				tvClosePriceOnTheBtn.setText("TAS");
			}
		}
		else if (orderManager.mSellWTPriceMode == 0 && !orderManager.mbIsChaoYiUse)
		{
			// Mode 0 puts the sell-price field on the buy button and the buy-price field on the
			// sell button. Mode 2 below swaps the two, and mode 1 shows the latest price on both.
			String buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
			String sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
			String oldBuyContent = tvBuyPriceOnTheBtn.getText().toString();
			String oldSellContent = tvSellPriceOnTheBtn.getText().toString();
			if (!oldBuyContent.equalsIgnoreCase(buyContent))
			{
				tvBuyPriceOnTheBtn.setText(buyContent);
			}
			if (!oldSellContent.equalsIgnoreCase(sellContent))
			{
				tvSellPriceOnTheBtn.setText(sellContent);
			}

			// On a full refresh, the close price defaults to ---- for status 3 and 无仓位 otherwise.
			// Statuses 1, 2 and 4 then overwrite it: 1 with the buy side, 2 and 4 with the sell
			// side, and 4 also fills the second close button with the buy side.
			if (bRefresh_NM == false)
			{
				if (orderManager.mStatusPC == 3)
				{
					tvClosePriceOnTheBtn.setText("----");
				}
				else
				{
					tvClosePriceOnTheBtn.setText("无仓位");
				}
			}

			if(orderManager.mStatusPC == 1)
			{
				tvClosePriceOnTheBtn.setText(buyContent);
			}
			else if(orderManager.mStatusPC == 2)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
			}
			else if(orderManager.mStatusPC == 4)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
				tvCloseExtPriceOnTheBtn.setText(buyContent);
			}

		}
		else if (orderManager.mSellWTPriceMode == 1 && !orderManager.mbIsChaoYiUse)
		{
			String buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 5);
			String sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 5);
			String oldBuyContent = tvBuyPriceOnTheBtn.getText().toString();
			String oldSellContent = tvSellPriceOnTheBtn.getText().toString();
			if (!oldBuyContent.equalsIgnoreCase(buyContent))
			{
				tvBuyPriceOnTheBtn.setText(buyContent);
			}
			if (!oldSellContent.equalsIgnoreCase(sellContent))
			{
				tvSellPriceOnTheBtn.setText(sellContent);
			}

			if (bRefresh_NM == false)
			{
				if (orderManager.mStatusPC == 3)
				{
					tvClosePriceOnTheBtn.setText("----");
				}
				else
				{
					tvClosePriceOnTheBtn.setText("无仓位");
				}
			}

			if(orderManager.mStatusPC == 1)
			{
				tvClosePriceOnTheBtn.setText(buyContent);
			}
			else if(orderManager.mStatusPC == 2)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
			}
			else if(orderManager.mStatusPC == 4)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
				tvCloseExtPriceOnTheBtn.setText(buyContent);
			}

		}
		else if (orderManager.mSellWTPriceMode == 2 && !orderManager.mbIsChaoYiUse)
		{
			String buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
			String sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
			String oldBuyContent = tvBuyPriceOnTheBtn.getText().toString();
			String oldSellContent = tvSellPriceOnTheBtn.getText().toString();
			if (!oldBuyContent.equalsIgnoreCase(buyContent))
			{
				tvBuyPriceOnTheBtn.setText(buyContent);
			}
			if (!oldSellContent.equalsIgnoreCase(sellContent))
			{
				tvSellPriceOnTheBtn.setText(sellContent);
			}

			if (bRefresh_NM == false)
			{
				if (orderManager.mStatusPC == 3)
				{
					tvClosePriceOnTheBtn.setText("----");
				}
				else
				{
					tvClosePriceOnTheBtn.setText("无仓位");
				}
			}

			if(orderManager.mStatusPC == 1)
			{
				tvClosePriceOnTheBtn.setText(buyContent);
			}
			else if(orderManager.mStatusPC == 2)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
			}
			else if(orderManager.mStatusPC == 4)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
				tvCloseExtPriceOnTheBtn.setText(buyContent);
			}
		}
		else if (orderManager.mbIsChaoYiUse)  //开通且启用超意
		{
			// With mbIsChaoYiUse, the same fields are chosen by mode and then stepped by
			// getPriceByStep, true for the buy side and false for the sell side. A mode outside 0
			// to 2 leaves both texts empty before the checks below.
			String buyContent = "";
			String oldBuyContent;
			String oldSellContent;
			String sellContent = "";
			if (orderManager.mSellWTPriceMode == 0)
			{
				buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
				sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
			}
			else if (orderManager.mSellWTPriceMode == 1)
			{
				buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 5);
				sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 5);
			}
			else if (orderManager.mSellWTPriceMode == 2)
			{
				buyContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 72);
				sellContent = PbViewTools.getStringByFieldID(orderManager.mOptionData, 73);
			}
			// An empty field becomes --, and ---- is kept as is so that it is never passed to
			// getPriceByStep.
			if (buyContent.isEmpty())
			{
				buyContent = "--";
			}
			else if (!buyContent.equalsIgnoreCase("----"))
			{
				buyContent = PbViewTools.getPriceByStep(buyContent, orderManager.mMinPriceStep, true, orderManager.mPriceDotLen);
			}

			if (sellContent.isEmpty())
			{
				sellContent = "--";
			}
			else if (!sellContent.equalsIgnoreCase("----"))
			{
				sellContent = PbViewTools.getPriceByStep(sellContent, orderManager.mMinPriceStep, false, orderManager.mPriceDotLen);
			}
			oldBuyContent = tvBuyPriceOnTheBtn.getText().toString();
			oldSellContent = tvSellPriceOnTheBtn.getText().toString();
			if (!oldBuyContent.equalsIgnoreCase(buyContent))
			{
				tvBuyPriceOnTheBtn.setText(buyContent);
			}
			if (!oldSellContent.equalsIgnoreCase(sellContent))
			{
				tvSellPriceOnTheBtn.setText(sellContent);
			}

			if (bRefresh_NM == false)
			{
				if (orderManager.mStatusPC == 3)
				{
					tvClosePriceOnTheBtn.setText("----");
				}
				else
				{
					tvClosePriceOnTheBtn.setText("无仓位");
				}
			}

			if(orderManager.mStatusPC == 1)
			{
				tvClosePriceOnTheBtn.setText(buyContent);
			}
			else if(orderManager.mStatusPC == 2)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
			}
			else if(orderManager.mStatusPC == 4)
			{
				tvClosePriceOnTheBtn.setText(sellContent);
				tvCloseExtPriceOnTheBtn.setText(buyContent);
			}

		}
		else
		{
			// Any other mode, such as -1, takes the text from getPriceEditContent for mMMLB and
			// shows the same text on both buttons.
			String buySellContent = getPriceEditContent(orderManager.mMMLB);
			if (buySellContent.isEmpty())
			{
				buySellContent = "--";
			}
			tvBuyPriceOnTheBtn.setText(buySellContent);
			tvSellPriceOnTheBtn.setText(buySellContent);
			if (bRefresh_NM == false)
			{
				if (orderManager.mStatusPC == 3)
				{
					tvClosePriceOnTheBtn.setText("----");
				}
				else
				{
					tvClosePriceOnTheBtn.setText("无仓位");
				}
			}
			if (orderManager.mStatusPC == 1 || orderManager.mStatusPC == 2)
			{
				tvClosePriceOnTheBtn.setText(buySellContent);
			} else if (orderManager.mStatusPC == 4)
			{
				tvClosePriceOnTheBtn.setText(buySellContent);
				tvCloseExtPriceOnTheBtn.setText(buySellContent);
			}
		}

		// The close buttons are enabled only with a holding (mStatusInCC not 0). This overrides
		// setOrderBtnEnable(true) above, and their colours are then recomputed from that state.
		if (bRefresh_NM == false)
		{
			rlBtnClose.setEnabled(orderManager.mStatusInCC != 0);
			rlBtnClose.setClickable(orderManager.mStatusInCC != 0);

			setCloseBtnEnableColors();

			rlBtnClose_ext.setEnabled(orderManager.mStatusInCC != 0);
			rlBtnClose_ext.setClickable(orderManager.mStatusInCC != 0);

			setCloseExtBtnEnableColors();
		}

		if (bRefresh_NM == false)
		{
			updateKMSLView(orderManager.mKMSL);
		}

		// The BZJ label refreshes on every call, including quote-only refreshes.
		showBaozhengJinView(orderManager.mOptionData);
	}

	/**
	 * Acts only on finger-up. It shows stored search results if there are any, lowers the
	 * threshold to 1 so typing searches again, suppresses the system keyboard, resets the custom
	 * keyboard once per contract load, and shows it at the bottom of the screen. It returns false
	 * so the field still handles the touch itself.
	 */
	private boolean onContractNameTouch(Activity activity, final PbNewQHStockZMKeyBoard stockZMKeyBoard, View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (tvContractName.getText().length() != 0 && tvContractName.getCompleteBooleanFlag()) {
				// 如果有搜索数据，弹框
				tvContractName.showDropDown();
			}
			tvContractName.setThreshold(1);
			tvContractName.setInputType(InputType.TYPE_NULL);    // 关闭系统提供的软键盘
			PbTradeDetailUtils.hideSoftInputMethod(tvContractName, activity);

			if(keyboardNeedsReset == true) {
				stockZMKeyBoard.ResetKeyboard(tvContractName);//重置键盘
				keyboardNeedsReset = false;
			}
			orderManager.mSelfSearch = false;
			stockZMKeyBoard.setOutsideTouchable(true);
			stockZMKeyBoard.setFocusable(false);
			stockZMKeyBoard.showAtLocation((View) findViewById(R.id.rl_newtrade_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		return false;
	}

	/**
	 * Shows the FOK badge, or hides the shared badge, and mirrors the choice on the keyboard when
	 * one is given. showFAK uses the same image view, so whichever call runs last decides which
	 * badge shows.
	 */
	public void showFOK(boolean isDisplayFOK,PbTradeOrderCodePriceKeyBoard keyBoard)
	{
		if (isDisplayFOK)
		{
			this.getFakFokWrapper().setImageResource(R.drawable.pb_order_fok);
			this.getFakFokWrapper().setVisibility(View.VISIBLE);
		}
		else
		{
			getFakFokWrapper().setVisibility(View.GONE);
		}
		if (keyBoard != null)
			keyBoard.setFokSelected(isDisplayFOK);
	}

	public void showFAK(boolean isDisplayFAK, PbTradeOrderCodePriceKeyBoard keyBoard)
	{
		if (isDisplayFAK)
		{
			this.getFakFokWrapper().setImageResource(R.drawable.pb_order_fak);
			this.getFakFokWrapper().setVisibility(View.VISIBLE);
		}
		else
		{
			getFakFokWrapper().setVisibility(View.GONE);
		}
		if (keyBoard != null)
			keyBoard.setFakSelected(isDisplayFAK);
	}

	/**
	 * The flag is inverted: true hides the badge, and false shows it with whatever image was set
	 * last.
	 */
	public void showFOKFAK(boolean isShow)
	{
		if(isShow)
		{
			getFakFokWrapper().setVisibility(View.GONE);
		}
		else
		{
			getFakFokWrapper().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Needs rlBtnClose, tvClosePriceOnTheBtn and tvTradeMethodCloseBtn bound, which
	 * updateOrderPriceBtn does. Enabled draws c_6_3 with c_1_5 text; disabled draws c_4_18 with
	 * c_1_9 text.
	 */
	public void setCloseBtnEnableColors()
	{
		if(rlBtnClose.isEnabled())
		{
			rlBtnClose.setRoundBgColor("c_6_3");
			tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		}
		else
		{
			rlBtnClose.setRoundBgColor("c_4_18");
			tvClosePriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
			tvTradeMethodCloseBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
		}
	}

	/**
	 * Same rule for the second close button and its two texts, which updateOrderPriceBtn binds.
	 */
	public void setCloseExtBtnEnableColors()
	{
		if(rlBtnClose_ext.isEnabled())
		{
			rlBtnClose_ext.setRoundBgColor("c_6_3");
			tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
			tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_5"));
		}
		else
		{
			rlBtnClose_ext.setRoundBgColor("c_4_18");
			tvCloseExtPriceOnTheBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
			tvTradeMethodCloseExtBtn.setTextColor(PbThemeManager.getInstance().getColorById("c_1_9"));
		}
	}

	//根据最新价计算每手保证金并显示
	public void showBaozhengJinView(PbStockRecord data)
	{
		// With no record, or when the latest price is the default empty price or getBZJ returns 0,
		// the label is hidden with INVISIBLE and keeps its space. Otherwise it shows the whole
		// number, for example 每手保证金约: 8250.
		if (data == null)
		{
			getTVBZJ().setVisibility(View.INVISIBLE);
			return;
		}

		String newPriceStr = PbViewTools.getStringByFieldID(data, 5);
		int bzj ;
		if(newPriceStr.equals(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE))
		{
			bzj = 0;
		}else
		{
			bzj = orderManager.getBZJ(newPriceStr);
		}

		String strTempBZJ;

		if (bzj != 0)
		{
			strTempBZJ = "每手保证金约: " + bzj;
			getTVBZJ().setText(strTempBZJ);
			getTVBZJ().setVisibility(View.VISIBLE);
		}
		else
		{
			getTVBZJ().setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Empties both deal lists, then gives the now-empty list to the view so it redraws with no
	 * rows.
	 */
	public void clearDetailView(PbQhMxView mxView)
	{
		orderManager.mDealDataArray.clear();
		orderManager.mCJDataArray.clear();
		if (mxView != null)
		{
			mxView.updateData(orderManager.mCJDataArray);
		}
	}


	public boolean getCountKeyboardAssetsModeEnable() {
		return countKeyboardAssetsModeEnable;
	}

	/**
	 * In three-key mode the flag is forced to true whatever is passed in. Only two-key mode
	 * honours false.
	 */
	private void setCountKeyboardAssetsModeEnable(boolean enable) {
		if (isTwoKeyMode()) {
			countKeyboardAssetsModeEnable = enable;
		} else {
			countKeyboardAssetsModeEnable = true;
		}
	}

	private boolean isTwoKeyMode() {
		return orderManager.mKeysMode == 0;
	}

	//清空分时数据并刷新分时图
	public void clearTrendView(PbFFTrendFrame ffTrendFrame)
	{
		// The lists are emptied before the frame is told, so it rebuilds and redraws from no data.
		orderManager.mTrendDataArray.clear();
		orderManager.mTrendStockDataArray.clear();
		if (ffTrendFrame != null)
		{
			ffTrendFrame.onStockChange();
			ffTrendFrame.updateAllView();
		}
	}

	public TextView getRiskRateTag() {
		if (riskRateTag == null) {
			riskRateTag = (TextView)findViewById(R.id.tv_risk_rate_tag);
		}
		return riskRateTag;
	}

	public TextView getRiskRate() {
		if (riskRate == null) {
			riskRate = (TextView)findViewById(R.id.tv_risk_rate);
		}
		return riskRate;
	}

	public TextView getTvAvailableFundTag() {
		if (availableFundTag == null) {
			availableFundTag = (TextView)findViewById(R.id.tv_avaliable_tag);
		}
		return availableFundTag;
	}

	public TextView getEquityTag() {
		if (equityTag == null) {
			equityTag = (TextView)findViewById(R.id.tv_equity_tag);
		}
		return equityTag;
	}

	public TextView getEquity() {
		if (equity == null) {
			equity = (TextView)findViewById(R.id.tv_equity);
		}
		return equity;
	}


	/**
	 * Public, and read directly by several methods. Those methods rely on delayedInit or
	 * getRgTransType having bound it.
	 */
	public RadioGroup rgTransType;

	public RadioGroup getRgTransType()
	{
		if (rgTransType == null) {
			rgTransType = (RadioGroup) findViewById(R.id.rg_transaction_type);
		}
		return rgTransType;
	}

	/**
	 * Hidden arrows use GONE here, unlike the INVISIBLE start state set in delayedInit, so a
	 * hidden arrow also frees its space.
	 */
	public void showArrow(boolean isLeftShow, boolean isRightShow)
	{
		pb_market_left_arrow.setVisibility(isLeftShow ? View.VISIBLE : View.GONE);
		pb_market_right_arrow.setVisibility(isRightShow ? View.VISIBLE : View.GONE);
	}

	public ListView getSearchResultList()
	{
		if(searchResultList == null)
		{
			searchResultList = (ListView) findViewById(R.id.pb_qh_contract_name_search_result_list);
		}
		return searchResultList;
	}

	public PbTextView getTVUpper()
	{
		if(tvUpper == null)
			tvUpper = (PbTextView) findViewById(R.id.tv_upper);
		return tvUpper;
	}

	public PbTextView getTVLower()
	{
		if(tvLower == null)
			tvLower = (PbTextView) findViewById(R.id.tv_lower);
		return tvLower;
	}

	public PbTextView getTVBZJ()
	{
		if(tvBZJ == null)
			tvBZJ = (PbTextView) findViewById(R.id.tv_bzj);
		return tvBZJ;
	}

	public RelativeLayout getContractNameContainerActual() {
		if (contractNameContainer == null) {
			contractNameContainer = (RelativeLayout) findViewById(R.id.rl_trade_qh_contract_search_contain);
		}
		return contractNameContainer;
	}

	/**
	 * The drop-down anchor, zero offset and width are set only when this getter does the binding.
	 * A field already bound by delayedInit keeps its defaults.
	 */
	public PbAutoCompleteTextView getContractName()
	{
		if (tvContractName == null)
		{
			tvContractName = (PbAutoCompleteTextView) findViewById(R.id.tv_contract_name);
			// The drop-down is anchored to the name container and sized by the total search-result
			// width dimension.
			tvContractName.setDropDownAnchor(R.id.rl_contract_name_container);
			tvContractName.setPopOffsetTo0();
			tvContractName.setDropDownWidth((int) getResources().getDimension(R.dimen.pb_trade_search_result_total_width));
		}
		return tvContractName;
	}

	public ImageView getClearTextBtn()
	{
		if (ivClearContract == null)
		{
			ivClearContract = (ImageView) findViewById(R.id.iv_newtrade_clear_contract_name);
		}
		return ivClearContract;
	}

	public ImageView getFakFokWrapper() {
		if (ivFokFak == null) {
			ivFokFak = (ImageView) findViewById(R.id.iv_fok_fak_container);
		}
		return ivFokFak;
	}

	public TextView getBuyPrice() {
		if (tvBuyPrice == null) {
			tvBuyPrice = (TextView)findViewById(R.id.tv_buy_price);
		}
		return tvBuyPrice;
	}

	public TextView getBuyQuantity() {
		if (tvBuyQuantity == null) {
			tvBuyQuantity = (TextView)findViewById(R.id.tv_buy_quantity);
		}
		return tvBuyQuantity;
	}

	public TextView getSellPrice() {
		if (tvSellPrice == null) {
			tvSellPrice = (TextView)findViewById(R.id.tv_sell_price);
		}
		return tvSellPrice;
	}

	public TextView getSellQuantity() {
		if (tvSellQuantity == null) {
			tvSellQuantity = (TextView)findViewById(R.id.tv_sell_quantity);
		}
		return tvSellQuantity;
	}

	public TextView getLatestPrice()
	{
		if (tvNewPrice == null)
		{
			tvNewPrice = (TextView) findViewById(R.id.tv_new_price);
		}
		return tvNewPrice;
	}

	public TextView getLatestPriceFloating() {
		if (tvNewPriceFloating == null) {
			tvNewPriceFloating = (TextView) findViewById(R.id.tv_new_floating);
		}
		return tvNewPriceFloating;
	}

	public LinearLayout getContractNameWrapper() {
		if (this.contractNameWrapper == null) {
			this.contractNameWrapper = (LinearLayout) findViewById(R.id.ll_contract_name_wrapper);
		}
		return this.contractNameWrapper;
	}


	public ImageView getReducePriceBtn() {
		if (ivReducePrice == null) {
			ivReducePrice = (ImageView) findViewById(R.id.iv_reduce_price);
		}
		return ivReducePrice;
	}

	public ImageView getAddPriceBtn() {
		if (ivAddPrice == null) {
			ivAddPrice = (ImageView) findViewById(R.id.iv_add_price);
		}
		return ivAddPrice;
	}

	public ImageView getReduceAmountBtn() {
		if (ivReduceAmount == null) {
			ivReduceAmount = (ImageView) findViewById(R.id.iv_reduce_quantity);
		}
		return ivReduceAmount;
	}

	public ImageView getAddAmountBtn() {
		if (ivAddAmount == null) {
			ivAddAmount = (ImageView) findViewById(R.id.iv_add_quantity);
		}
		return ivAddAmount;
	}
	public EditText getTradePrice()
	{
		if (etTradePrice == null)
		{
			etTradePrice = (EditText) findViewById(R.id.edit_price);
		}
		return etTradePrice;
	}

	public EditText getTradeAmount()
	{
		if (etTradeAmount == null)
		{
			etTradeAmount = (EditText) findViewById(R.id.edit_quantity);
		}
		return etTradeAmount;
	}

	public RelativeLayout getBuyBtn()
	{
		if (rlBtnBuy == null)
		{
			rlBtnBuy = (RelativeLayout) findViewById(R.id.rl_btn_buy);
		}
		return rlBtnBuy;
	}

	public RelativeLayout getSellBtn()
	{
		if (rlBtnSell == null)
		{
			rlBtnSell = (RelativeLayout) findViewById(R.id.rl_btn_sell);
		}
		return rlBtnSell;
	}

	public RelativeLayout getCloseBtn()
	{
		if (rlBtnClose == null)
		{
			rlBtnClose = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close);
		}
		return rlBtnClose;
	}

	public RelativeLayout getCloseBtnExt()
	{
		if (rlBtnClose_ext == null)
		{
			rlBtnClose_ext = (PbRoundColorRelativeLayout) findViewById(R.id.rl_btn_close_ext);
		}
		return rlBtnClose_ext;
	}

	public RadioButton getCloseToday() {
		if (rbCloseToday == null) {
			rbCloseToday = (RadioButton) findViewById(R.id.rb_close_pos_today);
		}
		return rbCloseToday;
	}

	public DrawerLayout getDrawer() {
		if (drawer == null) {
			drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		}
		return drawer;
	}

	public View getIvBack() {
		if (ivBack == null) {
			ivBack = (ImageView) findViewById(R.id.iv_back);
		}
		return ivBack;
	}

	public View getIvRefresh() {
		if (ivRefresh == null) {
			ivRefresh = (ImageView) findViewById(R.id.iv_refresh);
		}
		return ivRefresh;
	}

	public View getIvMenu() {
		if (ivMenu == null) {
			ivMenu = (ImageView) findViewById(R.id.iv_menu);
		}
		return ivMenu;
	}

	public Pb_trade_drawer_menu getDrawerMenu() {
		if (drawerMenu == null) {
			drawerMenu = (Pb_trade_drawer_menu) findViewById(R.id.pb_newtrade_menu_view);
		}
		return drawerMenu;
	}

	public PbRelativeLayout getRLTabLayout()
	{
		if(rlTabLayout == null)
		{
			rlTabLayout = (PbRelativeLayout)findViewById(R.id.rl_tab_layout);
		}
		return rlTabLayout;
	}

	public PbTabLayout getTabLayout() {
		if (tabLayout == null) {
			tabLayout = (PbTabLayout) findViewById(R.id.pb_bottom_tag_tab_layout);
		}
		return tabLayout;
	}

	public PbViewPager getViewPager() {
		if (viewPager == null) {
			viewPager = (PbViewPager) findViewById(R.id.pb_bottom_view_pager);
		}
		return viewPager;
	}

	/**
	 * Logs the first tag's name, so the list from getTradeBottoms must not be empty.
	 */
	public ArrayList<PbTradeBottomTagUtils.BottomTag> getBottomTextList() {
		ArrayList<PbTradeBottomTagUtils.BottomTag> bottomList = PbTradeBottomTagUtils.getTradeBottoms();
		PbLog.d("PbQuickTrade", " trade order view holder get bottom list:" + bottomList.get(0).name);
		return bottomList;

	}

	public View getConditionAlertView() {
		if (conditionAlertView == null) {
			conditionAlertView = findViewById(R.id.pb_iv_rl_condition_attention_par);
		}
		return conditionAlertView;
	}

	// 根据价格数量区域的位置调整合约搜索区域的上边距
	public void refreshSearchLayoutMarginTop() {
		// Top margin = the top of the price-quantity container, minus the divider height, minus
		// the bottom divider and transaction-type row heights when that row is visible. Example:
		// top 300, divider 1, bottom divider 1 and row 120 give 178 in two-key mode and 299 in
		// three-key mode.
		ViewGroup.MarginLayoutParams contractNameContainerParams = (ViewGroup.MarginLayoutParams) getContractNameContainerActual().getLayoutParams();
		View rlTransactionTypeGroup = findViewById(R.id.rl_transaction_type);
		View rlPriceQuantitySep = findViewById(R.id.divider_contract_info);
		View buyMarketContainer = findViewById(R.id.rl_price_quantity);
		// getTop and the measured heights come from the last layout pass, so the result is
		// meaningful only after the views have been laid out.
		searchLayoutTopMargin = buyMarketContainer.getTop();
		searchLayoutTopMargin -= rlPriceQuantitySep.getMeasuredHeight();
		if (rlTransactionTypeGroup.getVisibility() == View.VISIBLE) {
			searchLayoutTopMargin -= bottomDivider.getMeasuredHeight();
			searchLayoutTopMargin -= rlTransactionTypeGroup.getMeasuredHeight();
		}
		PbLog.d("search layout margin top：" + searchLayoutTopMargin);
		contractNameContainerParams.topMargin = (int) searchLayoutTopMargin;
		getContractNameContainerActual().setLayoutParams(contractNameContainerParams);
	}

	/**
	 * Screen height minus the title bar, the account status strip, a 41 dp account row, a 10 dp
	 * margin and the status bar, and minus keyBordHeight when hasKeyBoard is true. Example at 3x
	 * density: 2000 − 132 − 90 − 123 − 30 − 72 = 1553.
	 */
	public int getPopupHeight(Activity activity, boolean hasKeyBoard, int keyBordHeight) {
		WindowManager windowManager = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE));
		int height = windowManager.getDefaultDisplay().getHeight();
		int titleBarHeight = (int) getResources().getDimensionPixelSize(R.dimen.pb_public_head_height);
		int statusHeight = (int) getResources().getDimensionPixelSize(R.dimen.pb_new_trade_account_status_height);
		int pbAccountCompleteHeight = PbViewTools.dip2px(activity, 41);
		int margin = PbViewTools.dip2px(activity, 10);
		int result = height - titleBarHeight - statusHeight - pbAccountCompleteHeight - margin - this.getStatusBarHeight(activity);
		if (hasKeyBoard) {
			result = result - keyBordHeight;
		}
		PbLog.d("getPopupHeight" + ",result=" + result + ",height=" + height + ",titleBarHeight=" + titleBarHeight + ",statusHeight="+statusHeight+",keyBordHeight=" + keyBordHeight+",pbAccountCompleteHeight="+pbAccountCompleteHeight+",margin=" + margin +",statusHeight="+this.getStatusBarHeight(activity));
		return result;
	}

	/**
	 * Looks up the platform dimen status_bar_height by name and falls back to 0 when the id is not
	 * found.
	 */
	public int getStatusBarHeight(Activity activity) {
		int i = 0;
		int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
		if (resourceId>0) {
			i = activity.getResources().getDimensionPixelSize(resourceId);
		}
		PbLog.d("getStatusBarHeight:"+i);
		return i;
	}

	public TextView getTASTextBtn() {
		if (tasFlag == null) {
			tasFlag = (TextView) findViewById(R.id.tv_tas_flag);
		}
		return tasFlag;
	}

	public View getTransTypeDivider1() {
		if (transTypeDivider1 == null) {
			transTypeDivider1 = findViewById(R.id.transtype_div_1);
		}
		return transTypeDivider1;
	}

	public View getTransTypeDivider2() {
		if (transTypeDivider2 == null) {
			transTypeDivider2 = findViewById(R.id.transtype_div_2);
		}
		return transTypeDivider2;
	}


	/**
	 * Only the clear button is handled. getClearTextBtn returns the cached view, so the identity
	 * comparison matches the registered button.
	 */
	@Override
	public void onClick(View v) {
		if (v == getClearTextBtn()) {
			clearTradeOption();
		}
	}

	/**
	 * Fires both for taps and for programmatic check calls. Open shows only the second divider,
	 * close-today only the first, and close neither. Each stores 201, 202 or 203 and refreshes the
	 * quantities. clearCheck passes -1, which matches no branch and leaves the flag true.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		setCountKeyboardAssetsModeEnable(true);
		if (group == rgTransType) {

			if (checkedId == R.id.rb_open_pos) {
				getTransTypeDivider1().setVisibility(View.GONE);
				getTransTypeDivider2().setVisibility(View.VISIBLE);
				orderManager.m2Key3CheckModule = 201;
				updateKMSLView(this.orderManager.mKMSL);

			} else if (checkedId == R.id.rb_close_pos) {
				getTransTypeDivider1().setVisibility(View.GONE);
				getTransTypeDivider2().setVisibility(View.GONE);
				orderManager.m2Key3CheckModule = 202;
				// Set after the reset to true above, so close and close-today end with the assets
				// flag off in two-key mode.
				setCountKeyboardAssetsModeEnable(false);

				updateKMSLView(this.orderManager.mKMSL);
			} else if (checkedId == R.id.rb_close_pos_today) {
				getTransTypeDivider1().setVisibility(View.VISIBLE);
				getTransTypeDivider2().setVisibility(View.GONE);
				orderManager.m2Key3CheckModule = 203;
				setCountKeyboardAssetsModeEnable(false);

				updateKMSLView(this.orderManager.mKMSL);
			}
		}
	}

}
