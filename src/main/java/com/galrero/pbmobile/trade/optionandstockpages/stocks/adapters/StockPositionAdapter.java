/*
 * Builds the cells, buttons and refresh behaviour of a stock-position list whose rows are JSON
 * objects keyed by numeric field ids, with the column layout taken from StockConfig's position
 * config. getStringFromField handles fields 141, 64, 135, 136 and 138 itself and passes every
 * other column to the base adapter. Field 141 derives profit and percentage from the live quote,
 * and 138 shows the quote's current price. When a row view is finished, one listener is attached
 * to its market, buy and sell buttons. On a click, that listener does its lookups on an IO thread
 * and then either runs a page-opening command or switches the order panel on the main thread.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.BaseOptionAndStockAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockPositionListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 股票持仓页面的列表Adapter
 */
public class StockPositionAdapter extends BaseOptionAndStockAdapter<Object, StockPositionListItem, Activity> {

    public StockPositionAdapter(Activity context) {
        super(context);
    }

    @Override
    public JSONArray getConfigJson() {
        // The header adapter reads this same position config, so list columns and header fields
        // come from one source.
        return StockConfig.getInstance().getPositionJson();
    }

    /**
     * 覆盖该方法，对现价、浮动盈亏/持仓损益字段进行特殊赋值
     */
    @Override
    public CharSequence getStringFromField(JSONObject rowData, String columnName) {
        // An empty column name gets a placeholder instead of a base-class lookup.
        if (TextUtils.isEmpty(columnName)) {
            return "----";
        }
        // 浮动盈亏/持仓损益拼了浮动盈亏和盈亏比例
        if ("141".equalsIgnoreCase(columnName)) {
            // The cell has two lines: the floating profit coloured by its sign, then the profit
            // percentage in the same colour. The contract is found from the row's code (63) and
            // market (54).
            SpannableStringBuilder value = new SpannableStringBuilder();
            String code = rowData.getAsString("63");
            String market = rowData.getAsString("54");
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(market, code);
            int priceDecimal = (nameTableItem == null) ? 3 : nameTableItem.PriceDecimal;
            PbStockRecord stockRecord = new PbStockRecord();
            // The name-table entry and a cached quote are both required; if either is missing, the
            // else branch returns the two-line dash placeholder.
            if (nameTableItem != null && PbHQDataManager.getInstance().getHQData(stockRecord, nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag)) {
                // 现价
                BigDecimal nowPrice = OptionStockUtils.getStockNowPrice(stockRecord);
                // 可用数量
                BigDecimal mai_can_sell_amount = new BigDecimal(rowData.getAsString("135"));
                // 成本价
                String chengBenJiaS = rowData.getAsString("139");
                // A row with no cost price cannot be computed, so it shows the same dashes.
                if (TextUtils.isEmpty(chengBenJiaS)) {
                    return "----.--\r\n----";
                }
                // The cost string must be numeric, and so must field 135 above, because
                // BigDecimal's string constructor throws on anything else.
                BigDecimal chengBenJia = new BigDecimal(chengBenJiaS);
                //浮动盈亏：（现价-成本价格）×可用数量
                BigDecimal floatProfit = (nowPrice.subtract(chengBenJia)).multiply(mai_can_sell_amount);
                // Example: current price 10.50, cost 10.00 and quantity 200 give (10.50 - 10.00) ×
                // 200 = 100.00, formatted to the contract's price decimals.
                String floatStr = PbTradeDetailUtils.formatWithDigits(floatProfit + "", priceDecimal);
                SpannableString aString = new SpannableString(floatStr);
                // Zero keeps the neutral colour, positive uses the up colour and negative the down
                // colour. The colour chosen here is reused for the percentage line.
                int color = PbThemeManager.getInstance().getEqualColor();
                if (floatProfit.compareTo(BigDecimal.ZERO) > 0) {
                    color = PbThemeManager.getInstance().getUpColor();
                } else if (floatProfit.compareTo(BigDecimal.ZERO) < 0) {
                    color = PbThemeManager.getInstance().getDownColor();
                }
                aString.setSpan(new ForegroundColorSpan(color), 0, floatStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                value.append(aString).append("\r\n");

                // 盈亏比例 （报价 - 成本价）/ 成本价 * 百分比
                BigDecimal chengBenJiaAmp = chengBenJia.multiply(new BigDecimal(1000));

                // Both prices are scaled by 1000, and the scale cancels in the division, so the
                // result is simply (now - cost) / cost.
                BigDecimal ampQuotationPrice = nowPrice.multiply(new BigDecimal(1000));

                BigDecimal bigProfit = ampQuotationPrice.subtract(chengBenJiaAmp);

                // 尝试计算实时报价的百分比
                SpannableString tempProfit = new SpannableString("----");

                // A zero cost keeps the "----" placeholder. Any exception thrown by the division
                // is caught below and also leaves the placeholder.
                if (!chengBenJiaAmp.equals(BigDecimal.ZERO)) {
                    BigDecimal profit;
                    try {
                        // Example: cost 10.00 and price 10.50 with 2 price decimals give 500.00 /
                        // 10000.00 = 0.0500 at scale 4, which times 100 is 5.0000 and displays as
                        // "5.00%".
                        profit = bigProfit.divide(chengBenJiaAmp, priceDecimal + 2, BigDecimal.ROUND_HALF_UP).multiply(new BigDecimal(100));

                        String tempProfitStr = String.format("%.2f", profit) + "%";
                        tempProfit = new SpannableString(tempProfitStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }


                // The placeholder is coloured as well, so both lines always match.
                tempProfit.setSpan(new ForegroundColorSpan(color), 0, tempProfit.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                value.append(tempProfit);

            } else {
                return "----.--\r\n----";
            }

            return value;
        } else if ("64".equalsIgnoreCase(columnName)) {
            // The first line is the contract's name-table name, or the row's own field 64 when
            // that is empty. The second line is field 142 in theme colour c_1_1, or "--" when
            // field 142 is absent.
            SpannableStringBuilder value = new SpannableStringBuilder();
            String code = rowData.getAsString("63");
            String market = rowData.getAsString("54");
            PbNameTableItem nameTableItem = PbTradeData.GetNameTableItemFromTradeMarketAndCode(market, code);
            // 名称
            String name = nameTableItem == null ? null : nameTableItem.ContractName;
            if (TextUtils.isEmpty(name)) {
                name = rowData.getAsString(columnName);
            }
            String zhongWenJianCheng = rowData.getAsString("142");

            SpannableString temp = new SpannableString(zhongWenJianCheng == null ? "--" : zhongWenJianCheng);
            temp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            value.append(name).append("\r\n").append(temp);
            return value;
        } else if ("135".equalsIgnoreCase(columnName)) {
            // Field 135 is shown as stored, only recoloured.
            String value = rowData.getAsString(columnName);
            SpannableString temp = new SpannableString(value);
            temp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return temp;
        } else if ("136".equalsIgnoreCase(columnName)) {
            StringBuffer code = new StringBuffer();
            StringBuffer exchangeInfo = new StringBuffer();
            // The market type is returned and the contract code is written into the code buffer;
            // together they decide how many decimals the market reserves.
            int marketType = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, code, exchangeInfo);
            String codeStr = code.toString();
            int resDec = PbTradeDetailUtils.getMarketReservedDecimal(marketType, codeStr);

            // One decimal more than the market reserves, e.g. 2 reserved gives 3 digits.
            String value = PbTradeDetailUtils.formatWithDigits(rowData.getAsString("136"), resDec + 1);
            SpannableString temp = new SpannableString(value);
            temp.setSpan(new ForegroundColorSpan(PbThemeManager.getInstance().getColorById("c_1_1")), 0, temp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return temp;
        } else if ("138".equalsIgnoreCase(columnName)) {
            StringBuffer code = new StringBuffer();
            StringBuffer exchangeInfo = new StringBuffer();
            int marketType = PbTradeDetailUtils.getMarketInfoFromTradeInfo(rowData, code, exchangeInfo);
            String codeStr = code.toString();
            int resDec = PbTradeDetailUtils.getMarketReservedDecimal(marketType, codeStr);
            PbStockRecord stockRecord = new PbStockRecord();
            // The trade market type is used directly as the quote market with group flag 0. The
            // boolean result is not checked, so the price comes from the record as the lookup left
            // it.
            PbHQDataManager.getInstance().getHQData(stockRecord, (short) marketType, codeStr, 0);
            String value = OptionStockUtils.getShownStockNowPrice(stockRecord);
            // Only numeric text is reformatted; any non-numeric text from getShownStockNowPrice is
            // shown unchanged.
            if (PbTradeDetailUtils.isNumeric(value)) {
                value = PbTradeDetailUtils.formatWithDigits(value, resDec);
            }
            return value;
        } else {
            return super.getStringFromField(rowData, columnName);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // While the list is not idle the refresh is skipped, and nothing here queues it, so a
        // later call after the list settles has to bring the rows up to date.
        if (isListViewIdle) {
            super.notifyDataSetChanged();
        }
    }


    @Override
    public StockPositionListItem getItemViewHolder(Activity context) {
        return new StockPositionListItem(context);
    }


    @Override
    public boolean onConfigTraversed(StockPositionListItem viewHolder, JSONObject configItem, Object columnName, int columnIndex) {
        return false;
    }

    @Override
    public boolean isListItemExpandable(int position) {
        // Every row can expand to reveal its buttons.
        return true;
    }

    @Override
    public void onGetViewFinishedConvertingView(StockPositionListItem holder, @NonNull Object rowData, int position, View convertView, ViewGroup parent) {
        super.onGetViewFinishedConvertingView(holder, rowData, position, convertView, parent);
        // A new listener is made on each conversion so it holds the current row. All three buttons
        // share it, and onClick tells them apart by view tag.
        OnExtraButtonsClickedListener listener = new OnExtraButtonsClickedListener(context, (JSONObject) rowData);
        holder.setOnBuyClickeListener(listener);
        holder.setOnSellClickeListener(listener);
        holder.setOnMarketClickeListener(listener);
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockPositionListItem viewHolder, @NonNull JSONObject rowData) {
        // Expanded rows get no extra-info adapter.
        return null;
    }

    /**
     * Holds the activity and the row. The market id, contract code and quote fields are filled
     * only by bindRow, which both click paths call inside their IO-thread emitters before using
     * them.
     */
    public static class OnExtraButtonsClickedListener implements View.OnClickListener {
        private PbStockRecord stockRecord;

        private short marketId;

        private String contractCode;

        private String marketCode;

        private JSONObject rowData;

        private Activity activity;

        public OnExtraButtonsClickedListener(Activity context, JSONObject rowData) {
            this.activity = context;
            this.rowData = rowData;
        }

        public void bindRow(JSONObject rowData) {
            this.rowData = rowData;
            contractCode = this.rowData.getAsString("63");
            marketCode = this.rowData.getAsString("54");

            stockRecord = new PbStockRecord();
            // The trade market code is converted to a quote market id. openMarketPage uses it for
            // the name-table lookup and emitOrderAction copies it into the PbCodeInfo.
            marketId = (short) PbTradeData.GetHQMarketFromTradeMarket(marketCode, contractCode);
            PbHQDataManager.getInstance().getHQData(stockRecord, marketId, contractCode, 0);
        }

        @Override
        public void onClick(View v) {
            if (rowData == null) {
                return;
            }

            // Each button must carry a tag. "marketBtn" opens quotes; every other tag takes the
            // order branch, where only "buyBtn" and "sellBtn" emit a value.
            String tag = v.getTag().toString();

            // 行情
            if ("marketBtn".equalsIgnoreCase(tag)) {
                // subscribeOn moves the registration check and lookups off the main thread, and
                // observeOn runs the resulting command on the main thread.
                Observable.create((ObservableOnSubscribe<PbUICommand>) emitter -> openMarketPage(emitter))
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.io())
                        .subscribe(command -> executeUiCommand(command));
            }
            // 买、卖
            else {
                // The hosting activity must be a PbTradeDetailActivity, or this cast fails. The
                // emitted 0 or 1 is passed to setOrderPageChecked on the main thread.
                PbTradeDetailActivity tradeDetailActivity = (PbTradeDetailActivity) activity;
                Observable.create((ObservableOnSubscribe<Integer>) emitter -> emitOrderAction(tag, emitter))
                        .observeOn(AndroidSchedulers.mainThread(), false, 100)
                        .subscribeOn(Schedulers.io())
                        .subscribe(tradeDetailActivity::setOrderPageChecked);
            }
        }

        /**
         * 执行跳转页面命令
         */
        private static void executeUiCommand(PbUICommand command) throws Exception {
            PbUIManager.getInstance().execUICommand(command);
        }

        /**
         * 打开行情页面
         */
        private void openMarketPage(ObservableEmitter emitter) throws Exception {
            // 登录或注册
            if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                // When registration must be shown, completing without a command means nothing is
                // executed.
                emitter.onComplete();
                return;
            }

            // Rebinding refreshes marketId and contractCode from the row before the name-table
            // lookup.
            bindRow(rowData);

            Intent intent = new Intent();
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(marketId, contractCode);

            if (nameTableItem == null) {
                emitter.onComplete();
                return;
            }
            intent.putExtra("market", nameTableItem.MarketID);
            intent.putExtra("code", nameTableItem.ContractID);
            intent.putExtra("groupflag", nameTableItem.GroupFlag);
            intent.putExtra("hideflag", "1");
            intent.putExtra("langflag", "1");
            // The command uses the same page id as the registration check above and carries the
            // name-table market, code and group flag.
            PbUICommand command = new PbUICommand(801001, activity, intent, false);
            emitter.onNext(command);
            emitter.onComplete();
        }

        /**
         * 通知activity切换交易面板到“买”或“卖”页面
         */
        private void emitOrderAction(String action, ObservableEmitter emitter) throws Exception {
            bindRow(rowData);
            // 设置option对象
            PbCodeInfo info = new PbCodeInfo();
            info.MarketID = marketId;
            info.ContractID = contractCode;
            // The current option is set before the value is emitted, so it is already in place
            // when setOrderPageChecked runs on the main thread.
            PbGlobalData.getInstance().setCurrentOption(info);

            if ("buyBtn".equalsIgnoreCase(action)) {
                // 0 selects the buy page and 1 the sell page; any other tag emits nothing.
                emitter.onNext(0);
                emitter.onComplete();
            } else if ("sellBtn".equalsIgnoreCase(action)) {
                emitter.onNext(1);
                emitter.onComplete();
            }
        }
    }

}
