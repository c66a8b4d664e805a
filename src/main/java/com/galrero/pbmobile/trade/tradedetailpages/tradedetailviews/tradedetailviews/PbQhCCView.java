/*
 * Shows the current account's positions as a list: a position query result, whose "data" array
 * holds one JSON object per position, is turned into PbFutureOption rows for
 * PbQHQQTradePositionListViewAdapter. reloadData, and updateData with either flag set, rebuild
 * every row from the query. Each rebuild maps the trade contract to a quote market and code, reads
 * live quotes from PbHQDataManager, and works out cost, expiry and floating gain. updateData with
 * both flags false, and updateListView, only recompute the floating gain of rows on screen from
 * fresh quotes, so a full load must come first for them to do anything. dataArray keeps the last
 * query's rows and the adapter keeps the built list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.tradedetailviews;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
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
import com.galrero.pbmobile.trade.adapter.PbQHQQTradePositionListViewAdapter;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.ExpandingUtils;
import com.galrero.pbmobile.trade.tradedetailpages.expandlayout.IExpandingListLayout;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbQhCCView extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * Created once in initView with an empty list. Later changes either replace its list through
     * setDatas or edit its items in place through getDatas.
     */
    private PbQHQQTradePositionListViewAdapter adapter;
    public Context mContext;
    private Handler handler;
    private ListView listView;
    // 当前屏幕的显示信息
    private DisplayMetrics screenMetrics;
    /**
     * Raw position objects from the last full load. buildPositionList clears and refills it, and
     * refreshVisibleItems only checks it for null as a sign that a load has happened.
     */
    private JSONArray dataArray;

    /**
     * root view
     */
    private View rootView;

    /**
     * Constructor
     */
    public PbQhCCView(Context context, Handler handler) {
        super(context);
        mContext = context;
        this.handler = handler;

        initScreenSize();
        initView(context);
    }

    /**
     * 根据期权/期货、买卖方向和平今标志选择持仓图标
     */
    private int getPositionIconResId(boolean isRongZiRongQuan, boolean isOpen, String tradeMarket, JSONObject pbFutureOption) {
        // A nonzero flag comes only from markets that support closing today's position separately.
        // For any other market the flag stays 0 and the plain icon variant is chosen.
        boolean isSupportPingJin;
        isSupportPingJin = PbTradeData.IsTradeMarketSupportPingJin(tradeMarket);
        int pingJinFlag = 0;
        if (isSupportPingJin) {
            // A missing value counts as 1, and any value other than 1 or 2 becomes 0. Example: "2"
            // gives 2, an absent field gives 1 and "5" gives 0.
            String pingJinFlagStr = pbFutureOption.getAsString("742");

            //平今仓类型，1=平昨，2=平今
            if (pingJinFlagStr != null) {
                pingJinFlag = PbSTD.StringToInt(pingJinFlagStr);
            } else {
                pingJinFlag = 1;
            }
            if (pingJinFlag == 1) {
                pingJinFlag = 1;
            } else if (pingJinFlag == 2) {
                pingJinFlag = 2;
            } else {
                pingJinFlag = 0;
            }

        }


        int positionIconResId;
        // The first parameter is the caller's combined option flag and isOpen is the buy side.
        // Options use quanli icons for buy and yiwu icons for sell; futures use duo icons for buy
        // and kong icons for sell. Example: a buy futures position with flag 2 gets pb_duojin_qh,
        // and a sell option with flag 0 gets pb_position_yiwu.
        if (isRongZiRongQuan) {
            if (isOpen) {
                if (pingJinFlag == 1) {
                    positionIconResId = R.drawable.pb_position_quanli_zuo;
                } else if (pingJinFlag == 2) {
                    positionIconResId = R.drawable.pb_position_quanli_jin;
                } else {
                    positionIconResId = R.drawable.pb_position_quanli;
                }
            } else {
                if (pingJinFlag == 1) {
                    positionIconResId = R.drawable.pb_position_yiwu_zuo;
                } else if (pingJinFlag == 2) {
                    positionIconResId = R.drawable.pb_position_yiwu_jin;
                } else {
                    positionIconResId = R.drawable.pb_position_yiwu;
                }
            }
        } else {
            if (isOpen) {
                if (pingJinFlag == 1) {
                    positionIconResId = R.drawable.pb_duozuo_qh;
                } else if (pingJinFlag == 2) {
                    positionIconResId = R.drawable.pb_duojin_qh;
                } else {
                    positionIconResId = R.drawable.pb_duocang_qh;
                }
            } else {
                if (pingJinFlag == 1) {
                    positionIconResId = R.drawable.pb_kongzuo_qh;
                } else if (pingJinFlag == 2) {
                    positionIconResId = R.drawable.pb_kongjin_qh;
                } else {
                    positionIconResId = R.drawable.pb_kongcang_qh;
                }
            }
        }

        return positionIconResId;
    }

    /**
     * 初始化屏幕的宽度和高度
     */
    private void initScreenSize() {
        screenMetrics = PbViewTools.getScreenSize(mContext);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the XML root's layout params are not applied. They are set
        // explicitly below before the root is added to this layout.
        rootView = inflater.inflate(R.layout.pb_jy_qh_cc_view, null);

        // When isWPLogin is true the qh_jy_ky header column is hidden with INVISIBLE rather than
        // GONE. It therefore still takes its space and the other header columns keep their
        // positions.
        if(PbGlobalData.getInstance().isWPLogin()){
            View keyongList = rootView.findViewById(R.id.qh_jy_ky);
            keyongList.setVisibility(View.INVISIBLE);
        }



        LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT);

        rootView.setLayoutParams(layoutParams);

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // initView runs only from the constructor, so listView is still null here and the adapter
        // is created exactly once, starting empty and given this view's handler.
        if (null == listView) {
            listView = rootView.findViewById(R.id.pb_qq_trade_cc_listview);
            listView.setOnItemClickListener(this);

            adapter = new PbQHQQTradePositionListViewAdapter(mContext, new ArrayList<PbFutureOption>(), handler);
            listView.setAdapter(adapter);
        }

        initViewColors();

        this.addView(rootView);

        this.setLayoutParams(
                new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,
                        LinearLayout.LayoutParams.FILL_PARENT));
    }

    /**
     *  更新数据
     * @param pbFutureOptionArrayList 选项数据列表
     */
    private void updateAdapterData(ArrayList<PbFutureOption> pbFutureOptionArrayList) {
        adapter.setDatas(pbFutureOptionArrayList);
    }

    /**
     * 加载持仓数据
     * @param queryWTResult json类型的查询持仓结果
     */
    private void refreshData(JSONObject queryWTResult) {
        // The whole list is built first, including every quote lookup. Only the adapter update is
        // passed as a callback to ExpandingUtils.notifyDataChangedIfNotExpanding, which decides
        // when it runs.
        ArrayList<PbFutureOption> options = buildPositionList(queryWTResult);
        ExpandingUtils.notifyDataChangedIfNotExpanding(getContext(), ()->{
            updateAdapterData(options);
        });
    }

    /**
     * 构建持仓列表数据
     * @param queryWTResult json类型的查询持仓结果
     */
    private ArrayList<PbFutureOption> buildPositionList(JSONObject queryWTResult) {
        // dataArray is reused across calls, and clearing it means it only ever holds the current
        // query's rows.
        if (dataArray == null) {
            dataArray = new JSONArray();
        }
        dataArray.clear();
        ArrayList<PbFutureOption> futureOptions = new ArrayList<PbFutureOption>();

        // 从 查询结果中取出 data
        JSONArray data = (JSONArray)queryWTResult.get("data");
        if (data != null) {
            dataArray.addAll(data);
            int size = dataArray.size();
            for (int i = 0; i < size; i++) {
                PbFutureOption cellModel = new PbFutureOption();
                JSONObject dic = (JSONObject)dataArray.get(i);
                // Only the size of the "1008" array is kept, in zszyCount. A missing array leaves
                // the model's default.
                JSONArray array = (JSONArray)dic.get("1008");
                if (array != null) {
                    cellModel.zszyCount = array.size();
                }

                //合约代码
                String contractCode = dic.getAsString("63");

                String tradeMarket = dic.getAsString("54");
                cellModel.setTradeCode(contractCode);
                cellModel.setTradeMarket(tradeMarket);

                // The trade contract is first looked up through the current trade data. If there
                // is no trade data or it finds nothing, the static mapping fills the code and name
                // buffers and returns the market. Only the static path supplies a contract name.
                PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
                PbCodeInfo code1 = null;
                if (tradeData != null) {
                    code1 = tradeData.getHQCodeInfoFromTrade(tradeMarket, contractCode);
                }

                int marketId;
                String name_code = "";
                String contractName = "";
                if (code1 != null) {
                    marketId = code1.MarketID;
                    name_code = code1.ContractID;
                    contractName = "";

                } else {
                    StringBuffer code = new StringBuffer();
                    StringBuffer name = new StringBuffer();
                    marketId = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(tradeMarket, contractCode, code, name);
                    name_code = code.toString();
                    contractName = name.toString();
                }
                // The quote market id is narrowed to short for PbHQDataManager and the model.
                short market = (short) marketId;

                cellModel.setHqMarket(market);
                cellModel.setHqCode(name_code);

                // groupFlag stays 0 when the name table has no item for this market and code.
                // Either way it feeds both option checks below.
                short groupFlag = 0;
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(market, name_code);
                if (item != null) {
                    groupFlag = item.GroupFlag;
                    cellModel.setGroupFlag(groupFlag);
                    if (TextUtils.isEmpty(contractName)) {
                        contractName = item.ContractName;
                    }
                }

                // Field "244" is stored as an int through setMSSL, but the raw string is what goes
                // into the gain calculation below.
                String dsfyString = dic.getAsString("244");
                cellModel.setMSSL(PbSTD.StringToInt(dsfyString));

                boolean isQHQQ;
                isQHQQ = PbDataTools.isStockQHQiQuan(marketId, groupFlag);
                cellModel.setQHQQ(isQHQQ);

                boolean isRongZiRongQuan;
                isRongZiRongQuan = PbDataTools.isStockGZQiQuan(marketId, groupFlag);
                cellModel.setGZQQ(isRongZiRongQuan);

                // A null or empty field skips setTBBZ, so the model keeps its default.
                String tbbz = dic.getAsString("119");
                if (tbbz != null && !tbbz.isEmpty()) {
                    cellModel.setTBBZ(tbbz);
                }

                // The display name falls back in this order: the contract name from the mapping or
                // name table, then field "64", then the contract code field "63". It can still be
                // null if all of these are missing.
                String hyName = "";
                if (null != contractName && !contractName.isEmpty()) {
                    hyName += contractName;
                }

                if (hyName.isEmpty()) {
                    hyName = dic.getAsString("64");
                }

                if (hyName == null || hyName.isEmpty()) {
                    hyName = dic.getAsString("63");
                }

                // For options, separateStringByGouGuorCP may split the name into two parts. When
                // it returns true they are joined across two lines; otherwise the name is kept
                // whole.
                if (isQHQQ || isRongZiRongQuan) {
                    StringBuilder sb = new StringBuilder();
                    ArrayList<String> arrayList = new ArrayList<>();
                    if (PbDataTools.separateStringByGouGuorCP(hyName, arrayList)) {
                        sb.append(arrayList.get(0));
                        sb.append("\n");
                        sb.append(arrayList.get(1));

                        hyName = sb.toString();
                    }
                }
                cellModel.setHyName(hyName);

                // 买卖标志，0=买方
                boolean isBuyOption;
                // Only a value of 0 counts as the buy side; every other value is the sell side.
                isBuyOption = (PbSTD.StringToValue(dic.getAsString("112")) == 0);
                cellModel.setMMBZ(isBuyOption);

                //持仓数量
                String ccString = dic.getAsString("135");
                // Quantities are parsed, truncated to int by the cast and turned back into
                // strings, so any fractional part is dropped.
                cellModel.setCcNum(PbSTD.IntToString((int) PbSTD.StringToValue(ccString)));

                //可用数量
                String kynsString = dic.getAsString("137");
                cellModel.setKyNum(PbSTD.IntToString((int) PbSTD.StringToValue(kynsString)));

                PbStockRecord record = new PbStockRecord();
                boolean hasHQData = false;
                // For options, the sell side gets the Bao icon as image_three whether or not a
                // quote exists. The Qi icon, due date, remaining days and BaoZJ are set only when
                // a quote is available.
                if (isQHQQ || isRongZiRongQuan) {
                    if (!isBuyOption) {
                        int baoIconResId = PbContractDetailUtil.getBaoIconResId();
                        cellModel.setImage_three(baoIconResId);
                    }

                    hasHQData = PbHQDataManager.getInstance().getHQData(record, market, name_code, 0);
                    if (hasHQData) {
                        int qiIconResId = PbContractDetailUtil.getQiIconResId();
                        cellModel.setImage_two(qiIconResId);

                        String dueDateStr = "";

                        if (record.OptionRecord != null) {
                            dueDateStr = PbViewTools.getStringByFieldID(record, 308);
                        }

                        cellModel.setDueDate(dueDateStr);

                        // Remaining days run from the market's trade date to the option's
                        // StrikeDate. The count stays 0 when the quote has no OptionRecord.
                        int intervalDays = 0;
                        if (record.OptionRecord != null) {
                            int strDate = PbHQDataManager.getInstance().getMarketTradeDate(marketId);
                            int endDate = record.OptionRecord.StrikeDate;
                            intervalDays = PbViewTools.getDaysDruationFromToday(strDate, endDate);
                        }

                        cellModel.setDays(intervalDays);

                        // Example: 5 days gives "剩余5天". 0 days gives "剩余0天" on the buy side and
                        // "等待权利方行权" on the sell side. A negative count leaves the text empty.
                        String dueDays = "";
                        if (intervalDays > 0) {
                            dueDays = String.format("剩余%d天", intervalDays);
                        } else if (intervalDays == 0) {
                            if (isBuyOption) {
                                dueDays = "剩余0天";
                            } else {
                                dueDays = "等待权利方行权";
                            }
                        }

                        cellModel.setDueDays(dueDays);

                        // Field "152" is always shown with two decimals, so "1234.5" becomes
                        // "1234.50".
                        cellModel.setBaoZJ(String.format("%.2f", PbSTD.StringToValue(dic.getAsString("152"))));
                    }
                } else {
                    hasHQData = PbHQDataManager.getInstance().getHQData(record, market, name_code, 0);
                }

                // The raw row is passed so getPositionIconResId can read its field "742".
                int resId = getPositionIconResId(isQHQQ || isRongZiRongQuan, isBuyOption, tradeMarket, dic);
                cellModel.setImage_one(resId);

                //成本
                String avgPriceString = dic.getAsString("136");
                // PriceDecimal comes from the quote record and is used only when that record was
                // filled.
                int digital = record.PriceDecimal;
                String avgFormatString = "";
                String fdyk = "----";
                if (hasHQData) {
                    try {

                        float avgPrice = PbSTD.StringToValue(avgPriceString);
                        // Cost gets one more decimal than the quote price. With PriceDecimal 2 the
                        // inner format builds "%.3f", so 3500.5 is shown as "3500.500".
                        avgFormatString = String.format(String.format("%%.%df", digital + 1), avgPrice);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    // Without a quote, the raw string is passed through subZeroAndDot, or "----"
                    // is shown when the field is empty or missing.
                    if (!TextUtils.isEmpty(avgPriceString)) {
                        avgFormatString = PbSTD.subZeroAndDot(avgPriceString);
                    } else {
                        avgFormatString = "----";
                    }
                }

                cellModel.setAveragePrice(avgFormatString);
                // The unformatted cost is kept so refreshVisibleItems can recompute the gain
                // without parsing display text.
                cellModel.setOriginalAveragePrice(avgPriceString);

                // The gain uses the quote price from field number 5, the raw cost, the raw field
                // "244" and the raw holding quantity, and is formatted to two digits. Without a
                // quote it stays "----".
                if (hasHQData) {
                    String strPrice = PbViewTools.getStrPriceByFieldNo(5, record);

                    String fdykValue = PbTradeDetailUtils.calFloatingGain(isBuyOption, strPrice, avgPriceString, dsfyString, ccString);
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdykValue, 2);
                }
                cellModel.setFDYK(fdyk);

                futureOptions.add(cellModel);
            }
        }

        return futureOptions;
    }

    /**
     * 刷新可见项数据
     */
    private void refreshVisibleItems() {
        // Recomputes only the floating gain of on-screen rows. It uses values stored on each
        // PbFutureOption at the last full load plus a fresh quote, then redraws those rows one by
        // one instead of calling notifyDataSetChanged.
        if (dataArray == null || adapter == null || listView == null) {
            return;
        }


        ArrayList<PbFutureOption> datas = adapter.getDatas();

        if (datas == null) {
            return;
        }

        final int start = Math.max(listView.getFirstVisiblePosition(), 0);
        // The range starts at the first visible position and spans the child count plus one,
        // clipped to the list size. Example: first visible 3, 5 children and 20 items give i from
        // 3 to 8.
        final int end = Math.min(listView.getChildCount() + start + 1, datas.size());

        for (int i = start; i < end; i++) {
            PbFutureOption item = datas.get(i);

            boolean isOptionData = item.isQHQQ();

            boolean isRongZiRongQuan = item.isGZQQ();
            boolean isBuyOption = item.getMMBZ();
            short market = item.getHqMarket();
            String nameCode = item.getHqCode();
            // A missing stored cost or quantity defaults to "0". The quantity here is the integer
            // string stored by setCcNum, not the raw field.
            String avgPriceString = "0";
            CharSequence charSequence = item.getOriginalAveragePrice();
            if (charSequence != null) {
                avgPriceString = charSequence.toString();
            }
            String ccString = "0";
            charSequence = item.getCcNum();
            if (charSequence != null) {
                ccString = charSequence.toString();
            }
            int dsfyInt = item.getMSSL();
            String dsfyString = String.valueOf(dsfyInt);

            PbStockRecord record = new PbStockRecord();
            boolean isOptionDataNow = false;
            String fdyk = "----";
            // In both branches the row keeps its old gain when no quote is available now. For
            // options the gain is computed only when the quote carries an OptionRecord; otherwise
            // "----" goes to formatWithDigits.
            if (isOptionData || isRongZiRongQuan) {
                isOptionDataNow = PbHQDataManager.getInstance().getHQData(record, market, nameCode, 0);
                if (isOptionDataNow) {

                    String strPrice = PbViewTools.getStrPriceByFieldNo(5, record);
                    String fdykValue = "----";
                    if (record.OptionRecord != null) {
                        fdykValue = PbTradeDetailUtils.calFloatingGain(isBuyOption, strPrice, avgPriceString, dsfyString, ccString);
                    }
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdykValue, 2);

                    item.setFDYK(fdyk);
                }
            } else {
                isOptionDataNow = PbHQDataManager.getInstance().getHQData(record, market, nameCode, 0);
                if (isOptionDataNow) {
                    String strPrice = PbViewTools.getStrPriceByFieldNo(5, record);
                    String fdykValue = PbTradeDetailUtils.calFloatingGain(isBuyOption, strPrice, avgPriceString, dsfyString, ccString);
                    fdyk = PbTradeDetailUtils.formatWithDigits(fdykValue, 2);
                    item.setFDYK(fdyk);
                }
            }

            // Children are indexed from the first visible position, so positions past the last
            // child give null and are skipped. The existing row is passed as convertView so the
            // adapter can refill it, and the returned view is not used.
            int index = i - listView.getFirstVisiblePosition();
            View view = listView.getChildAt(index);
            if (view != null) {
                adapter.getView(i, view, listView);
            }
        }
    }

    /**
     * init View Colors
     */
    public void initViewColors() {
        // Colors are applied by color id to views found in rootView, so this must run after
        // inflation.
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.rl_qh_cc_tab, "c_4_2");
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.lLayout_order_list_header, "c_4_4");

        //header
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_contract, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_kcky, "c_1_10");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.qh_jy_ky, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_average_price, "c_1_7");
        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(rootView, R.id.tv_fudongyingku, "c_1_7");

        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(rootView, R.id.divider, "c_4_12");

    }

    /**
     * 执行刷新数据列表的操作
     */
    public void notifyDataSet() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // A list click is passed on to the row's qq_trade_cc_layout through performClick, so that
        // view's own click handling runs. Rows without that view ignore the click.
        final View expandLayout = view.findViewById(R.id.qq_trade_cc_layout);
        if (expandLayout != null) {
            expandLayout.performClick();
        }

    }

    /**
     *  重新加载数据
     * @param queryWTResult json类型的查询持仓结果
     */
    public void reloadData(JSONObject queryWTResult) {

        // A null result is ignored and the current list stays as it is.
        if (queryWTResult == null) {
            return;
        }

       refreshData(queryWTResult);

    }

    /**
     * 重置当前索引
     */
    public void resetCurrentIndex() {
        // -1 clears the adapter's checked index. Every row is then redrawn with no row checked.
        adapter.setCheckedIndex(-1);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置持仓列表的展开布局监听器
     */
    public void setupExpansionLayoutListener() {
        // Registers with the expanding-layout delegate found from the context; if there is none,
        // nothing is registered. The end of each expand or collapse calls notifyDataSetChanged, so
        // the list is redrawn once the layout stops changing.
        IExpandingListLayout delegate = ExpandingUtils.getParentDelegate(getContext());
        if (delegate != null) {
            delegate.setOnExpandingFinishedListener(new IExpandingListLayout.OnExpandingListener() {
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

    /**
     *  更新持仓数据项，两个标志都为false时只刷新可见项
     * @param queryWTResult json类型的查询持仓结果
     */
    public void updateData(JSONObject queryWTResult,boolean isReloadData,boolean isAutoTrade) {

        // With either flag set the list is rebuilt in full and a null query is ignored. With both
        // flags false the query is not used at all, even when null, and only visible rows get new
        // gains.
        if (isReloadData || isAutoTrade) {
            if (queryWTResult == null) {
                return;
            }

            refreshData(queryWTResult);

        } else {
            refreshVisibleItems();
        }
    }

    /**
     * 更新列表数据
     */
    public void updateListView() {
        // Same as updateData with both flags false.
        refreshVisibleItems();
    }
}
