/*
 * Builds four bands from moving averages of highs and lows. Highs averaged over n1 and n2 are
 * raised by n and m percent, and lows averaged over n1 and n2 are lowered by n and m percent. The
 * rows come back in the order n1-high, n2-high, n1-low, n2-low.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.uimanager.data.tools.PbAnalyseFunc;

import java.util.ArrayList;
import java.util.List;

public class XSIndex extends BaseIndexImpl {
	@Override
	public double[][] getIndexData(int kLineCount, ArrayList<PbKLineRecord> klineRecords) {
		long[] highData = IndexCaculator.getHighArray(kLineCount, klineRecords);
        long[] lowData = IndexCaculator.getLowArray(kLineCount, klineRecords);

		int[] userParam = getUserParams();
		if(userParam == null || userParam.length < 4) {
			return new double[0][];
		}
		int n1 = userParam[0];
		int n2 = userParam[1];
		int n = userParam[2];
		int m = userParam[3];
		
		double[] max1 = PbAnalyseFunc.MA2(highData, n1);
		double[] max2 = PbAnalyseFunc.MA2(highData, n2);
		double[] min1 = PbAnalyseFunc.MA2(lowData, n1);
		double[] min2 = PbAnalyseFunc.MA2(lowData, n2);

		// 高点均线按百分比上移，低点均线按百分比下移
		for (int i = 0; i < kLineCount; i++) {
			// Example: a high average of 100 with n = 3 becomes 103, and a low average of 100
			// becomes 97.
			max1[i] = max1[i] * (1 + n * 1.0 / 100);
			max2[i] = max2[i] * (1 + m * 1.0 / 100);
			min1[i] = min1[i] * (1 - n * 1.0 / 100);
			min2[i] = min2[i] * (1 - m * 1.0 / 100);
		}
		return new double[][] { max1, max2, min1, min2 };
	}

	@Override
	public int[] getPeriodParams(int kLineCount) {
		int[] params = new int[kLineCount];
		if (indexBean != null) {
			if (indexBean.UserParams != null && indexBean.UserParams.size() >= 2 && kLineCount >= 4) {
				// Rows 0 and 2 get n1 minus one and rows 1 and 3 get n2 minus one, matching
				// getIndexData's row order. Every other entry stays 0, and so do all of them when
				// there are fewer than two parameters or fewer than four bars.
				params[0] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;
				params[2] = PbSTD.StringToInt(indexBean.UserParams.get(0)) - 1;

				params[1] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
				params[3] = PbSTD.StringToInt(indexBean.UserParams.get(1)) - 1;
			}
		}
		return params;
	}

	@Override
	public String getIndexId() {
		return "XS";
	}
}
