package com.galrero.pbmobile.trade;
import android.app.Dialog;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.PbViewFlipper;
import com.galrero.pbmobile.customui.PbZqCCView;
import com.galrero.pbmobile.customui.PbZqFZView;
import com.galrero.pbmobile.customui.PbZqGdPopWindow;
import com.galrero.pbmobile.customui.PbZqKCView;
import com.galrero.pbmobile.customui.PbZqKYView;
import com.galrero.pbmobile.customui.PbZqSelfView;
import com.galrero.pbmobile.customui.PbZqTrendFiveView;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbZqOrderCountKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.adapter.PbZQTradeSearchAdapter;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbGdzhData;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeZJRecord;
import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 证券交易  -- 买入卖出  容器
 * 用于展示各种不同的买入卖出界面的容器
 */
public class PbZQTradeBuyFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener, RadioGroup.OnCheckedChangeListener, PbAutoRefreshHqWithNetworkInter {

    /**
     * The tag string names a different fragment than this class, so log filters keyed on the class
     * name will not match it.
     */
    public static final String TAG = "PbGPTradeBuyFragment";
    /**
     * View indices are chained by +1 so they stay contiguous from 0 to 6; inserting a constant in
     * the middle shifts every later index.
     */
    public static final int VIEW_WD = 0;
    public static final int VIEW_CC = VIEW_WD + 1;
    public static final int VIEW_KC = VIEW_CC + 1;
    public static final int VIEW_ZS = VIEW_KC + 1;
    public static final int VIEW_ZX = VIEW_ZS + 1;
    public static final int VIEW_FZ = VIEW_ZX + 1;
    public static final int VIEW_KR = VIEW_FZ + 1;
    /**
     * Plain buy and sell use 0 and 1, while open and close actions start at 100, so the two groups
     * never collide.
     */
    public static final int Btn_WT_Buy = 0;
    public static final int Btn_WT_Sell = Btn_WT_Buy + 1;
    public static final int Btn_WT_BuyOpen = 100;
    public static final int Btn_WT_SellClose = Btn_WT_BuyOpen + 1;
    public static final int Btn_WT_SellOpen = Btn_WT_SellClose + 1;
    public static final int Btn_WT_BuyClose = Btn_WT_SellOpen + 1;
    /**
     * Btn_WT_All and Btn_WT_Buy2Open share the value 104, so a switch over these codes cannot have
     * a case for both.
     */
    public static final int Btn_WT_All = 104;
    public static final int Btn_WT_Buy2Open = 104;
    /**
     * This value, 105, directly follows the shared 104.
     */
    public static final int Btn_WT_Sell2Ping = 105;
    /**
     * Price modes 0 to 2 are distinct values for the three price choices, which pair with the dsj,
     * zxj and gdj radio buttons.
     */
    public static final int PRICE_MODE_DSJ = 0;
    public static final int PRICE_MODE_ZXJ = 1;
    public static final int PRICE_MODE_GDJ = 2;
    /**
     * Kept as a bare count of 3, with no unit attached here.
     */
    public static final int ESTIMATE_MONEY_POP_SHOW_TIME = 3;
    public static final String FILENAME_ZQ_SEARCH_HISTORY = "pb_zq_searchhistory.dat";
    /**
     * This cap of 100 is the upper bound on how many search results are kept.
     */
    public static final int MAX_COUNT_SEARCH_RESULT = 100;
    public View mView;
    public boolean mIsBuyOrSellView = true;
    public int mViewSwitcherIndex = 0;
    public ArrayList<String> mTradeWTBHArray;
    public ArrayList<Integer> mWTRequestCodeArray;
    public int mOwner;
    public int mReceiver;
    public char mMMLB;
    public TextView dropDownAnchor;
    public TextView tradeTypeText;
    public Button mBtnBuySell;
    public RadioGroup mRzRqBuyChoose;
    public RadioGroup mRzRqSellChoose;
    /**
     * The six types are numbered 0 to 5: 0 to 2 are the buy-side choices and 3 to 5 are the
     * sell-side choices.
     */
    public int ZQRQ_PTMR = 0;
    public int ZQRQ_RZMR = 1;
    public int ZQRQ_MQHQ = 2;
    public int ZQRQ_PTMC = 3;
    public int ZQRQ_RQMC = 4;
    public int ZQRQ_MQHK = 5;
    /**
     * The buy default is 0 (ZQRQ_PTMR) and the sell default is 3 (ZQRQ_PTMC), so each side starts
     * on its first, plain option.
     */
    public int mCurrentRZRQBuyType = 0;
    public int mCurrentRZRQSellType = 3;
    public boolean isConditionOrder;
    public PbViewFlipper viewFlipper;
    private PbModuleObject tradeModule;
    private String gdzhAccount;
    private int currentViewIndex = 0;
    private GestureDetector gestureDetector;
    private int[] requestIds;
    private int[] queryIds;
    private boolean dataReady = false;
    private PbCodeInfo currentCode = null;
    private PbStockRecord currentRecord = null;
    private RelativeLayout chooseLayout;
    private TextView chooseShareholderText;
    private PbZqGdPopWindow gdPopWindow;
    private int gdzhIndex;
    private LinearLayout stockInfoLayout;
    private LinearLayout orderLayout;
    private RelativeLayout topLayout;
    private PbAutoCompleteTextView codeInput;
    private ImageView arrowImage;
    private TextView stockNameText;
    private ImageView clearImage;
    private TextView lastPriceText;
    private TextView changeText;
    private TextView upLimitText;
    private TextView downLimitText;
    private TextView priceTextView;
    private PbAutoScaleTextView prevCloseText;
    private PbAutoScaleTextView buyPriceText;
    private PbAutoScaleTextView buyPriceView;
    private PbAutoScaleTextView amountText;
    private PbAutoScaleTextView maxAmountText;
    private View contentView;
    private TextView availableText;
    private View buySellView;
    private View addAmountView;
    private TextView labelTextView;
    private TextView priceTickValue;
    private View minusAmountView;
    private View priceLayoutView;
    private TextView hintTextView;
    private TextView bottomTextView;
    private EditText priceEdit;
    private EditText countEdit;
    private LinearLayout amountLayout;
    private TextView popText;
    private PopupWindow keyboardPopup;
    private TextView totalAssetsText;
    private TextView availableAmountText;
    private ArrayList<PbTradeZJRecord> zjRecordList;
    private TextView buyPriceLabel;
    private TextView fixAmountTextView;
    private TextView maxBuyText;
    private TextView maxSellText;
    private TextView[] tvCountArr;
    private TextView[] labelTexts;
    private Button btnBuy;
    private Button btnSell;
    private RadioGroup orderTypeGroup;
    private RadioButton buyRadio;
    private RadioButton sellRadio;
    private RadioButton ptmrRadio;
    private RadioButton rzmrRadio;
    private RadioButton mqhqRadio;
    private RadioButton ptmcRadio;
    private RadioButton rqmcRadio;
    private RadioButton mqhkRadio;
    private RadioButton dsjRadio;
    private RadioButton zxjRadio;
    private RadioButton gdjRadio;
    private PbQqSJPopWindow priceTypePopWindow;
    private PbFFTrendFrameForTrade trendFrame;
    private PbZqTrendFiveView trendFiveView;
    private PbZqCCView ccView;
    private PbZqFZView fzView;
    private PbZqKCView kcView;
    private PbZqSelfView selfView;
    private PbZqKYView kyView;
    private JSONObject holdStockJson;
    private JSONObject cacheJson;
    private JSONObject configJson;
    private JSONObject orderJson;
    private JSONObject queryResultJson;
    private JSONArray dataArray;
    private ArrayList<PbGdzhData> gdzhList;
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private PbZqOrderCountKeyBoard orderCountKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private ListView fastSearchList;
    private ListView historyList;
    private TextView historyTitleText;
    private PbZQTradeSearchAdapter digitSearchAdapter;
    private PbZQTradeSearchAdapter fastSearchAdapter;
    private ArrayList<PbStockSearchDataItem> historyItems;
    private ArrayList<PbStockSearchDataItem> fastSearchItems;
    private ArrayList<PbStockSearchDataItem> searchResultItems;
    private PbAlertDialog confirmDialog;
    private char orderMMLBChar;
    private boolean priceEnabled = false;
    private float referencePrice;
    private double availableFunds;
    /**
     * The price step 0.01 and the 2 decimals go together; changing one without the other makes
     * prices display with the wrong precision.
     */
    private float priceStep = 0.01F;
    private int priceDecimals = 2;
    /**
     * The quantity step starts at 100 units.
     */
    private int amountStep = 100;
    /**
     * A value of -1 means nothing is selected; real selections are 0 or greater.
     */
    private int selectedIndex = -1;
    private ArrayList<PbTrendRecord> trendRecords;
    private int amountDigits = 2;
    private PbAlertDialog alertDialog;
    private Timer holdRefreshTimer = null;
    private Timer estimateTimer = null;
    /**
     * Zero means no refresh has happened yet.
     */
    private long lastRefreshTime = 0L;
    /**
     * A value of -1 means no request is pending.
     */
    private int pendingRequestCode = -1;
    private boolean isRequesting = false;
    private Dialog dialog;
    /**
     * This flag starts true so the first load can be told apart from later refreshes.
     */
    private boolean firstLoad = true;
    private Timer refreshTimer = null;

}
