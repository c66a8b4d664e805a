/*
 * Returns the closing price of each bar, unchanged and unscaled, as a single line; this index
 * reads no user params and sets no rate.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.hqunit.data.PbKLineRecord;

import java.util.ArrayList;

public class SPIndex extends BaseIndexImpl {
    @Override
    public double[][] getIndexData(int nKLineSum, ArrayList<PbKLineRecord> sliceKline) {
        double X[] = new double[nKLineSum];
        double[][] output = new double[1][nKLineSum];

        for (int i = 0; i < nKLineSum; i++) {
            X[i] = sliceKline.get(i).close;
            output[0][i] = X[i];
        }

        return output;
    }

    @Override
    public String getIndexId() {
        return "SP";
    }
}
