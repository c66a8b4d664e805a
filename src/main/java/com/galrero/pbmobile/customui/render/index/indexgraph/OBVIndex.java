/*
 * Computes a running volume total that adds a bar's volume when its close rises and subtracts it
 * when its close falls. The totals are displayed as volumes through getStringByVolume, using the
 * stock's MarketID and VolUnit. getTitles puts indexBean.IndexId first instead of a digest. The
 * methods here read indexBean without a null check, so the bean must be set before they are
 * called.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class OBVIndex extends BaseIndexImpl {

    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        List<String> contentList = new ArrayList<>();
        // The raw OutputId names are used, and every entry gets the "name: " prefix, even when the
        // name is empty.
        List<String> outputs = indexBean.OutputId;
        if (outputs == null) {
            return contentList;
        }
        int minSize = Math.min(outputs.size(), indexData.length);
        for (int i = 0; i < minSize; i++) {
            if (bar < indexData[i].length) {
                contentList.add(outputs.get(i) + ": " +
                        PbViewTools.getStringByVolume((long) indexData[i][bar], stock.MarketID, stock.VolUnit,6,false,false));
            }
        }
        return contentList;
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        List<String> contentList = new ArrayList<>();
        contentList.add(indexBean.IndexId);

        if (indexBean.OutputId == null) {
            return contentList;
        }
        List<String> outputs = indexBean.OutputId;
        int minSize = Math.min(outputs.size(), indexData.length);
        for (int i = 0; i < minSize; i++) {
            if (bar < indexData[i].length) {
                contentList.add(outputs.get(i) + ": " +
                        PbViewTools.getStringByVolume((long) indexData[i][bar], stock.MarketID, stock.VolUnit,6,false,false));
            }
        }

        return contentList;
    }

    @Override
    public String[] getYCoordinates(double minValue, double maxValue, PbStockRecord stock) {
        String[] str = new String[2];
        // The axis labels are only the minimum and the maximum, each truncated to long before
        // formatting.
        str[0] = PbViewTools.getStringByVolume((long) minValue, stock.MarketID, stock.VolUnit,6,false,false);
        str[1] = PbViewTools.getStringByVolume((long) maxValue, stock.MarketID, stock.VolUnit,6,false,false);
        return str;
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrData) {
        double[] OBV = new double[iCount];
        // OBV[0] stays 0 and the loop starts at bar 1. For example, closes 10, 11, 11, 9 with
        // volumes 100, 200, 300, 400 give 0, 200, 200, -200.
        for (int i = 1; i < iCount; i++) {
            double num = 0;
            if (arrData.get(i).close > arrData.get(i - 1).close) {
                num = arrData.get(i).volume;
            } else if (arrData.get(i).close < arrData.get(i - 1).close) {
                num = -arrData.get(i).volume;
            }
            OBV[i] = OBV[i - 1] + num;
        }
        return new double[][]{OBV};
    }

    @Override
    public String getIndexId() {

        return "OBV";
    }

}
