/*
 * Turns each record's ccl field into a single line and formats its values as volumes.
 * getFormatTitleStrings decides the last getStringByVolume flag from the stock's market checks,
 * and getTitles reuses its output after the digest and the parameter string. getRangeValue returns
 * null, and getOverlayIndex attaches a VOLIndex overlay. getPeriodParams returns one more entry
 * than there are user parameters and ignores lineCount.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OIIndex extends BaseIndexImpl {

    /**
     * This factor is passed to setRate and is multiplied into each title value.
     */
    public int rate = 1;

    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        List<String> contentList = new ArrayList<>();
        List<String> outputs = indexBean.OutputId;
        if (outputs == null) {
            return contentList;
        }
        int minSize = Math.min(outputs.size(), indexData.length);
        // The flag is set only when there is data to label and the stock and its HQRecord are
        // present. When the HQRecord market and the GroupFlag match any of the listed PbDataTools
        // checks, the last getStringByVolume argument becomes false. Otherwise it stays true.
        boolean isNoUnit = false;
        if (minSize > 0) {
            if (stock != null && stock.HQRecord != null && (PbDataTools.isStockQH(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockGZQiQuan(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockQHQiQuan(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockXH(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockWP(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockGJSXH(stock.HQRecord.MarketID, stock.GroupFlag) ||
                    PbDataTools.isStockSHGoldXH(stock.HQRecord.MarketID, stock.GroupFlag))) {
                isNoUnit = true;
            }
        }
        for (int i = 0; i < minSize; i++) {
            if (bar < indexData[i].length) {
                // The cast binds tighter than the multiplication, so the fraction is dropped
                // before scaling. For example, 12.7 with rate 10 gives 120.
                long longValue = (long) indexData[i][bar]*rate;
                contentList.add(outputs.get(i) + ": " +
                        PbViewTools.getStringByVolume(longValue, stock.MarketID, stock.VolUnit, 6, false, !isNoUnit));
            }
        }
        return contentList;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        List<String> contentList = new ArrayList<>();
        contentList.add(getTitleDigest());
        contentList.add(getTitleDigestParams());
        contentList.addAll(getFormatTitleStrings(indexData, bar, stock));
        return contentList;
    }

    @Override
    public String[] getYCoordinates(double minValue, double maxValue, PbStockRecord stock) {
        String[] str = new String[2];
        // Equal bounds give blank labels. Otherwise each bound is shown as a truncated long.
        if(minValue == maxValue){
            str[0] = "";
            str[1] = "";
        }else{
            str[0] = String.valueOf((long) minValue);
            str[1] = String.valueOf((long) maxValue);
        }

        return str;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // OI指标中，最大值和最小值不是用指标Y轴坐标数据获取
        return null;
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrData) {
        setRate(rate);
        // The line length follows arrData.size(), not iCount.
        double[] OI = new double[arrData.size()];
        for (int i = 0; i < arrData.size(); i++) {
            OI[i] = arrData.get(i).ccl;
        }
        if (getUserParams() == null) {
            double[][] indexData = new double[][]{OI};
            return indexData;
        }
        // Both branches return the single OI line, because the freshly allocated row is replaced
        // by OI.
        double[][] indexData = new double[1][iCount];
        indexData[0] = OI;
        return indexData;
    }

    @Override
    public ArrayList<IndexDrawInterface> getOverlayIndex() {
        ArrayList<IndexDrawInterface> overlayIndexList = new ArrayList<>();
        // A new VOLIndex, flagged isOverlay, is created on every call.
        BaseIndexImpl iIndexDraw = new VOLIndex();
        iIndexDraw.isOverlay = true;
        overlayIndexList.add(iIndexDraw);
        return overlayIndexList;
    }
    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParams();
        if (userParams == null) {
            return new int[0];
        }
        // 公式中添加一个"0"公式第一条曲线的period，之后的对应 userparam-1
        int period[] = new int[userParams.length + 1];
        // For example, userParams {5,10} give {0,4,9}. A null userParams gives an empty array.
        period[0] = 0;
        for (int i = 0; i < userParams.length; i++) {
            period[i + 1] = userParams[i] - 1;
        }
        return period;
    }

    @Override
    public String getIndexId() {

        return "OI";
    }

}
