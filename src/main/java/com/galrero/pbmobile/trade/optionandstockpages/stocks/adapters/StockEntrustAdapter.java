/*
 * Adapter for the day's entrust list, built on BaseStockAdapter's rendering, with its own handling
 * for fields "130" (formatted with zero decimals) and "129" (price from OptionStockUtils). While a
 * row's config is traversed, the cancel status for the "156" column is worked out on the
 * computation scheduler and delivered on the main thread. There the row's cancel button is either
 * shown with a new listener or hidden. boundRows lets a result be dropped if it arrives after its
 * holder was rebound to another row.
 */
package com.galrero.pbmobile.trade.optionandstockpages.stocks.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.BaseExtraInfosAdapter;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.datamanagers.StockConfig;
import com.galrero.pbmobile.trade.optionandstockpages.stocks.views.StockEntrustListItem;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionCancelTransactionListener;
import com.galrero.pbmobile.trade.optionandstockpages.utils.OptionStockUtils;
import com.galrero.pbmobile.trade.tradedetailpages.utils.PbTradeDetailUtils;
import com.galrero.uimanager.data.tools.PbDataTools;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Map;
import java.util.WeakHashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class StockEntrustAdapter extends BaseStockAdapter<StockEntrustListItem> {

    /**
     * Given to every cancel-button listener; it comes from the constructor.
     */
    final private Handler messageHandler;

    // Row (item data and position) that each holder is currently bound to.
    private final Map<StockEntrustListItem, Object> boundRows = new WeakHashMap<>();

    public StockEntrustAdapter(Context context,Handler messageHandler){
        super(context);
        this.messageHandler = messageHandler;
    }

    @Override
    public CharSequence getStringFromField(JSONObject itemData, String fieldId) {
        if ("130".equalsIgnoreCase(fieldId)) {
            String amountStr = itemData.getAsString(fieldId);
            // Quantity shown with zero decimals.
            return PbTradeDetailUtils.formatWithDigits(amountStr,0);
        }else if ("129".equalsIgnoreCase(fieldId)) {
            return OptionStockUtils.getStockPrice(itemData);
        }else {
            return super.getStringFromField(itemData, fieldId);
        }
    }

    @Override
    public JSONArray getConfigJson(){
        // Entrust column layout from StockConfig.
        return StockConfig.getInstance().getEntrustJson();
    }

    @Override
    public StockEntrustListItem getItemViewHolder(Context context){
        return new StockEntrustListItem(context);
    }

    @Override
    public boolean isListItemExpandable(int itemPosition) {
        return true;
    }

    @Nullable
    @Override
    public BaseExtraInfosAdapter getExtraInfosAdapter(StockEntrustListItem itemView,@NonNull JSONObject itemData) {
        return new StockEntrustExtraInfoAdapter(context,
                itemView.getGvExtras(),itemData);
    }

    @Override
    public boolean onConfigTraversed(StockEntrustListItem holder, JSONObject config, Object itemData, int itemPosition ) {
        final int itemPosition1 = itemPosition;
        final StockEntrustListItem holder1 = holder;
        // The key compares by list equality, so it matches only while the holder is still bound to
        // an equal item at the same position.
        final Object row = Arrays.asList(itemData, itemPosition);
        boundRows.put(holder, row);
        // Cancel status is worked out off the main thread and the button is set on the main
        // thread; a late result for a recycled holder is ignored.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> emitCancellableStatus(itemData, config, emitter))
                .observeOn(AndroidSchedulers.mainThread(),false,100)
                .subscribeOn(Schedulers.computation())
                .subscribe(isCancellable -> {
                    if (row.equals(boundRows.get(holder1))) {
                        bindCancelButton(holder1, itemPosition1, isCancellable);
                    }
                });
        return false;
    }

    private static void emitCancellableStatus(Object itemData, JSONObject config, ObservableEmitter<Boolean> emitter) throws Exception
    {
        JSONObject itemData1 = (JSONObject) itemData;
        // Only the column whose subscriptionInfo is "156" decides the button; other columns return
        // without emitting, so the subscriber never runs for them.
        if (!"156".equalsIgnoreCase(config.getAsString("subscriptionInfo"))) {
            return;
        }
        String entrustStatus = itemData1.getAsString("156");
        // 未成交且当前状态允许撤单
        emitter.onNext(!PbDataTools.isTradeSucceed(entrustStatus) && PbDataTools.isCDStatusEnabled(entrustStatus));
        emitter.onComplete();
    }

    @NonNull
    @Override
    public String getDefaultUnrenderedText() {
        return "----";
    }

    private void bindCancelButton(StockEntrustListItem holder,int position,Boolean isCancellable)  throws Exception
    {
        // A cancellable row gets a fresh listener carrying its position and messageHandler; any
        // other row's button is set to GONE, so it takes no space.
        if (isCancellable){
            holder.getCancelBtn().setVisibility(View.VISIBLE);
            holder.getCancelBtn().setOnClickListener(
                    new OptionCancelTransactionListener(position,context,messageHandler));
        }else {
            holder.getCancelBtn().setVisibility(View.GONE);
        }
    }
}
