/*
 * Provides the shared behaviour for chart indicators: it holds the indicator's configuration bean,
 * turns scaled integer results into text, and builds the title strings shown for a selected bar. A
 * subclass supplies its id, which the no-argument constructor uses to fetch the bean from
 * PbIndexManager, and overrides getIndexData to compute its series. Title text is built by
 * getTitles: the name from getTitleDigest, then the parameter list from getTitleDigestParams, then
 * getFormatTitleStrings. That last step pairs each name from getFormattedOutputs with the selected
 * bar's value in the matching series. User parameters are strings in the bean's UserParams list
 * and are parsed on every call that needs them.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.text.TextUtils;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseIndexImpl implements IndexDrawInterface {
    public static final int MAX_PARAM_COUNT = 8;
    public static final String EMPTY = "";
    /**
     * Marker inside an output id that refers to a user parameter by its 1-based position, so "%2"
     * stands for UserParams[1].
     */
    private static final String PARAM_PREFIX = "%";
    public PbIndexBean indexBean;
    public boolean isOverlay;
    /**
     * Factor by which computed values are enlarged. Subclasses set it through setRate at the start
     * of getIndexData, and it defaults to 10000.
     */
    public long iRate = 10000L;

    public BaseIndexImpl() {
        // getIndexId is overridable and is called from the constructor, so a subclass's version
        // runs before that subclass's instance fields are initialised and must not depend on them.
        indexBean = PbIndexManager.getInstance().getIndexByID(getIndexId());
    }

    public BaseIndexImpl(PbIndexBean bean) {
        indexBean = bean;
    }

    abstract public String getIndexId();

    /**
     * 获取自定义参数并替换
     */
    private String replaceUserParam(String key, String prefix) {
        if (key == null || key.isEmpty()) {
            return EMPTY;
        }
        int index = key.indexOf(prefix);
        if (index == -1) {
            return key;
        }
        // Only the single character after the first marker is read as the parameter number, so
        // "%12" is treated as parameter 1.
        String substring = key.substring(index + 1, index + 2);
        try {
            int userParam = Integer.valueOf(substring);
            // If the list has fewer entries than the referenced number, the id is returned
            // unchanged, marker included.
            if (indexBean.UserParams == null || !(indexBean.UserParams.size() >= userParam)) {
                return key;
            }
            // A parameter that parses to 0 hides the output, because getFormattedOutputs drops
            // empty results. With OutputId "MA%1", UserParams ["5"] gives "MA5", while ["0"]
            // removes the line.
            if (0 == PbSTD.StringToInt(indexBean.UserParams.get(userParam - 1))) {
                return EMPTY;
            } else {
                return key.replace(PARAM_PREFIX + substring, indexBean.UserParams.get(userParam - 1));
            }

        } catch (NumberFormatException e) {
            // A non-digit after the marker leaves the id untouched.
            return key;
        }
    }

    /**
     * 格式化数字
     *
     * @param value   需要格式化的数据
     * @param decimal 小数位数(0取整，1~3保留对应位数，其他保留2位)
     * @param rate    数据放大倍数(为0时按10000处理)
     * @return 格式化后的字符串
     */
    public String formatString(double value, int decimal, int rate) {
        // Example: value 123456, decimal 2 and rate 10000 give 12.3456, which is formatted as
        // "12.35". String.format uses the default locale, so the decimal separator can differ by
        // device.
        value /= (rate == 0 ? 10000 : rate);
        if (decimal == 0) {
            // Math.round rounds half up to a whole long, so 2.5 becomes "3".
            return String.valueOf(Math.round(value));
        } else if (decimal == 1) {
            return String.format("%.1f", value);
        } else if (decimal == 2) {
            return String.format("%.2f", value);
        } else if (decimal == 3) {
            return String.format("%.3f", value);
        }
        return String.format("%.2f", value);
    }

    @Override
    public PbIndexBean getBean() {
        return indexBean;
    }

    public int getDecimal() {
        // Falls back to 2 decimal places when there is no bean.
        return getBean() != null ? getBean().decimal : 2;
    }

    /**
     * 选中位置的描述
     */
    @Override
    public List<String> getFormatTitleStrings(double[][] data, int index, PbStockRecord stockRecord) {
        // The base version formats values as prices, using the stock's decimal places and rate.
        // Indicators whose values are not prices override this.
        return getFormatTitleStrings(data, index, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    /**
     * 获取格式化后的OutputIds
     */
    public List<String> getFormattedOutputs() {
        List<String> outPutList = new ArrayList<>();
        List<String> outputIds = indexBean.OutputId;
        if (outputIds != null) {
            for (String outputId : outputIds) {
                // Ids without a marker are kept as they are, and ids with one are substituted or
                // dropped. The result can therefore be shorter than OutputId, and later names then
                // line up with earlier series in getFormatTitleStrings.
                if (outputId.contains(PARAM_PREFIX)) {
                    String format = replaceUserParam(outputId, PARAM_PREFIX);
                    if (!TextUtils.isEmpty(format)) {
                        outPutList.add(format);
                    }
                } else {
                    outPutList.add(outputId);
                }
            }
        }
        return outPutList;
    }

    public String[] getOutPutIds() {
        if (indexBean != null && indexBean.OutputId != null) {
            // Unlike getFormattedOutputs, this returns the raw ids with no parameter substitution.
            String[] outPutIds = new String[indexBean.OutputId.size()];
            return indexBean.OutputId.toArray(outPutIds);
        }
        return new String[]{};
    }

    /**
     * 叠加的指标
     */
    @Override
    public ArrayList<IndexDrawInterface> getOverlayIndex() {
        return new ArrayList<>();
    }

    /**
     * 该指标是否绘制零轴
     */
    @Override
    public boolean drawZeroLine() {
        return false;
    }

    @Override
    public int[] getPeriodParams(int count) {
        int[] resultArray = new int[count];
        if (indexBean != null && indexBean.UserParams != null) {
            for (int i = 0; i < count; i++) {
                // Each start index is the parameter minus 1, floored at 0. Slots beyond the
                // parameter list stay 0, and so does every slot when there are no parameters.
                // Example: UserParams ["12","26"] with count 3 gives [11,25,0].
                resultArray[i] = (i < indexBean.UserParams.size()) ? Math.max(PbSTD.StringToInt(indexBean.UserParams.get(i)) - 1, 0) : 0;
            }
        }
        return resultArray;
    }

    @Override
    public Object getDescription() {
        return null;
    }

    @Override
    public double[][] getIndexData(int count, ArrayList<PbKLineRecord> kLineList) {
        return new double[0][];
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return null;
    }

    /**
     * 获取指标的原数值精度 用该精度来格式化文本
     */
    public long getRate() {
        return iRate;
    }

    public void setRate(long rate) {
        iRate = rate;
    }

    /**
     * 指标的名字
     */
    public String getTitleDigest() {
        // Returns an empty title whenever the bean or its parameter list is missing, even if a
        // name is set. Otherwise the name is preferred over the id.
        if (null == indexBean || null == indexBean.UserParams) {
            return "";
        }
        if (!TextUtils.isEmpty(indexBean.IndexName)) {
            return indexBean.IndexName;
        } else {
            return indexBean.IndexId;
        }
    }

    /**
     * 参数
     */
    @Override
    public String getTitleDigestParams() {
        String digestParams = "";
        if (indexBean != null && indexBean.UserParams != null) {
            StringBuilder sb = new StringBuilder();
            List<String> userParams = indexBean.UserParams;
            // Example: ["12","26","9"] becomes "(12,26,9)". An empty list yields "", with no
            // parentheses.
            for (int i = 0; i < userParams.size(); i++) {
                String userParam = userParams.get(i);
                if (i == 0) {
                    sb.append("(");
                }
                if (i == userParams.size() - 1) {
                    sb.append(userParam);
                    sb.append(")");
                } else {
                    sb.append(userParam);
                    sb.append(",");
                }
            }
            digestParams = sb.toString();
        }
        return digestParams;

    }

    @Override
    public List<String> getTitles(double[][] data, int index, PbStockRecord stockRecord) {
        return getTitles(data, index, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    /**
     * 选中状态的背景上的顶部Y坐标轴值
     */
    @Override
    public String[] getYCoordinates(double maxY, double minY, PbStockRecord stockRecord) {
        return getYCoordinates(maxY, minY, stockRecord.PriceDecimal, stockRecord.PriceRate);
    }

    public String[] getYCoordinates(double maxY, double minY, int decimal, int rate) {
        // Returns the top value first and the bottom value second, both formatted the same way.
        return new String[]{formatString(maxY, decimal, rate), formatString(minY, decimal, rate)};
    }

    public int[] getUserParams() {
        // An overlay instance reports no parameters. Each value is parsed with StringToValue and
        // truncated to int, and callers such as CRIndex treat an empty array as having no data.
        if (indexBean != null && indexBean.UserParams != null && !isOverlay) {
            int[] paramArr = new int[indexBean.UserParams.size()];
            for (int i = 0; i < indexBean.UserParams.size(); i++) {
                paramArr[i] = (int) PbSTD.StringToValue(indexBean.UserParams.get(i));
            }
            return paramArr;
        }
        return new int[]{};
    }

    public List<String> getTitles(double[][] data, int index, int decimal, int rate) {
        List<String> titleLists = new ArrayList<>();
        titleLists.add(getTitleDigest());
        titleLists.add(getTitleDigestParams());
        // The list order is name, then parameter text, then one entry per output that has a value
        // at this bar.
        titleLists.addAll(getFormatTitleStrings(data, index, decimal, rate));
        return titleLists;
    }

    public List<String> getFormatTitleStrings(double[][] data, int index, int priceDecimal, int priceRate) {
        List<String> titleStringList = new ArrayList<>();
        List<String> outputList = getFormattedOutputs();
        // Only pairs where both a name and a series exist are used. A series too short to reach
        // index is skipped, so the list can hold fewer entries than there are outputs.
        int minCount = Math.min(outputList.size(), data.length);

        for (int i = 0; i < minCount; i++) {
            if (index < data[i].length) {
                String titleName = outputList.get(i);
                String formattedValue = formatString(data[i][index], priceDecimal, priceRate);
                // 输出名为空时只显示数值
                titleName = TextUtils.isEmpty(titleName) ? formattedValue : (titleName + ": " + formattedValue);
                titleStringList.add(titleName);
            }
        }
        return titleStringList;
    }

}
