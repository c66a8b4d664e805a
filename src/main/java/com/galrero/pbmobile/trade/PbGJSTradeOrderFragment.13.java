package com.galrero.pbmobile.trade;

import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhCCView;
import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews.PbQhMxView;
import com.galrero.uimanager.data.PbCJListData;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;
import java.util.Timer;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment implements View.OnClickListener, View.OnTouchListener,
        AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private Timer refreshTimer = null;
    // 页面布局
    public LinearLayout dealViewLayout;

    private TextView buyCountValue;
    private TextView titleText;

    //查询出来的持仓json
    private JSONObject holdListJson;

    //自动净仓包含的交易记录
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;

    //全部平仓交易记录
    public PbTradeLocalRecord mTradeRecordQBPC;
    private PbAlertDialog alertDialog;
    private PbAlertDialog mAlertDialog;
    private static final int TYPE_TWO = 2;
    private PbQhCCView ccView;
    private PbQhMxView detailView;
    private EditText volumeEdit, mPriceEdit, mLimitEdit;
    private JSONObject mJsonResult;
    private RadioButton mRadioButton;
    private ArrayList<PbCJListData> mCJList;
    private PbStockRecord mStockRecord = null;

    /**
     * Builds the auto net-position confirmation from the close-today, close and open records. Only
     * records whose mWTSL parses to a value above zero are shown, so the count picks a one-, two-
     * or three-row dialog. Every mWTSL must be an integer string, or Integer.valueOf throws.
     * alertDialog must already exist, because this method never creates it.
     */
    private void showCloseOrderConfirm(PbTradeLocalRecord tradeRecord) {
        String tipStr = "";

        String kjzdzs = "";

        PbTradeLocalRecord upperPcTrade = new PbTradeLocalRecord();
        PbTradeLocalRecord lowerPcTrade = new PbTradeLocalRecord();

        // 0x04: 平今, 0x02: 平仓, 0x01: 开仓
        byte directionFlags = 0;
        // Counts how many of the three records carry a positive quantity. It works alongside
        // directionFlags, which records which ones they are.
        int count = 0;

        // The checks run close-today, close, then open. This matches the bit weights 0x04, 0x02
        // and 0x01 and the top-to-bottom row order in the dialogs.
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL) > 0) {
            count++;
            directionFlags |= 0x04;
        }

        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL) > 0) {
            count++;
            directionFlags |= 0x02;
        }

        if (Integer.valueOf(mTradeRecordZDWT.mWTSL) > 0) {
            count++;
            directionFlags |= 0x01;
        }

        // All three records are present. The rows show close-today first, close second and open
        // third, each labelled buy or sell from its mMMLB ('0' buy, '1' sell). Any other mMMLB
        // leaves the label empty.
        if (count == 3) {
            String PJString = "";
            String PCString = "";
            String ZDString = "";

            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                PJString = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                PJString = "卖出平今";
            }

            if (mTradeRecordZDWTPC.mMMLB == '0') {
                PCString = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                PCString = "卖出平仓";
            }

            if (mTradeRecordZDWT.mMMLB == '0') {
                ZDString = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                ZDString = "卖出开仓";
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(PJString)
                    .setKJFS()
                    .setOptionInfo_fs(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(PCString)
                    .setKJZD()
                    .setOptionInfo_zd(mStockRecord.ContractName, mStockRecord.ExchContractID, mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(ZDString)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Orders are submitted in the same order they are displayed. Both
                            // close orders go before the open order.
                            handleTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            handleTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWTPC);
                            handleTradeRecord(PbGJSTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();

            tipStr = PJString;
        }

        if (count == 2) {
            // The scratch records are cleared before the copy, so no field from an earlier fill
            // survives into the order.
            upperPcTrade.clear();
            lowerPcTrade.clear();

            // With two records, the flag value tells which pair is present: 6 = 0x04|0x02
            // (close-today + close), 5 = 0x04|0x01 (close-today + open), 3 = 0x02|0x01 (close +
            // open). The record with the higher bit always goes in the upper row.
            if (directionFlags == 6) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                lowerPcTrade.copy(mTradeRecordZDWTPC);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    kjzdzs = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    kjzdzs = "卖出平仓";
                }
            } else if (directionFlags == 5) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                lowerPcTrade.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    kjzdzs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    kjzdzs = "卖出开仓";
                }
            } else if (directionFlags == 3) {
                upperPcTrade.copy(mTradeRecordZDWTPC);
                lowerPcTrade.copy(mTradeRecordZDWT);

                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tipStr = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tipStr = "卖出平仓";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    kjzdzs = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    kjzdzs = "卖出开仓";
                }
            }

            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, upperPcTrade.mWTPrice, upperPcTrade.mWTSL, null)
                    .setOptionJYLX(tipStr)
                    .setKJFS()
                    .setOptionInfo_fs(mStockRecord.ContractName, mStockRecord.ExchContractID, lowerPcTrade.mWTPrice, lowerPcTrade.mWTSL)
                    .setOptionJYLX_fs(kjzdzs)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The upper row is submitted before the lower one, which keeps the
                            // close-before-open order.
                            handleTradeRecord(PbGJSTradeOrderFragment.this, upperPcTrade);
                            handleTradeRecord(PbGJSTradeOrderFragment.this, lowerPcTrade);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }

        if (count == 1) {
            upperPcTrade.clear();

            // With one record, the single flag bit (4, 2 or 1) selects which record is copied into
            // upperPcTrade and how it is labelled.
            if (directionFlags == 4) {
                upperPcTrade.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    tipStr = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    tipStr = "卖出平今";
                }
            } else if (directionFlags == 2) {
                upperPcTrade.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    tipStr = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    tipStr = "卖出平仓";
                }
            } else if (directionFlags == 1) {
                upperPcTrade.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    tipStr = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    tipStr = "卖出开仓";
                }
            }


            // One-row variant: only the main option info and its trade type are set.
            alertDialog.setTitle("委托确认")
                    .setOptionInfo(mStockRecord.ContractName, mStockRecord.ExchContractID, upperPcTrade.mWTPrice, upperPcTrade.mWTSL, null)
                    .setOptionJYLX(tipStr)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleTradeRecord(PbGJSTradeOrderFragment.this, upperPcTrade);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }


    /**
     * Handles the "close all" request for one holding. msg.arg1 is the row index into holdListJson
     * "data". The method returns without action if the data is absent or the index is past the
     * last row. Touching the online time first keeps the trade session marked active.
     */
    private void handleOrderMessage(Message msg) {
        PbJYDataManager.getInstance().resetOnlineTime();

        int pos = msg.arg1;
        if (holdListJson == null) {
            return;
        }
        JSONArray jsonArray = (JSONArray) holdListJson.get("data");
        if (jsonArray == null) {
            return;
        }

        if (pos > jsonArray.size() - 1) {
            return;
        }

        JSONObject object = (JSONObject) jsonArray.get(pos);

        if (pos < jsonArray.size()) {

            boolean isKCJY = false;
            // A "112" value of 0 sets isKCJY. The same field later picks the close direction.
            if (PbSTD.StringToValue(object.getAsString("112")) == 0) {
                isKCJY = true;
            }

            // The default flag is '1'. Field "742" is read only for markets that support
            // close-today. Its first character '2' marks the holding as today's position, which
            // makes isPJ true.
            char cBDFlag = '1';
            if (PbTradeData.IsTradeMarketSupportPingJin(object.getAsString("54"))) {
                char kpbz = '1';
                String BDFlag = object.getAsString("742");
                if (BDFlag != null) {
                    kpbz = BDFlag.charAt(0);
                }
                cBDFlag = kpbz;
            }

            boolean isPJ;
            if (cBDFlag == '2') {
                isPJ = true;
            } else {
                isPJ = false;
            }


            // The display name falls back to the contract code when "64" is missing or empty.
            String MC = object.getAsString("64");
            if (MC == null || MC.isEmpty()) {
                MC = object.getAsString("63");
            }

            String WTSL = object.getAsString("136");
            String DM = object.getAsString("63");
            String SC = object.getAsString("54");

            WTSL = object.getAsString("137");
            // "-99999999" means the available quantity was not supplied. It is then computed as
            // holding "135" minus frozen quantity: 10 held with 3 frozen gives 7. The result is
            // clamped at zero, so 2 held with 5 frozen gives 0. Today's frozen count is used for
            // close-today, the ordinary one otherwise.
            if (WTSL.equalsIgnoreCase("-99999999")) {
                int djsl = 0;
                if (!isPJ) {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(DM, SC, isKCJY, 0);
                } else {
                    djsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(DM, SC, isKCJY, 0);
                }
                int hsl = Integer.valueOf(object.getAsString("135"));
                hsl = hsl - djsl;
                if (hsl < 0) {
                    hsl = 0;
                }
                WTSL = PbSTD.IntToString(hsl);
            }

            //清空数据
            mTradeRecordQBPC.clear();

            JSONArray jsonPositionArray = (JSONArray) holdListJson.get("data");
            JSONObject d = (JSONObject) jsonPositionArray.get(pos);
            DM = d.getAsString("63");
            SC = d.getAsString("54");
            mTradeRecordQBPC.mMarketCode = SC;
            mTradeRecordQBPC.mStockCode = DM;
            String buttonText = "";
            // The order side is the opposite of the holding's side. A "112" starting with '0' is
            // closed with a sell ('1'), anything else with a buy ('0').
            if (d.getAsString("112").charAt(0) == '0') {
                mTradeRecordQBPC.mMMLB = '1';
                buttonText = "卖出平仓";
            } else {
                mTradeRecordQBPC.mMMLB = '0';
                buttonText = "买入平仓";
            }

            StringBuffer DMBuffer = new StringBuffer();
            // Maps the trade market and code to the quote market; the quote code is written into
            // DMBuffer. That pair is used to look up the quote the price is taken from.
            int market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(SC, DM, DMBuffer, null);
            PbStockRecord record = new PbStockRecord();
            PbHQDataManager.getInstance().getHQData(record, (short) market, DMBuffer.toString(), -1);

            // start 设置价格
            int priceMode = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_GJS", 0);
            String priceString = getFieldValue(priceMode, record, mTradeRecordQBPC.mMMLB, true);

            // In modes 0, 1 and 2, a price that evaluates to zero stops the order. An alert is
            // shown and nothing is submitted.
            if (priceMode == 0 || priceMode == 2 || priceMode == 1) {
                if (PbSTD.StringToValue(priceString) == 0) {
                    new PbAlertDialog(mActivity).builder().setTitle("提示")
                            .setMsg("无法获取正确的价格")
                            .setCancelable(false)
                            .setCanceledOnTouchOutside(false)
                            .setPositiveButton("确认", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            }).show();
                    return;
                }
            }

            // end 设置价格

            mTradeRecordQBPC.mWTPrice = priceString;
            mTradeRecordQBPC.mWTSL = WTSL;

            // mKPBZ follows isPJ: '2' for close-today, '1' for a normal close.
            if (isPJ) {
                mTradeRecordQBPC.mKPBZ = '2';
            } else {
                mTradeRecordQBPC.mKPBZ = '1';
            }

            if (mTradeRecordQBPC.mBDFlag == 1) {
                priceString = priceString + " 备兑";
            }

            // The shareholder account and seat are resolved per market, so they always match SC.
            String GDZH = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(SC, "");
            String XWH = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(SC);

            mTradeRecordQBPC.mGDZH = GDZH;
            mTradeRecordQBPC.mXWH = XWH;
            mTradeRecordQBPC.mSJType = '0';


            // Whether to confirm before sending defaults to true. When it is false, the order is
            // sent at once with no dialog.
            boolean isXdcdfsSet = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true);
            if (isXdcdfsSet) {

                // A single dialog is reused. A showing instance is dismissed and cleared before
                // being refilled, so rows from an earlier auto net-position confirm do not remain.
                if (alertDialog != null) {
                    alertDialog.dismiss();
                } else {
                    alertDialog = new PbAlertDialog(getActivity()).builder();
                }
                alertDialog.clear();
                alertDialog.setTitle("委托确认")
                        .setOptionInfo(MC, mTradeRecordQBPC.mStockCode, priceString, mTradeRecordQBPC.mWTSL, null)
                        .setOptionJYLX(buttonText)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestWTWithFlag(mTradeRecordQBPC, true);
                            }
                        }).setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
            } else {
                requestWTWithFlag(mTradeRecordQBPC, true);
            }
        }
    }

    /**
     * 弹出或更新委托提示框
     */
    private void showNoticeDialog(String title, String tipStr) {
        // The notice dialog is created lazily, once, and then kept for reuse.
        if (mAlertDialog == null) {
            mAlertDialog = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        // If the dialog is already showing, only its title and message are updated in place.
        // Otherwise it is reopened with the fixed title "委托", and the title argument is not used.
        if (mAlertDialog.isShowing()) {
            mAlertDialog.setTitle(title).setMsg(tipStr);
        } else {
            mAlertDialog.setTitle("委托").setMsg(tipStr).setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
        }
    }

    private void clearPendingState() {

    }

    public void requestDRCJ() {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {


    }


    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codelist, final int dataType) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int dataType) {

    }


    public class TradeTextWatcher implements TextWatcher {
        private EditText editText;
        private TextView mTextView;

        public TradeTextWatcher(EditText editText, TextView textView) {
            this.editText = editText;
            this.mTextView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the caret at the end after every edit.
            int length = editText.getText().length();
            editText.setSelection(length);

        }
    }


    public class OptionTextWatcher implements TextWatcher {
        private EditText mEditText;
        private TextView mTextView;
        private String mLastText;

        public OptionTextWatcher(EditText editText, TextView textView) {
            mEditText = editText;
            this.mTextView = textView;

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots the text before the change, so afterTextChanged can tell whether the user
            // edited the displayed contract name.
            mLastText = String.valueOf(s);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The image is visible only while the field has text.
            if (s.length() > 0) {
                getFakImage(PbGJSTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getFakImage(PbGJSTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = mEditText.getText().length();
            mEditText.setSelection(length);

            int strLen = mEditText.length();

            // This runs only when there was earlier text and the length changed. If that earlier
            // text was the current contract's name, the user is editing away from the selected
            // contract. In that case the current code is kept as the selected code, the current
            // code info and record are cleared, the global option is reset, and the option views
            // are emptied. setSelectedCode reads the current code before it is cleared.
            if (mLastText != null && !mLastText.isEmpty()) {
                if (mLastText.length() != strLen) {
                    if (getCurrentCode(PbGJSTradeOrderFragment.this) != null && getCurrentStockRecord(PbGJSTradeOrderFragment.this) != null && getCurrentStockRecord(PbGJSTradeOrderFragment.this).ContractName.equals(mLastText)) {
                        setSelectedCode(PbGJSTradeOrderFragment.this, getCurrentCode(PbGJSTradeOrderFragment.this));

                        setCurrentCodeInfo(PbGJSTradeOrderFragment.this, null);
                        setCurrentRecord(PbGJSTradeOrderFragment.this, null);

                        PbGlobalData.getInstance().setCurrentOption(getCurrentCode(PbGJSTradeOrderFragment.this));

                        PbGJSTradeOrderFragment.this.clearOptionViews();
                    }

                }
            }

        }
    }

}
