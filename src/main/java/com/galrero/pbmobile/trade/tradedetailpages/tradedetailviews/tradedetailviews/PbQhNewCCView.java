/*
 * Builds and shows a list of held contract positions inside a LinearLayout whose header columns
 * scroll sideways. reloadData passes a position reply and an optional second reply to
 * buildOptionList, which makes one PbFutureOption per JSON row, with prices, profit, margin and
 * icons, and appends a total row; the adapter then receives that list. updateListView later
 * recomputes the profit fields of rows whose market and contract appear in the update list,
 * rewrites the total row, and rebinds only the visible row views that changed. Both paths rely on
 * the total being the last adapter item, and on dataArray having been filled by an earlier reload.
 * The scroll edge callbacks only switch the two arrow images.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.customui.PbTListView;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.tradedetailpages.PbNewTradeOrderFragment;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.PbQHQQNewCCListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Receives row clicks from its own list and edge events from its header scroller. The constructor
 * wires everything, so a PbNewTradeOrderFragment must be supplied, because header setup registers
 * the scroller with it.
 */
public class PbQhNewCCView extends LinearLayout implements AdapterView.OnItemClickListener, PbObserverCHScrollView.ScrollViewListener{

    public Context mContext;//上下文
    public PbTListView mCCListView;//持仓列表
    private View headerView;//表头
    /**
     * Scroller that holds the header columns; it is handed to tradeOrderFragment during setup.
     */
    private PbCHScrollView horizontalScrollView;
    /**
     * Arrow hints for the header scroller. The left arrow starts hidden and the right one visible,
     * and the edge callbacks below switch them.
     */
    private ImageView leftArrow;
    private ImageView rightArrow;

    /**
     * Owner fragment; setup uses it to register the scroller, and it is also passed to the
     * adapter.
     */
    private PbNewTradeOrderFragment tradeOrderFragment;
    /**
     * Holds the rows shown in the list. After a reload that has data, its last item is the total
     * row that refresh recomputes.
     */
    private PbQHQQNewCCListViewAdapter adapter;
    private DisplayMetrics screenMetrics;
    private Handler handler;
    /**
     * Inflated layout; every findViewById in setup and theming runs against it.
     */
    private View rootView;

    /**
     * Raw JSON rows of the last reload, cleared and refilled by buildOptionList. It stays null
     * until the first reload, and refresh does nothing while it is null.
     */
    private JSONArray dataArray;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards a row tap to the row's inner layout, so whatever click listener that layout has
        // runs; a row without that layout ignores the tap.
        View layout = view.findViewById(R.id.qq_trade_cc_layout);
        if (layout != null){
            layout.performClick();
        }
    }

    /**
     * Nothing happens on scroll type changes; the arrows change only on the edge callbacks.
     */
    @Override
    public void onScrollChanged(PbObserverCHScrollView.ScrollType scrollType) {

    }

    @Override
    public void onScrollToLeftEdge(){
        // At the left edge only scrolling right is possible, so only the right arrow shows.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollToRightEdge(){
        // At the right edge only scrolling left is possible, so only the left arrow shows.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onScrollToMiddle(){
        // Between the edges both directions are open, so both arrows show.
        leftArrow.setVisibility(View.VISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onScrollStoped() {

    }

    /**
     * 构造函数
     * @param context
     */
    public PbQhNewCCView(Context context, Handler handler, PbNewTradeOrderFragment tradeOrderFragment){
        super(context);
        // Fields are set before setup runs, because initListAndHeader calls tradeOrderFragment and
        // builds the adapter with handler and the fragment. A null fragment would throw a
        // NullPointerException here.
        this.mContext = context;
        this.handler = handler;
        this.tradeOrderFragment = tradeOrderFragment;

        initScreenMetrics();
        initView(context);
    }

    private void initScreenMetrics() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context){
        // Inflated without a parent, so the layout's root params are not applied; MATCH_PARENT
        // params are set by hand below.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_new_cc_view,null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Both setup steps only need rootView, which is why inflation comes first; the inflated
        // tree is attached to this view afterwards.
        initListAndHeader();
        initViewColors();

        addView(rootView);

        // This view itself also fills its parent.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(lp);
    }

    /**
     * 根据更新的合约列表，刷新可见合约的浮动盈亏等数据
     * @param arrayList
     */
    private void refreshVisibleFloatingProfit(ArrayList<PbCodeInfo> arrayList){
        // Recomputes the profit fields of positions whose market and contract appear in arrayList,
        // then rebinds only the visible rows that changed. A row matches the first PbCodeInfo with
        // the same MarketID and a ContractID equal ignoring case. A null arrayList skips the
        // recomputation, and the rebind loop then finds nothing marked. Nothing happens before the
        // first reload, because dataArray is only created in buildOptionList.
        if (dataArray != null && adapter != null && mCCListView != null){
            ArrayList<PbFutureOption> adapterDatas = adapter.getDatas();
            if (adapterDatas == null)
                return;

            // Keys are data indexes as strings; only rows marked here get rebound.
            HashMap<String,Boolean> needRefreshedItems = new HashMap<>();
            float fuDongYingLiTotal = 0;    //浮动盈亏合计
            float dingShiFuDongYingLiTotal = 0; //持仓定时浮盈合计

            if (arrayList != null){
                for (int dataIndex = 0; dataIndex < adapterDatas.size(); ++dataIndex){
                    PbFutureOption option = adapterDatas.get(dataIndex);

                    // The last adapter item is the total row appended by buildOptionList. By now
                    // the running sums hold every earlier row, so the total is overwritten rather
                    // than recomputed.
                    if (dataIndex == adapterDatas.size()-1){
                        //合计项直接赋值
                        option.setFDYK(String.format("%.2f",fuDongYingLiTotal));
                        option.setDingshifuyin(String.format("%.2f",dingShiFuDongYingLiTotal));
                        needRefreshedItems.put(PbSTD.IntToString(dataIndex), true);
                    }
                    else {
                        short marketId = option.getHqMarket();
                        String code = option.getHqCode();

                        // Linear scan; the break after a match means only the first matching
                        // PbCodeInfo counts for this row.
                        for (int i = 0; i < arrayList.size() ; i++) {
                            PbCodeInfo codeInfo = arrayList.get(i);
                            if (codeInfo == null || codeInfo.MarketID != marketId
                                    || TextUtils.isEmpty(codeInfo.ContractID)
                                    || !codeInfo.ContractID.equalsIgnoreCase(code)){
                                continue;
                            }

                            boolean isBuy = option.getMMBZ();
                            // Uses the unformatted values stored at build time, since the
                            // displayed average price was already rounded.
                            CharSequence cbjString = option.getOriginalAveragePrice();
                            String cbj;
                            // Missing values fall back to "0" for the price and the quantities,
                            // and to an empty string for the base of the timed gain.
                            if (cbjString != null)
                                cbj = cbjString.toString();
                            else
                                cbj = "0";

                            CharSequence ccjlString = option.getOriginalCBJ();
                            String ccjl;
                            if (ccjlString != null)
                                ccjl = ccjlString.toString();
                            else
                                ccjl = "";


                            CharSequence ccNum = option.getCcNum();
                            String count;
                            if (ccNum != null){
                                count = ccNum.toString();
                            }else{
                                count = "0";
                            }

                            CharSequence tasNumString = option.getTASNum();
                            String tasNumber = "0";
                            if (tasNumString != null)
                                tasNumber = tasNumString.toString();

                            int mssl = option.getMSSL();

                            PbStockRecord stockRecord = new PbStockRecord();
                            // Without a cached quote for this contract the row keeps its old
                            // values, but it is still marked for rebind.
                            boolean isHasCache = PbHQDataManager.getInstance().getHQData(stockRecord, marketId, code, 0);
                            if (isHasCache) {
                                String curPrice = PbViewTools.getStrPriceByFieldNo(5, stockRecord);

                                // The held quantity is reduced by the TAS quantity before profit
                                // is computed, the same as in buildOptionList; for example, a
                                // count of 10 with TAS 3 gives 7.
                                int tas = PbSTD.StringToInt(tasNumber);
                                if (tas > 0){
                                    int cCNumit = PbSTD.StringToInt(count);
                                    count = PbSTD.IntToString(cCNumit-tas);
                                }
                                //浮动盈亏
                                String fdyk = PbTradeDetailUtils.calFloatingGain(isBuy, curPrice, cbj, String.valueOf(mssl), count);
                                // Profit is rounded to two digits, both for display and for the
                                // totals summed below.
                                fdyk = PbTradeDetailUtils.formatWithDigits(fdyk, 2);
                                option.setFDYK(fdyk);

                                //盈亏价差
                                String yinglijiacha = PbTradeDetailUtils.calYingLiJiaCha(isBuy, curPrice, cbj);

                                //浮盈比例
                                String fybl = PbTradeDetailUtils.calFYBL(yinglijiacha, cbj);

                                // The spread is reformatted with one digit more than the
                                // contract's price decimals, and a negative PriceDecimal counts as
                                // 0. For example, PriceDecimal 2 makes the pattern %.3f, so 1.5
                                // becomes 1.500.
                                float plChaFloat = PbSTD.StringToValue(yinglijiacha);

                                //处理小数位数
                                short decimal = stockRecord.PriceDecimal;
                                if (decimal < 0) {
                                    decimal = 0;
                                }

                                //保留小数位数
                                String formatFloat = "%%.%df";

                                // Formatting "%%.%df" with a number n yields the pattern "%.nf".
                                formatFloat = String.format(formatFloat, decimal + 1);
                                yinglijiacha = String.format(formatFloat, plChaFloat);

                                //定时浮盈
                                String dingshiFuYing = PbTradeDetailUtils.calFloatingGain(isBuy, curPrice, ccjl, String.valueOf(mssl), count);
                                dingshiFuYing = PbTradeDetailUtils.formatWithDigits(dingshiFuYing, 2);

                                option.setYinlijiacha(yinglijiacha);
                                option.setFuyinbili(fybl);
                                option.setDingshifuyin(dingshiFuYing);

                            }
                            // Marked even when no quote was cached, so every matched row is
                            // rebound.
                            needRefreshedItems.put(PbSTD.IntToString(dataIndex), true);
                            break;
                        }
                        // Each non-total row adds its current profit to the sums, whether it was
                        // updated or not, so the total covers all rows; a null value counts as 0.
                        CharSequence tmpStr = option.getFDYK();
                        if (tmpStr == null){
                            tmpStr = "0";
                        }
                        fuDongYingLiTotal += PbSTD.StringToValue(tmpStr.toString());

                        tmpStr = option.getDingshifuyin();
                        if (tmpStr == null){
                            tmpStr = "0";
                        }
                        dingShiFuDongYingLiTotal += PbSTD.StringToValue(tmpStr.toString());
                    }
                }
            }

            // Maps changed data indexes to children on screen. head is added to i -
            // firstVisibleItem: it is the header count when the list top is visible, otherwise 1.
            // For example, with one header and firstVisible 0, row 0 uses child 1; with
            // firstVisible 4, row 4 uses child 1.
            int firstVisibleItem = mCCListView.getFirstVisiblePosition();
            int lastVisibleItem = mCCListView.getLastVisiblePosition();
            int headC = mCCListView.getHeaderViewsCount();

            int head = 0;
            if (headC > 0) {
                if (firstVisibleItem == 0)
                    head = headC; // headers size
                else
                    head = 1;
            }
            // end is exclusive and capped at the data size, so the loop never indexes past the
            // adapter list.
            int start = Math.max(firstVisibleItem, 0);
            int end = Math.min(lastVisibleItem + 1, adapterDatas.size());
            PbLog.i("SKYTEST1","firstVisibleItem="+firstVisibleItem+" lastVisible="+lastVisibleItem+" futureOptions="+adapterDatas.size());
            PbLog.i("SKYTEST1","start="+start+" end="+end);
            for (int i = start; i >= 0 && i < adapterDatas.size() && i < end; ++i) {
                Boolean needRefresh = needRefreshedItems.get(PbSTD.IntToString(i));
                if (needRefresh != null && needRefresh){
                    // getChildAt returns null outside the laid-out range, and such rows are
                    // skipped.
                    View mView = mCCListView.getChildAt(i + head - firstVisibleItem);
                    if (mView == null) {
                        continue;
                    }
                    // Rebinds the existing child in place through the adapter instead of redrawing
                    // the whole list.
                    adapter.getView(i, mView, mCCListView);
                }
            }
        }
    }

    /**
     * Builds rows from the replies, shows or hides the TAS header column from the total row's TAS
     * sum, then hands the list to the adapter. An empty list clears the adapter's rows.
     */
    private void applyData(JSONObject ccData, JSONObject tasData){
        ArrayList<PbFutureOption> arrayList = buildOptionList(ccData,tasData);
        if (arrayList != null) {
            try {
                if (arrayList.size() > 0) {
                    // The last item is the total row, so its TAS value is the sum over all
                    // positions, and a sum above 0 shows the column.
                    CharSequence tasNum = arrayList.get(arrayList.size() - 1).getTASNum();
                    if (tasNum != null) {
                        if (PbSTD.StringToInt(tasNum.toString()) > 0) {
                            headerView.findViewById(R.id.tv_tas_num).setVisibility(VISIBLE);
                        } else {
                            headerView.findViewById(R.id.tv_tas_num).setVisibility(GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        adapter.setDatas(arrayList);
    }

    /**
     * Turns the position reply into adapter rows. dataArray is reused and refilled from ccData's
     * "data" array, and each JSON object becomes one PbFutureOption. When at least one row exists,
     * a total row named with the row count is appended last. If ccData has no "data" array, the
     * result is empty and dataArray is left cleared. A non-array value, or an element that is not
     * a JSONObject, makes the casts throw a ClassCastException.
     */
    private ArrayList<PbFutureOption> buildOptionList(JSONObject ccData, JSONObject tasData){
        if (dataArray == null){
            dataArray = new JSONArray();
        }
        dataArray.clear();
        ArrayList<PbFutureOption> retList = new ArrayList<>();

        JSONArray res = (JSONArray) ccData.get("data");
        if (res != null) {
            String tbbzString = "";
            // tbbzString comes from key 97 of the first element in tasData's data array. Any
            // missing piece or failed cast leaves it empty, which later makes every position ratio
            // show ----.
            if (tasData != null){
                try {
                    JSONArray tmp = (JSONArray) tasData.get("data");
                    if (tmp != null && tmp.size() > 0) {
                        JSONObject tas = (JSONObject) tmp.get(0);
                        if (tas != null){
                            tbbzString = tas.getAsString("97");
                        }
                    }

                } catch (Exception e) {
                }
            }
            dataArray.addAll(res);

            int count = dataArray.size();
            PbFutureOption totalOption = null;
            if (count > 0) {
                totalOption = new PbFutureOption();
                // For example, three positions give the name 合计(3).
                totalOption.setHyName(String.format("合计(%d)",count));
            }

            int ccnumTotal = 0;
            int kynumTotal = 0;
            float fdykTotal = 0;
            float dingshiFuyingTotal= 0;
            int tas = 0;
            for (int i = 0; i < count; ++i){
                PbFutureOption option = new PbFutureOption();
                JSONObject obj = (JSONObject) dataArray.get(i);
                // zszyCount is the size of the nested array under key 1008; it is left unset when
                // that key is absent.
                JSONArray expandArray = (JSONArray) obj.get("1008");
                if(expandArray != null) {
                    option.zszyCount = expandArray.size();
                }
                String tradeCode = obj.getAsString("63");
                String marketCode = obj.getAsString("54");
                option.setTradeCode(tradeCode);
                option.setTradeMarket(marketCode);

                // Read inside the loop for every row. The trade-to-quote code mapping prefers it
                // and falls back to the static converter, which also fills in a name.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();

                PbCodeInfo codeInfo = null;
                if (tradeData != null){
                    codeInfo = tradeData.getHQCodeInfoFromTrade(marketCode,tradeCode);
                }
                String hqCodeString;
                String hqStockNameString;
                short hqMarketID;
                if (codeInfo != null){
                    hqMarketID = codeInfo.MarketID;
                    hqCodeString = codeInfo.ContractID;
                    hqStockNameString = "";
                }else {
                    StringBuffer hqCode = new StringBuffer();
                    StringBuffer stockNameString = new StringBuffer();
                    hqMarketID = (short) PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(marketCode,tradeCode,hqCode,stockNameString);

                    hqCodeString = hqCode.toString();
                    hqStockNameString = stockNameString.toString();
                }
                option.setHqMarket(hqMarketID);
                option.setHqCode(hqCodeString);

                // The name table supplies the group flag used by the option checks below, and a
                // name when none was found yet; with no entry, groupId stays 0.
                PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(hqMarketID, hqCodeString);
                short groupId = 0;
                if (nameItem != null){
                    groupId = nameItem.GroupFlag;
                    option.setGroupFlag(groupId);
                    if (TextUtils.isEmpty(hqStockNameString))
                        hqStockNameString = nameItem.ContractName;
                }

                String mssl = obj.getAsString("244");
                option.setMSSL(PbSTD.StringToInt(mssl));

                boolean isQHQiQuan = PbDataTools.isStockQHQiQuan(hqMarketID,groupId);
                option.setQHQQ(isQHQiQuan);
                boolean isGZQiQuan = PbDataTools.isStockGZQiQuan(hqMarketID,groupId);
                option.setGZQQ(isGZQiQuan);

                String tbbz =  obj.getAsString("119");
                if (tbbz != null && !tbbz.isEmpty()) {
                    option.setTBBZ(tbbz);
                }

                // Name fallback order: converter or name table first, then key 64, then the trade
                // code under key 63.
                if (hqStockNameString == null || hqStockNameString.isEmpty()){
                    hqStockNameString = "";
                }

                if (hqStockNameString.isEmpty()){
                    hqStockNameString = obj.getAsString("64");
                }

                if (hqStockNameString == null || hqStockNameString.isEmpty()){
                    hqStockNameString = obj.getAsString("63");
                }

                // For option contracts a successful split gives two parts shown on two lines; if
                // the split fails, the name stays whole.
                if (isQHQiQuan || isGZQiQuan){
                    StringBuilder accountJNameBuilder = new StringBuilder();
                    ArrayList<String> result = new ArrayList<>();
                    boolean success = PbDataTools.separateStringByGouGuorCP(hqStockNameString, result);
                    if (success) {
                        hqStockNameString = accountJNameBuilder.append(result.get(0)).append("\n").append(result.get(1)).toString();
                    }
                }

                option.setHyName(hqStockNameString);

                String mmbz = obj.getAsString("112");
                // A value of 0 sets the flag to true; refresh later reads this flag as isBuy.
                boolean isMMbz = PbSTD.StringToValue(mmbz) == 0;
                option.setMMBZ(isMMbz);

                String ccNumString = obj.getAsString("135");
                // Each row shows the integer part of the parsed quantity, while the totals sum
                // StringToInt of the raw text.
                int ccNum = (int) PbSTD.StringToValue(ccNumString);
                option.setCcNum(PbSTD.IntToString(ccNum));
                ccnumTotal += PbSTD.StringToInt(ccNumString);

                String kyNumStr = obj.getAsString("137");
                int kyNum = (int)PbSTD.StringToValue(kyNumStr);
                option.setKyNum(PbSTD.IntToString(kyNum));
                kynumTotal += PbSTD.StringToInt(kyNumStr);

                String tasNum = obj.getAsString("7093");
                tasNum = PbSTD.subZeroAndDot(tasNum);
                option.setTASNum(tasNum);
                tas += PbSTD.StringToInt(tasNum);

                PbStockRecord stockRecord = new PbStockRecord();
                String bzjString = obj.getAsString("152");
                boolean isHasCache;
                // Options get extra fields. An extra icon is added when the flag from key 112 is
                // false. Only with a cached quote are a second icon, the due date, the
                // remaining-days text and the formatted margin set.
                if (isQHQiQuan || isGZQiQuan){
                    if (!isMMbz){
                        option.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }
                    isHasCache = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarketID, hqCodeString,0);
                    if (isHasCache) {
                        option.setImage_two(PbContractDetailUtil.getQiIconResId());

                        String strDate = "";
                        if (stockRecord.OptionRecord != null) {
                            strDate = PbViewTools.getStringByFieldID(stockRecord, 308);
                        }
                        option.setDueDate(strDate);
                        int days = 0;
                        if (stockRecord.OptionRecord != null) {
                            // Days run from the market's trade date to the strike date; without
                            // option data they stay 0.
                            days = PbViewTools.getDaysDruationFromToday(PbHQDataManager.getInstance().getMarketTradeDate(hqMarketID), stockRecord.OptionRecord.StrikeDate);
                        }
                        option.setDays(days);

                        String dueDays = null;
                        // The text depends on days: above 0 it shows the remaining count, at 0 it
                        // depends on the side flag, and a negative value shows nothing.
                        if (days > 0) {
                            dueDays = String.format("剩余%d天", days);
                        } else if (days == 0) {
                            if (isMMbz) {
                                dueDays = "剩余0天";
                            } else {
                                dueDays = "等待权利方行权";
                            }
                        } else {
                            dueDays = "";
                        }
                        option.setDueDays(dueDays);

                        float bzjFloat = PbSTD.StringToValue(bzjString);
                        String bzj = String.format("%.2f",bzjFloat);
                        option.setBaoZJ(bzj);
                    }
                } else {
                    // Non-option positions only need the quote to decide whether prices and profit
                    // can be computed.
                    isHasCache = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarketID, hqCodeString,0);
                }
                // The icon depends on option type, the side flag and the market's status field;
                // see getPositionIconResId.
                int qhImageId = getPositionIconResId(isGZQiQuan||isQHQiQuan, isMMbz,marketCode,obj);
                option.setImage_one(qhImageId);

                String cbj = obj.getAsString("136");//持仓均价
                // Kept raw as the base of the timed gain; refresh reads it back through
                // getOriginalCBJ.
                String ccjl = obj.getAsString("139");

                String cbjFormat = null;
                short decimal = 0;
                // With a quote, the average price shows one digit more than the price decimals;
                // for example, PriceDecimal 1 and 3512.5 give 3512.50, and a formatting error
                // shows an empty string. Without a quote, an empty value shows ---- and any other
                // text goes through subZeroAndDot.
                if(isHasCache) {
                    decimal = stockRecord.PriceDecimal;
                    try{
                        float cbjBeforeFormat = PbSTD.StringToValue(cbj);
                        //保留小数位数
                        String formatFloat = "%%.%df";

                        formatFloat = String.format(formatFloat, decimal+1);
                        cbjFormat = String.format(formatFloat, cbjBeforeFormat);
                    }catch(Exception e){
                        e.printStackTrace();
                        cbjFormat = "";
                    }
                }else{
                    if (TextUtils.isEmpty(cbj)){
                        cbjFormat = "----";
                    }else{
                        cbjFormat = PbSTD.subZeroAndDot(cbj);
                    }
                }

                option.setAveragePrice(cbjFormat);
                // The raw strings are stored so updateListView can recompute from unrounded
                // values.
                option.setOriginalAveragePrice(cbj);
                option.setOriginalCBJ(ccjl);

                // These fields show ---- when no quote is cached, and such rows add nothing to the
                // build-time totals.
                String fdyk = "----";
                String plchajia = "----";
                String fybl = "----";
                String dingshiFuYing = "----";
                if(isHasCache){
                    String value = PbViewTools.getStrPriceByFieldNo(5,stockRecord);

                    // Same TAS deduction as in refresh; for example, 5 held with 2 TAS gives 3.
                    // ccNumString is reused here, but the quantity total was already added above.
                    int tas1 = PbSTD.StringToInt(tasNum);
                    if (tas1 > 0){
                        int cCNumit = PbSTD.StringToInt(ccNumString);
                        ccNumString = PbSTD.IntToString(cCNumit-tas1);
                    }

                    //浮动盈亏
                    fdyk = PbTradeDetailUtils.calFloatingGain(isMMbz, value, cbj, mssl, ccNumString);
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdyk,2);
                    fdykTotal += PbSTD.StringToValue(fdyk);

                    //盈亏价差
                    plchajia = PbTradeDetailUtils.calYingLiJiaCha(isMMbz, value, cbj);

                    //浮盈比例
                    fybl = PbTradeDetailUtils.calFYBL(plchajia, cbj);

                    float plChaFloat = PbSTD.StringToValue(plchajia);

                    //保留小数位数
                    String formatFloat = "%%.%df";
                    formatFloat = String.format(formatFloat, decimal + 1);
                    plchajia = String.format(formatFloat, plChaFloat);

                    //定时浮赢
                    dingshiFuYing = PbTradeDetailUtils.calFloatingGain(isMMbz, value, ccjl, mssl, ccNumString);
                    dingshiFuYing = PbTradeDetailUtils.formatWithDigits(dingshiFuYing, 2);
                    dingshiFuyingTotal += PbSTD.StringToValue(dingshiFuYing);
                }
                option.setFDYK(fdyk);
                option.setYinlijiacha(plchajia);
                option.setFuyinbili(fybl);

                String cangweibl;
                // The position ratio is the margin divided by the value from tasData, shown as a
                // percentage with one decimal; for example, a margin of 2500 and a value of 100000
                // give 2.5%. A zero on either side, or no tasData value, gives ----.
                if (TextUtils.isEmpty(tbbzString)){
                    cangweibl = "----";
                }else {
                    float bzjValue = PbSTD.StringToValue(bzjString);
                    float tbbzValue = PbSTD.StringToValue(tbbzString);

                    if (bzjValue != 0 && tbbzValue != 0){
                        //保证金除以tbbz
                        float value = (bzjValue / tbbzValue ) * 100;
                        cangweibl = String.format("%.1f%s", value,"%");
                    }else{
                        cangweibl = "----";
                    }
                }
                option.setCangweibl(cangweibl);
                // Rounded only after the ratio has used the raw margin.
                bzjString = PbTradeDetailUtils.roundDecimal(bzjString);


                option.setBaozhengjin(bzjString);
                option.setDingshifuyin(dingshiFuYing);

                retList.add(option);

            }
            // The total row is appended last, and both refresh and applyData depend on that
            // position.
            if (count > 0 && totalOption != null){
                totalOption.setCcNum(PbSTD.IntToString(ccnumTotal));
                totalOption.setKyNum(PbSTD.IntToString(kynumTotal));

                totalOption.setFDYK(String.format("%.2f",fdykTotal));
                totalOption.setDingshifuyin(String.format("%.2f",dingshiFuyingTotal));

                totalOption.setTASNum(PbSTD.IntToString(tas));

                retList.add(totalOption);
            }
        }

        return retList;
    }

    /**
     * Creates the list and adapter only once, guarded by mCCListView, then sets up the arrows, the
     * scroller and the header column widths. Widths come from the screen width minus 20dp: the
     * contract column takes 14/40, two columns take 1/5, and the rest take 1/4 each. For example,
     * at 1080px, if 20dp is 60px, the base is 1020px, which gives 357, 204 and 255px.
     */
    private void initListAndHeader(){
        if (mCCListView == null){
            // 初始化Listview
            mCCListView = (PbTListView)rootView.findViewById(R.id.pb_trade_new_cc_listview);
            mCCListView.setOnItemClickListener(this);

            ArrayList<PbFutureOption> futureOptions = new ArrayList<PbFutureOption>();
            // Starts empty; reloadData fills it.
            adapter = new PbQHQQNewCCListViewAdapter(mContext, futureOptions, handler,tradeOrderFragment);
            mCCListView.setAdapter(adapter);
            // Pull-to-refresh is turned off, so data arrives only through reloadData and
            // updateListView.
            mCCListView.disablePullRefresh();
        }

        leftArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_left_arrow);
        rightArrow = (ImageView) rootView.findViewById(R.id.pb_qq_market_right_arrow);
        // The initial arrow state matches a scroller at its left edge.
        leftArrow.setVisibility(View.INVISIBLE);
        rightArrow.setVisibility(View.VISIBLE);
        horizontalScrollView = (PbCHScrollView) rootView.findViewById(R.id.horizontalScrollView1);
        headerView = rootView.findViewById(R.id.hv_head);
        int realWidth = PbViewTools.getScreenSize(mContext).widthPixels - PbViewTools.dip2px(mContext,20);

        //---------------头部------
        View textView = rootView.findViewById(R.id.tv_contract);
        // The contract column above is looked up in rootView, and the columns below in headerView.
        ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 14 / 40);
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.rl_jy_kcky);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (realWidth * 1) / 5;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_average_price);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 5;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_fudongyingku);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_yinglijiacha);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_fuyingbili);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_baozhengjin);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_cangweibl);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_dingshifuying);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        textView = headerView.findViewById(R.id.tv_tas_num);
        layoutParams = textView.getLayoutParams();
        layoutParams.width = (int) (realWidth * 1) / 4;
        textView.setLayoutParams(layoutParams);

        // The fragment is told to clear first, then to add this view's scroller.
        tradeOrderFragment.clearHScrollView();
        tradeOrderFragment.addHScrollView(horizontalScrollView);

    }

    /**
     * Applies theme colors by color key to the tab, the header background, the header texts and
     * the divider, touching only views inside rootView.
     */
    public void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");
        //--------------------表头-----------------
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_22_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_yinglijiacha, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fuyingbili, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_baozhengjin, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_cangweibl, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_dingshifuying, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_tas_num, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");
    }

    /**
     * Rebinds every row, unlike updateListView, which rebinds only changed visible rows.
     */
    public void notifyDataSet(){
        adapter.notifyDataSetChanged();
    }

    /**
     * Picks one of twelve drawables from three inputs: option or not, the side flag, and a status.
     * The status is 0 unless IsTradeMarketSupportPingJin is true for the market; then key 742
     * gives 1 or 2, a missing key counts as 1, and any other number gives 0. For example, a
     * supporting market with key 742 = 2, not an option and the flag true gives pb_duojin_qh.
     */
    private int getPositionIconResId(boolean isQh, boolean isMMbz, String FMarketCode,JSONObject obj){
        int resId;
        boolean isFutureTrade = PbTradeData.IsTradeMarketSupportPingJin(FMarketCode);
        String pingjinNode = null;
        int ccPingJinValue = 0;
        if (isFutureTrade) {
            pingjinNode = obj.getAsString("742");
        }
        if (pingjinNode != null) {
            ccPingJinValue = PbSTD.StringToInt(pingjinNode);
        } else {
            ccPingJinValue = 1;
        }
        int ccPingJinStatus = 0;
        if (!isFutureTrade) {
            ccPingJinStatus = 0;
        } else {
            if (ccPingJinValue == 1) {
                ccPingJinStatus = 1;
            } else if (ccPingJinValue == 2) {
                ccPingJinStatus = 2;
            }
        }

        if (isQh){
            if (isMMbz){
                switch (ccPingJinStatus) {
                    case 1:
                        resId = R.drawable.pb_position_quanli_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_quanli_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_quanli;
                        break;
                }
            }else{
                switch (ccPingJinStatus) {
                    case 1:
                        resId = R.drawable.pb_position_yiwu_zuo;
                        break;
                    case 2:
                        resId = R.drawable.pb_position_yiwu_jin;
                        break;
                    default:
                        resId = R.drawable.pb_position_yiwu;
                        break;
                }
            }
        }
        else{
            if (isMMbz){
                switch (ccPingJinStatus) {
                    case 1:
                        resId = R.drawable.pb_duozuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_duojin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_duocang_qh;
                        break;
                }
            }else{
                switch (ccPingJinStatus) {
                    case 1:
                        resId = R.drawable.pb_kongzuo_qh;
                        break;
                    case 2:
                        resId = R.drawable.pb_kongjin_qh;
                        break;
                    default:
                        resId = R.drawable.pb_kongcang_qh;
                        break;
                }
            }
        }
        return resId;
    }

    /**
     * A null position reply is ignored and the list keeps its rows; a null second reply only
     * blanks the ratio column.
     */
    public void reloadData(JSONObject ccJo, JSONObject tbbzJo){
        if (ccJo == null){
            return;
        }

        applyData(ccJo,tbbzJo);
    }

    /**
     * Takes the contracts whose quotes changed; see refreshVisibleFloatingProfit.
     */
    public void updateListView(ArrayList<PbCodeInfo> updateCodeList) {
        refreshVisibleFloatingProfit(updateCodeList);
    }

    /**
     * -1 clears the adapter's checked row before a full rebind.
     */
    public void resetCurrentIndex(){
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }
}
