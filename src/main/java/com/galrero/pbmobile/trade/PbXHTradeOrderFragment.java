package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhFiveView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Trade order fragment that handles clicks, touches, list item picks and radio group changes
 * itself through the listener interfaces it implements.
 */
public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Price mode values; the priceMode field holds one of these.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;

    /**
     * Button ids for order actions, kept in the 100 range so they do not overlap the 200-range
     * check modes.
     */
    public static final int Btn_WT_BuyOpen = 100;//买入开仓
    public static final int Btn_WT_SellOpen = 101;//卖出开仓

    /**
     * Check mode values: 200 to 203 are the values for qhCheckMode and 204 to 205 for gpCheckMode.
     */
    public static final int Check_QHZD	= 200;
    public static final int Check_QHKC   = 201;
    public static final int Check_QHPC	= 202;
    public static final int Check_QHPJ   = 203;
    public static final int Check_GPMR   = 204;
    public static final int Check_GPMC   = 205;

    /**
     * Shared zero used for float comparisons and resets.
     */
    private static final float zeroFloat = 0.0F;
    // "超一" price label
    private static final String chaoYiLabel = "\u8d85\u4e00";

    private TextView nameText;
    private TextView buyPriceText;
    private TextView availableText;
    private TextView amountTipLabel;
    private TextView lastPriceSecondText;
    private TextView hintText;
    private TextView rateTextView;
    private TextView amountTextView;

    private TextView marketText;

    private TextView buyPriceLabel;
    private TextView maxVolumeText;
    private TextView buyOpenText;
    private TextView amountText;

    private int selectedIndex;
    private int maxDisplayRow;
    private float lastPrice;

    private PbXhSelfView selfView;//自选切换界面
    private PbXhCCView ccView;
    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbXhFiveView fiveView;

    private RadioGroup directionGroup;
    private RadioGroup closeGroup;
    private RadioButton gdjRadio;
    private RadioButton defaultRadio;
    private RadioGroup futureGroup;
    private RadioGroup directionGroup2;
    private RadioButton radioBuy;

    private PbTradeRequestService tradeRequestService;

    private PbFFTrendFrameForTrade trendFrame;

    private ArrayList<RadioButton> radioButtons;

    private View buyOpenView;

    private View bottomPanel;

    private TextView[] volumeLabels;
    private TextView[] priceLabels;

    private PbAutoCompleteTextView codeInput;
    private EditText priceEdit;
    private EditText amountEdit;
    private PbAutoScaleTextView changeText;
    private PbAutoScaleTextView buyAmountText;
    private PbAutoScaleTextView buyPriceText2;
    private PbAutoScaleTextView lastPriceText;
    private PbAutoScaleTextView scaleInfoText;

    private View layoutOne;
    private View extraPanel;

    private View addPriceBtn;
    private View addAmountBtn;

    private ImageView closeImage;

    private boolean autoRefresh;
    private boolean isPolling;

    private char closeFlag;
    private char directionFlag;

    private int firstModeId;
    private int currentPageIndex;

    /**
     * Two input-mode values; currentInputMode starts equal to inputMode (1000) and is meant to
     * switch between it and altInputMode (1001).
     */
    private int inputMode = 1000;
    private int altInputMode = 1001;
    private int currentInputMode = 1000;
    /**
     * Starts at 2, the same value as PRICE_MODE_GDJ, so new orders default to that mode.
     */
    private int priceMode = 2;
    /**
     * Order quantity starts at one lot, not zero.
     */
    private int orderAmount = 1;
    /**
     * Starts at Check_QHZD (200); the literal must stay in step with that constant.
     */
    private int qhCheckMode = 200;
    /**
     * Starts at Check_GPMR (204); the literal must stay in step with that constant.
     */
    private int gpCheckMode = 204;

    /**
     * Blank finals: every constructor has to assign each of these exactly once, or the class will
     * not compile.
     */
    private final int viewTypeFive;
    private final int viewTypeSelf;
    private final int viewTypeCc;
    private final int viewTypeKc;
    private final int viewTypeMx;
    private final int viewTypeTrend;

    private String[] priceModeNames;

    private JSONArray entrustArray;
    private JSONObject entrustJson;
    private JSONObject drwtJson;

    private JSONObject holdDataJson;
    private String mMarketPriceText;
    private String mEntrustPrice;

    private PbStockZMKeyBoard zmKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private PbQHOrderCountKeyBoard countKeyboard;

    private int[] counters;

    private int[] displayIndices;

    private PbAlertDialog alertDialog;
    private PbAlertDialog alertDialog2;
    private Dialog dialog;

    /**
     * Public so other classes can fill or read the search result lists directly.
     */
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> recentSearchResults;

    private PbCodeInfo codeInfo;
    private PbCodeInfo lastCodeInfo;
    private PbStockRecord stockRecord;

    private ArrayList<PbTrendRecord> trendRecords;
    private ArrayList<PbDealRecord> dealRecords;

    private ArrayList<Integer> requestCodes;

    private ArrayList<PbTradeZJRecord> zjRecords;

    public int dealFilterThreshold;
    public int selectedTabIndex;

    public ViewFlipper viewFlipper;

    public int mViewSwitcherIndex;
    private ArrayList<PbCJListData> cjListData;
    public ArrayList<Integer> mWTRequestCodeArray;

    public PbHandler handler;
    /**
     * Three separate timers; each has to be cancelled on its own when the fragment stops.
     */
    private Timer refreshTimer;
    private Timer countTimer;
    private Timer pollingTimer;
    /**
     * Starts at 0, so the first click is never treated as a repeat of an earlier one.
     */
    private long lastClickTime;

    public View mView;
    public boolean active;

    public PbTradeLocalRecord mTradeRecordKJFS;// 开平方式
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;// 平今开平方式
    public PbTradeLocalRecord mTradeRecordZDWTPC;// 平仓开平方式
    public PbTradeLocalRecord mTradeRecordQBPC;// 全部平仓开平方式

    private View.OnClickListener clickListener;
    private View.OnClickListener clickListener2;
}
