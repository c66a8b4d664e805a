package com.galrero.pbmobile.trade;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import net.minidev.json.JSONObject;

public class PbGJSTradeOrderFragment extends PbBaseFragment
        implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {

    private static final int TYPE_TWO = 0x02;

    private EditText priceEdit;
    private EditText volumeEdit;
    private char buyFlag;
    private char mSideChar;
    private String priceText;
    private String lastCode;
    private RadioGroup modeRadioGroup;
    private PbAlertDialog alertDialog;
    private ImageView arrowImage;
    public PbTradeLocalRecord mTradeRecordZDWT;
    public PbTradeLocalRecord mTradeRecordZDWTPC;
    public PbTradeLocalRecord mTradeRecordZDWTPJ;
    private ImageView iconImage;

    private JSONObject accountAssetJson;

    private TextView titleText;
    private TextView buyCloseLabel;
    private PbStockRecord stockRecord = null;
    private int orderMode = 0xCB;
    private int defaultOrderMode = -1;

    private void loadStockRecord(PbCodeInfo codeInfo) {
        if (codeInfo != null) {
            PbStockRecord tempRecord = new PbStockRecord();
            // When the quote lookup fails, the contract is looked up in the market's name table
            // instead, and a record is built from its static fields.
            if (!PbHQDataManager.getInstance().getHQData(tempRecord, codeInfo.MarketID, codeInfo.ContractID, -1)) {
                //未获取到商品
                ArrayList<PbNameTableItem> stockRecordList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);
                if (stockRecordList != null) {
                    int stockRecordListCount = stockRecordList.size();
                    for (int i = 0; i < stockRecordListCount; i++) {
                        PbNameTableItem stockRecord = stockRecordList.get(i);

                        if (stockRecord != null
                                && stockRecord.MarketID == codeInfo.MarketID
                                && codeInfo.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                            this.stockRecord = tempRecord;

                            this.stockRecord.PriceDecimal = stockRecord.PriceDecimal;
                            this.stockRecord.PriceRate = stockRecord.PriceRate;
                            this.stockRecord.VolUnit = stockRecord.VolUnit;
                            this.stockRecord.ContractName = stockRecord.ContractName;
                            this.stockRecord.ContractID = stockRecord.ContractID;
                            this.stockRecord.MarketID = stockRecord.MarketID;
                            this.stockRecord.GroupCode = stockRecord.GroupCode;
                            this.stockRecord.GroupOffset = stockRecord.GroupOffset;
                            this.stockRecord.ExchContractID = stockRecord.ExchContractID;
                            this.stockRecord.GroupOffset = stockRecord.GroupOffset;
                            this.stockRecord.GroupFlag = stockRecord.GroupFlag;

                            break;
                        }
                    }
                }

                // No name-table entry matched, so stockRecord stays unset and no market or group
                // details are filled in.
                if (this.stockRecord == null)
                    return;

                PbGroupInfoRecord groupInfoRecord = PbHQDataManager.getInstance().searchMarketGroupInfo(this.stockRecord.MarketID, this.stockRecord.ContractID);
                PbMarketInfoRecord marketRecord = PbHQDataManager.getInstance().getMarketInfoByMarket(this.stockRecord.MarketID);

                if (marketRecord != null) {
                    this.stockRecord.MarketCode = marketRecord.Code;
                }

                if (groupInfoRecord != null) {
                    this.stockRecord.TradeFields = groupInfoRecord.TradeFields;
                    // Only the first 4 elements of the group's Start and End arrays are copied
                    // into the record.
                    PbSTD.memcpy(this.stockRecord.Start, groupInfoRecord.Start, 4);
                    PbSTD.memcpy(this.stockRecord.End, groupInfoRecord.End, 4);
                    // The group's Flag replaces the GroupFlag copied from the name table, because
                    // it is assigned afterwards.
                    this.stockRecord.GroupFlag = groupInfoRecord.Flag;
                } else {
                    PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + (int) this.stockRecord.HQRecord.MarketID + ",code=" + this.stockRecord.HQRecord.ContractID);
                }
            }
        }
    }

    /**
     * orderAction 100 is a buy and 101 is a sell. Any other value leaves autoFlag false and both
     * button and title text empty.
     */
    private void submitOrder(final int orderAction) {
        if (this.stockRecord == null)
            return;

        // The online timer is reset before any input check, so even a rejected attempt counts as
        // activity.
        PbJYDataManager.getInstance().resetOnlineTime();

        boolean autoFlag;

        String buttonText;
        String dialogTitle = "卖出开仓";

        // This only checks that the price box is not empty. The price actually sent comes from
        // getPriceForSide.
        if (this.priceEdit.getText().toString().isEmpty()) {
            new PbAlertDialog(this.mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请输入委托价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        String orderCount = this.volumeEdit.getText().toString();

        if (orderCount.isEmpty()) {
            new PbAlertDialog(this.mActivity)
                    .builder()
                    .setTitle("提示")
                    .setMsg("请输入委托数量")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }

        // For a contract that isStockSHGoldXH accepts, orderMode is ignored. The order is never
        // automatic and mSideChar is always '0'.
        if (orderAction == 100) {
            if (PbDataTools.isStockSHGoldXH(this.stockRecord.MarketID, this.stockRecord.GroupFlag)) {
                autoFlag = false;
                this.mSideChar = '0';
                this.buyFlag = '0';
                buttonText = "确认买入";
                dialogTitle = "买入";
            } else {
                // orderMode 0xCB is an automatic open, 0xCC an explicit open and 0xCD a close.
                // buyFlag '0' is a buy, '1' a sell, and mSideChar '1' marks a close.
                switch (this.orderMode) {
                    case 0xCB:
                        this.mSideChar = '0';
                        this.buyFlag = '0';
                        autoFlag = true;
                        buttonText = "确认自动买入开仓";
                        dialogTitle = "买入开仓";
                        break;
                    case 0xCC:
                        this.mSideChar = '0';
                        this.buyFlag = '0';
                        autoFlag = false;
                        buttonText = "确认买入开仓";
                        dialogTitle = "买入开仓";
                        break;
                    case 0xCD:
                        this.mSideChar = '1';
                        this.buyFlag = '0';
                        autoFlag = false;
                        buttonText = "确认买入平仓";
                        dialogTitle = "买入平仓";
                        break;
                    default:
                        autoFlag = false;
                        buttonText = "";
                        dialogTitle = "";
                        break;
                }
            }
        } else if (orderAction == 101) {
            if (PbDataTools.isStockSHGoldXH(this.stockRecord.MarketID, this.stockRecord.GroupFlag)) {
                autoFlag = false;
                this.mSideChar = '0';
                this.buyFlag = '1';
                buttonText = "确认卖出";
                dialogTitle = "卖出";
            } else {
                switch (this.orderMode) {
                    case 0xCB:
                        this.mSideChar = '0';
                        this.buyFlag = '1';
                        autoFlag = true;
                        buttonText = "确认自动卖出开仓";
                        dialogTitle = "卖出开仓";
                        break;
                    case 0xCC:
                        this.mSideChar = '0';
                        this.buyFlag = '1';
                        autoFlag = false;
                        buttonText = "确认卖出开仓";
                        break;
                    case 0xCD:
                        this.mSideChar = '1';
                        this.buyFlag = '1';
                        autoFlag = false;
                        buttonText = "确认卖出平仓";
                        dialogTitle = "卖出平仓";
                        break;
                    default:
                        autoFlag = false;
                        buttonText = "";
                        dialogTitle = "";
                        break;
                }
            }
        } else {
            autoFlag = false;
            buttonText = "";
            dialogTitle = "";
        }

        if (!autoFlag) {
            String orderPrice = this.getPriceForSide(this.buyFlag);
            // A zero price is rejected only when defaultOrderMode is 0, 1 or 2. With the initial
            // value of -1, a price that parses to zero passes this check.
            if (((this.defaultOrderMode == 0x00) || (this.defaultOrderMode == 0x02) || (this.defaultOrderMode == 0x01))
                    && (PbSTD.StringToValue(orderPrice) == 0))
            {
                new PbAlertDialog(this.mActivity)
                        .builder()
                        .setTitle("提示")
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

            this.priceText = orderPrice;
            // A "市价" price is replaced by lastCode, but only when lastCode is non-empty. Otherwise
            // the literal text is kept.
            if ((this.lastCode != null) && !this.lastCode.isEmpty()) {
                if (this.priceText.equalsIgnoreCase("市价")) {
                    this.priceText = this.lastCode;
                }
            }

            // The confirmation setting defaults to true when it has never been stored. In that
            // case the order waits for the dialog's positive button, which calls
            // invokeResetOptions.
            if (PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {

                // One dialog instance is reused. It is dismissed and cleared before being filled
                // again, so fields from an earlier order do not carry over.
                if (this.alertDialog != null) {
                    this.alertDialog.dismiss();
                } else {
                    this.alertDialog = new PbAlertDialog(this.getActivity())
                            .builder();
                }
                this.alertDialog.clear();
                this.alertDialog.setTitle("委托确认")
                        .setOptionInfo(this.stockRecord.ContractName,
                                this.stockRecord.ExchContractID,
                                this.priceText, orderCount, null)
                        .setOptionJYLX(dialogTitle)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setPositiveButton(buttonText, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PbGJSTradeOrderFragment.invokeResetOptions(PbGJSTradeOrderFragment.this);
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }).show();
                // With confirmation on, this method returns here for non-automatic orders, and no
                // order record is built below.
                return;
            } else {
                // With confirmation off, non-automatic orders go straight to sendOrder and skip
                // the split logic below.
                this.sendOrder();
                return;
            }
        } else {
            String orderPrice = this.getPriceForSide(this.buyFlag);
            if (((this.defaultOrderMode == 0x00) || (this.defaultOrderMode == 0x02) || (this.defaultOrderMode == 0x01))
                    && (PbSTD.StringToValue(orderPrice) == 0)) {
                new PbAlertDialog(this.mActivity)
                        .builder()
                        .setTitle("提示")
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
            this.priceText = orderPrice;
            if ((this.lastCode != null) && !this.lastCode.isEmpty()) {
                if (this.priceText.equalsIgnoreCase("市价")) {
                    this.priceText = this.lastCode;
                }
            }
        }

        // Only automatic orders (orderMode 0xCB on a non-gold-spot contract) reach this point.
        PbTradeLocalRecord currentTrade = new PbTradeLocalRecord();
        // The trade market code is derived from the quote market and GroupOffset. The same code
        // then selects the account and seat numbers used below.
        String currentMarketCode = PbTradeData.GetTradeMarketFromHQMarket(this.stockRecord.MarketID, this.stockRecord.GroupOffset);
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(currentMarketCode, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(currentMarketCode);
        String mStockCode = PbJYDataManager.getInstance().getCurrentTradeData().GetTradeCodeFromHQCode(this.stockRecord.ContractID,
                this.stockRecord.ExchContractID, this.stockRecord.MarketID);
        currentTrade.mMarketCode = currentMarketCode;
        currentTrade.mStockCode = mStockCode;
        currentTrade.mMMLB = this.buyFlag;
        currentTrade.mKPBZ = this.mSideChar;
        currentTrade.mWTSL = this.volumeEdit.getText().toString();
        currentTrade.mWTPrice = this.priceText;
        currentTrade.mGDZH = gdzh;
        currentTrade.mXWH = xwh;
        // splitOrderRecords is expected to fill all three split records. Each mWTSL must be an
        // integer string, because Integer.valueOf throws NumberFormatException otherwise.
        this.splitOrderRecords(currentTrade);
        if (!PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_XDCDFS_Set_GJS", true)) {
            // 拆分出的各笔委托数量大于0时依次委托
            if (Integer.valueOf(this.mTradeRecordZDWTPJ.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWTPJ);
            }

            if (Integer.valueOf(this.mTradeRecordZDWTPC.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWTPC);
            }

            if (Integer.valueOf(this.mTradeRecordZDWT.mWTSL) > 0) {
                this.requestOrder(this.mTradeRecordZDWT);
            }

            // 没有拆分出的委托时直接委托原记录
            if ((Integer.valueOf(this.mTradeRecordZDWTPJ.mWTSL) <= 0)
                    && (Integer.valueOf(this.mTradeRecordZDWTPC.mWTSL) <= 0)
                    && (Integer.valueOf(this.mTradeRecordZDWT.mWTSL) <= 0)) {
                this.requestOrder(currentTrade);
            }
        } else {
            // With confirmation on, the split result is not sent here. The dialog is reset and
            // updateOrderPanelForStock is given the record.
            if (this.alertDialog != null) {
                this.alertDialog.dismiss();
            } else {
                this.alertDialog = new PbAlertDialog(this.getActivity()).builder();
            }
            this.alertDialog.clear();
            this.updateOrderPanelForStock(currentTrade);
        }
    }

}
