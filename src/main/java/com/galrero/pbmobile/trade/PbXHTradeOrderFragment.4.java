package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbDealRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoCompleteTextView;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbStockSearchDataItem;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener
        , AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    private PbTradeRequestService tradeRequestService;
    private int accountId;
    private char directionFlag;
    private char closeFlag;
    private int[] requestCodes;
    public ViewFlipper viewFlipper;
    private static final float zeroFloat = 0.0f;

    private EditText amountEdit;
    private TextView rateTextView;

    private PbXhKCView kcView;
    private PbGoldMxView goldMxView;
    private PbFFTrendFrameForTrade trendFrame;
    private PbXhSelfView selfView;

    private RadioGroup directionGroup2;
    private RadioGroup closeGroup;
    private TextView nameText;
    private PbAlertDialog alertDialog2;

    private int currentMode = 1000;

    private ArrayList<PbCJListData> cjListData;
    private ArrayList<PbDealRecord> dealRecords;
    private ArrayList<PbTrendRecord> trendRecords;
    private String[] menuTitles;
    private TextView[] priceLabels;
    private TextView[] volumeLabels;

    private int MODE_XHZC = 1000;
    private int MODE_MX = 1001;

    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;


    private int defaultMode = 2;
    private int kjfsStartIndex;
    private int defaultRequestCode = 200;
    private int chaiDanRequestCode = 204;

    private int selectedIndex;
    private int firstModeId;

    private final int TAB_HOLD_INDEX;
    private final int TAB_REVOCABLE_INDEX;
    private final int TAB_DETAIL_INDEX;
    private final int TAB_TREND_INDEX;
    private final int TAB_WATCHLIST_INDEX;
    private final int TAB_FIVE_LEVEL_INDEX;


    private static final String chaoYiLabel = "超一";
    private PbAutoCompleteTextView codeInput;
    private PbCodeInfo codeInfo;
    public ArrayList<PbStockSearchDataItem> searchResults;
    public ArrayList<PbStockSearchDataItem> recentSearchResults;
    private PbStockRecord stockRecord;
    private PbCodeInfo currentCode;

    private float lastPrice;
    private boolean flag;
    private PbQHOrderCountKeyBoard countKeyboard;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private PbStockDigitKeyBoard digitKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private ArrayList<Integer> requestCodes2;
    private boolean autoRefresh;
    private TextView amountTextView;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private JSONObject drwtJson;
    private ArrayList<RadioButton> radioButtons;

    private ImageView closeImage;

    private TextView codeText;

    private View.OnClickListener clickListener2;


    /**
     * The self view is created once and reused. It is added to the flipper only for tab position
     * 0, and any other position does nothing beyond creating it.
     */
    private void setupSelfView(int tabPosition) {
        if (selfView == null) {
            selfView = new PbXhSelfView(mActivity);
            selfView.setOnItemClickListener(new PbXhSelfView.onSelfItemClickListenner() {
                @Override
                public void onItemClickListener(PbNameTableItem data, int position) {
                    PbXHTradeOrderFragment.handleSelfItemClick(PbXHTradeOrderFragment.this, data);
                }
            });
        }
        switch (tabPosition) {
            case 0:
                viewFlipper.addView(selfView);
                break;
        }
    }

    public static void callOpenStockDetail(PbXHTradeOrderFragment fragment, int i) {
        fragment.openStockDetail(i);
    }

    public static PbQQCodePriceKeyBoard getCodePriceKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.codePriceKeyBoard;
    }

    /**
     * Splits one order into three local records: close-today (mTradeRecordZDWTPJ, mKPBZ '2'),
     * close (mTradeRecordZDWTPC, mKPBZ '1') and plain (mTradeRecordZDWT). All three are cleared
     * and their quantities set to "0" first, so no values from a previous split carry over.
     */
    private void distributeTradeRecords(PbTradeLocalRecord record) {
        this.mTradeRecordZDWTPC.clear();
        this.mTradeRecordZDWTPJ.clear();
        this.mTradeRecordZDWT.clear();
        this.mTradeRecordZDWTPC.mWTSL = "0";
        this.mTradeRecordZDWTPJ.mWTSL = "0";
        this.mTradeRecordZDWT.mWTSL = "0";
        JSONObject data = this.getHoldStockData();
        int pjsl = 0;
        int pcsl = 0;
        // With no holding data at all, this block is skipped. The quantity split at the end then
        // runs with both close quantities at 0.
        if(data != null)
        {
            String DCZHKey = "137";
            JSONArray resultArr = (JSONArray) data.get("data");
            if(resultArr == null)
            {//没有持仓列表，整笔按普通委托
                this.mTradeRecordZDWT.mStockCode = record.mStockCode;
                this.mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                this.mTradeRecordZDWT.mXWH = record.mXWH;
                this.mTradeRecordZDWT.mSJType = record.mSJType;
                this.mTradeRecordZDWT.mWTSL = record.mWTSL;
                // This early return skips the split at the end, so mTradeRecordZDWT keeps the full
                // record.mWTSL.
                return;
            }

            boolean found = false;
            for(int index = 0; index < resultArr.size(); index++)
            {
                JSONObject object = (JSONObject) resultArr.get(index);
                String stockCode = object.getAsString("63");//合约代码
                String marketCode = object.getAsString("54");//市场代码
                String mmType = object.getAsString("112");// 买卖类别

                // stockType is the character code of '0' (48) or '1' (49). A buy ('1') is matched
                // against holdings whose field 112 starts with '0', and anything else against '1'.
                // This is how the opposite-direction position is picked out.
                int stockType = 0;
                if(record.mMMLB == '1' ){
                    stockType = 48;
                }else{
                    stockType = 49;
                }
                // mmType is read with charAt(0), so a holding row without field 112 or with an
                // empty one would throw here.
                if(!(record.mStockCode.equalsIgnoreCase(stockCode)
                        && record.mMarketCode.equalsIgnoreCase(marketCode)
                        && (stockType == mmType.charAt(0))))
                {//只处理同一合约、与委托方向相反的持仓
                    continue;
                }

                this.mTradeRecordZDWTPJ.mStockCode = stockCode;
                this.mTradeRecordZDWTPJ.mMarketCode = marketCode;

                this.mTradeRecordZDWTPC.mStockCode = stockCode;
                this.mTradeRecordZDWTPC.mMarketCode = marketCode;

                this.mTradeRecordZDWT.mStockCode = stockCode;
                this.mTradeRecordZDWT.mMarketCode = marketCode;

                // Only markets that support close-today split a holding by field 742. Elsewhere
                // every matching holding is treated as an ordinary close. A missing 742 is taken
                // as '1', which means close.
                if(PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode))
                {
                    String szJTTCFlag = object.getAsString("742");
                    char jtFlag = (szJTTCFlag != null)?szJTTCFlag.charAt(0):'1';

                    if(jtFlag == '2'){// 平今
                        boolean isZH = false;
                        isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                        this.mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                        this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        // The value "-99999999" in field 137 marks the available quantity as not
                        // provided. It is then worked out as field 135 minus the frozen quantity
                        // from GetDJSL, floored at 0. Example: 135="50" with djsl=20 gives "30",
                        // and djsl=70 gives "0".
                        String szSL = object.getAsString(DCZHKey);
                        if(szSL.equalsIgnoreCase("-99999999")){
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                            szSL = object.getAsString("135");
                            int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                            tmp = tmp < 0 ? 0 : tmp;
                            szSL = PbSTD.IntToString(tmp);
                        }
                        // Each matching row overwrites pjsl or pcsl rather than adding to it, so
                        // if several rows match, only the last close-today row and the last close
                        // row count.
                        pjsl = Integer.valueOf(szSL);
                        this.mTradeRecordZDWTPJ.mKPBZ = '2';
                        this.mTradeRecordZDWTPJ.mMMLB = record.mMMLB;

                        this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                        this.mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWTPJ.mXWH = record.mXWH;
                        this.mTradeRecordZDWTPJ.mSJType = record.mSJType;
                        this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWT.mXWH = record.mXWH;
                        this.mTradeRecordZDWT.mSJType = record.mSJType;
                    }else{// 平仓
                        boolean isZH = false;
                        isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                        this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String szSL = object.getAsString(DCZHKey);
                        if(szSL.equalsIgnoreCase("-99999999")){
                            int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                            szSL = object.getAsString("135");
                            int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                            tmp = tmp < 0 ? 0 : tmp;
                            szSL = PbSTD.IntToString(tmp);
                        }
                        pcsl = Integer.valueOf(szSL);
                        this.mTradeRecordZDWTPC.mKPBZ = '1';
                        this.mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                        this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                        this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                        this.mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWTPC.mXWH = record.mXWH;
                        this.mTradeRecordZDWTPC.mSJType = record.mSJType;
                        this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                        this.mTradeRecordZDWT.mXWH = record.mXWH;
                        this.mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                }else{
                    boolean isZH = false;
                    isZH = PbSTD.StringToValue(object.getAsString("112") ) == 0.0f;
                    this.mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                    this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                    String szSL = object.getAsString(DCZHKey);
                    if(szSL.equalsIgnoreCase("-99999999")){
                        int djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode,marketCode,isZH,0);
                        szSL = object.getAsString("135");
                        int tmp = (Integer.valueOf(szSL).intValue() - djsl);
                        tmp = tmp < 0 ? 0 : tmp;
                        szSL = PbSTD.IntToString(tmp);
                    }
                    pcsl = Integer.valueOf(szSL);
                    this.mTradeRecordZDWTPC.mKPBZ = '1';
                    this.mTradeRecordZDWTPC.mMMLB = record.mMMLB;

                    this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                    this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                    this.mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                    this.mTradeRecordZDWTPC.mXWH = record.mXWH;
                    this.mTradeRecordZDWTPC.mSJType = record.mSJType;
                    this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                    this.mTradeRecordZDWT.mXWH = record.mXWH;
                    this.mTradeRecordZDWT.mSJType = record.mSJType;
                }
                // found only controls the fallback below. The plain record's quantity is still
                // reset by the split that follows.
                found = true;
            }
            if(!found)
            {//没有匹配的持仓，整笔按普通委托
                this.mTradeRecordZDWT.mStockCode = record.mStockCode;
                this.mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                this.mTradeRecordZDWT.mWTSL = record.mWTSL;
                this.mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                this.mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                this.mTradeRecordZDWT.mMMLB = record.mMMLB;
                this.mTradeRecordZDWT.mGDZH = record.mGDZH;
                this.mTradeRecordZDWT.mXWH = record.mXWH;
                this.mTradeRecordZDWT.mSJType = record.mSJType;
            }
        }
        // 委托数量先用于平今，再用于平仓，剩余部分按普通委托
        int sl = Integer.valueOf(record.mWTSL);
        int pcUsed = 0;
        // pjsl and pcsl stay 0 when no holding data or no matching position was found, so in that
        // case the whole quantity ends up in mTradeRecordZDWT.
        if (sl >= pjsl + pcsl) {
            pcUsed = pcsl;
        } else if (sl > pjsl) {
            pcUsed = sl - pjsl;
        } else {
            // When the order is no larger than the close-today quantity, close-today takes all of
            // it and pcUsed stays 0, so wtsl below comes out as 0.
            pjsl = sl;
        }

        int wtsl = sl - pjsl - pcUsed;

        this.mTradeRecordZDWTPJ.mWTSL = String.valueOf(pjsl);
        this.mTradeRecordZDWTPC.mWTSL = String.valueOf(pcUsed);
        this.mTradeRecordZDWT.mWTSL = String.valueOf(wtsl);
    }

    public static Activity getActivity3(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This sets flag and returns the value it was given.
     */
    public static boolean setFlag(PbXHTradeOrderFragment fragment, boolean z) {
        fragment.flag = z;
        return z;
    }

    public static View.OnClickListener getClickListener(PbXHTradeOrderFragment fragment) {
        return fragment.clickListener2;
    }

    public static ImageView getImageView(PbXHTradeOrderFragment fragment) {
        return fragment.closeImage;
    }

    /**
     * This returns selectedIndex, the mode last set through applyKeyboardMode or assignMode.
     */
    public static int getMode(PbXHTradeOrderFragment fragment) {
        return fragment.selectedIndex;
    }

    public static void callCancelOrder(PbXHTradeOrderFragment fragment, int i) {
        fragment.cancelOrder(i);
    }

    public static boolean getFlag(PbXHTradeOrderFragment fragment) {
        return fragment.flag;
    }

    /**
     * Sends the order as one request, or splits it into chunks of DEFAULT_CHAIDAN_NUM_XH when that
     * setting is positive and smaller than the order quantity. Example: quantity 25 with chunk
     * size 10 sends 10, 10 and 5.
     */
    private void placeOrders(PbTradeLocalRecord record) {
        int defaultChaidanNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_XH", 0);
        int length = PbSTD.StringToInt(record.mWTSL);
        if (defaultChaidanNum <= 0 || defaultChaidanNum >= length) {
            // A single order stores its request code in slot 5 of requestCodes. Chunked orders use
            // mWTRequestCodeArray instead.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, this.kjfsStartIndex, this.accountId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            showProgress();
            return;
        }
        if (this.mWTRequestCodeArray == null) {
            this.mWTRequestCodeArray = new ArrayList<>();
        }
        // The list is cleared so that it holds only the request codes of this split, in the order
        // they were sent.
        this.mWTRequestCodeArray.clear();
        int offset = length;
        while (offset > 0) {
            int delta;
            if (offset > defaultChaidanNum) {
                delta = defaultChaidanNum;
            } else {
                delta = offset;
            }
            offset -= delta;
            String wtslStr = PbSTD.IntToString(delta);
            int i = PbJYDataManager.getInstance().Request_WT(-1, this.kjfsStartIndex, this.accountId, record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, wtslStr, record.mWTPrice, record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            this.mWTRequestCodeArray.add(Integer.valueOf(i));
            try {
                // The sleep between chunks uses the trade data's m_wtIntervalTime. It runs on the
                // calling thread, so the total delay grows with the number of chunks.
                Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        showProgress();
    }

    public static EditText getInputEditText(PbXHTradeOrderFragment fragment) {
        return fragment.amountEdit;
    }

    public static void callConfirmReverseOrder(PbXHTradeOrderFragment fragment, int i) {
        fragment.confirmReverseOrder(i);
    }

    public static PbQHOrderCountKeyBoard getCountKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.countKeyboard;
    }

    public static int[] getWtRequestCodes(PbXHTradeOrderFragment fragment) {
        return fragment.requestCodes;
    }

    public static Activity getParentActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This returns firstModeId.
     */
    public static int getCurrentPageType(PbXHTradeOrderFragment fragment) {
        return fragment.firstModeId;
    }

    public static Activity getFragmentActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void callConfirmCloseAll(PbXHTradeOrderFragment fragment, int i) {
        fragment.confirmCloseAll(i);
    }

    public static PbAlertDialog getAlertDialog(PbXHTradeOrderFragment fragment) {
        return fragment.alertDialog2;
    }

    public static PbXhKCView getKcView(PbXHTradeOrderFragment fragment) {
        return fragment.kcView;
    }

    /**
     * This returns kjfsStartIndex, the value passed as the second argument to every Request_WT
     * call in placeOrders.
     */
    public static int getSessionId(PbXHTradeOrderFragment fragment) {
        return fragment.kjfsStartIndex;
    }

    public static void callSetKeyboardMode(PbXHTradeOrderFragment fragment, int i) {
        fragment.applyKeyboardMode(i);
    }

    public static int getAccountId(PbXHTradeOrderFragment fragment) {
        return fragment.accountId;
    }

    /**
     * This sets selectedIndex directly and, unlike applyKeyboardMode, leaves the keyboard and flag
     * unchanged.
     */
    public static int assignMode(PbXHTradeOrderFragment fragment, int i) {
        fragment.selectedIndex = i;
        return i;
    }

    public static void callRequestOrder(PbXHTradeOrderFragment fragment) {
        fragment.requestOrder();
    }

    public static Activity getBoundActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void callCancelRefreshTimer(PbXHTradeOrderFragment fragment) {
        fragment.cancelRefreshTimer();
    }

    public static Activity getContextActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This returns autoRefresh.
     */
    public static boolean getPendingFlag(PbXHTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    /**
     * Valid modes 0 to 2 turn on the keyboard's 超一 price key, and any other index turns it off.
     * The index is stored and flag is reset whatever the keyboard state.
     */
    private void applyKeyboardMode(int modeIndex) {
        this.selectedIndex = modeIndex;
        if (modeIndex <= -1 || modeIndex >= 3) {
            PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard = this.codePriceKeyBoard;
            if (pbQQCodePriceKeyBoard != null) {
                pbQQCodePriceKeyBoard.setChaoYiEnable(false);
            }
        } else {
            PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard2 = this.codePriceKeyBoard;
            if (pbQQCodePriceKeyBoard2 != null) {
                pbQQCodePriceKeyBoard2.setChaoYiEnable(true);
            }
        }
        this.flag = false;
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbXHTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static void callRefreshMoney(PbXHTradeOrderFragment fragment) {
        fragment.refreshMoney();
    }

    public static Activity getAttachedActivity(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static ArrayList getDealRecords(PbXHTradeOrderFragment fragment) {
        return fragment.dealRecords;
    }

    public static Activity getHostActivity2(PbXHTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    /**
     * This returns currentMode, which starts at MODE_XHZC.
     */
    public static int getStepValue(PbXHTradeOrderFragment fragment) {
        return fragment.currentMode;
    }

    public static void callRefreshOrderPrice(PbXHTradeOrderFragment fragment) {
        fragment.refreshOrderPrice();
    }

    /**
     * This returns MODE_XHZC (1000), which is also the initial value of currentMode.
     */
    public static int getRequestCodeBase(PbXHTradeOrderFragment fragment) {
        return fragment.MODE_XHZC;
    }

    /**
     * The same cjListData list is cleared and then handed to the detail view, so the view shows an
     * empty list.
     */
    private void resetTransactionData() {
        this.dealRecords.clear();
        this.cjListData.clear();
        PbGoldMxView pbGoldMxView = this.goldMxView;
        if (pbGoldMxView != null) {
            pbGoldMxView.updateData(this.cjListData);
        }
    }

    public static ArrayList getTransactionItems(PbXHTradeOrderFragment fragment) {
        return fragment.cjListData;
    }

    public static PbCodeInfo getFragmentCodeInfo(PbXHTradeOrderFragment fragment) {
        return fragment.codeInfo;
    }

    /**
     * This returns MODE_MX (1001).
     */
    public static int getAlternateRequestCode(PbXHTradeOrderFragment fragment) {
        return fragment.MODE_MX;
    }

    /**
     * This stores into currentCode, not codeInfo, so getFragmentCodeInfo does not return what is
     * set here.
     */
    public static PbCodeInfo setFragmentCodeInfo(PbXHTradeOrderFragment fragment, PbCodeInfo pbCodeInfo) {
        fragment.currentCode = pbCodeInfo;
        return pbCodeInfo;
    }

    public static PbGoldMxView getGoldMxView(PbXHTradeOrderFragment fragment) {
        return fragment.goldMxView;
    }

    /**
     * Only mode index 9 yields '1'; every other index yields '0'.
     */
    private char getDirectionFlag() {
        return this.selectedIndex == 9 ? '1' : '0';
    }

    public static PbStockRecord setStockRecord(PbXHTradeOrderFragment fragment, PbStockRecord pbStockRecord) {
        fragment.stockRecord = pbStockRecord;
        return pbStockRecord;
    }

    public static PbQHOrderCountKeyBoard setOrderCountKeyBoard(PbXHTradeOrderFragment fragment, PbQHOrderCountKeyBoard pbQHOrderCountKeyBoard) {
        fragment.countKeyboard = pbQHOrderCountKeyBoard;
        return pbQHOrderCountKeyBoard;
    }

    public static ArrayList getFragmentTrendData(PbXHTradeOrderFragment fragment) {
        return fragment.trendRecords;
    }

    public static PbQQCodePriceKeyBoard setCodePriceKeyBoard(PbXHTradeOrderFragment fragment, PbQQCodePriceKeyBoard pbQQCodePriceKeyBoard) {
        fragment.codePriceKeyBoard = pbQQCodePriceKeyBoard;
        return pbQQCodePriceKeyBoard;
    }

    public static PbFFTrendFrameForTrade getTrendFrame(PbXHTradeOrderFragment fragment) {
        return fragment.trendFrame;
    }
}
