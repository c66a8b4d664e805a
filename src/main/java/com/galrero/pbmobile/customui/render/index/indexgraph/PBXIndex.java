/*
 * For each user parameter p, builds one line that averages three series: EMA2 of the closes over
 * p, and MA2 of the closes over 2p and over 4p. AVARAGE combines the three, and trimData is then
 * applied to the result with 4p-1. getPeriodParams reports that same 4p-1 value for each line, so
 * the drawn offsets match the trimmed data.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;

public class PBXIndex extends BaseIndexImpl {

    @Override
    public double[][] getIndexData(int iCount, ArrayList<PbKLineRecord> arrKLine) {
        int[] userParams = getUserParams();
        if (userParams == null || userParams.length == 0) {
            return new double[0][];
        }
        long[] closes = IndexCaculator.getCloseArray(iCount, arrKLine);
        // The three rows are overwritten on each pass, so AVARAGE always sees the series for the
        // current parameter.
        double[][] tempLines = new double[3][iCount];

        double[][] pbxValue = new double[userParams.length][];
        for (int i = 0; i < userParams.length; i++) {
            tempLines[0] = PbAnalyseFunc.EMA2(closes, userParams[i]);
            tempLines[1] = PbAnalyseFunc.MA2(closes, userParams[i] * 2);
            tempLines[2] = PbAnalyseFunc.MA2(closes, userParams[i] * 4);
            pbxValue[i] = PbAnalyseFunc.AVARAGE(tempLines, iCount);
            // For example, p = 3 gives 11, the same value getPeriodParams returns for that line.
            IndexCaculator.trimData(pbxValue[i], userParams[i] * 4 - 1);
        }

        return pbxValue;
    }

    @Override
    public int[] getPeriodParams(int lineCount) {
        int[] userParams = getUserParams();
        int[] periodParams = new int[lineCount];
        if (userParams == null || userParams.length == 0) {
            return periodParams;
        }
        // Lines past the last user parameter keep an offset of 0.
        for (int i = 0; i < lineCount && i < userParams.length; i++) {
            periodParams[i] = userParams[i] * 4 - 1;
        }
        return periodParams;
    }

    @Override
    public String getIndexId() {

        return "PBX";
    }
}
