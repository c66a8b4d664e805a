package com.galrero.pbmobile.trade;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbGoldMxView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbXhCCView;
import com.galrero.pbmobile.customui.PbXhKCView;
import com.galrero.pbmobile.customui.PbXhSelfView;
import com.galrero.pbmobile.customui.render.trendview.PbFFTrendFrameForTrade;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeLocalRecord;
import com.galrero.uimanager.data.tools.PbViewTools;
import net.minidev.json.JSONObject;

public class PbXHTradeOrderFragment extends PbBaseFragment
    implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener
{
    private static final float FLOAT_ZERO = 0.0F;

    public PbHandler handler;

    public int mViewSwitcherIndex;

    private PbFFTrendFrameForTrade trendFrame;

    private PbXhKCView kcView;

    private PbXhCCView ccView;

    private PbXhSelfView selfView;

    //黄金明细
    private PbGoldMxView goldMxView;

    private PbAlertDialog alertDialog2;

    private View bottomPanel;

    public PbTradeLocalRecord mTradeRecordQBPC;
    public PbTradeLocalRecord mTradeRecordKJFS;
    private int accountId;
    private int kjfsStartIndex;

    private TextView hintTextView;
    private TextView leftTextView;
    private TextView rightTextView;
    private JSONObject currentHoldItem;
    private int MODE_XHZC = 1000;
    private int MODE_MX = 1001;
    private int currentMode = 1000;
    public int selectedRow;

    /**
     * Builds a close order for the whole holding at row in mTradeRecordQBPC. It either sends the
     * order at once or first shows a confirmation dialog, depending on the "Is XDCDFS_Set_XH"
     * setting, which defaults to true.
     */
    private void confirmCloseAll(int row) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject hold = getHoldRecord(row);
        if (hold == null) {
            return;
        }
        float wtPrice = 0;
        boolean isBuy = false;
        boolean kcFlag = false;
        String wtsl;
        String stockName = "";
        String gzdh;
        String stockCode;
        String stockMakert;
        String jcsl;

        String temp = hold.getAsString("112");
        // Direction 0 in field 112 marks a buy holding, and the close then runs the opposite way.
        if (PbSTD.StringToValue(temp) == 0) {
            isBuy = true;
        }

        temp = hold.getAsString("742");
        char c_flag;
        if (!TextUtils.isEmpty(temp)) {
            c_flag = temp.charAt(0);
        } else {
            c_flag = '1';
        }
        // Flag '2' in field 742 selects the GetJCDJSL frozen query and a close flag of '2'. Any
        // other value, or an empty field, is treated as '1'.
        if (c_flag == '2') {
            kcFlag = true;
        }

        // The display name falls back to the code in field 63 when field 64 is empty.
        gzdh = hold.getAsString("64");
        if (gzdh == null || gzdh.isEmpty()) {
            gzdh = hold.getAsString("63");
        }
        stockCode= hold.getAsString("63");
        stockMakert= hold.getAsString("54");

        String jcwtjj = hold.getAsString("136");
        wtsl = hold.getAsString("137");
        jcsl = hold.getAsString("137");
        // "-99999999" in field 137 means no closable quantity was filled in, so it is derived:
        // field 135 minus the frozen quantity, floored at zero. For example, 10 held and 3 frozen
        // gives 7.
        if (jcsl.equalsIgnoreCase("-99999999")) {
            int ktsl = 0;
            if(kcFlag == false){
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().GetDJSL(stockCode, stockMakert, isBuy,0);
            }else {
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().GetJCDJSL(stockCode, stockMakert, isBuy,0);
            }

            // Integer.valueOf throws NumberFormatException if field 135 is null or not an integer.
            ktsl = Integer.valueOf(hold.getAsString("135")) - ktsl;
            ktsl = (ktsl < 0) ? 0 : ktsl;

            wtsl = PbSTD.IntToString(ktsl);
        }

        String.format("%s        均价：%s    %s张",
            gzdh, jcwtjj, wtsl);
        //设置委托价格和备用的委托参数信息
        mTradeRecordQBPC.clear();
        mTradeRecordQBPC.mMarketCode = stockMakert;
        mTradeRecordQBPC.mStockCode = stockCode;
        String jYLX;

        // charAt(0) throws if field 112 is null or empty.
        if (hold.getAsString("112").charAt(0) == '0'){
            mTradeRecordQBPC.mMMLB = '1';
            jYLX = "卖出平仓";
        }else {
            mTradeRecordQBPC.mMMLB = '0';
            jYLX = "买入平仓";
        }

        StringBuffer hqMarket = new StringBuffer();
        StringBuffer hqStockCode = new StringBuffer();
        int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
            stockMakert,
            stockCode,
            hqMarket,
            hqStockCode
        );
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMarketCode, hqMarket.toString(), 0);
        int noQbpcQueryCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultQuanPingMode_XH", 0);
        // The price mode is the stored "DefaultQuanPingMode_XH" setting. The returned text is used
        // as the order price, even though it is held in stockName.
        stockName = getQuoteFieldText(noQbpcQueryCount,stockRecord,mTradeRecordQBPC.mMMLB,true);
        // Modes 0, 1 and 2 need a real quote. A zero price stops the order and shows a message
        // instead of sending it.
        if (noQbpcQueryCount == 0 || noQbpcQueryCount == 2 || noQbpcQueryCount == 1) {
            wtPrice = PbSTD.StringToValue(stockName);
            if (wtPrice == 0) {
                new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
                return;
            }
        }
        mTradeRecordQBPC.mWTPrice = stockName;
        mTradeRecordQBPC.mWTSL = wtsl;
        if(kcFlag){
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().GetGDZHFromMarket(stockMakert, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().GetXWHFromMarket(stockMakert);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        // Price type '0' is set on every close record built here.
        mTradeRecordQBPC.mSJType = '0';

        boolean mustCheckDir = PbPreferenceEngine.getInstance().
            getBoolean("MySettingConfig","Is XDCDFS_Set_XH",true);
        // When confirmation is turned off, the order goes out without a dialog.
        if(!mustCheckDir){
            requestWTWithFlag(mTradeRecordQBPC,true);
        }else{
            // A single dialog is reused. It is dismissed and cleared before it is set up again, so
            // old content is not shown.
            if(alertDialog2 != null){
                alertDialog2.dismiss();
            }else {
                alertDialog2 = new PbAlertDialog(getActivity()).builder();
            }
            alertDialog2.clear();
            alertDialog2.setTitle("委托确认")
                .setOptionInfo(gzdh,mTradeRecordQBPC.mStockCode,stockName,mTradeRecordQBPC.mWTSL,null)
                .setOptionJYLX(jYLX)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认全部平仓", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestWTWithFlag(mTradeRecordQBPC, true);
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

    /**
     * 切换Tab界面
     * @param tabIndex Tab界面索引
     * @param resetOrder 是否同时绑定对应的视图
     */
    private void switchView(int tabIndex, boolean resetOrder) {
        switch (tabIndex){
            case 0:
                if(mViewSwitcherIndex != tabIndex){
                    mViewSwitcherIndex = tabIndex;
                    if (ccView == null) {
                        ccView = new PbXhCCView(mActivity, handler);
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, ccView);
                    }
                    requestHoldStock();
                }

                break;
            case 1:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(kcView == null){
                        kcView = new PbXhKCView(mActivity, handler);
                    }
                    // The data is refreshed before the view is bound, so the bound view shows
                    // current content.
                    kcView.updateData();
                    if (resetOrder) {
                        bindViewItem(tabIndex, kcView);
                    }
                }
                break;
            case 2:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(goldMxView == null){
                        goldMxView = new PbGoldMxView(mActivity,true,true, false);
                    }
                    int modeL = currentMode;
                    // MODE_XHZC shows both the detail and the spot sections, while MODE_MX shows
                    // only the detail section.
                    if (modeL == MODE_XHZC) {
                        goldMxView.linearMx(true);
                        goldMxView.linearXhzc(true);
                    }else if (modeL == MODE_MX) {
                        goldMxView.linearMx(false);
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, goldMxView);
                    }
                    queryTickData();
                }
                break;
            case 3:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    if(trendFrame == null){
                        trendFrame = new PbFFTrendFrameForTrade(mActivity, getIPTrendData());
                    }
                    if (resetOrder) {
                        bindViewItem(tabIndex, trendFrame);
                    }
                    queryTrendData();
                }
            // Only a differing index makes this case act, and bindViewItem runs only when
            // resetOrder is set.
            case 4:
                if(mViewSwitcherIndex != tabIndex) {
                    mViewSwitcherIndex = tabIndex;
                    selfView.updateData();
                    if (resetOrder) {
                        bindViewItem(tabIndex, selfView);
                    }
                    loadHoldData(null, null);
                }
            default:
                break;
        }
    }

    /**
     * Returns the largest amount allowed for the order in item. It is either 3000 or 0, decided by
     * the direction in field 127, the open/close flag in field 117, and how the order price in
     * field 129 compares with the last price and the average price.
     */
    private long getMaxAmount(JSONObject item, PbStockRecord stockInfo){
        String direction = '0' + "";
        int position = 0;

        if(item.getAsString("127") != null && item.getAsString("127").length() > 0){
            direction = item.getAsString("127");
            position = direction.charAt(0);
        }

        // position holds the char code of the first character of field 127. Anything other than
        // '0', or an empty field, returns the fixed cap of 3000 straight away.
        if('0' != position && position != '\0'){
            return 3000;
        }

        int openOrClose = 0;
        if(PbSTD.StringToValue(item.getAsString("117")) == 0){
            openOrClose = 1;
        }
        float fOPrice = PbSTD.StringToValue(item.getAsString("129"));
        float fZxcj = PbViewTools.getPriceByFieldNo(5, stockInfo);
        PbHQRecord hqRecord = stockInfo.HQRecord;
        float fJjcj = (float)hqRecord.currentCJAveragePrice;
        if(openOrClose != 0){
            // With no first-level sell price below 1 there is nothing to match against, so the cap
            // is 0.
            if(hqRecord.sellPrice[0] < 1){
                return 0;
            }

            float fZd = fOPrice - fZxcj;
            float fZd_ = fOPrice - fJjcj;
            // Prices within ±9e-05 count as equal, which absorbs float rounding. The average price
            // fJjcj counts only when it is non-zero.
            if(fZd > 9e-05F || (fZd_ > 9e-05F && fJjcj != 0)){
                return 3000;
            }else if((fZd <= 9e-05F && fZd > -9e-05F) ||
                (fZd_ <= 9e-05F && fZd_ > -9e-05F) && fJjcj != 0){
                if(hqRecord.currentCJ > 0){
                    return 3000;
                }else {
                    return 0;
                }
            }

        }else {
            // With no first-level buy price below 1 there is nothing to match against, so the cap
            // is 0.
            if (hqRecord.buyPrice[0] < 1) {
                return 0;
            }

            // This is the mirror of the branch above: prices are subtracted the other way round,
            // so a favourable gap is again positive.
            float fZd = fZxcj - fOPrice;
            float fZd_ = fJjcj - fOPrice;
            if(fZd > 9e-05F || (fZd_ > 9e-05F && fJjcj != 0)){
                return 3000;
            }else if((fZd <= 9e-05F && fZd > -9e-05F) ||
                (fZd_ <= 9e-05F && fZd_ > -9e-05F) && fJjcj != 0){
                if(hqRecord.currentCJ > 0){
                    return 3000;
                }
            }
        }
        return 0;
    }

    /**
     * Builds a reverse pair: mTradeRecordQBPC closes the holding at row, and mTradeRecordKJFS
     * opens the same quantity in the same direction as the close. Both are then passed to
     * PbXhKJFSManager.
     */
    private void confirmReverseOrder(int row) {
        PbJYDataManager.getInstance().resetOnlineTime();
        JSONObject hold = getHoldRecord(row);
        if (hold == null) {
            return;
        }
        boolean isBuy = false;
        boolean kcFlag = false;
        String jcsl;
        String stockName = "";
        String gzdh;
        String stockCode;
        String stockMakert;
        String temp;
        char c_flag;

        if (PbSTD.StringToValue(hold.getAsString("112")) == 0) {
            isBuy = true;
        }

        gzdh = hold.getAsString("64");
        if (gzdh == null || gzdh.isEmpty()) {
            gzdh = hold.getAsString("63");
        }
        stockCode= hold.getAsString("63");
        stockMakert= hold.getAsString("54");

        temp = hold.getAsString("742");
        if(temp != null){
            c_flag = temp.charAt(0);
        }else {
            c_flag = '1';
        }
        if(c_flag == '2'){
            kcFlag = true;
        }

        jcsl = hold.getAsString("137");
        // "-99999999" in field 137 means no closable quantity was filled in, so it is derived:
        // field 135 minus the quantity already frozen by pending orders, floored at zero. For
        // example, 10 held and 3 frozen gives 7; 2 held and 5 frozen gives 0.
        if (jcsl.equalsIgnoreCase("-99999999")) {
            int ktsl = 0;
            if(kcFlag == false){
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().
                        GetDJSL(stockCode, stockMakert, isBuy,0);
            }else {
                ktsl = PbJYDataManager.getInstance().getCurrentTradeData().
                        GetJCDJSL(stockCode, stockMakert, isBuy,0);
            }
            ktsl = Integer.valueOf(hold.getAsString("135")) - ktsl;
            ktsl = (ktsl < 0) ? 0 : ktsl;
            jcsl = PbSTD.IntToString(ktsl);
        }

        String stockName_fs = "";

        //设置委托价格和备用的委托参数信息
        mTradeRecordQBPC.clear();
        mTradeRecordKJFS.clear();
        mTradeRecordQBPC.mMarketCode = stockMakert;
        mTradeRecordKJFS.mMarketCode = stockMakert;
        mTradeRecordQBPC.mStockCode = stockCode;
        mTradeRecordKJFS.mStockCode = stockCode;
        String jcwtfs;
        if (hold.getAsString("112").charAt(0) == '0'){
            mTradeRecordQBPC.mMMLB = '1';
            jcwtfs = "卖出平仓";
        }else {
            mTradeRecordQBPC.mMMLB = '0';
            jcwtfs = "买入平仓";
        }

        String kcwtfs = "";
        // The open leg copies the buy/sell flag of the close leg, so selling a long position is
        // followed by a sell-to-open order.
        if (mTradeRecordQBPC.mMMLB == '0') {
            mTradeRecordKJFS.mMMLB = '0';
            kcwtfs =  "买入开仓";
        } else if ( mTradeRecordQBPC.mMMLB == '1') {
            mTradeRecordKJFS.mMMLB = '1';
            kcwtfs =  "卖出开仓";
        }

        StringBuffer s1 = new StringBuffer();
        StringBuffer s2 = new StringBuffer();
        int hqMarketCode = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(
            stockMakert,
            stockCode,
            s1,
            s2
        );
        PbStockRecord stockRecord = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord,(short) hqMarketCode, s1.toString(), 0);
        // Both legs are priced from the same quote and the same "DefaultKJFSMode_XH" mode, but
        // each uses its own buy/sell side.
        int noQbpcQueryCount = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "DefaultKJFSMode_XH", 0);
        stockName = getQuoteFieldText(noQbpcQueryCount,stockRecord,mTradeRecordQBPC.mMMLB,false);
        stockName_fs = getQuoteFieldText(noQbpcQueryCount,stockRecord,mTradeRecordKJFS.mMMLB,false);

        if (noQbpcQueryCount == 0 || noQbpcQueryCount == 2 || noQbpcQueryCount == 1) {
            float f1 = PbSTD.StringToValue(stockName);
            float f2 = PbSTD.StringToValue(stockName_fs);
            // A missing price on either leg cancels the whole reverse, so one leg is never sent
            // without the other.
            if (f1 == 0 || f2 == 0) {
                new PbAlertDialog(mActivity).builder()
                    .setTitle("提示")
                    .setMsg("无法获取正确的价格")
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认",new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    })
                    .show();
                return;
            }
        }

        mTradeRecordQBPC.mWTPrice = stockName;
        mTradeRecordKJFS.mWTPrice = stockName_fs;

        mTradeRecordQBPC.mWTSL = jcsl ;

        mTradeRecordKJFS.mWTSL = jcsl;
        if(kcFlag){
            mTradeRecordQBPC.mKPBZ = '2';
        } else {
            mTradeRecordQBPC.mKPBZ = '1';
        }
        // The open leg always carries flag '0', while the close leg uses '1' or '2' following
        // field 742.
        mTradeRecordKJFS.mKPBZ = '0';

        String gdzh = PbJYDataManager.getInstance().getCurrentTradeData().
                GetGDZHFromMarket(stockMakert, "");
        String xwh = PbJYDataManager.getInstance().getCurrentTradeData().
                GetXWHFromMarket(stockMakert);
        mTradeRecordQBPC.mGDZH = gdzh;
        mTradeRecordQBPC.mXWH = xwh;
        mTradeRecordQBPC.mSJType = '0';
        mTradeRecordKJFS.mGDZH = gdzh;
        mTradeRecordKJFS.mXWH = xwh;
        mTradeRecordKJFS.mSJType = '0';

        if(alertDialog2 != null){
            alertDialog2.dismiss();
        }else {
            alertDialog2 = new PbAlertDialog(getActivity()).builder();
        }
        alertDialog2.clear();
        // The account cid is captured before the dialog is shown, so a later confirmation uses the
        // account that was active when the dialog was built.
        final int cid = PbJYDataManager.getInstance().getCurrentCid();
        boolean mustCheckDir = PbPreferenceEngine.getInstance().
            getBoolean("MySettingConfig","Is XDCDFS_Set_XH",true);
        if(!mustCheckDir){
            // setQBFS must run before processKJFS, so that the manager holds both legs when it
            // starts.
            PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
            PbXhKJFSManager.getInstance()
                .processKJFS(kjfsStartIndex, accountId,cid, handler);
        }else{
            alertDialog2.setTitle("委托确认")
                .setOptionInfo(gzdh,mTradeRecordQBPC.mStockCode,mTradeRecordQBPC.mWTPrice,mTradeRecordQBPC.mWTSL,null)
                .setOptionJYLX(jcwtfs)
                .setKJFS()
                .setOptionInfo_fs(gzdh,mTradeRecordKJFS.mStockCode,mTradeRecordKJFS.mWTPrice,mTradeRecordKJFS.mWTSL)
                .setOptionJYLX_fs(kcwtfs)
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setPositiveButton("确认快捷反手", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbXhKJFSManager.getInstance().setQBFS(mTradeRecordQBPC, mTradeRecordKJFS);
                        PbXhKJFSManager.getInstance()
                            .processKJFS(kjfsStartIndex, accountId,cid, handler);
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

}
