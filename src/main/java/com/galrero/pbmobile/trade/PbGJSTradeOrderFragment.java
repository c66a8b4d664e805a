package com.galrero.pbmobile.trade;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbGoldHYPopWindow;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Order-entry fragment; it is its own click, touch, list-item and radio-group listener, so every
 * handler here must tell its callers apart by view or group id.
 */
public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener {
    public final static String TAG = "PbGJSTradeOrderFragment";
	public final static int NO_IN_CC = 0;//持仓方向-无持仓
	public final static int BUY_IN_CC = 1;//持仓方向-多头
	public final static int SELL_IN_CC = 2;//持仓方向-空头
	public final static int ALL_IN_CC = 3;//持仓方向-双向

	/**
	 * Kept apart from the 0–3 holding-direction codes above, so it cannot collide with them.
	 */
	public final static int TodayPast_IN_CC = 12;

    public final static int Btn_WT_BuyOpen = 100;
    public final static int Btn_WT_SellOpen = 101;

    /**
     * All three open/close codes equal 0, so comparing against any one of them matches the other
     * two as well; they cannot tell the modes apart.
     */
    public final static int KP_KC = 0;
    public final static int KP_PC = 0;
    public final static int KP_PJ = 0;

	/**
	 * The 200-series values are shared by the direction and order-mode selectors; directionCode
	 * starts at Check_XHBuy and orderMode at Check_YQZD.
	 */
	public final static int Check_XHZd = 200;
	public final static int Check_XHBuy = 201;
	public final static int Check_XHSell = 202;
	public final static int Check_YQZD = 203;
	public final static int Check_YQKC = 204;
	public final static int Check_YQPC = 205;

	/**
	 * Same numeric values as NO_IN_CC..ALL_IN_CC, so the two sets can be mixed up without any
	 * compile error.
	 */
	public final static int PC_WUCANGWEI = 0;
	public final static int PC_BUY = 1;
	public final static int PC_SELL = 2;
	public final static int PC_SUOCANG = 3;

	/**
	 * Indexes for the lower panel views, from 0 to 4; mViewSwitcherIndex starts at 1, which is
	 * VIEW_CC.
	 */
	public final static int VIEW_WD = 0;
	public final static int VIEW_CC = 1;
	public final static int VIEW_KC = 2;
	public final static int VIEW_ZS = 3;
	public final static int VIEW_ZX = 4;

    /**
     * Price-mode values; selectedMode starts at 1, which is PRICE_MODE_ZXJ.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    public final static int SEARCH_POP_SCREEN_ITEM_COUNT = 5;

    private static final String LABEL_TEXT = "超一";
    private final static int TYPE_ONE = 1;
    private final static int TYPE_TWO = 2;
    /**
     * Matches the default decimalDigits below and the four decimal places in the default priceStep
     * of 0.0001.
     */
    private static final int COUNT_DECIMALS = 4;
    private final static int TYPE_SEVEN = 7;
    private static final int ORDER_STATE_CODE_10 = 10;
    private static final int ORDER_STATE_CODE_11 = 11;

    /**
     * Order numbers and request codes are stored in two separate lists; nothing here ties their
     * entries together by position.
     */
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    public View mView;
    public View mFooterView;

    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordKJFS;
    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    private TextView mCodeText;
    private PbAutoScaleTextView nameText;
    private ImageView arrowImg;
    private TextView exchangeCodeText;
    private TextView mPriceText;
    private TextView countHintText;
    private TextView buyOpenText;
    private TextView buyCloseText;
    private TextView sellOpenText;
    private TextView sellCloseText;
    private TextView buyCountLabel;
    private TextView buyCloseLabel;
    private TextView sellCountLabel;
    private TextView sellCloseLabel;
    private TextView availableAmountText;
    private TextView freezeAmountText;
    private View mDividerView;
    private EditText mPriceEdit;
    private EditText mLimitEdit;
    private EditText priceEdit;
    private EditText volumeEdit;
    private View buyButton;
    private View confirmButton;
    private View closeButton;
    private View addPriceView;
    private View addAmountView;
    private RadioGroup mPriceModeGroup;
    private RadioButton mRadioLimit;
    private RadioButton mFlagRadio;
    private View buyOpenButton;
    private View sellOpenButton;
    private TextView fokText;
    private TextView fakText;
    private RadioGroup goldOrderGroup;
    private RadioGroup validityGroup;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private RadioButton closeRadio;
    private ImageView fokIcon;
    public LinearLayout contentLayout;
    public ViewFlipper viewFlipper;
    private int selectedMode = 1;
    private PbQqSJPopWindow mSjPopWindow;
    private PbGoldHYPopWindow goldPopWindow;
    private PbQhCCView ccView;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfStockView;
    private ImageView fakImage;
    private boolean mIsLoaded = false;
    private JSONObject accountJson;
    private JSONObject accountAssetJson;
    private JSONObject holdStock;
    private JSONObject orderJson;
    private JSONArray holdStockArray;
    private JSONObject selectedHoldJson;
    private ArrayList<PbTradeZJRecord> fundRecordList;
    private TextView mFirstInfo;
    private TextView mSecondInfo;
    private TextView mThirdInfo;
    private TextView accountSwitchTx;
    private TextView[] assetLabels;
    private TextView[] assetAmountTexts;
    private double lastPrice;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    private PbQHOrderCountKeyBoard orderCountKeyBoard;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard letterKeyBoard;
    /**
     * Held as chars, unlike the int constants above, so they are not compared directly with those
     * constants.
     */
    private char buyFlag;
    private char offsetFlag;
    public boolean mbFok = false;
    public boolean mbFak = false;
    private int mSide = 0;
    private String lastCode;
    private int directionCode = Check_XHBuy;
    private int orderMode = Check_YQZD;
    private int accountIndex;
    private int mQueryStatus;
    private PbModuleObject moduleObject;
    /**
     * Defaults are 0.0001 per price tick and 1 per quantity step; a zero step would make the add
     * buttons do nothing.
     */
    private float priceStep = 0.0001F;
    private int decimalDigits = 4;
    private int amountStep = 1;
    /**
     * -1 means no row is selected; check for it before using it as a list index.
     */
    private int selectedIndex = -1;
    private int[] valueIndexes;
    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbCJListData> dealListData;
    /**
     * Separate from decimalDigits, and its default of 2 differs from the 4 used there.
     */
    private int mMaxDigits = 2;
    private PbAlertDialog promptDialog;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> searchPopItems;
    private ArrayList<PbCodeInfo> codeInfoList;
    private int currentCodeIndex;
    private PbCodeInfo selectedCodeInfo;
    public int mViewSwitcherIndex = 1;
    private boolean bTradeMDFault = false;
    /**
     * Up to four timers can run alongside the fragment; each one must be cancelled when the
     * fragment is torn down, or it keeps firing against views that no longer exist.
     */
    private Timer mRefreshTimer = null;
    private Timer mCountdownTimer = null;
    private Timer mAssetTimer = null;
    private int[] selectedIndexes;
    private int mTickCount = 0;
    private Timer holdRefreshTimer = null;
    private long lastRequestTime = 0L;
    private int mResetQueryCount = 0;
    /**
     * The next page loads when the list reaches 20 rows, which is 25 minus 5. The threshold is
     * fixed when the object is built, so changing pageSize later does not move it.
     */
    public int pageSize = 25;
    public int pageLoadThreshold = 25 - 5;
    /**
     * -1 means no radio button has been checked yet, which lets the first real check be handled.
     */
    private int lastCheckedId = -1;
    private boolean chaoYiEnabled = false;
    private int mInputStep = 1;
    private int holdViewMode = 1;
    private int mSortOrder = 0;
    private int mFilterMode = 0;
    /**
     * Time limit in seconds before a wait is treated as timed out; it is never below the default
     * of 15 set here.
     */
    private int mTimeoutSeconds = 15;
    private int mRefreshIndex = 1;
    private Dialog mDialog;
    private boolean autoRefresh = true;
    private String mInfoText;
    private PbAlertDialog alertDialog;

}
