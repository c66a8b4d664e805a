/*
 * Builds the volume indicator. getIndexData copies each K-line record's volume into a row. When
 * user periods exist and the index is not overlaid, it adds one moving-average row per period.
 * getPeriodParams returns one entry per row in that same order. The title and axis methods read
 * rows back at bar x, multiply by rate and format through PbViewTools.getStringByVolume with the
 * stock's market and volume unit.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.util.Pair;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 成交量
 */
public class VOLIndex extends BaseIndexImpl {
    /**
     * Multiplier applied to every value before display. getIndexData hands it to the base through
     * setRate, and with 1 volumes are shown unscaled.
     */
    public int rate = 1;

    @Override
    public String getIndexId() {
        return "VOL";
    }

    @Override
    public String[] getYCoordinates(double max, double min, PbStockRecord stockRecord) {
        // Stays true when there is no stock record or no HQRecord. It is set false for the market
        // kinds tested below and passed as the last argument of getStringByVolume.
        boolean isKaoEndian = true;
        if (stockRecord != null) {
            if (stockRecord.HQRecord != null) {
                if (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                    isKaoEndian = false;
                } else {
                    isKaoEndian = true;
                }
            }
        }
        // The top label is max truncated to a long and then multiplied by rate, so max 12345.7
        // gives 12345. The bottom label is always "0". Without a stock record the number is
        // printed as plain digits.
        String[] coordinates = new String[]{stockRecord == null ? String.valueOf((long)max * rate) : PbViewTools.getStringByVolume((long)max * rate, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isKaoEndian), "0"};
        return coordinates;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        // All three range values are zero.
        return new Pair<>(new Pair<>(0D,0D), 0D);
    }

    @Override
    public List<String> getTitles(double[][] data, int x, PbStockRecord stockRecord) {
        ArrayList<String> list = new ArrayList<>();
        list.add(getTitleDigest());
        list.add(getTitleDigestParams());
        // The averages' names read their periods (MA%1 with 5 reads MA5).
        List<String> outputIds = getFormattedOutputs();
        // Only rows that have both a name and data get a line, so extra rows or extra names are
        // dropped.
        int length = Math.min(outputIds.size(), data.length);
        boolean isKaoEndian = true;
        if (length > 0 && stockRecord != null) {
            if (stockRecord.HQRecord != null) {
                if (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                    isKaoEndian = false;
                } else {
                    isKaoEndian = true;
                }
            }
        }
        for (int i = 0; i < length; i++) {
            // Skips a row shorter than x instead of reading past its end.
            if (x < data[i].length) {
                long value = (long) data[i][x] * rate;
                list.add(outputIds.get(i) + ": " + (stockRecord == null ? String.valueOf(value) : PbViewTools.getStringByVolume(value, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isKaoEndian)));
            }
        }
        return list;
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] data, int x, PbStockRecord stockRecord) {
        // Same rows and formatting as getTitles, but without the digest and parameter lines at the
        // head.
        ArrayList<String> list = new ArrayList<>();
        // The averages' names read their periods (MA%1 with 5 reads MA5).
        List<String> outputIds = getFormattedOutputs();
        int length = Math.min(outputIds.size(), data.length);
        boolean isKaoEndian = true;
        if (length > 0 && stockRecord != null) {
            if (stockRecord.HQRecord != null) {
                if (PbDataTools.isStockQH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGZQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockQHQiQuan(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockWP(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockGJSXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)
                        || PbDataTools.isStockSHGoldXH(stockRecord.HQRecord.MarketID, stockRecord.GroupFlag)) {
                    isKaoEndian = false;
                } else {
                    isKaoEndian = true;
                }
            }
        }
        for (int i = 0; i < length; i++) {
            if (x < data[i].length) {
                long value = (long) data[i][x] * rate;
                list.add(outputIds.get(i) + ": " + (stockRecord == null ? String.valueOf(value) : PbViewTools.getStringByVolume(value, stockRecord.MarketID, stockRecord.VolUnit, 6, false, isKaoEndian)));
            }
        }
        return list;
    }

    @Override
    public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> klineRecords) {
        // Hands rate to the base class before the rows are built.
        setRate(rate);

        double[] volArray = new double[klineRecords.size()];
        for (int i = 0; i < klineRecords.size(); i++) {
            volArray[i] = klineRecords.get(i).volume;
        }
        int[] userParam = getUserParams();
        // With no user periods, or when isOverlay is set, only the raw volume row is returned.
        if (userParam == null || isOverlay) {
            return new double[][] {
                    volArray
            };
        } else {
            // Rows are sized by kLineCount, but row 0 is then replaced by volArray, whose length
            // is klineRecords.size().
            double[][] outValues = new double[userParam.length + 1][kLineCount];
            outValues[0] = volArray;
            for (int i = 0; i < userParam.length; i++) {
                // Row i+1 is the moving average of volume over userParam[i] bars, so periods
                // {5,10} give the rows volume, MA5 and MA10.
                outValues[i + 1] = PbAnalyseFunc.MA2(volArray, userParam[i]);
            }
            return outValues;
        }
    }

    @Override
    public int[] getPeriodParams(int kLineCount) {
        int[] periods = getUserParams();
        if (periods == null) {
            return new int[0];
        }
        // One entry per row of getIndexData: 0 for the volume row, then each period minus one, so
        // periods {5,10} give {0,4,9}. With no periods the array is empty.
        int[] arr = new int[periods.length + 1];
        arr[0] = 0;
        for (int i = 0; i < periods.length; ++i) {
            arr[i + 1] = periods[i] - 1;
        }
        return arr;
    }
}
