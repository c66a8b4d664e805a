/*
 * A RecyclerView that refreshes rows when quote pushes arrive. setContracts supplies the data
 * source, and updateData hands its list to the adapter while indexing its contracts by market and
 * code. onContractsPush looks each pushed contract up in that index and asks the adapter to
 * refresh the matching row if its holder is on screen. The indices come from getContracts, so that
 * list must be in the same order as getListDatas.
 */
package com.galrero.pbmobile.customui.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 盘面推送刷新处理view，用来注册推送和刷新
 */
public class PbPushUpdateView extends RecyclerView implements PbPushUpdate, PbOnThemeChangedListener {
    //holder填写后的adapter
    public PbPushAdapter adapter;
    //滚动列表对应数据源填充类
    public PbPushDataInput dataInput;
    //index、contract缓存
    public HashMap<String, Integer> positionMap;
    //非列表的code
    public final static int NOT_IN_LIST = -1;

    /**
     * @param context
     * @param adapter 列表使用的adapter
     */
    public PbPushUpdateView(@NonNull Context context, PbPushAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapter(adapter);
    }

    private String buildKey(String contractID, short marketID) {
        // For market 12 and contract "ABC" the key is "12_ABC", so equal codes in different
        // markets stay apart.
        return marketID + "_" + contractID;
    }

    private void rebuildPositionMap(List<PbCodeInfo> codes) {
        // A null contract list keeps the previous index.
        if (null == codes) {
            return;
        }

        if(null == positionMap) {
            positionMap = new HashMap<>();
        }
        positionMap.clear();
        int idx = 0;
        for (PbCodeInfo info : codes) {
            // If the same contract appears twice, the later index wins.
            positionMap.put(buildKey(info.ContractID, info.MarketID), idx);
            idx++;
        }
    }

    public int getPostionInList(String contractID, short marketID) {
        // Returns NOT_IN_LIST until updateData has built the map.
        if (null != positionMap && null != positionMap.get(buildKey(contractID, marketID))) {
            return positionMap.get(buildKey(contractID, marketID));
        }
        return NOT_IN_LIST;
    }

    /**
     * Contract Push 的处理函数
     * @param codes
     */
    @Override
    public void onContractsPush(ArrayList<PbCodeInfo> codes) {
        if (codes == null || codes.size() == 0){
            return;
        }
        for (PbCodeInfo info : codes) {
            int pos = getPostionInList(info.ContractID, info.MarketID);
            if (pos != NOT_IN_LIST) {
                this.updateItemView(pos);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        if(null != adapter) {
            // Rebinds every row so that themed colors are recomputed.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置数据源
     * @param datas
     */
    public void setContracts(PbPushDataInput datas) {
        dataInput = datas;
    }

    public void updateData() {
        // setContracts must have been called first. The adapter receives the new list before the
        // index is rebuilt.
        adapter.setDatas(dataInput.getListDatas());
        rebuildPositionMap(dataInput.getContracts());
    }

    /**
     * 刷新Item
     * @param position
     */
    public void updateItemView(int position) {
        // Returns null for rows that are not currently laid out, so pushes for off-screen rows are
        // skipped; those rows get fresh data when they are bound again.
        RecyclerView.ViewHolder holder = this.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            adapter.updateItemView(holder, position);
        }
    }
}
