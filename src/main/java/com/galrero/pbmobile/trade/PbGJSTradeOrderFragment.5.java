package com.galrero.pbmobile.trade;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbGJSTrendFiveView;
import com.galrero.pbmobile.customui.PbGjsKCView;
import com.galrero.pbmobile.customui.PbGjsSelfView;
import com.galrero.pbmobile.customui.PbQqSJPopWindow;
import com.galrero.pbmobile.customui.keyboard.PbQHOrderCountKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockDigitKeyBoard;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final String LABEL_TEXT = "\u8d85\u4e00";
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int COUNT_DECIMALS = 4;

    private static final int ORDER_STATE_CODE_10 = 10;
    private static final int ORDER_STATE_CODE_11 = 11;

    private PbQHOrderCountKeyBoard orderCountKeyBoard;
    private EditText priceEdit;
    private PbQQCodePriceKeyBoard priceKeyBoard;
    private EditText volumeEdit;
    private PbStockDigitKeyBoard digitKeyBoard;
    private View addPriceView;
    private View fifthInfoLayout;

    // 开，平
    private int accountIndex;
    private int accountIndex2;
    private TextView fokText;
    private PbQqSJPopWindow mSjPopWindow;
    private PbQhCCView ccView;
    private int[] requestCodes;
    private PbQhMxView detailView;
    private PbGjsKCView kcView;
    private PbGJSTrendFiveView trendFiveView;
    private ArrayList<PbCJListData> dealList;
    private PbFFTrendFrameForTrade trendFrame;
    private PbGjsSelfView selfStockView;

    // 提示框
    private PbAlertDialog alertDialog;
    private ImageView fakImage;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    public ArrayList<Integer> mWTRequestCodeArray;
    private TextView marketText;
    private JSONObject holdListJson;
    private ArrayList<PbCodeInfo> codeInfoList;
    private PbAutoScaleTextView priceText2;
    private JSONObject holdStock;
    private int currentCodeIndex;
    private ImageView arrowImage;
    private JSONObject accountJson;
    private TextView exchangeCodeText;
    private JSONObject mJsonResult;
    private TextView countText;
    private JSONArray dataArray;
    private TextView titleText;
    private JSONObject accountAssetJson;
    private TextView buyLabel;
    private ArrayList<PbTradeZJRecord> zjRecords;
    private TextView infoLabelU;
    private TextView buyCountLabel;
    private TextView infoLabelV;
    private TextView buyCountValue;
    private TextView infoLabelW;
    private TextView buyCloseLabel;
    private TextView firstInfoText;
    private TextView fifthInfoText;
    private TextView infoLabelY;
    private TextView[] detailTextArr;
    private TextView detailNameText;
    private TextView[] infoTextArr;
    private int currentTabIndex = TYPE_ONE;
    private boolean accountDataLoaded = false;
    private PbCodeInfo currentCode = null;
    private PbStockRecord stockRecord = null;
    private float priceStep = 0.0001f;
    private int decimalDigits = COUNT_DECIMALS;
    private int selectedIndex = -1;
    private int mStepCount = 0;
    private boolean chaoYiEnabled = false;
    private boolean autoRefresh = true;

    /**
     * Static accessors let other classes read or change this fragment's private state and call its
     * private methods without making them public.
     */
    public static PbQQCodePriceKeyBoard getPriceKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.priceKeyBoard;
    }

    public static PbCodeInfo setCurrentCode(PbGJSTradeOrderFragment fragment, PbCodeInfo info) {
        fragment.currentCode = info;
        return info;
    }

    public static Activity getHostActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static PbStockRecord getStockRecord(PbGJSTradeOrderFragment fragment) {
        return fragment.stockRecord;
    }

    public static View.OnClickListener getInnerClickListener(PbGJSTradeOrderFragment fragment) {
        return fragment.innerClickListener;
    }

    public static String accessGetJsonDisplayText(PbGJSTradeOrderFragment fragment, JSONObject object) {
        return fragment.getJsonDisplayText(object);
    }

    public static boolean isChaoYiEnabled(PbGJSTradeOrderFragment fragment) {
        return fragment.chaoYiEnabled;
    }

    /**
     * Points currentCodeIndex at the first entry with the same MarketID and a ContractID equal
     * ignoring case; if nothing matches, the index keeps its previous value.
     */
    private void setCurrentIndexByCode(PbCodeInfo codeInfo) {
        int size = codeInfoList.size();
        for (int i = 0; i < size; i++) {
            PbCodeInfo codeInfo1 = codeInfoList.get(i);
            if (codeInfo1.MarketID == codeInfo.MarketID
                    && codeInfo1.ContractID.equalsIgnoreCase(codeInfo.ContractID)) {
                currentCodeIndex = i;
                break;
            }
        }
    }

    public static EditText getVolumeEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.volumeEdit;
    }

    public static void accessHandleIndexChanged(PbGJSTradeOrderFragment fragment, int i) {
        fragment.handleIndexChanged(i);
    }

    public static PbQHOrderCountKeyBoard getOrderCountKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.orderCountKeyBoard;
    }

    public static void accessHandleTradeMessage(PbGJSTradeOrderFragment fragment, Message message) {
        fragment.handleTradeMessage(message);
    }

    public static Activity getOwnerActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    // 按持仓把委托拆为平今、平昨和普通单
    private void splitOrderRecords(PbTradeLocalRecord record) {
        mTradeRecordZDWTPC.clear();
        mTradeRecordZDWTPJ.clear();
        mTradeRecordZDWT.clear();
        mTradeRecordZDWTPC.mWTSL = "0";
        mTradeRecordZDWTPJ.mWTSL = "0";
        mTradeRecordZDWT.mWTSL = "0";

        int wtslpj = 0;
        int wtslpc = 0;

        boolean modify = false;

        // When holdListJson is null the loop is skipped. The only step still taken is the quantity
        // split below, which gives ZDWT the whole mWTSL while its code and price fields stay as
        // cleared.
        if (holdListJson != null) {
            JSONArray holdArray = (JSONArray) holdListJson.get("data");
            // With no "data" array the whole order goes to ZDWT and the method returns early, so
            // PJ and PC keep quantity "0".
            if (holdArray == null) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;
                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                return;
            }
            for (int i = 0; i < holdArray.size(); i++) {
                JSONObject holdObjectItem = (JSONObject) holdArray.get(i);
                String code = holdObjectItem.getAsString("63");
                String stockcode = holdObjectItem.getAsString("54");
                String fmmlb = holdObjectItem.getAsString("112");
                // A hold item counts only if its "112" value starts with the opposite of the
                // order's mMMLB: an mMMLB of '1' matches '0', and anything else matches '1'. fmmlb
                // must be non-empty, or charAt throws.
                char direction = (record.mMMLB == '1') ? '0' : '1';
                // wtslpj and wtslpc are assigned, not summed. If several hold items match, the
                // last one of each kind sets the quantity.
                if (record.mStockCode.equalsIgnoreCase(code)
                        && record.mMarketCode.equalsIgnoreCase(stockcode)
                        && (direction == fmmlb.charAt(0))) {
                    mTradeRecordZDWTPJ.mStockCode = code;
                    mTradeRecordZDWTPJ.mMarketCode = stockcode;

                    mTradeRecordZDWTPC.mStockCode = code;
                    mTradeRecordZDWTPC.mMarketCode = stockcode;

                    mTradeRecordZDWT.mStockCode = code;
                    mTradeRecordZDWT.mMarketCode = stockcode;

                    modify = true;
                    if (PbTradeData.IsTradeMarketSupportPingJin(record.mMarketCode)) {

                        // A missing "742" value defaults to '1' and is treated as yesterday's
                        // position. Only '2' takes the today branch.
                        String info740 = holdObjectItem.getAsString("742");
                        char stype = '1';
                        if (info740 != null) {
                            stype = info740.charAt(0);
                        }

                        boolean zero = PbSTD.StringToValue(holdObjectItem.getAsString("112"))==0;
                        boolean isToday = (stype == '2');
                        if (isToday) {//今仓
                            mTradeRecordZDWTPJ.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                            String holdValue = holdObjectItem.getAsString("137");
                            // "-99999999" is treated as having no usable available quantity. It is
                            // replaced by "135" minus the amount returned by GetDJSL, clamped at
                            // 0. For example, 135 = "8" with a lock of 3 gives "5", and a lock of
                            // 10 gives "0".
                            if (holdValue.equalsIgnoreCase("-99999999")) {
                                int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                                int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                                totalValue -= lockValue;
                                if (totalValue < 0) {
                                    totalValue = 0;
                                }
                                holdValue = PbSTD.IntToString(totalValue);
                            }
                            // Integer.valueOf throws NumberFormatException if the value is null or
                            // not numeric.
                            wtslpj = Integer.valueOf(holdValue);
                            mTradeRecordZDWTPJ.mKPBZ = '2';
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                            mTradeRecordZDWTPJ.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPJ.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPJ.mXWH = record.mXWH;
                            mTradeRecordZDWTPJ.mSJType = record.mSJType;

                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;

                        }
                        else {//昨仓
                            mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                            mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                            String holdValue = holdObjectItem.getAsString("137");
                            if (holdValue.equalsIgnoreCase("-99999999")) {
                                int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                                int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                                totalValue -= lockValue;
                                if (totalValue < 0) {
                                    totalValue = 0;
                                }
                                holdValue = PbSTD.IntToString(totalValue);
                            }
                            wtslpc = Integer.valueOf(holdValue);
                            mTradeRecordZDWTPC.mKPBZ = '1';
                            mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                            mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                            mTradeRecordZDWT.mMMLB = record.mMMLB;

                            mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                            mTradeRecordZDWTPC.mXWH = record.mXWH;
                            mTradeRecordZDWTPC.mSJType = record.mSJType;

                            mTradeRecordZDWT.mGDZH = record.mGDZH;
                            mTradeRecordZDWT.mXWH = record.mXWH;
                            mTradeRecordZDWT.mSJType = record.mSJType;
                        }


                    } else {//没有平今的市场全部为平昨

                        boolean zero = PbSTD.StringToValue(holdObjectItem.getAsString("112"))==0;

                        mTradeRecordZDWTPC.mWTPrice = record.mWTPrice;
                        mTradeRecordZDWT.mWTPrice = record.mWTPrice;

                        String holdValue = holdObjectItem.getAsString("137");
                        if (holdValue.equalsIgnoreCase("-99999999")) {
                            int lockValue = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(code, stockcode, zero, 0);
                            int totalValue = Integer.valueOf(holdObjectItem.getAsString("135"));
                            totalValue -= lockValue;
                            if (totalValue < 0) {
                                totalValue = 0;
                            }
                            holdValue = PbSTD.IntToString(totalValue);
                        }
                        wtslpc = Integer.valueOf(holdValue);
                        mTradeRecordZDWTPC.mKPBZ = '1';
                        mTradeRecordZDWT.mKPBZ = record.mKPBZ;

                        mTradeRecordZDWTPC.mMMLB = record.mMMLB;
                        mTradeRecordZDWT.mMMLB = record.mMMLB;

                        mTradeRecordZDWTPC.mGDZH = record.mGDZH;
                        mTradeRecordZDWTPC.mXWH = record.mXWH;
                        mTradeRecordZDWTPC.mSJType = record.mSJType;

                        mTradeRecordZDWT.mGDZH = record.mGDZH;
                        mTradeRecordZDWT.mXWH = record.mXWH;
                        mTradeRecordZDWT.mSJType = record.mSJType;
                    }
                }
            }

            // No matching position was found, so ZDWT takes every field from the record. Its
            // quantity is still overwritten by the split below.
            if (!modify) {
                mTradeRecordZDWT.mStockCode = record.mStockCode;
                mTradeRecordZDWT.mMarketCode = record.mMarketCode;
                mTradeRecordZDWT.mWTSL = record.mWTSL;
                mTradeRecordZDWT.mWTPrice = record.mWTPrice;
                mTradeRecordZDWT.mKPBZ = record.mKPBZ;
                mTradeRecordZDWT.mMMLB = record.mMMLB;

                mTradeRecordZDWT.mGDZH = record.mGDZH;
                mTradeRecordZDWT.mXWH = record.mXWH;
                mTradeRecordZDWT.mSJType = record.mSJType;

            }
        }

        // The split fills close-today first, then close-yesterday, and the remainder goes to ZDWT.
        // With pj=3 and pc=4: an order of 10 gives 3/4/3, an order of 5 gives 3/2/0, and an order
        // of 2 gives 2/0/0. record.mWTSL must be numeric.
        int wtslall = Integer.valueOf(record.mWTSL);
        int wtslpt = 0;//普通单
        if (wtslall >= (wtslpc + wtslpj)) {
            wtslpt = wtslall - (wtslpc + wtslpj);
        }
        else {
            if (wtslall > wtslpj) {
                wtslpc = (wtslall - wtslpj);
            }
            else {
                wtslpc = 0;
                wtslpj = wtslall;
            }
        }

        mTradeRecordZDWTPJ.mWTSL = String.valueOf(wtslpj);
        mTradeRecordZDWTPC.mWTSL = String.valueOf(wtslpc);
        mTradeRecordZDWT.mWTSL = String.valueOf(wtslpt);
    }

    public static void accessRefreshOrderViews(PbGJSTradeOrderFragment fragment) {
        fragment.refreshOrderViews();
    }

    private void setFakVisible(boolean type) {
        if (type) {
            this.fakImage.setImageResource(R.drawable.pb_order_fak);
            this.fakImage.setVisibility(View.VISIBLE);
        } else {
            this.fakImage.setVisibility(View.GONE);
        }
        // The keyboard may not exist yet, so the FAK state is only mirrored to it when it is
        // present.
        if (priceKeyBoard != null) {
            priceKeyBoard.setFakSelected(type);
        }
    }

    public static char accessGetSideFlag(PbGJSTradeOrderFragment fragment) {
        return fragment.getSideFlag();
    }

    public static boolean setChaoYiEnabled(PbGJSTradeOrderFragment fragment, boolean enabled) {
        fragment.chaoYiEnabled = enabled;
        return enabled;
    }

    public static Activity getParentActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static int setStepCount(PbGJSTradeOrderFragment fragment, int stepCount) {
        fragment.mStepCount = stepCount;
        return stepCount;
    }

    public static void accessRefreshAccountViews(PbGJSTradeOrderFragment fragment) {
        fragment.refreshAccountViews();
    }

    public static ImageView getArrowImage(PbGJSTradeOrderFragment fragment) {
        return fragment.arrowImage;
    }

    public static int getAccountIndex(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex;
    }

    public static JSONObject setJsonResult(PbGJSTradeOrderFragment fragment, JSONObject jsonResult) {
        fragment.mJsonResult = jsonResult;
        return jsonResult;
    }

    public static int getAccountIndex2(PbGJSTradeOrderFragment fragment) {
        return fragment.accountIndex2;
    }

    public static void accessSetFakVisible(PbGJSTradeOrderFragment fragment, boolean type) {
        fragment.setFakVisible(type);
    }

    public static PbAlertDialog getAlertDialog(PbGJSTradeOrderFragment fragment) {
        return fragment.alertDialog;
    }

    // 委托数量超过设置的拆单数量时，分多笔下单
    private void requestOrder(PbTradeLocalRecord record) {
        int defChainum = Integer.valueOf(PbPreferenceEngine.getInstance().getInt(
                "MySettingConfig", "DEFAULT_CHAIDAN_NUM_GJS", 0));
        int allMount = PbSTD.StringToInt(record.mWTSL);
        if (defChainum > 0 && defChainum < allMount) {
            // The array is reset before each split order, so it holds only the request codes of
            // the current batch.
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<>();
            } else {
                mWTRequestCodeArray.clear();
            }
            while (allMount > 0) {
                int mount = 0;
                if (allMount > defChainum) {
                    mount = defChainum;
                    allMount -= mount;
                } else {
                    mount = allMount;
                    allMount = 0;
                }
                String wtsl = PbSTD.IntToString(mount);
                // Each chunk repeats every field of the record except the quantity.
                int wtCode = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2,
                        record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, wtsl, record.mWTPrice,
                        record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
                mWTRequestCodeArray.add(wtCode);
                try {
                    // This pauses m_wtIntervalTime between chunks and blocks the calling thread
                    // for the whole batch. An interrupt is only printed, and the loop carries on.
                    Thread.sleep(PbJYDataManager.getInstance().getCurrentTradeData().m_wtIntervalTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            this.showProgress();
        } else {
            // A single order stores its request code in slot 5 of requestCodes instead of in
            // mWTRequestCodeArray.
            requestCodes[5] = PbJYDataManager.getInstance().Request_WT(-1, accountIndex, accountIndex2,
                    record.mMarketCode, record.mStockCode, record.mMMLB, record.mKPBZ, record.mWTSL, record.mWTPrice,
                    record.mGDZH, record.mXWH, record.mBDFlag, record.mSJType, "1");
            this.showProgress();
        }
    }

    public static boolean isAutoRefresh(PbGJSTradeOrderFragment fragment) {
        return fragment.autoRefresh;
    }

    public static EditText getPriceEdit(PbGJSTradeOrderFragment fragment) {
        return fragment.priceEdit;
    }

    public static Activity getAttachedActivity(PbGJSTradeOrderFragment fragment) {
        return fragment.mActivity;
    }

    public static void accessSelectPriceMode(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectPriceMode(i);
    }

    public static TextView getExchangeCodeText(PbGJSTradeOrderFragment fragment) {
        return fragment.exchangeCodeText;
    }

    public static void accessUpdateConfirmState(PbGJSTradeOrderFragment fragment, boolean enabled) {
        fragment.updateConfirmState(enabled);
    }

    public static PbQqSJPopWindow getSjPopWindow(PbGJSTradeOrderFragment fragment) {
        return fragment.mSjPopWindow;
    }

    public static void accessResetPriceViews(PbGJSTradeOrderFragment fragment) {
        fragment.resetPriceViews();
    }

    public static View getAddPriceView(PbGJSTradeOrderFragment fragment) {
        return fragment.addPriceView;
    }

    public static void accessSelectVolumeMode(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectVolumeMode(i);
    }

    public static View getFifthInfoLayout(PbGJSTradeOrderFragment fragment) {
        return fragment.fifthInfoLayout;
    }

    public static void accessSelectOrderDirection(PbGJSTradeOrderFragment fragment, int i) {
        fragment.selectOrderDirection(i);
    }

    public static PbStockDigitKeyBoard getDigitKeyBoard(PbGJSTradeOrderFragment fragment) {
        return fragment.digitKeyBoard;
    }

    public static int[] getRequestCodes(PbGJSTradeOrderFragment fragment) {
        return fragment.requestCodes;
    }

    public void clearOptionViews() {
        // The poll timer is cancelled first, so no refresh runs while the views are being reset.
        cancelPollTimer();
        this.resetPriceViews();
        this.updateHoldCountViews();
        mSjPopWindow = null;
        // The price step and decimal count go back to 0.0001 and 4 digits, and both text views
        // show the same value until a new contract sets them again.
        priceStep = 0.0001f;
        decimalDigits = COUNT_DECIMALS;
        this.countText.setText("0.0001");
        titleText.setText("0.0001");
        setInitPriceAndVolume();
        // -1 means no item is selected.
        selectedIndex = -1;

        if (this.ccView != null) {
            this.ccView.resetCurrentIndex();
        }
        this.clearDealViews();
        this.clearTrendViews();
    }

    // 用分级成交列表的数量更新持仓项的 "244" 字段
    public void detailHoldListJustMSSL() {
        JSONArray dealedList = new JSONArray();
        JSONArray stepDealedList = (JSONArray) PbJYDataManager.getInstance().getCurrentTradeData().GetStepOptionDealedList()
                .get("data");
        // Returns without changes when the step deal list has no "data" array.
        if (stepDealedList == null) {
            return;
        }
        if (stepDealedList.size() > 0) {
            dealedList.addAll(stepDealedList);
        }
        JSONArray holdArray = (JSONArray) holdStock.get("data");
        if (holdArray != null && holdArray.size() > 0) {
            for (int i = 0; i < holdArray.size(); i++) {
                int dealVolume = 0;
                JSONObject holdItem = (JSONObject) holdArray.get(i);
                String code = holdItem.getAsString("63");
                String market = holdItem.getAsString("54");
                int dealSize = dealedList.size();
                if (dealSize > 0) {
                    for (int j = 0; j < dealSize; j++) {
                        JSONObject dealItem = (JSONObject) dealedList.get(j);
                        String dealMarket = dealItem.getAsString("54");
                        if (dealItem.getAsString("63").equalsIgnoreCase(code)
                                && dealMarket.equalsIgnoreCase(market)) {
                            dealVolume = (int) PbSTD.StringToValue(dealItem.getAsString("244"));
                            PbSTD.StringToValue(dealItem.getAsString("245"));
                            break;
                        }
                    }
                    holdItem.put("244", String.valueOf(dealVolume));
                }
            }
        }
    }
}
