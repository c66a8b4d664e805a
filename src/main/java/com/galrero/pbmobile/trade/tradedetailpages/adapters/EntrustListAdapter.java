/*
 * Binds trade order rows, each held as a JSONObject, into EntrustListItem views and keeps at most
 * one row expanded. The overridden getItemViewHolder builds each holder with the shared Handler.
 * onGetViewFinishedConvertingView then reads the row's fields by key, pushes them into the holder
 * and passes checkedIndex so the item can open or close its drop menu. Tapping a row toggles
 * checkedIndex and redraws the whole list.
 */
package com.galrero.pbmobile.trade.tradedetailpages.adapters;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.trade.tradedetailpages.tradedetailviews.listitems.EntrustListItem;

import net.minidev.json.JSONObject;

public class EntrustListAdapter extends BaseTradeAdapter<Object, EntrustListItem, FragmentActivity> {

    /**
     * Position of the row whose drop menu is open, or -1 for none. It is shared by every row's
     * click listener and handed to each item on bind.
     */
    private int checkedIndex = -1;
    private Handler handler;
    /**
     * Forwarded unchanged as the last argument of every item's setEntrustStateName call.
     */
    private boolean cancelEnabled = true;
    public EntrustListAdapter(FragmentActivity context, Handler handler, boolean cancelEnabled) {
        super(context);
        this.handler = handler;
        this.cancelEnabled = cancelEnabled;
    }

    @Override
    public EntrustListItem getItemViewHolder(FragmentActivity context) {
        return new EntrustListItem(context, handler);
    }

    @Override
    public void onGetViewFinishedConvertingView(EntrustListItem viewHolder, @NonNull Object entrustItem, final int position, View convertView, ViewGroup parent) {
        // A fresh listener on each bind captures the current position. Because a click triggers a
        // full redraw, every listener is rebuilt with up-to-date positions.
        viewHolder.llEntrustItemContainer.setOnClickListener(new onItemClickedListener(position));
        JSONObject item = (JSONObject) entrustItem;
        ViewGroup.LayoutParams containerLayoutParam = viewHolder.llEntrustItemContainer.getLayoutParams();

        // Without layout params the method returns before any field is bound, so a recycled row
        // keeps its earlier contents.
        if (containerLayoutParam == null) return;
        // listHeight must be present as a number. A value of 0 or more is treated as a dimension
        // resource id and converted to pixels. A negative value goes straight into height: -2
        // becomes ViewGroup.LayoutParams.WRAP_CONTENT and -1 becomes MATCH_PARENT.
        int heightPosition = item.getAsNumber("listHeight").intValue();

        containerLayoutParam.height = (heightPosition >= 0)
                ? context.getResources().getDimensionPixelSize(heightPosition)
                :heightPosition;


        viewHolder.setContainerLayoutParam(containerLayoutParam);

        String entrustName = item.getAsString("entrustName");

        String tradeDirection = item.getAsString("tradeDirection");

        int entrustDirectColor = item.getAsNumber("tradeDirectionColor").intValue();//color
        String entrustPrice = item.getAsString("price");
        String dealQuantity = item.getAsString("dealQuantity");//成交量
        String quantity = item.getAsString("entrustQuantity");//委托量

        String time = item.getAsString("entrustTime");

        String info = item.getAsString("extra");
        String statusName = item.getAsString("entrustState");
        // Each flag is true only for the exact string "true". Both keys must be present, because
        // equals is called on the returned value.
        boolean cancellable = item.getAsString("cancellable").equals("true");
        boolean isCancelStatusEnable = item.getAsString("isCancelStatusEnable").equals("true");
        viewHolder.setEntrustName(entrustName);
        viewHolder.setDirection(tradeDirection, entrustDirectColor);
        viewHolder.setPrice(entrustPrice);
        viewHolder.setQuantity(dealQuantity, quantity);
        viewHolder.setEntrustTime(time);
        viewHolder.setExtraInfo(info);
        viewHolder.setEntrustStateName(statusName, position, cancellable, isCancelStatusEnable, item, parent.getContext(),cancelEnabled);

        // The item compares the selection with its own position to decide whether its drop menu is
        // shown.
        viewHolder.changeDropMenuState(checkedIndex, position);
        viewHolder.initViewColors();

    }


    public class onItemClickedListener implements View.OnClickListener {
        private int position = 0;
        public onItemClickedListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            // Tapping the open row closes it and tapping any other row moves the selection there.
            // With checkedIndex 2, a tap on row 2 sets -1 and a tap on row 4 sets 4.
            if (checkedIndex != -1 && checkedIndex == position) {
                checkedIndex = -1;
            }else {
                checkedIndex = position;
            }
            // A full redraw is needed because the row that closes and the row that opens both have
            // to re-run changeDropMenuState.
            notifyDataSetChanged();
        }
    }
}
