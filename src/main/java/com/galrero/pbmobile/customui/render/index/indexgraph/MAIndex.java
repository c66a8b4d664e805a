/*
 * Builds up to eight price lines from the bar closes, one for each positive user period, and
 * formats their values for the chart title. getIndexData drops periods that are not positive,
 * copies the closes and passes each kept period to MA2. getPeriodParams applies the same filter,
 * so the offset for line i matches the period used to build line i. getTitles puts the digest and
 * the bracketed parameter string from getTitleDigestParams in front of the same per-line values
 * that getFormatTitleStrings produces. Each value is cast to int and formatted with the stock's
 * PriceDecimal and PriceRate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.text.TextUtils;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

public class MAIndex extends BaseIndexImpl {


    @Override
    public List<String> getFormatTitleStrings(double[][] indexData, int bar, PbStockRecord stock) {
        // One label is made for each index that has both an output name and a data line. A line
        // whose length is not greater than bar is skipped, so the list can hold fewer entries than
        // there are lines. An empty output name gives just the price, without the "name: " prefix.
        List<String> contentList = new ArrayList<>();
        List<String> outputs = getFormattedOutputs();
        int minSize = Math.min(outputs.size(), indexData.length);
        for (int i = 0; i < minSize; i++) {
            if (bar < indexData[i].length) {
                contentList.add(TextUtils.isEmpty(outputs.get(i)) ?
                    PbViewTools.getStringByPrice((int) indexData[i][bar], 0, stock.PriceDecimal, stock.PriceRate) :
                    outputs.get(i) + ": " +
                            PbViewTools.getStringByPrice((int) indexData[i][bar], 0, stock.PriceDecimal, stock.PriceRate));
            }
        }

        return contentList;
    }

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> klineList) {
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length < 1) {
            return new double[0][];
        }
        // Zero and negative periods are dropped, so the kept ones close up the gap. For example,
        // params {5,0,10} give two lines, with periods 5 and 10.
        ArrayList<Integer> validParams = new ArrayList<Integer>();
        for (int i = 0; i < userParams.length; i++) {
            if (userParams[i] > 0) {
                validParams.add(userParams[i]);
            }
        }
        // MA线默认最多支持8条
        int maLinesCount = 8;
        // The line count is the smaller of eight and the number of kept periods. For example,
        // three kept periods give three lines.
        if (maLinesCount > validParams.size()) {
            maLinesCount = validParams.size();
        }

        double[][] newDatas = new double[maLinesCount][iCount];
        double[] closes = new double[iCount];
        // The closes come from the first iCount records, so klineList must hold at least iCount
        // entries.
        for (int i = 0; i < iCount; i++) {
            PbKLineRecord kLineRecord = klineList.get(i);
            closes[i] = kLineRecord.close;
        }
        for (int i = 0; i < maLinesCount; i++) {
            newDatas[i] = PbAnalyseFunc.MA2(closes, validParams.get(i));
        }

        return newDatas;
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParams();
        int[] periodParams = new int[lineCount];
        if (userParams == null || userParams.length < 1) {
            return periodParams;
        }
        ArrayList<Integer> ValidParams = new ArrayList<Integer>();
        for (int i = 0; i < userParams.length; i++) {
            if (userParams[i] > 0) {
                ValidParams.add(userParams[i]);
            }
        }

        for (int i = 0; i < lineCount; i++) {
            if (i < ValidParams.size()) {
                // Each offset is the kept period minus one, with a floor of 0. Lines past the kept
                // periods stay 0. For example, params {5,0,10} with lineCount 3 give {4,9,0}.
                periodParams[i] = Math.max(ValidParams.get(i) - 1, 0);
            }
        }

        return periodParams;
    }

    @Override
    public String getIndexId() {

        return "MA";
    }

    @Override
    public String getTitleDigestParams() {
        // A comma is added only once something already follows the "(". So ["5","0","10"] gives
        // "(5,10)", ["0","5"] gives "(5)", and a lone "0" gives "()". An empty list appends
        // neither bracket and returns "".
        if (indexBean != null && indexBean.UserParams != null) {
            StringBuilder distStr = new StringBuilder();
            List<String> userParams = indexBean.UserParams;
            for (int i = 0; i < userParams.size(); i++) {
                String value = userParams.get(i);
                if (i == 0) {
                    distStr.append("(");

                    if (!value.equals("0")) {
                        distStr.append(value);
                    }
                } else {
                    if (!value.equals("0")) {
                        if (distStr.length() > 1) {
                            distStr.append(",");
                        }
                        distStr.append(value);
                    }
                }
                if (i == userParams.size() - 1) {
                    distStr.append(")");

                }
            }
            return distStr.toString();
        }

        return "";
    }

    @Override
    public List<String> getTitles(double[][] indexData, int bar, PbStockRecord stock) {
        List<String> contentList = new ArrayList<>();
        contentList.add(getTitleDigest());
        contentList.add(getTitleDigestParams());

        // Without a bean or an OutputId list, the titles hold only the digest and the parameter
        // string.
        if (indexBean == null || indexBean.OutputId == null) {
            return contentList;
        }
        List<String> outputs = getFormattedOutputs();
        int minSize = Math.min(outputs.size(), indexData.length);
        for (int i = 0; i < minSize; i++) {
            if (bar < indexData[i].length) {
                contentList.add(TextUtils.isEmpty(outputs.get(i)) ?
                    PbViewTools.getStringByPrice((int) indexData[i][bar], 0, stock.PriceDecimal, stock.PriceRate) :
                    outputs.get(i) + ": " +
                            PbViewTools.getStringByPrice((int) indexData[i][bar], 0, stock.PriceDecimal, stock.PriceRate));
            }
        }

        return contentList;
    }
}
