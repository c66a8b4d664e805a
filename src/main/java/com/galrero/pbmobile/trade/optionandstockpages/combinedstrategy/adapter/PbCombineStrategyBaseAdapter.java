/*
 * Shared base for the strategy list adapters. Each subclass owns a JSONArray of row objects
 * returned by getDatasInChildren, and count, item lookup and view building all run through that
 * array and the subclass's view method. getStep and putStep read and write one string field of a
 * row in place.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.uimanager.data.theme.PbThemeManager;

import io.reactivex.annotations.NonNull;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class PbCombineStrategyBaseAdapter extends BaseAdapter {

    /**
     * Subclasses cast this only after checking it implements their own sub-interface, so a
     * callback of another kind is ignored.
     */
    public PbCallBack mCallBack;

    public void setCallBack(PbCallBack callback) {
        this.mCallBack = callback;
    }

    public int getColor(String strId) {
        return PbThemeManager.getInstance()
                .getColorById(strId);
    }

    /**
     * No-op default; adapters that track a selected row override it.
     */
    public void setItemSelected(int selectedPosition) {

    }

    /**
     * Fills the subclass's own list in place rather than swapping it; a null argument leaves the
     * list empty.
     */
    public void updateListWithDatas(JSONArray datas) {
        ArrayList currentDatas
                = getDatasInChildren();
        if (currentDatas == null) {
            return ;
        }
        currentDatas.clear();
        currentDatas.addAll(datas == null ? new JSONArray() : datas);
        notifyDataSetChanged();
    }

    @NonNull
    public abstract JSONArray getDatasInChildren();

    @Override
    public int getCount() {
        return getDatasInChildren().size();
    }

    @Override
    public JSONObject getItem(int position) {
        return (JSONObject) getDatasInChildren().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @NonNull
    public abstract View getViewInChildren(int position, View convertView, ViewGroup parent);

    @Override
    public View getView(int position,
                        View convertView,
                        ViewGroup parent) {
        return getViewInChildren(position, convertView, parent);
    }

    public String getStep(int position, String key) {
        JSONObject jsonObject
                = (JSONObject)(getDatasInChildren().get(position));
        String step = jsonObject.getAsString(key);
        // Missing keys give null; other values are trimmed, so " 12 " reads as "12".
        if (step != null) step = step.trim();
        return step;
    }

    public void putStep(int position, String key, String value) {
        JSONObject jsonObject
                = (JSONObject)(getDatasInChildren().get(position));
        // Changes the shared row object, so later getStep and getItem calls on that row see the
        // new value.
        jsonObject.put(key, value);
    }
}
