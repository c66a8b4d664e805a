package com.galrero.pbmobile.trade;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQqCCView;
import com.galrero.pbmobile.customui.PbQqKCView;
import com.galrero.pbmobile.customui.PbQqSelfView;
import com.galrero.pbmobile.customui.PbQqTrendFiveView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForQQTrade;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQQTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,
        View.OnTouchListener , AdapterView.OnItemClickListener,
        RadioGroup.OnCheckedChangeListener,ProfitCheckManager.AfterCheck,PbAutoRefreshHqWithNetworkInter
{
    public View mView;

    private TextView askLabel;
    private EditText countEdit;
    private RadioButton directionRadio;
    private int selectedIndex = -1;

    private TextView hintTextView;
    private int accountBranch ;
    private int accountSeat;
    private static final int MODE_FOUR = 4;

    private int[] cdRequestNoArray;

    private TextView holdCountText;

    public PbTradeLocalRecord mTradeRecordQBPC;
    private JSONObject holdStockJson;

    public ArrayList<Integer> mWTRequestCodeArray;

    private int currentViewIndex = 0;

    private float minPriceStep = 0.0001f;

    private int decimalDigits = 4;

    public int mViewSwitcherIndex = 0;
    private Timer countdownTimer = null;

    private TextView leftAddNumView;
    private TextView infoTextView;

    public ViewFlipper viewFlipper;
    private PbQqTrendFiveView trendFiveView;
    private PbQqKCView kcView;
    private PbQqCCView ccView;
    private PbQqSelfView selfView;

    private boolean autoCountFill = true;
    private PbFFTrendFrameForQQTrade trendFrame;

    public int pendingCheckAction = 0;

    public class TradeTextWatcher implements TextWatcher {
        private EditText mEditText;
        private TextView mAmountTextView;

        public TradeTextWatcher(EditText editText, TextView amountTextView) {
            mEditText = editText;
            mAmountTextView = amountTextView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * After every change the cursor is moved to the end of the text. When the field becomes
         * empty, the linked amount text is cleared too.
         */
        @Override
        public void afterTextChanged(Editable s) {
            // 修正光标
            int selection = mEditText.getText().length();
            mEditText.setSelection(selection);

            if (selection == 0) {
                if (mAmountTextView != null) {
                    mAmountTextView.setText("");
                }
            }
        }
    }

    /**
     * Only switches when index differs from mViewSwitcherIndex. Because that field starts at 0, a
     * first call with 0 creates and adds nothing, so the view for index 0 has to be in the flipper
     * already.
     */
    private void showViewByIndex(int index , boolean isNeedAdd) {
        switch (index) {
            case 0:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (ccView == null) {
                        ccView = new PbQqCCView(mActivity, messageHandler, autoCountFill);
                    }
                    if (isNeedAdd) {
                        addViewToFlipper(index, ccView);
                    }
                }
                break;
            case 1:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (kcView == null) {
                        kcView = new PbQqKCView(mActivity, messageHandler);
                    }
                    if (isNeedAdd) {
                        addViewToFlipper(index, kcView);
                    }
                    refreshKLineView();
                }
                break;
            case 2:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFiveView == null) {
                        trendFiveView = new PbQqTrendFiveView(mActivity, messageHandler);
                    }

                    // 布局高度足够时固定五档视图高度
                    View frameLayout = mView.findViewById(R.id.pb_hq_detail_qhxh_news_framelayout);
                    frameLayout.getLayoutParams();
                    int viewHeight = frameLayout.getHeight();
                    int dp = PbQQTradeOrderFragment.px2dip(mActivity, viewHeight);
                    if (dp >= 200) {
                        int px = PbQQTradeOrderFragment.dip2px(mActivity, 200);
                        viewFlipper.setMeasureAllChildren(true);
                        trendFiveView.getLayoutParams().height = px;
                    }

                    // Data is refreshed before the view is added, so it appears already filled.
                    refreshFiveView();
                    if (isNeedAdd) {
                        addViewToFlipper(index, trendFiveView);
                    }
                }
                break;
            case 3:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    if (trendFrame == null) {
                        trendFrame = new PbFFTrendFrameForQQTrade(mActivity, getIPTrendData(),getBiaodiIPTrendData());
                    }
                    // A reused trend frame is updated on every switch, and fresh trend data is
                    // requested afterwards.
                    trendFrame.updateData();
                    if (isNeedAdd) {
                        addViewToFlipper(index, trendFrame);
                    }
                    requestTrendData();
                }
                break;
            case 4:
                if (mViewSwitcherIndex != index) {
                    mViewSwitcherIndex = index;
                    // A new self view is built on every switch to index 4, unlike the other pages,
                    // which are created once and reused.
                    selfView = new PbQqSelfView(mActivity, messageHandler);
                    selfView.updateData();
                    if (isNeedAdd) {
                        addViewToFlipper(index, selfView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keeps exactly one child in the flipper. The new view is appended, shown with showNext, and
     * then the old child at position 0 is removed. Nothing happens when index equals
     * currentViewIndex, so asking for the same page twice never stacks children.
     */
    private void addViewToFlipper(int index , View view) {
        if (index != currentViewIndex) {
            viewFlipper.addView(view);
            currentViewIndex = index;
            viewFlipper.showNext();
            viewFlipper.removeViewAt(0);
        }
    }

    /**
     * msg.arg1 is a row position in holdStockJson's "data" array. Nothing happens when no hold
     * data has been loaded or the position is past the end of the array.
     */
    private void handleOrderMessage(Message msg) {
        int position = msg.arg1;
        if(null == holdStockJson)
        {
            return;
        }

        JSONArray array = (JSONArray) holdStockJson.get("data");
        if (position < array.size()) {
            JSONObject jsonObject = (JSONObject) array.get(position);
            char cZZSF = '0';
            String strData;

            strData = jsonObject.getAsString("125");
            if (TextUtils.isEmpty(strData)) {
                cZZSF = '0';
            }
            else {
                cZZSF = strData.charAt(0);
            }

            if (cZZSF == '1') {
            }
            float zxsz = PbSTD.StringToValue(jsonObject.getAsString("112"));
            int mmlb;
            if (zxsz > 0) {
                mmlb = 1;
            } else if (zxsz == 0) {
                mmlb = 0;
            } else {
                mmlb = -1;
            }

            String ins64 = jsonObject.getAsString("64");
            String averagePrice = jsonObject.getAsString("136"); // 均价
            String ins63 = jsonObject.getAsString("63");
            String ins54 = jsonObject.getAsString("54");
            String count = getOrderQuantity(jsonObject);
            String orderName = String.format("%s        均价：%s    %s张", ins64, averagePrice, count);

            // The shared record is cleared first so values from an earlier row cannot carry over
            // into this order.
            mTradeRecordQBPC.clear();
            JSONObject jsonObjectQBPC = (JSONObject) array.get(position);
            String strMC = jsonObjectQBPC.getAsString("63");
            String strMC54 = jsonObjectQBPC.getAsString("54");
            mTradeRecordQBPC.mMarketCode = strMC54;
            mTradeRecordQBPC.mStockCode = strMC;

            String strMC1 = jsonObjectQBPC.getAsString("112");
            // Only the first character of field "112" matters. '0' sets mMMLB to '1'. Any other
            // value sets '0' and also takes mBDFlag from field "125" ('1' gives 1, empty or other
            // gives 0).
            char cPCFX = strMC1.charAt(0);
            if (cPCFX == '0') {
                mTradeRecordQBPC.mMMLB = '1';
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                String stemp = jsonObjectQBPC.getAsString("125");
                char cZZSFQBPC = '0';
                if (TextUtils.isEmpty(stemp)) {
                    cZZSFQBPC = '0';
                }
                else {
                    cZZSFQBPC = stemp.charAt(0);
                }
                boolean bAnswer1 = (cZZSFQBPC == '1' ? true : false);
                if (bAnswer1) {
                    mTradeRecordQBPC.mBDFlag = 1;
                } else {
                    mTradeRecordQBPC.mBDFlag = 0;
                }
            }

            // The trade market and code are mapped to a quote market so the current quote can be
            // read for pricing.
            int marketEnum = PbTradeData.GetHQMarketFromTradeMarket(strMC54, strMC);

            PbStockRecord stockRecord = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketEnum, ins63, 0);

            // The price mode comes from the "DefaultQuanPingMode_QQ" setting, default 0, and
            // depends on mMMLB, so the direction must be set before this call.
            String stockPrice = getOrderPriceText(PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_QQ", 0)
                    , stockRecord, mTradeRecordQBPC.mMMLB, true);
            mTradeRecordQBPC.mWTPrice = stockPrice;
            mTradeRecordQBPC.mWTSL = count;
            mTradeRecordQBPC.mKPBZ = '1';
            if (mTradeRecordQBPC.mBDFlag == 1) {
                // The suffix is added only to the local string after mWTPrice has been stored, so
                // the order price itself never carries it.
                stockPrice = stockPrice + " 备兑";
            }
            String marketCode = strMC54;
            String strSH = jsonObjectQBPC.getAsString("119");
            String strCodeA = PbJYDataManager.getInstance()
                    .getCurrentTradeData()
                    .GetGDZHFromMarket(marketCode, strSH);
            String strXWH = PbJYDataManager.getInstance()
                    .getCurrentTradeData()
                    .GetXWHFromMarket(marketCode);
            mTradeRecordQBPC.mGDZH = strCodeA;
            mTradeRecordQBPC.mXWH = strXWH;
            mTradeRecordQBPC.mSJType = '0';
            mTradeRecordQBPC.contractName = ins64;

            // tradeInfo.averagePrice is taken from the formatted quote price, not from the row's
            // field "136".
            ProfitCheckManager.PbTradeInfo tradeInfo = ProfitCheckManager.getInstance().createTradeInfo();
            tradeInfo.wtVolume = mTradeRecordQBPC.mWTSL;
            tradeInfo.averagePrice = getFormattedQuotePrice();
            tradeInfo.wtPrice = mTradeRecordQBPC.mWTPrice;
            tradeInfo.BDFlag = mTradeRecordQBPC.mBDFlag;
            tradeInfo.KPBZ = mTradeRecordQBPC.mKPBZ;
            tradeInfo.MMLB = mTradeRecordQBPC.mMMLB;
            tradeInfo.sjType = mTradeRecordQBPC.mSJType;

            // Set before the check starts so the AfterCheck callback can tell which action to
            // continue with.
            pendingCheckAction = 1;
            startProfitCheck(tradeInfo);
        }
    }

    /**
     * The total quantity comes from countEdit, not from mTradeRecord.mWTSL.
     */
    private void submitOrderRequest(PbTradeLocalRecord mTradeRecord) {
        int mDefaultSplitNum = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DEFAULT_CHAIDAN_NUM_QQ", 0);
        int mSLTotalNum = PbSTD.StringToInt(countEdit.getText().toString());
        // Splitting happens only when a split size is set and is smaller than the total. For
        // example, a size of 10 with a total of 25 goes through submitSplitRequests. A size of 0,
        // or one equal to or above the total, sends one order.
        if (mDefaultSplitNum > 0 && mDefaultSplitNum < mSLTotalNum) {
            if (mWTRequestCodeArray == null) {
                mWTRequestCodeArray = new ArrayList<Integer>();
            }
            // The list is emptied so it holds only the request codes of this batch.
            mWTRequestCodeArray.clear();
            submitSplitRequests(mWTRequestCodeArray, mSLTotalNum, mDefaultSplitNum, mTradeRecord, "1");
            showProgress();
        } else {
            // The single order's request number is kept in slot 5 of cdRequestNoArray.
            cdRequestNoArray[5] = PbJYDataManager.getInstance().Request_WT(-1, accountBranch, accountSeat,
                    mTradeRecord.mMarketCode,
                    mTradeRecord.mStockCode,
                    mTradeRecord.mMMLB,
                    mTradeRecord.mKPBZ, mTradeRecord.mWTSL, mTradeRecord.mWTPrice,
                    mTradeRecord.mGDZH,
                    mTradeRecord.mXWH,
                    mTradeRecord.mBDFlag,
                    mTradeRecord.mSJType, "1");
            showProgress();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }


    private void clearPendingOrder(){

    }

    @Override
    public void onHQDetailDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {

    }



    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {

    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> pbCodeInfoArrayList, int errorCode) {
    }

    private static void resetIndex(int index) {

    }

}
