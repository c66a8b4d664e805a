/*
 * Shows the account's futures and futures-option positions as a list, turning each JSON position
 * record into a PbFutureOption row and computing each row's average price, expiry text and
 * floating gain. A data delivery goes through updateData or updateDataZDC into parseOptionData,
 * which rebuilds the whole options list and then has ExpandingUtils run the adapter refresh. A
 * call without new data runs calculateFloatingGains instead, which reprices rows from cached
 * quotes. That repricing uses the options list and dataArray field left by the last parse, so
 * nothing is repriced until a parse has run. Expand and collapse callbacks from the parent layout
 * make the adapter redraw.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.trade.adapter.PbQHQQZdcPositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhZdcCCView extends LinearLayout implements
        AdapterView.OnItemClickListener {

    public Context mContext;
    private View rootView;
    private ListView listView;
    /**
     * Passed to the adapter when it is created, so the row views can post their messages through
     * it.
     */
    private Handler handler;
    private DisplayMetrics screenMetrics;//屏幕参数

    private PbQHQQZdcPositionListViewAdapter adapter;

    /**
     * Holds one entry per list row, in adapter position order; each parse clears and refills it.
     */
    private ArrayList<PbFutureOption> options;

    /**
     * Picks the row's first icon from a three-by-two table: isQiquanCW picks the option or futures
     * drawable family, and isKongCang picks which half of that family is used. Within the half,
     * the "742" code picks the zuo, jin or plain drawable. For example, on a market that supports
     * PingJin with "742" = "2", an option row with isKongCang true gets pb_position_quanli_jin.
     */
    private int getPositionIconResId(boolean isQiquanCW, boolean isKongCang, String tradeMarket, JSONObject dataJson) {
        // 1: zuo type, 2: jin type, 0: neither
        int jinzuoCangType = 0;
        // On markets without PingJin support the code stays 0, so only the plain drawables are
        // used.
        if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
            String value =  dataJson.getAsString("742");
            // A missing "742" counts as 1, the zuo variant. Any value other than 1 or 2, such as
            // "3", falls back to 0, the plain drawable.
            int hjlx = value != null ? PbSTD.StringToInt(value) : 1;
            jinzuoCangType = hjlx == 1 ? 1 : (hjlx == 2 ? 2 : 0);
        }

        if (isQiquanCW) {
            if (isKongCang) {
                switch (jinzuoCangType) {
                    case 1:
                        return R.drawable.pb_position_quanli_zuo;
                    case 2:
                        return R.drawable.pb_position_quanli_jin;
                    default:
                        return R.drawable.pb_position_quanli;
                }
            } else {    //异无仓位
                switch (jinzuoCangType) {
                    case 1:
                        return R.drawable.pb_position_yiwu_zuo;
                    case 2:
                        return R.drawable.pb_position_yiwu_jin;
                    default:
                        return R.drawable.pb_position_yiwu;
                }
            }
        } else {
            if (isKongCang) {
                switch (jinzuoCangType) {
                    case 1:
                        return R.drawable.pb_duozuo_qh;
                    case 2:
                        return R.drawable.pb_duojin_qh;
                    default:
                        return R.drawable.pb_duocang_qh;
                }
            } else {
                switch (jinzuoCangType) {
                    case 1:
                        return R.drawable.pb_kongzuo_qh;
                    case 2:
                        return R.drawable.pb_kongjin_qh;
                    default:
                        return R.drawable.pb_kongcang_qh;
                }
            }
        }
    }

    /**
     * initFields must run before initViews, because the views read mContext and the adapter needs
     * the handler, which are set here first.
     */
    public PbQhZdcCCView(Context context, Handler handler) {
        super(context);
        this.mContext = context;
        this.handler = handler;
        initFields();
        initViews(context);
    }

    private void initFields() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
        options = new ArrayList<>();
    }

    /**
     * Builds the view tree once: it inflates the layout, wires the list to this click listener and
     * a new adapter, applies theme colours, then adds the tree to this view.
     */
    private void initViews(Context context) {
        // Inflated with a null parent, so the layout's own root params are not applied; the
        // MATCH_PARENT params below are set by hand instead.
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_jy_qh_cc_view, null);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        rootView.setLayoutParams(layoutParams);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The guard keeps a second call from creating a second adapter and replacing the one
        // already bound to the list.
        if (listView == null) {
            listView = (ListView) rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);
            adapter = new PbQHQQZdcPositionListViewAdapter(mContext, handler);
            listView.setAdapter(adapter);
        }

        // Must follow inflation, since every colour call looks up its view inside rootView.
        initViewColors();
        addView(rootView);

        setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Reprices the floating gain of positions whose contract appears in subScribeCodes, using the
     * quote cache, and redraws only the rows on screen. Matched entries are removed from the
     * caller's list, so each code is consumed by this view at most once per call. A second
     * position on the same contract still gets repriced, because the first match is stored in
     * refreshStockRecords.
     */
    private void calculateFloatingGains(ArrayList<PbCodeInfo> subScribeCodes) {
        // A null dataArray means no parse has run yet, so there are no rows to reprice.
        if (options == null || dataArray == null || adapter == null || listView == null || subScribeCodes == null) {
            return;
        }

        ArrayList<PbStockRecord> refreshStockRecords = new ArrayList<>();
        int size = options.size();
        for (int i = 0; i < size; i++) {
            PbFutureOption pbFutureOption = options.get(i);
            boolean isQiquan = pbFutureOption.isQHQQ();
            boolean isKongCang = pbFutureOption.getMMBZ();


            short hqMarket = pbFutureOption.getHqMarket();
            String hqCode = pbFutureOption.getHqCode();
            CharSequence averagePrice = pbFutureOption.getOriginalAveragePrice();
            String strAvPrice = averagePrice != null ? averagePrice.toString() : "0";
            CharSequence temp = pbFutureOption.getCcNum();
            String ccNum = temp != null ? temp.toString() : "0";
            int mssl = pbFutureOption.getMSSL();

            // Option rows search the subscription list before fetching a quote. Futures rows fetch
            // the quote first and skip the row at once when none is cached.
            if (isQiquan) {
                boolean shouldAdd = false;
                boolean isFind = false;
                // Scans backwards so that removing the match at j does not shift the entries still
                // to be scanned. The contract code match ignores case.
                for (int j = subScribeCodes.size() - 1; j >= 0; j--) {
                    PbCodeInfo subScribeCode = subScribeCodes.get(j);
                    if (subScribeCode != null && subScribeCode.MarketID == hqMarket && subScribeCode.ContractID.equalsIgnoreCase(hqCode)) {
                        isFind = true;
                        subScribeCodes.remove(j);
                        break;
                    }
                }
                PbStockRecord stockRecord = new PbStockRecord();
                boolean hasStock = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, hqCode, 0);
                if (hasStock) {
                    // When the code was not in the subscription list, the row is repriced only if
                    // an earlier row in this pass already claimed the same market and contract.
                    if (!isFind) {
                        for (int k = 0; k < refreshStockRecords.size(); k++) {
                            PbStockRecord tempStockRecord = refreshStockRecords.get(k);
                            if (tempStockRecord.MarketID == stockRecord.MarketID && tempStockRecord.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                                shouldAdd = true;
                                break;
                            }
                        }
                    } else {
                        shouldAdd = true;
                        refreshStockRecords.add(stockRecord);
                    }

                    // Rows whose contract was not updated keep their previous FDYK value and skip
                    // the redraw below.
                    if (!shouldAdd) {
                        continue;
                    }

                    String newFudongkui = "----";
                    String newPriceString = PbViewTools.getStrPriceByFieldNo(5, stockRecord);

                    // Without OptionRecord data, the "----" placeholder is passed through
                    // formatWithDigits in place of a computed gain.
                    if (stockRecord.OptionRecord != null) {
                        // MSSL goes in as the int parsed during parseOptionData, turned back into
                        // a string.
                        newFudongkui = PbTradeDetailUtils.calFloatingGain(isKongCang, newPriceString, strAvPrice, String.valueOf(mssl), ccNum);
                    }
                    newFudongkui = PbTradeDetailUtils.formatWithDigits(newFudongkui, 2);
                    pbFutureOption.setFDYK(newFudongkui);
                }


            } else {
                PbStockRecord stockRecord = new PbStockRecord();
                boolean hasStock = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, hqCode, 0);
                if (!hasStock) {
                    continue;
                }
                String newFudongkui = "----";
                String newPriceString = PbViewTools.getStrPriceByFieldNo(5, stockRecord);

                boolean shouldAdd = false;
                boolean isFind = false;
                for (int j = subScribeCodes.size() - 1; j >= 0; j--) {
                    PbCodeInfo subScribeCode = subScribeCodes.get(j);
                    if (subScribeCode != null && subScribeCode.MarketID == hqMarket && subScribeCode.ContractID.equalsIgnoreCase(hqCode)) {
                        isFind = true;
                        subScribeCodes.remove(j);
                        break;
                    }
                }

                if (!isFind) {
                    for (int k = 0; k < refreshStockRecords.size(); k++) {
                        PbStockRecord tempStockRecord = refreshStockRecords.get(k);
                        if (tempStockRecord.MarketID == stockRecord.MarketID && tempStockRecord.ContractID.equalsIgnoreCase(stockRecord.ContractID)) {
                            shouldAdd = true;
                            break;
                        }
                    }
                } else {
                    shouldAdd = true;
                    refreshStockRecords.add(stockRecord);
                }

                if (!shouldAdd) {
                    continue;
                }
                newFudongkui = PbTradeDetailUtils.calFloatingGain(isKongCang, newPriceString, strAvPrice, String.valueOf(mssl), ccNum);
                newFudongkui = PbTradeDetailUtils.formatWithDigits(newFudongkui, 2);
                pbFutureOption.setFDYK(newFudongkui);
            }
            // Converts the adapter position into a child index of the ListView, since only visible
            // rows have child views. Example: first visible position 4 and i = 6 give child 2.
            // Rows off screen return null and are drawn later through the normal adapter path.
            int index = i - listView.getFirstVisiblePosition();
            View view = listView.getChildAt(index);
            if (view != null) {
                // Re-binds the existing row view in place, so the new FDYK shows without a full
                // notifyDataSetChanged.
                adapter.getView(i, view, listView);
            }

        }


    }

    /**
     * Copy of the last "data" array; it is kept only so that calculateFloatingGains can tell
     * whether a parse has happened.
     */
    private JSONArray dataArray;

    /**
     * Full position delivery: every record becomes a row. The adapter update is passed to
     * ExpandingUtils rather than being made here.
     */
    private void updateDataAndRefresh(JSONObject call) {
        parseOptionData(call, false);
        ExpandingUtils.notifyDataChangedIfNotExpanding(
                getContext(),
                this::refreshAdapterDatasDeferred
        );
    }

    /**
     * Replaces dataArray and options with the content of call's "data" array. A missing array
     * leaves both empty. When isZSZY is true, records that are not futures options are skipped, so
     * options can hold fewer entries than dataArray.
     */
    private void parseOptionData(JSONObject call, boolean isZSZY) {
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();
        options.clear();
        // The cast fails with ClassCastException if "data" holds anything other than a JSONArray.
        JSONArray array = (JSONArray) call.get("data");
        if (array != null) {
            dataArray.addAll(array);
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                PbFutureOption pbFutureOption = new PbFutureOption();
                JSONObject dataJson = (JSONObject) dataArray.get(i);
                // Only the number of "1008" entries is kept, as zszyCount.
                JSONArray zszyDatas = (JSONArray) dataJson.get("1008");

                if (zszyDatas != null) {
                    int zszySize = zszyDatas.size();
                    pbFutureOption.zszyCount = zszySize;
                }

                String tradeCode = dataJson.getAsString("63");
                String tradeMarket = dataJson.getAsString("54");
                pbFutureOption.setTradeCode(tradeCode);
                pbFutureOption.setTradeMarket(tradeMarket);
                StringBuffer hqCodeBuffer = new StringBuffer();
                StringBuffer hqMarketBuffer = new StringBuffer();
                // Maps the trade market and code to a quote market and code. The second buffer is
                // read below as the first choice for the display name.
                int iHqMarket = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, tradeCode, hqCodeBuffer, hqMarketBuffer);
                String hqCode = hqCodeBuffer.toString();
                String hyName = hqMarketBuffer.toString();

                short hqMarket = (short) iHqMarket;
                pbFutureOption.setHqMarket(hqMarket);
                pbFutureOption.setHqCode(hqCode);

                PbNameTableItem pbNameItem = PbHQDataManager.
                        getInstance().getNameTableItem(hqMarket, hqCode);
                // Without a name-table entry, groupFlag stays 0 and the option test below receives
                // 0.
                short groupFlag = 0;
                if (pbNameItem != null){
                    groupFlag = pbNameItem.GroupFlag;
                    pbFutureOption.setGroupFlag(groupFlag);
                }

                String mssl = dataJson.getAsString("244");
                pbFutureOption.setMSSL(PbSTD.StringToInt(mssl));

                boolean isQHQQ = PbDataTools.isStockQHQiQuan(iHqMarket, groupFlag);
                pbFutureOption.setQHQQ(isQHQQ);

                String tbbzStr = dataJson.getAsString("119");
                if (tbbzStr != null && !tbbzStr.isEmpty()) {
                    pbFutureOption.setTBBZ(tbbzStr);
                }

                // Display name fallback: the mapped name is used first, then field "64", then
                // field "63", which is the trade code read above.
                if (hyName == null || hyName.isEmpty()) {
                    hyName = "";
                }

                if (hyName.isEmpty()) {
                    hyName = dataJson.getAsString("64");
                }

                if (hyName == null || hyName.isEmpty()) {
                    hyName = dataJson.getAsString("63");
                }

                // For options, a name that separateStringByGouGuorCP splits is shown as its first
                // two parts on two lines.
                if (isQHQQ) {
                    StringBuilder hyNameSb = new StringBuilder();
                    ArrayList<String> hyNameList = new ArrayList<>();
                    if (PbDataTools.separateStringByGouGuorCP(hyName, hyNameList)) {
                        hyName = hyNameSb.append(hyNameList.get(0)).append("\n").append(hyNameList.get(1)).toString();
                    }
                }
                pbFutureOption.setHyName(hyName);


                String isMMBZStr = dataJson.getAsString("112");
                float val = PbSTD.StringToValue(isMMBZStr);

                // The side flag is true only when field "112" parses to exactly 0. This flag feeds
                // the icons, the expiry text and the sign of the gain.
                boolean isKong = val == 0.0f;
                pbFutureOption.setMMBZ(isKong);

                // Option rows take their due date, days left and margin from the cached quote.
                // When no quote is cached those fields are left unset, while the counts and prices
                // below are still set.
                if (isQHQQ) {
                    if (!isKong) {
                        pbFutureOption.setImage_three(PbContractDetailUtil.getBaoIconResId());
                    }

                    String ccNum = dataJson.getAsString("135");
                    String avPrice = dataJson.getAsString("136");
                    String kyNum = dataJson.getAsString("137");
                    PbStockRecord stockRecord = new PbStockRecord();
                    boolean hasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, hqCode, 0);
                    if (hasStockRecord) {
                        pbFutureOption.setImage_two(PbContractDetailUtil.getQiIconResId());
                        String dueDate = stockRecord.OptionRecord != null ? PbViewTools.getStringByFieldID(stockRecord, 308) : "";
                        pbFutureOption.setDueDate(dueDate);
                        // Days stay 0 when there is no OptionRecord; otherwise they are counted
                        // from the market's trade date to StrikeDate.
                        int days = 0;
                        if (stockRecord.OptionRecord != null) {
                            int date = PbHQDataManager.getInstance().getMarketTradeDate(stockRecord.MarketID);
                            days = PbViewTools.getDaysDruationFromToday(date, stockRecord.OptionRecord.StrikeDate);
                        }
                        pbFutureOption.setDays(days);
                        // A positive count gives "剩余N天". At 0 the text depends on the side flag,
                        // and negative counts show nothing.
                        if (days > 0) {
                            pbFutureOption.setDueDays(String.format("剩余%d天", days));
                        } else if (days == 0) {
                            if (isKong) {
                                pbFutureOption.setDueDays("剩余0天");
                            } else {
                                pbFutureOption.setDueDays("等待权利方行权");
                            }
                        } else {
                            pbFutureOption.setDueDays("");
                        }
                        String baoZJ = dataJson.getAsString("152");
                        // Field "152" is always shown with two decimals, for example "1500"
                        // becomes "1500.00".
                        String baoZJReult = String.format("%.2f", PbSTD.StringToValue(baoZJ));
                        pbFutureOption.setBaoZJ(baoZJReult);
                    }

                    pbFutureOption.setImage_one(getPositionIconResId(true, isKong, tradeMarket, dataJson));
                    // Counts are parsed as floats and truncated toward zero, so "3.0" is shown as
                    // "3".
                    pbFutureOption.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccNum)));
                    pbFutureOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));

                    short priceDecimal = 0;
                    if (hasStockRecord) {
                        priceDecimal = stockRecord.PriceDecimal;
                    }
                    String strAvPrice = "";
                    try {
                        // Builds a format one decimal place finer than the quote's PriceDecimal.
                        // For example, PriceDecimal 2 gives "%.3f" and shows 3512.5 as "3512.500".
                        // With no quote the format is "%.1f".
                        strAvPrice = String.format(String.format("%%.%df", priceDecimal + 1), PbSTD.StringToValue(avPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pbFutureOption.setAveragePrice(strAvPrice);
                    // The unformatted price is also kept, because calculateFloatingGains needs it
                    // to recompute the gain.
                    pbFutureOption.setOriginalAveragePrice(avPrice);
                    String newFudongkui = "----";
                    // Here the gain is computed whenever a quote exists, without the OptionRecord
                    // check used in calculateFloatingGains. With no quote the row shows "----".
                    if (hasStockRecord) {
                        String newPriceString = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                        newFudongkui = PbTradeDetailUtils.calFloatingGain(isKong, newPriceString, avPrice, mssl, ccNum);
                        newFudongkui = PbTradeDetailUtils.formatWithDigits(newFudongkui, 2);
                    }
                    pbFutureOption.setFDYK(newFudongkui);
                } else {
                    // In ZDC mode, non-option records are dropped before they are added to
                    // options.
                    if (isZSZY) {
                        continue;
                    }
                    String ccNum = dataJson.getAsString("135");
                    String avPrice = dataJson.getAsString("136");
                    String kyNum = dataJson.getAsString("137");

                    PbStockRecord stockRecord = new PbStockRecord();
                    boolean hasStockRecord = PbHQDataManager.getInstance().getHQData(stockRecord, hqMarket, hqCode, 0);

                    pbFutureOption.setImage_one(getPositionIconResId(false, isKong, tradeMarket, dataJson));

                    boolean isJYCANG = false;
                    // Same "742" rule as in getPositionIconResId: a missing value counts as 1.
                    if (PbTradeData.IsTradeMarketSupportPingJin(tradeMarket)) {
                        String value = dataJson.getAsString("742");
                        int hjlx = value != null ? PbSTD.StringToInt(value) : 1;
                        isJYCANG = hjlx == 1;
                    }

                    pbFutureOption.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccNum)));
                    pbFutureOption.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kyNum)));


                    short priceDecimal = 0;
                    if (hasStockRecord) {
                        priceDecimal = stockRecord.PriceDecimal;
                    }
                    String strAvPrice = "";
                    try {
                        strAvPrice = String.format(String.format("%%.%df", priceDecimal + 1), PbSTD.StringToValue(avPrice));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    pbFutureOption.setAveragePrice(strAvPrice);
                    pbFutureOption.setOriginalAveragePrice(avPrice);

                    String newFudongkui = "----";
                    if (hasStockRecord) {
                        String newPriceString = PbViewTools.getStrPriceByFieldNo(5, stockRecord);
                        newFudongkui = PbTradeDetailUtils.calFloatingGain(isKong, newPriceString, avPrice, mssl, ccNum);
                        newFudongkui = PbTradeDetailUtils.formatWithDigits(newFudongkui, 2);
                    }
                    pbFutureOption.setFDYK(newFudongkui);

                }


                // Appended in record order, so the row positions follow the response order of the
                // kept records.
                options.add(pbFutureOption);

            }
        }

    }

    private void refreshAdapterDatas() {
        adapter.setDatas(options);
    }

    /**
     * ZDC delivery: it parses with non-option records filtered out, and uses the same
     * ExpandingUtils path as the full delivery.
     */
    private void updateZdcDataAndRefresh(JSONObject object) {
        parseOptionData(object, true);

        ExpandingUtils.notifyDataChangedIfNotExpanding(
                getContext(),
                this::refreshAdapterDatas
        );
    }

    /**
     * When either delay flag is set, value is parsed as a new delivery, and a null value does
     * nothing. Otherwise value is ignored and only gains are recomputed from subScribeCodes.
     */
    public void updateData(JSONObject value, boolean delay, boolean delayRefresh, ArrayList<PbCodeInfo> subScribeCodes) {
        if (delay || delayRefresh) {
            if (value != null) {
                updateDataAndRefresh(value);
            }
        } else {
            calculateFloatingGains(subScribeCodes);
        }
    }

    private void refreshAdapterDatasDeferred() {
        adapter.setDatas(options);
    }

    /**
     * When isTrans is set, value is parsed as a ZDC delivery. Otherwise only floating gains are
     * recomputed, which also removes matched codes from subScribeCodes.
     */
    public void updateDataZDC(JSONObject value, boolean isTrans, ArrayList<PbCodeInfo> subScribeCodes) {
        if (isTrans) {
            if (value != null) {
                updateZdcDataAndRefresh(value);
            }
        } else {
            calculateFloatingGains(subScribeCodes);
        }
    }


    /**
     * Applies theme colour ids to the header, tab and divider views inside rootView. It is public,
     * so the colours can be applied again after the view is built.
     */
    public void initViewColors(){

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab,"c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");

    }

    /**
     * Redraws every row from the adapter's current data without parsing again.
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes a row tap to the row's own qq_trade_cc_layout view, so the handler set on that
        // view runs. Rows without that view ignore the tap.
        View groupItemView = view.findViewById(R.id.qq_trade_cc_layout);
        if (groupItemView != null) {
            groupItemView.performClick();
        }
    }

    /**
     * Setting the checked index to -1 means no row is selected, and the redraw clears any
     * highlighted row.
     */
    public void resetCurrentIndex() {
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }


    /**
     * Does nothing when ExpandingUtils finds no parent layout for this context. Otherwise it
     * replaces the listener on that layout, and the list redraws at the end of each expand or
     * collapse.
     */
    public void setupExpansionLayoutListener() {
        IExpandingListLayout expandLayout = ExpandingUtils.getParentDelegate(getContext());
        if (expandLayout != null) {
            expandLayout.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
                @Override
                public void onExpandingStart() {
                }

                @Override
                public void onExpandingEnd() {
                    notifyDataSet();
                }

                @Override
                public void onCollapseStart() {

                }

                @Override
                public void onCollapseEnd() {
                    notifyDataSet();
                }
            });
        }
    }

}
