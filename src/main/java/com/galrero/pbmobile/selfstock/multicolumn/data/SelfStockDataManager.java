/*
 * Builds and caches the rows of a self-selected contract list and the per-row trend and K-line
 * buffers behind a multi-column view. getSelfStock turns a name table, either set from an intent
 * or loaded for a group, into BasicInfoBean rows with quote strings and, for options, the
 * underlying's quote. The request methods send trend, K-line and push-subscription queries through
 * PbHQController. onTrendReturn and onKLineReturn then read the data back by row position into the
 * beans that initTrendList and initKLineList prepared. Positions index selfList, the trend list
 * and each K-line list alike, so those lists must be built before results are read.
 */
package com.galrero.pbmobile.selfstock.multicolumn.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbHQArrayRetData;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.hqunit.data.PbTrendRecord;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.selfstock.multicolumn.Utils;
import com.galrero.pbmobile.stockdetail.data.PbHqDetailDataManager;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelfStockDataManager {

    public static final String tag = SelfStockDataManager.class.getName();
    private final int defaultKLineCount = 100;

    /**
     * Source entries for the rows; filled from an intent or from the group list, and emptied by
     * removeContractIfNotInSelf to force a reload.
     */
    public List<PbNameTableItem> selfStockNameTable;
    /**
     * Rows built from the name table in the same order; row i is the contract read at position i
     * by the trend and K-line callbacks.
     */
    public List<BasicInfoBean> selfList;

    /**
     * One list of K-line beans per view type, each indexed by view position; getKLineList creates
     * missing entries lazily.
     */
    public SparseArray<List<KLineDataBean>> kLineListsByType = new SparseArray<>();
    /**
     * Trend beans by position; stays null until initTrendList runs, and onTrendReturn needs it
     * built.
     */
    private List<TrendDataBean> trendData;

    public Context context;

    public SelfStockDataManager(Context context) {
        this.context = context;
    }


    public int getKLineCycle(int realCycle) {
        return realCycle;
    }

    /**
     * K线数据返回后，更新对应位置的K线数据
     */
    public synchronized boolean onKLineReturn(int mCurKLineType, int dataPos) {
        // Replaces the records of the bean at dataPos with those fetched for the row's contract;
        // returns false and keeps the old records when the row has no record or nothing comes
        // back. initKLineList must have sized this type's list past dataPos, or get throws.
        boolean onkLineSuccess = false;
        PbStockRecord stockRecord = getContractRecord(dataPos);
        ArrayList<PbKLineRecord> newData = fetchKLineRecords(mCurKLineType, stockRecord);

        if (newData != null) {

            // The time zone shift is applied to the fetched list before it is copied in, so the
            // bean never holds unshifted records.
            PbContractDetailUtil.changeKLineTimeZone(stockRecord, newData);

            List<KLineDataBean> kLineList = getKLineList(mCurKLineType);

            KLineDataBean temp = kLineList.get(dataPos);

            // Clearing and then calling addAll keeps the bean's list object, so anyone holding it
            // sees the new records.
            temp.kLineRecords.clear();

            temp.kLineRecords.addAll(newData);

            PbLog.d(tag," viewtype:" + mCurKLineType + " get base data. idx:" + dataPos + " size:" + newData.size());

            onkLineSuccess = true;

        }
        return onkLineSuccess;
    }

    /**
     * Never returns null: a missing view type gets an empty list stored under it, which
     * initKLineList then sizes.
     */
    public List<KLineDataBean> getKLineList(int mViewType) {
        List<KLineDataBean> data = kLineListsByType.get(mViewType);
        if (data == null) {
            data = new ArrayList<>();
            kLineListsByType.put(mViewType, data);
        }
        return data;
    }

    private ArrayList<PbKLineRecord> fetchKLineRecords(int mCurKLineType, PbStockRecord record) {

        // A null record yields null, which onKLineReturn treats as no data.
        if (record == null) {
            return null;
        }

        PbHQArrayRetData<PbKLineRecord> data = new PbHQArrayRetData<>();

        int periodDb = toKLinePeriod(mCurKLineType);
        String json = buildKLineRequestParams();
        // Uses the same JSON count parameters that requestContractKLine sends.
        PbHQController.getInstance().HQGetKLine
                (data, record.MarketID, record.ContractID, periodDb,json);

        return data.getDatas() != null ? data.getDatas() : null;
    }

    /**
     * 网络请求时需要的K线周期
     */
    private int toKLinePeriod(int mCurKLineType) {
        // The view's K-line type is used directly as the request period.
        return mCurKLineType;
    }

    /**
     * Puts the computed bar count as a string under key "9"; the count depends on the current
     * screen width.
     */
    private String buildKLineRequestParams() {
        int num = calculateKLineRequestNum(context);
        PbLog.d(tag," calculate request kline num :"+num);
        PbJSONObject object = new PbJSONObject();
        object.put("9",PbSTD.IntToString(num),false);
        String json = object.toJSONString();
        return json;
    }

    /**
     * 根据屏幕宽度和K线宽度计算K线图请求的根数
     */
    private int calculateKLineRequestNum(Context context) {
        //按屏幕可容纳的K线根数向上取整到100的倍数，且不少于默认请求根数
        float klineWidth = PbContractDetailUtil.getMultiKLineWidthAfterAdjust(context);
        int screenWidth = PbDisplayUtils.getScreenWidth(context);
        int num = (int) (screenWidth/klineWidth);
        // Truncates width over bar width, then rounds up to the next hundred: a 1080-pixel screen
        // with 6-pixel bars gives 180, then 200; an exact 200 still becomes 300.
        return Math.max(PbHqDetailDataManager.REQUEST_KLINE_NUM,(num / 100 + 1) * 100);
    }

    /**
     * 请求K线数据
     */
    public void requestContractKLine(BasicInfoBean bean, int viewPosition,int mCurKLineType) {
        // A null bean sends nothing and leaves the request flag untouched.
        if(bean == null) return;
        // The bean is fetched before sending, so an unsized list throws before any query goes out.
        KLineDataBean kLineBean = getKLineList(mCurKLineType).get(viewPosition);
        String json = buildKLineRequestParams();
        int nLocalID = PbHQController.getInstance()
                .HQQueryHistory(803003, 803003,bean.contractInfo.MarketID
                ,bean.contractInfo.ContractID,toKLinePeriod(mCurKLineType),json);
        PbLog.d(tag," request kline. " + bean.contractName + " requestNO:" + nLocalID + " position:" +viewPosition);
        // Marks the position as requesting with the send time, which inRequestState then reports
        // as pending for up to 8000 ms.
        kLineBean.setRequest(true);
    }

    /*分时*/
    /**
     * 分时数据返回后，更新对应位置的分时数据
     */
    public synchronized boolean onTrendReturn(int position) {

        // Needs trendData built by initTrendList and selfList built, both covering position;
        // otherwise get throws.
        boolean ontrendSuccess = false;

        TrendDataBean bean = trendData.get(position);
        PbStockRecord record = getContractRecord(position);
        // The null date string is passed through to HQGetTrend unchanged.
        ArrayList<PbTrendRecord> newData = fetchTrendRecords(null, record);
        if (newData != null) {

            PbContractDetailUtil.changeTrendTimeZone(record,newData);
            // As with K-lines, the list is shifted before the bean's list is cleared and refilled,
            // so the bean keeps its list object and holds only shifted records.
            bean.trend.clear();

            bean.trend.addAll(newData);

            ontrendSuccess = true;
            PbLog.d(tag," trend data return. "+selfList.get(position).contractName +
                    " position:"+ position +" trend size:"+ bean.trend.size());

        }
        return ontrendSuccess;
    }

    private synchronized PbStockRecord getContractRecord(int position) {
        // Falls back to the underlying's record when the row has no contract record; the lock is
        // shared with the other synchronized methods of this manager.
        PbStockRecord record = selfList.get(position).contractInfo;
        return record==null?selfList.get(position).biaodiInfo: record;
    }

    private ArrayList<PbTrendRecord> fetchTrendRecords(String dateString, PbStockRecord record) {
        if(record == null) {
            return null;
        }
        PbHQArrayRetData<PbTrendRecord> data = new PbHQArrayRetData<>();
        PbHQController.getInstance().HQGetTrend(data, record.MarketID, record.ContractID, dateString);
        return data.getDatas() != null ? data.getDatas() : null;
    }


    public void requestContractTrend(BasicInfoBean bean,int viewPosition) {
        if(bean == null) return;

        // Reads bean.contractInfo without a null check, so rows must come from getSelfStock, which
        // always sets it. Unlike the K-line request, no bean is marked requesting here.
        String comparePriceType = PbViewTools.getCustomZDComparePriceTypeString(bean.contractInfo);
        PbJSONObject object = new PbJSONObject();
        object.put("4", "0", false);
        object.put("5", "0", false);
        object.put("20", comparePriceType, false);
        String json = object.toJSONString();
        int nLocalID = PbHQController.getInstance().
                HQQueryTrend(803003, 803003,
                        bean.contractInfo.MarketID,
                        bean.contractInfo.ContractID, json);
        PbLog.d(tag," request trend. " + bean.contractName + " requestNO:" + nLocalID + " position:" +viewPosition);
    }

    /**
     * 根据自选分组构造自选列表数据
     */
    public synchronized List<BasicInfoBean> getSelfStock(int selfStockGroup) {
        // Returns the cached rows whenever any exist, whatever selfStockGroup is; a new group
        // takes effect only after both lists are cleared, as removeContractIfNotInSelf does.
        if (selfList != null && selfList.size()!= 0) {
            return selfList;
        }
        // A name table set by setSelfListFromIntent is kept; only a null or empty one is loaded
        // from the group.
        if(selfStockNameTable == null || selfStockNameTable.isEmpty()) {
            List<PbCodeInfo> selfListLocal = PbNewSelfDataManager.getInstance().getSelfGroupContractList(selfStockGroup);
            selfStockNameTable = toNameTableItems(selfListLocal);
        }
        // One row per name-table item, in table order, so positions match the table.
        selfList = new ArrayList<>(selfStockNameTable.size());
        for (PbNameTableItem item : selfStockNameTable) {
            BasicInfoBean basic = new BasicInfoBean();

            PbStockRecord contractInfo = new PbStockRecord();
            PbStockRecord biaodiInfo = new PbStockRecord();
            PbStockBaseInfoRecord biaodiBaseInfo = new PbStockBaseInfoRecord();

            boolean isStockQiQuan = PbDataTools.isStockQiQuan(item.MarketID);
            boolean isStockHQ = PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag);
            boolean isStockGZ = PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag);
            // Options load their own quote and then the underlying's quote into biaodiInfo, which
            // becomes null when there is no OptionRecord; biaodiBaseInfo stays empty for them.
            // Other contracts keep an empty biaodiInfo and load base info instead.
            if (isStockQiQuan || isStockHQ || isStockGZ) {
                //如果是期权 除获取期权自身行情外，获取其标的的行情
                PbHQDataManager.getInstance().getHQData(contractInfo, item.MarketID, item.ContractID, item.GroupFlag);

                if (null != contractInfo.OptionRecord) {
                    PbHQDataManager.getInstance().getHQData(biaodiInfo, contractInfo.OptionRecord.StockMarket, contractInfo.OptionRecord.StockCode, 0);
                } else {
                    biaodiInfo = null;
                }
            } else {
                PbHQDataManager.getInstance().getHQData(contractInfo, item.MarketID, item.ContractID, item.GroupFlag);
                PbHQDataManager.getInstance().getStockBaseInfo(biaodiBaseInfo, item.MarketID, item.ContractID);
            }
            basic.contractInfo = contractInfo;
            basic.biaodiInfo = biaodiInfo;

            String contractName = item.ContractName;
            // This string read from contractInfo feeds the name formatting, while the contractId
            // field ends up holding item.ContractID.
            String contractId = PbViewTools.getStringByFieldID(contractInfo, 10);
            basic.contractId = contractId;
            basic.contractName = contractName;
            basic.GroupFlag = item.GroupFlag;


            String line01 = formatContractName(contractName,item.MarketID,contractId);
            // 对line2做特殊处理
            String line2 = contractId;
            // A non-empty name containing "-" takes its second line from the name; otherwise line2
            // stays the contract id.
            if (!TextUtils.isEmpty(contractName) && contractName.contains("-")) {
                // For "ab-cd", index is 2 and line2 becomes "-cd", keeping the hyphen.
                int index = contractName.indexOf("-");
                int length = contractName.length();
                line2 = contractName.substring(0, index);
                line2 = contractName.substring(index, length);
            }

            // marketId and contractId are what isInSelfGroup matches against the group's codes.
            basic.marketId = item.MarketID;
            basic.contractId = item.ContractID;
            basic.contractNameLine01 = line01;
            basic.contractNameLine02 = line2;

            String incrementNum = PbViewTools.getStringByFieldIDAllMarket(contractInfo, 32, biaodiInfo,biaodiBaseInfo);
            basic.incrementNum = incrementNum;

            String incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(contractInfo, 23, biaodiInfo,biaodiBaseInfo);
            basic.incrementPercentage = incrementPercentage;

            String currentPrice = PbViewTools.getStringByFieldIDAllMarket(contractInfo, 5, biaodiInfo,biaodiBaseInfo);
            basic.currentPrice = currentPrice;
            // The colour comes from what getColor makes of last price minus getCustomZDPrice, with
            // 0 used as the last price when the quote has no HQRecord.
            int lastPrice = 0;//最新价格
            //最新价格
            if (contractInfo.HQRecord != null) {
                lastPrice = contractInfo.HQRecord.nLastPrice;
            }
            basic.currentPriceColor = PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(contractInfo));
            selfList.add(basic);
        }
        return selfList;
    }

    private ArrayList<PbNameTableItem> toNameTableItems(List<PbCodeInfo> selfListLocal) {
        ArrayList<PbNameTableItem> items = new ArrayList<>();
        // Null or empty input gives an empty list, never null; null codes and codes with no
        // name-table item are skipped, so the result can be shorter than the input.
        if(Utils.isEmpty(selfListLocal)) {
            return items;
        }


        for(PbCodeInfo info : selfListLocal) {
            if(info == null) {
                continue;
            }
            PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
            if(item == null) {
                continue;
            }
            items.add(item);
        }

        return items;
    }

    public List<TrendDataBean> getTrendList() {
        // May return null before initTrendList has run.
        return trendData;
    }

    public void clearTrendKLineData() {
        // Empties each bean's data but keeps the beans, so list sizes and positions stay valid for
        // later callbacks.
        if(trendData != null) {
            for (TrendDataBean bean : trendData) {
                bean.clearData();
            }
        }
        for (int i = 0; i < kLineListsByType.size(); i++) {
            List<KLineDataBean> valueAt = kLineListsByType.valueAt(i);
            if(valueAt != null) {
                for (KLineDataBean bean : valueAt) {
                    bean.clearData();
                }
            }
        }

    }

    public int requestHQPush() {
        // Returns -1 without subscribing when the name table is null or empty; otherwise returns
        // the local id from HQSubscribe.
        if(selfStockNameTable != null && selfStockNameTable.size() >= 1) {
            PbJSONArray arrayContracts = new PbJSONArray();
            final int SIZE = selfStockNameTable.size();
            for (int i = 0; i < SIZE; i++) {
                PbNameTableItem pbStockRecord = selfStockNameTable.get(i);
                if (pbStockRecord != null) {
                    boolean isStockQiQuan = PbDataTools.isStockQiQuan(pbStockRecord.MarketID);
                    boolean isStockHQ = PbDataTools.isStockQHQiQuan(pbStockRecord.MarketID, pbStockRecord.GroupFlag);
                    boolean isStockGZ = PbDataTools.isStockGZQiQuan(pbStockRecord.MarketID, pbStockRecord.GroupFlag);
                    // For an option whose own quote and underlying quote are both found, the
                    // underlying is added ahead of the option; an underlying shared by several
                    // options appears once per option.
                    if (isStockQiQuan || isStockHQ || isStockGZ) {
                        //如果是期权 除订阅期权自身行情外，订阅其标的的行情
                        PbStockRecord optionRecord = new PbStockRecord();
                        if (PbHQDataManager.getInstance().getHQData(optionRecord, pbStockRecord.MarketID, pbStockRecord.ContractID, pbStockRecord.GroupFlag) && optionRecord.OptionRecord != null) {
                            PbStockRecord contractInfo = new PbStockRecord();
                            if (PbHQDataManager.getInstance().getHQData(contractInfo, optionRecord.OptionRecord.StockMarket, optionRecord.OptionRecord.StockCode, 0)) {
                                PbJSONObject contractObject = new PbJSONObject();
                                contractObject.put("2", PbSTD.IntToString(contractInfo.MarketID), false);
                                contractObject.put("3", contractInfo.ContractID, false);
                                arrayContracts.add(contractObject.getString());
                            }
                        }
                    }

                    // Every non-null item is subscribed itself, whether or not it is an option.
                    PbJSONObject object = new PbJSONObject();
                    object.put("2", PbSTD.IntToString(pbStockRecord.MarketID), false);
                    object.put("3", pbStockRecord.ContractID, false);
                    arrayContracts.add(object.getString());
                }
            }

            PbJSONObject jsonObject = new PbJSONObject();
            jsonObject.put("1", arrayContracts.getString(), true);
            String json = jsonObject.toJSONString();

            int nLocalID = PbHQController.getInstance().HQSubscribe(803003, 803003, 0, json);

            return nLocalID;
        }
        return -1;


    }


    public void initKLineList(int kCycle,int mViewType) {
        List<KLineDataBean> list = getKLineList(mViewType);

        // When the size differs, the list is rebuilt with kCycle fresh beans, dropping old records
        // and request flags; at the same size the beans and their data are kept and only marked
        // for refresh. A list of 6 with kCycle 8 becomes 8 new beans.
        if(list.isEmpty() || list.size() != kCycle) {
            list.clear();
            for(int i =0; i< kCycle;i++) {
                list.add(new KLineDataBean());
            }
        } else {
            for(KLineDataBean bean: list) {
                bean.refresh = true;
            }
        }

    }

    public void initTrendList(int mPageSize) {
        // Same rule as initKLineList: a null or differently sized list is replaced by new beans;
        // otherwise each bean is flagged for refresh.
        if(trendData == null || trendData.size() != mPageSize) {
            trendData = new ArrayList<>(mPageSize);
            for(int i =0; i< mPageSize;i++) {
                trendData.add(new TrendDataBean());
            }
        } else {
            for(TrendDataBean bean : trendData) {
                bean.refresh = true;
            }
        }
    }

    public void updateItemPush(int position) {
        // position must be within selfList, and the row's contractInfo must be non-null.
        BasicInfoBean basic = selfList.get(position);

        PbStockRecord contractInfo = new PbStockRecord();
        PbStockBaseInfoRecord biaodiBaseInfo = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(contractInfo, basic.contractInfo.MarketID, basic.contractInfo.ContractID, basic.contractInfo.GroupFlag);
        PbHQDataManager.getInstance().getStockBaseInfo(biaodiBaseInfo, basic.contractInfo.MarketID, basic.contractInfo.ContractID);

        // Without an HQRecord the row keeps its previous values and contract record.
        if(contractInfo.HQRecord ==null) {
            return;
        }

        // The time zone is shifted before filling, so the stored record and the strings derived
        // from it use shifted times.
        PbContractDetailUtil.changeStockTimeZone(contractInfo);
        fillBasicInfo(basic,contractInfo,biaodiBaseInfo);
    }

    private void fillBasicInfo(BasicInfoBean bean,PbStockRecord stockRecord,PbStockBaseInfoRecord biaodiBaseInfo) {
        // Replaces the row's contract record and recomputes the three strings and the colour,
        // reusing the row's existing biaodiInfo rather than reloading the underlying.
        bean.contractInfo = stockRecord;
        String incrementNum = PbViewTools.getStringByFieldIDAllMarket(stockRecord, 32,
                bean.biaodiInfo,biaodiBaseInfo);
        bean.incrementNum = incrementNum;

        String incrementPercentage = PbViewTools.getStringByFieldIDAllMarket(stockRecord, 23, bean.biaodiInfo,biaodiBaseInfo);
        bean.incrementPercentage = incrementPercentage;

        String currentPrice = PbViewTools.getStringByFieldIDAllMarket(stockRecord, 5, bean.biaodiInfo,biaodiBaseInfo);
        bean.currentPrice = currentPrice;
        int lastPrice = 0;//最新价格
        //最新价格
        if (stockRecord.HQRecord != null) {
            lastPrice = stockRecord.HQRecord.nLastPrice;
        }
        bean.currentPriceColor = PbViewTools.getColor(lastPrice - PbViewTools.getCustomZDPrice(stockRecord));
    }

    public void removeContractIfNotInSelf(BasicInfoBean basicInfoBean,int selfStockGroup) {
        // basicInfoBean is only null-checked: both lists are cleared and rebuilt for the group,
        // which reloads the name table from PbNewSelfDataManager and drops any table set from an
        // intent.
        if(basicInfoBean == null) return;

        if (null != selfList) {
            selfList.clear();
        }
        if (null != selfStockNameTable) {
            selfStockNameTable.clear();
        }
        getSelfStock(selfStockGroup);
    }

    private boolean isInSelfGroup(BasicInfoBean basicInfoBean,int selfStockGroup) {
        if(basicInfoBean == null) {
            return false;
        }

        List<PbCodeInfo> selfGroupContractList = PbNewSelfDataManager.getInstance().getSelfGroupContractList(selfStockGroup);

        if(selfGroupContractList!=null) {
            for (PbCodeInfo code : selfGroupContractList) {

                if (code == null) {
                    continue;
                }
                // A match needs equal ContractID and equal MarketID; null codes are skipped, and a
                // missing group list gives false.
                if (code.ContractID.equals(basicInfoBean.contractId) && code.MarketID == basicInfoBean.marketId) {
                    return true;
                }
            }
        }

        return false;
    }

    public void setSelfListFromIntent(Serializable selfList) {
        // Unchecked cast: a non-List argument throws ClassCastException, while element types go
        // unchecked until use. Null or empty input leaves the current table as it is; otherwise
        // the items are copied into a new list.
        List<PbNameTableItem> list = (List<PbNameTableItem>) selfList;
        if(list == null || list.size() == 0) {
            return;
        }
        selfStockNameTable = new ArrayList<>();
        selfStockNameTable.addAll(list);
    }


    /**
     * 分割合约名称
     * 名称可拆分时用换行连接，分两行展示
     */
    private String formatContractName(String contractName,int marketId,String contractCode) {
        String name = contractName;
        ArrayList<String> temp = new ArrayList<>();

        // TL contracts get the two pieces joined only when tlStockSeparateString succeeds with
        // exactly two; other contracts get the first two pieces joined whenever
        // separateStringByGouGuorCP succeeds. In every other case the name is returned unchanged.
        boolean isTLContract = PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(marketId), contractCode);
        if (isTLContract) {
            if (PbDataTools.tlStockSeparateString(name, temp)) {
                if (temp.size() == 2) {
                    StringBuilder builder = new StringBuilder();
                    name = builder.append(temp.get(0))
                            .append("\n")
                            .append(temp.get(1))
                            .toString();
                }
            }
        } else if (PbDataTools.separateStringByGouGuorCP(name, temp)) {
            StringBuilder builder = new StringBuilder();
            name = builder.append(temp.get(0))
                    .append("\n")
                    .append(temp.get(1))
                    .toString();
        }
        return name;
    }
}
