/*
 * Binds each PbFutureOption to a StockListItem row, showing name, available and held amounts, open
 * average price to two digits, current price and floating value. Option rows, flagged by isQHQQ or
 * isGZQQ, also show the due date and the remaining days.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.StockListItem;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.PbFutureOption;

import java.util.List;

public class StockListAdapter extends BaseTradeAdapter<PbFutureOption, StockListItem, FragmentActivity> {
    public StockListAdapter(FragmentActivity context, List<PbFutureOption> dataList) {
        super(context, dataList);
    }

    @Override
    public void setResultData(List<PbFutureOption> dataSets) {
        super.setResultData(dataSets);
    }

    @Override
    public StockListItem getItemViewHolder(FragmentActivity context) {
        return new StockListItem(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(StockListItem itemViewHolder, @NonNull PbFutureOption model, int position, View convertView, ViewGroup parent) {
        itemViewHolder.setStockName(model.getHyName().toString());
        itemViewHolder.setAvailableAmount(String.valueOf(model.getKyNum()));
        itemViewHolder.setOpenAveragePrice(PbTradeDetailUtils.formatWithDigits(model.getOriginalAveragePrice().toString(), 2));
        itemViewHolder.setStockQuantity(model.getCcNum().toString());

        // BZLX drives the rights or obligations side shown and, when false, the deposit field.
        boolean BZLX = model.getMMBZ();
        boolean isCurrentFuture = model.isQHQQ() || model.isGZQQ();
        itemViewHolder.setItemFuture(isCurrentFuture);
        // The branch reads the flag just stored, so option-only fields are set only for option
        // rows. Other rows turn the deposit off and set the short/long drawable from BZLX.
        if (itemViewHolder.isItemFuture) {
            String dueDate = model.getDueDate().toString();
            itemViewHolder.setDueDate(dueDate);
            int dayRemain = PbTradeDetailUtils.getDaysFromDates(dueDate);
            itemViewHolder.setOptionRemainDays(dayRemain);
            itemViewHolder.setRightsOrObligations(BZLX);

            // The deposit is shown only when BZLX is false, and its value is read only in that
            // case.
            itemViewHolder.setFutureDepositAvailable(!BZLX);
            if (!BZLX) {
                itemViewHolder.setOptionDeposit(model.getBaoZJ().toString());
            }

        } else {
            itemViewHolder.setFutureDepositAvailable(false);
            itemViewHolder.setShortLongDrawableType(false, !BZLX, false);
        }

        itemViewHolder.setCurrentPrice(String.valueOf(model.getNowPrice()));

        itemViewHolder.setFloating(String.valueOf(model.getFDYK()));
    }
}
