package com.galrero.pbmobile.trade;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbGroupInfoRecord;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.keyboard.PbQQCodePriceKeyBoard;
import com.galrero.pbmobile.customui.keyboard.PbStockZMKeyBoard;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.PbTradeZJRecord;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;
import java.util.Timer;
import net.minidev.json.JSONObject;

/**
 * 下单界面 Fragment
 */

public class PbXHTradeOrderFragment extends PbBaseFragment implements View.OnClickListener,View.OnTouchListener,
        AdapterView.OnItemClickListener,RadioGroup.OnCheckedChangeListener
{
    private ArrayList<PbTradeZJRecord> zjRecords;//资金数据
    private TextView amountText,rateTextView,titleText,infoText;
    private JSONObject drwtJson;
    private Timer refreshTimer;

    /**
     * Public so other code can turn off the entrust prompt in applyPriceText.
     */
    public boolean dialogSuppressed=false;
    private PbQQCodePriceKeyBoard codePriceKeyBoard;
    private PbStockZMKeyBoard zmKeyBoard;
    private PbAlertDialog alertDialog;
    private PbAlertDialog alertDialog2;

    /**
     * Quantities in these three records decide which legs showOKDialog lists and sends.
     */
    public PbTradeLocalRecord mTradeRecordZDWT;// 指定委托
    public PbTradeLocalRecord mTradeRecordZDWTPJ;// 指定委托平今
    public PbTradeLocalRecord mTradeRecordZDWTPC;// 指定委托平仓

    private int MODE_XHZC = 1000;
    private int MODE_MX = 1001;
    /**
     * Starts in the spot mode until setupLevelCount picks another one.
     */
    private int currentMode = MODE_XHZC;

    private View buyOpenView;

    private RadioGroup directionGroup;
    private RadioGroup futureGroup;
    private RadioButton gdjRadio;

    /**
     * Final field; it must be assigned in every constructor.
     */
    private final int TAB_REVOCABLE_INDEX;

    private PbStockRecord stockRecord;

    private long lastClickTime2;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Returns false so touches are never consumed and the view's normal handling still runs.
        return false;
    }

    public void updateKMSLView(int[] arr){

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 处理行情结果
     */
    private void applyCodeInfo(PbCodeInfo codeInfo){

        if (codeInfo == null){
            return;
        }

        PbStockRecord stockRecord = new PbStockRecord();
        // When live quote data is found, this method does nothing more. The name-table fallback
        // below runs only on a miss.
        boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,codeInfo.MarketID,codeInfo.ContractID, codeInfo.GroupFlag);

        if (!success){

            ArrayList<PbNameTableItem> codeList = PbHQDataManager.getInstance().getNameTableArray(codeInfo.MarketID);

            if(codeList != null) {
                for (int i = 0,count = codeList.size(); i < count; i++) {
                    PbNameTableItem tableItem = codeList.get(i);
                    if(tableItem != null) {
                        // The match needs the same market ID and a case-insensitive contract ID.
                        // If nothing matches, this.stockRecord keeps whatever it held before.
                        if (tableItem.MarketID == codeInfo.MarketID && codeInfo.ContractID.equalsIgnoreCase(tableItem.ContractID)){
                            this.stockRecord = stockRecord;
                            stockRecord.PriceDecimal = tableItem.PriceDecimal;
                            stockRecord.PriceRate = tableItem.PriceRate;
                            stockRecord.VolUnit = tableItem.VolUnit;
                            stockRecord.ContractName = tableItem.ContractName;
                            stockRecord.ContractID = tableItem.ContractID;
                            stockRecord.MarketID = tableItem.MarketID;
                            stockRecord.GroupCode = tableItem.GroupCode;
                            stockRecord.GroupOffset = tableItem.GroupOffset;
                            stockRecord.ExchContractID = tableItem.ExchContractID;
                            stockRecord.GroupOffset = tableItem.GroupOffset;
                            stockRecord.GroupFlag = tableItem.GroupFlag;
                            break;
                        }
                    }
                }
            }



            // Stops here only when no record was ever set. A stale record from an earlier call
            // carries on into the lookups below.
            if (this.stockRecord == null) return;

            PbGroupInfoRecord searchedData = PbHQDataManager.getInstance().searchMarketGroupInfo(this.stockRecord.MarketID, this.stockRecord.ContractID);
            PbMarketInfoRecord market = PbHQDataManager.getInstance().getMarketInfoByMarket(this.stockRecord.MarketID);
            if (market != null) {
                this.stockRecord.MarketCode = market.Code;
            }

            if (searchedData != null) {
                this.stockRecord.TradeFields = searchedData.TradeFields;
                // Exactly 4 elements of the group's start and end arrays are copied.
                PbSTD.memcpy(this.stockRecord.Start, searchedData.Start, 4);
                PbSTD.memcpy(this.stockRecord.End, searchedData.End, 4);
                this.stockRecord.GroupFlag = searchedData.Flag;
            } else {
                PbLog.e("MyApp", "ERROR: MarketInfo.search failed,marketId=" + this.stockRecord.HQRecord.MarketID + ",code=" + this.stockRecord.HQRecord.ContractID);
            }


        }

    }



    /*
     * 处理委托列表数据
     */
    private void applyCodeList(ArrayList<PbCodeInfo> codeLists){

        // Pending orders from the current trade data; a null list means there is nothing to scan.
        ArrayList array = PbJYDataManager.getInstance().getCurrentTradeData().GetDRWT_CD();
        ArrayList<JSONObject> drwtJsons =(ArrayList<JSONObject>)array;
        if (drwtJsons == null){
            return;
        }

        for(int i=0; i < drwtJsons.size(); i++) {
            JSONObject drjson = drwtJsons.get(i);
            // "54" and "63" are the keys read for the trade-side market and contract code. They
            // are converted to the quote-side market ID and contract ID before matching against
            // codeLists.
            String marketTCode = drjson.getAsString("54");

            String codeTCode = drjson.getAsString("63");

            StringBuffer hqCCid = new StringBuffer();
            int hqMid = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketTCode,codeTCode,hqCCid,new StringBuffer());

            boolean isBreak=false;
            int arraySize = codeLists.size();
            // The loop walks backwards so that codeLists.remove(j) does not shift any index still
            // to be visited. The caller's list is changed in place.
            for(int j = arraySize -1; j >= 0; j--) {
                PbCodeInfo codeInfo = codeLists.get(j);
                if(codeInfo != null){
                    if(codeInfo.MarketID == hqMid){
                        if(codeInfo.ContractID.equalsIgnoreCase(hqCCid.toString())){

                            //获取该合约最大可卖数量
                            PbStockRecord stockRecord = new PbStockRecord();
                            boolean success = PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMid,hqCCid.toString(), 0);

                            if (success){
                                long count = getMaxAmount(drjson,stockRecord);
                                // The first order whose contract has a positive maximum amount
                                // wins. Its count is stored, the timer starts, and the whole
                                // method returns without looking at later orders.
                                if (count > 0){
                                    lastClickTime2 = count;

                                    startHoldStockTimer();
                                    isBreak = true;
                                    break;
                                }
                            }

                            // A matched contract with no quote or a zero amount is removed, so
                            // later orders cannot match it again.
                            codeLists.remove(j);
                            break;
                        }

                    }
                }
            }

            if (isBreak){
                return;
            }


        }

    }

    /**
     * 设置合约类型
     * @param marketId
     * @param appTypeId
     */
    private void setupLevelCount(int marketId, int appTypeId) {

        // Market ID 0 means there is no contract yet, so the current mode is kept.
        if( marketId == 0)
        {
            return;
        }

        // Spot-futures is checked before stocks. A market that is neither leaves currentMode
        // unchanged.
        if(PbDataTools.isStockCash_QH(marketId, appTypeId)){
            currentMode = MODE_XHZC;
        }else if (PbDataTools.isStockCash_GuPiao(marketId)){ //股票
            currentMode = MODE_MX;
        }
    }

    @Deprecated
    private void postDelayedRefresh(long delayMills) {
    }
    @Deprecated
    private void startStatisticsMonitor() {
    }

    private void releaseKeyBoards(){


    }

    /**
     * 显示委托提示框
     */
    private void applyPriceText(String title,String info){

        // When this is set, every entrust prompt is dropped, including updates to a dialog already
        // showing.
        if (dialogSuppressed){
            return;
        }

        // The dialog is built once and reused for later messages.
        if (alertDialog == null){
            alertDialog = new PbAlertDialog(mActivity).builder()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        }

        // A dialog already on screen only gets its title and message replaced. A fresh show always
        // uses the title "委托", so the passed title applies only while the dialog is visible.
        if (alertDialog.isShowing()){
            alertDialog.setTitle(title).
                    setMsg(info);
        }else {
            alertDialog.setTitle("委托")
                    .setMsg(info)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    /**
     * 显示委托确认框
     */
    private void showOKDialog(PbTradeLocalRecord record){
        final PbTradeLocalRecord first = new PbTradeLocalRecord();
        final PbTradeLocalRecord second = new PbTradeLocalRecord();
        new PbTradeLocalRecord();

        //位标记：4 平今，2 平仓，1 开仓
        byte flags;
        int count;
        // Each leg's quantity text must parse as a base-10 integer, or Integer.valueOf throws
        // NumberFormatException. A leg counts only when its quantity is above zero; count ends up
        // as the number of such legs (0 to 3).
        if (Integer.valueOf(mTradeRecordZDWTPJ.mWTSL).intValue() > 0) {
            flags = (byte) 4;
            count = 1;
        } else {
            flags = 0;
            count = 0;
        }
        if (Integer.valueOf(mTradeRecordZDWTPC.mWTSL).intValue() > 0) {
            count++;
            flags |= 2;
        }
        if (Integer.valueOf(mTradeRecordZDWT.mWTSL).intValue() > 0) {
            count++;
            flags |= 1;
        }

        String type1 = "";
        String type2;
        // With all three legs set, one dialog lists every leg. On confirm they are sent in a fixed
        // order: close-today, then close, then open. The count == 2 and count == 1 blocks below
        // are skipped because count stays 3.
        if (count == 3) {
            String typePJ;
            if (mTradeRecordZDWTPJ.mMMLB == '0') {
                typePJ = "买入平今";
            } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                typePJ = "卖出平今";
            } else {
                // An mMMLB other than '0' (buy) or '1' (sell) leaves the label empty; the leg is
                // still listed and sent.
                typePJ = "";
            }
            if (mTradeRecordZDWTPC.mMMLB == '0') {
                type2 = "买入平仓";
            } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                type2 = "卖出平仓";
            } else {
                type2 = "";
            }
            if (mTradeRecordZDWT.mMMLB == '0') {
                type1 = "买入开仓";
            } else if (mTradeRecordZDWT.mMMLB == '1') {
                type1 = "卖出开仓";
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPJ.mWTPrice, mTradeRecordZDWTPJ.mWTSL, null)
                    .setOptionJYLX(typePJ).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWTPC.mWTPrice, mTradeRecordZDWTPC.mWTSL)
                    .setOptionJYLX_fs(type2).setKJZD()
                    .setOptionInfo_zd(stockRecord.ContractName, stockRecord.ExchContractID,
                            mTradeRecordZDWT.mWTPrice, mTradeRecordZDWT.mWTSL)
                    .setOptionJYLX_zd(type1)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWTPJ);
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWTPC);
                            sendOrder(PbXHTradeOrderFragment.this, mTradeRecordZDWT);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
            type1 = typePJ;
        } else {
            type2 = "";
        }

        // Two legs are copied into first and second in bit order, so close-today always comes
        // before close, and close before open. These final locals are what the confirm listener
        // sends.
        if (count == 2) {
            first.clear();
            second.clear();
            if (flags == 6) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type2 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type2 = "卖出平仓";
                }
            } else if (flags == 5) {
                first.copy(mTradeRecordZDWTPJ);
                second.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type2 = "卖出开仓";
                }
            } else if (flags == 3) {
                first.copy(mTradeRecordZDWTPC);
                second.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type1 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type1 = "卖出平仓";
                }
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type2 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type2 = "卖出开仓";
                }
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            first.mWTPrice, first.mWTSL, null)
                    .setOptionJYLX(type1).setKJFS()
                    .setOptionInfo_fs(stockRecord.ContractName, stockRecord.ExchContractID,
                            second.mWTPrice, second.mWTSL)
                    .setOptionJYLX_fs(type2)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, first);
                            sendOrder(PbXHTradeOrderFragment.this, second);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }

        // When count is 0, none of the three blocks runs and no dialog is shown.
        if (count == 1) {
            first.clear();
            if (flags == 4) {
                first.copy(mTradeRecordZDWTPJ);
                if (mTradeRecordZDWTPJ.mMMLB == '0') {
                    type1 = "买入平今";
                } else if (mTradeRecordZDWTPJ.mMMLB == '1') {
                    type1 = "卖出平今";
                }
            } else if (flags == 2) {
                first.copy(mTradeRecordZDWTPC);
                if (mTradeRecordZDWTPC.mMMLB == '0') {
                    type1 = "买入平仓";
                } else if (mTradeRecordZDWTPC.mMMLB == '1') {
                    type1 = "卖出平仓";
                }
            } else if (flags == 1) {
                first.copy(mTradeRecordZDWT);
                if (mTradeRecordZDWT.mMMLB == '0') {
                    type1 = "买入开仓";
                } else if (mTradeRecordZDWT.mMMLB == '1') {
                    type1 = "卖出开仓";
                }
            }
            alertDialog2.setTitle("委托确认")
                    .setOptionInfo(stockRecord.ContractName, stockRecord.ExchContractID,
                            first.mWTPrice, first.mWTSL, null)
                    .setOptionJYLX(type1)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认自动净仓", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendOrder(PbXHTradeOrderFragment.this, first);
                        }
                    })
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onHQKLineDataResult(ArrayList<PbCodeInfo> codeInfoArr, int chartCycle) {

    }

    @Override
    public void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeInfo, int codeNum) {

    }

    public class OptionTextWatcher implements TextWatcher {

        private EditText editText;
        private TextView valueView;
        private String lastText;

        public OptionTextWatcher(EditText editText,TextView textView) {
            this.editText = editText;
            this.valueView = textView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshot of the text before the edit, compared in afterTextChanged.
            lastText = String.valueOf(s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // The helper icon is shown only while the field has text.
            if (s.length() > 0) {
                getImageView(PbXHTradeOrderFragment.this).setVisibility(View.VISIBLE);
            } else {
                getImageView(PbXHTradeOrderFragment.this).setVisibility(View.INVISIBLE);
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the cursor at the end after each change. setSelection does not alter the text,
            // so this watcher is not fired again.
            int length = editText.getText().length();
            editText.setSelection(length);

            // Reacts only when a non-empty previous text changed length, which means the user
            // typed into or deleted from the field.
            if (lastText != null && !lastText.isEmpty() && lastText.length() != editText.length()){

                if (getFragmentCodeInfo(PbXHTradeOrderFragment.this) != null &&
                        getCurrentStock(PbXHTradeOrderFragment.this) != null){
                    //合约名称
                    String stockName = getCurrentStock(PbXHTradeOrderFragment.this).ContractName;
                    // If the previous text was exactly the selected contract's name, the user has
                    // started editing the displayed name. The chosen option and stock record are
                    // cleared and the quote views are reset, so stale data is not kept next to the
                    // new input.
                    if (stockName.equals(lastText)){

                        setFragmentCodeInfo(PbXHTradeOrderFragment.this,getFragmentCodeInfo(PbXHTradeOrderFragment.this));
                        setCurrentOption2(PbXHTradeOrderFragment.this,null);
                        setStockRecord(PbXHTradeOrderFragment.this,null);

                        resetHQViews();
                    }
                }

            }

        }

    }



    public class TradeTextWatcher implements TextWatcher{

        private EditText editText;
        private TextView hintView;

        public TradeTextWatcher(EditText editText,TextView hintView) {
            this.editText = editText;
            this.hintView = hintView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Same cursor-at-end rule as the option field; the hint view is not touched here.
            int length = editText.getText().length();
            editText.setSelection(length);
        }
    }

}
