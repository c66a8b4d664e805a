/*
 * Feeds the multi-column watch list RecyclerView. setBasicData copies the contract list and
 * indexes each contract by market and contract id. onBindViewHolder binds the basic quote, sizes
 * the item from totalHeight, and then fills either a trend chart or a K-line chart, depending on
 * the type from viewTypeProvider. Chart data is read by position from SelfStockDataManager. When a
 * bean has no data yet or is flagged refresh, the adapter asks the manager to request it and
 * clears the flag. viewTypeProvider must be set before the list asks for view types, and all items
 * share that one type.
 */
package com.galrero.pbmobile.selfstock.multicolumn.widgets;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.selfstock.multicolumn.MultiColumnSelfStockActivity;
import com.galrero.pbmobile.selfstock.multicolumn.data.BasicInfoBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.KLineDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.data.SelfStockDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.data.TrendDataBean;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemKLineViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemTrendViewHolder;
import com.galrero.pbmobile.selfstock.multicolumn.view.MultiColumnItemViewHolder;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MultiColumnAdapter extends RecyclerView.Adapter<MultiColumnItemViewHolder> {

    private List<BasicInfoBean> basicInfoList;

    /**
     * key为市场id+"_"+合约id
     */
    public HashMap<String,Integer> positionMap;

    public SelfStockDataManager dataManager;

    private int totalHeight = 0;


    /**
     * Preferred item heights in pixels; computeItemHeight compares the even split of totalHeight
     * against them.
     */
    public int normalItemHeight = PbViewTools.dip2px(100);
    public int indexItemHeight = PbViewTools.dip2px(112);

    /**
     * Static, so every adapter instance shares these counts.
     */
    public static int indexColumnCount = 5;
    public static int columnCount = 6;

    public static final int NOT_IN_LIST = -1;

    public void setIPViewType(IPViewType ipViewType) {
        this.viewTypeProvider = ipViewType;
    }

    public void setSelfStockDataManager(SelfStockDataManager dataManager){
        this.dataManager = dataManager;
    }

    /**
     * 返回合约在股票列表中的索引位置。
     * @param contractId 合约Id
     * @param marketId 市场Id
     * @return 如果在列表中，返回位置索引；不在列表中，返回-1
     */
    public int getPositionInList(String contractId, short marketId) {
        // Returns NOT_IN_LIST both when the map has not been built yet and when the key is absent.
        if(null != positionMap && null != positionMap.get(buildContractKey(contractId, marketId))){
            return positionMap.get(buildContractKey(contractId, marketId));
        }

        return NOT_IN_LIST;
    }

    /**
     * 生成map key值
     * @param contractId 合约id
     * @param marketId 市场id
     * @return 市场id+"_"+合约id
     */
    private String buildContractKey(String contractId , short marketId){
        // Example: market 5 with contract "ABC" gives the key "5_ABC".
        return marketId+"_"+contractId;
    }

    /**
     * 重建合约到列表位置的映射
     * @param  list 合约列表
     */
    private void rebuildPositionMap( List<BasicInfoBean> list ){
        if(null == positionMap){
            positionMap = new HashMap<>();
        }
        positionMap.clear();
        int index = 0;
        for (BasicInfoBean bean : list) {
            positionMap.put(buildContractKey(bean.contractId , bean.marketId), index++);
        }
    }

    public void setBasicData(List<BasicInfoBean> basicInfoDatas) {
        if(this.basicInfoList == null){
            this.basicInfoList = new ArrayList<>();
        }
        this.basicInfoList.clear();
        // Copies into the adapter's own list, so later changes to the caller's list do not alter
        // it; no notify call is made here.
        this.basicInfoList.addAll(basicInfoDatas);
        rebuildPositionMap(basicInfoDatas);
    }


    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
        // A full refresh is needed because every item's height depends on totalHeight.
        notifyDataSetChanged();
    }


    //计算列表实际的高度
    private int computeItemHeight() {
        // First splits the height over the full count. If that does not exceed the default height,
        // it splits over one fewer so items get taller. Example with no index shown and a 300px
        // default: 1200/6 = 200 ≤ 300, so the result is 1200/5 = 240; 2400/6 = 400 is kept.
        int itemHeight = totalHeight/getColumnsPerRow();
        if (itemHeight <=getDefaultItemHeight()) {
            itemHeight = totalHeight/getColumnCount();
        }

        return itemHeight;
    }

    //高度不足时使用的条目数，比默认少一个
    private int getColumnCount() {
        return (MultiColumnSelfStockActivity.isShowIndex ? indexColumnCount : columnCount) - 1;
    }

    //Item的高度
    public int getDefaultItemHeight() {
        return MultiColumnSelfStockActivity.isShowIndex ? indexItemHeight : normalItemHeight;
    }

    @Override
    public MultiColumnItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 1000 为分时走势类型
        if (viewType == 1000) {
            return new MultiColumnItemTrendViewHolder(parent);
        } else {
            return new MultiColumnItemKLineViewHolder(parent);
        }
    }

    @Override
    public void onBindViewHolder(MultiColumnItemViewHolder holder, int position) {
        BasicInfoBean basicInfo = getBasicInfo(position);
        // getBasicInfo returns null for an empty list or a position past the end; the holder then
        // shows placeholders.
        if (basicInfo == null) {
            holder.resetInitStatus();
            return;
        }
        // Height is changed only when totalHeight is positive; otherwise the item keeps its
        // inflated layout height.
        applyItemHeight(holder);

        holder.setBasicInfo(basicInfo);


        int viewType = viewTypeProvider.getViewType();
        if (viewType == 1000) {
            TrendDataBean trendDataBean = getTrendItem(position);
            // No request is made without a bean or a data manager; refresh is cleared only after a
            // request has been issued.
            if (trendDataBean != null && (trendDataBean.trend == null || trendDataBean.refresh)) {
                if (dataManager != null) {
                    dataManager.requestContractTrend(basicInfo, position);
                    trendDataBean.refresh = false;
                    PbLog.d("SelfStockDataManager"," request trend data. position:" + position);
                }
            }

            // The cast matches onCreateViewHolder, which builds a trend holder for type 1000.
            MultiColumnItemTrendViewHolder trendHolder = (MultiColumnItemTrendViewHolder) holder;
            // A null trend is passed through when there is no bean yet.
            trendHolder.setTrendLineData(trendDataBean == null ? null : trendDataBean.trend);
            PbLog.d("SelfStockDataManager"," set trend data. position:" + position);

            trendHolder.updateData(basicInfo.contractInfo);
        } else {
            KLineDataBean kLineDataBean = getKLineItem(position);
            if (kLineDataBean != null && (kLineDataBean.kLineRecords == null || kLineDataBean.refresh)) {
                if (dataManager != null) {
                    dataManager.requestContractKLine(basicInfo, position, viewType);
                    kLineDataBean.refresh = false;
                    PbLog.d("SelfStockDataManager"," request kline data. position:" + position);
                }
            }

            MultiColumnItemKLineViewHolder kLineHolder = (MultiColumnItemKLineViewHolder) holder;
            // K-line data is set only when dataManager is present. getTrendItem and getKLineItem also
            // return null when it is absent.
            if (dataManager != null) {
                // Passes the cycle that the manager associates with this view type, together with
                // the bean, which may be null.
                kLineHolder.setKLineData(dataManager.getKLineCycle(viewType), kLineDataBean);
            }

            PbLog.d("SelfStockDataManager"," set kline data. position:" + position);

            kLineHolder.updateData(basicInfo.contractInfo);

        }
    }

    private TrendDataBean getTrendItem(int position) {
        if (dataManager == null) {
            return null;
        }
        // Indexes the manager's trend list by the same position as basicInfoList.
        return dataManager.getTrendList().get(position);
    }

    private KLineDataBean getKLineItem(int position) {
        if (dataManager == null) {
            return null;
        }
        // Each view type has its own K-line list, selected by the current provider value.
        return dataManager.getKLineList(this.viewTypeProvider.getViewType()).get(position);
    }

    /**
     * 获得一屏显示的条目数
     * @return 条目数
     */
    private int getColumnsPerRow() {
        return MultiColumnSelfStockActivity.isShowIndex ? indexColumnCount : columnCount;
    }

    private void applyItemHeight(MultiColumnItemViewHolder holder) {
        if (totalHeight > 0) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            lp.height = computeItemHeight();
            holder.itemView.setLayoutParams(lp);
        }
    }


    @Override
    public int getItemCount() {
        return basicInfoList == null ? 0 : basicInfoList.size();
    }

    private BasicInfoBean getBasicInfo(int position) {
        if (basicInfoList == null || basicInfoList.size() < 1) {
            return null;
        }
        if (position > basicInfoList.size() - 1) {
            return null;
        }

        return basicInfoList.get(position);
    }

    public IPViewType viewTypeProvider;

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same type, so switching the provider switches all items
        // together.
        return viewTypeProvider.getViewType();
    }

    public interface IPViewType {
        int getViewType();
    }
}
