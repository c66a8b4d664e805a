/*
 * Fills a GridView of "name:value" cells for one list row. The cell definitions come from the
 * "extraInfo" array of the config entry flagged "isExtra", and the values come from the row's JSON
 * object in item. Each bind builds the text on processingPool and applies it on the main thread,
 * with a per-holder token so a recycled holder only shows the text of its latest bind.
 * setResultData swaps in a new row object and rebinds every cell.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.PublicExtraInfoViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class BaseExtraInfosAdapter extends BaseTradeAdapter<Object, PublicExtraInfoViewHolder, Context> {
    private final GridView gridView;
    /**
     * Weak keys let a holder that is no longer referenced drop out of the map without explicit
     * cleanup.
     */
    private final Map<PublicExtraInfoViewHolder, Object> latestBindTokens = new WeakHashMap<>();
    public JSONObject item;
    public JSONArray extraInfos;

    public BaseExtraInfosAdapter(Context ctx, GridView gridView, JSONObject item) {
        super(ctx);
        this.gridView = gridView;
        this.item = item;
        JSONArray arr = getConfigJson();
        // The config array must be non-empty; an empty one makes get(-1) throw.
        JSONObject settings = (JSONObject) arr.get(arr.size() - 1);
        if ("true".equalsIgnoreCase(settings.getAsString("isExtra"))) {
            this.extraInfos = (JSONArray) settings.get("extraInfo");
        } else {
            // Without a break, the last entry flagged isExtra wins; if none is flagged, extraInfos
            // and dataSets stay null.
            for (Object config : arr) {
                JSONObject itemJson = (JSONObject) config;
                if ("true".equalsIgnoreCase(itemJson.getAsString("isExtra"))) {
                    this.extraInfos = (JSONArray) itemJson.get("extraInfo");
                }
            }
        }
        this.dataSets = this.extraInfos;
    }

    private void buildInfoText(@NonNull Object rawItem, ObservableEmitter<StringBuilder> emitter) throws Exception {
        JSONObject subItem = (JSONObject) rawItem;

        StringBuilder sb = new StringBuilder();
        sb.append(subItem.getAsString("name")).append(":");
        String field = subItem.getAsString("field");
        // With no row data the value stays empty, giving just "name:"; with row data an empty
        // value becomes "----", so name "Price" and a missing field give "Price:----".
        String fieldValue = "";
        if (item != null) {
            fieldValue = getFieldValue(field);
            if (TextUtils.isEmpty(fieldValue)) {
                fieldValue = "----";
            }
        }
        sb.append(fieldValue);

        emitter.onNext(sb);
        emitter.onComplete();
    }

    public void setResultData(JSONObject item) {
        this.item = item;
        notifyDataSetChanged();
    }

    public abstract JSONArray getConfigJson();

    @Override
    public PublicExtraInfoViewHolder getItemViewHolder(Context context) {
        return new PublicExtraInfoViewHolder(context);
    }

    @Override
    public void onGetViewFinishedConvertingView(PublicExtraInfoViewHolder dest, @NonNull Object item, int position, View previous, ViewGroup parent) {
        // The text is built on processingPool and set on the main thread; only the latest bind of
        // a holder sets its text.
        final Object bindToken = new Object();
        latestBindTokens.put(dest, bindToken);
        // Inside this method item is the extraInfo config entry for the cell, which shadows the
        // row-data field; buildInfoText reads that field itself.
        Observable.create((ObservableOnSubscribe<StringBuilder>) emitter -> this.buildInfoText(item, emitter))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribeOn(Schedulers.from(processingPool))
                .subscribe(sb -> {
                    // Identity comparison: each bind creates a fresh token, so any older result
                    // for this holder fails the check and is dropped.
                    if (latestBindTokens.get(dest) != bindToken) {
                        return;
                    }
                    BaseExtraInfosAdapter.setHolderText(dest, sb);
                });
    }

    private static void setHolderText(PublicExtraInfoViewHolder dest, StringBuilder sb) throws Exception {
        dest.setText(sb.toString());
    }

    private String getFieldValue(String field) {
        return item.getAsString(field);
    }
}
