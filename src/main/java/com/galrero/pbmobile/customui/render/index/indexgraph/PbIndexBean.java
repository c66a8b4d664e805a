/*
 * Holds one indicator's catalog entry: its id, display name, chart type, parameter and hint lists,
 * output ids and types, horizontal reference levels and decimal count. Static helpers map the
 * "无指标" label to the "EMPTY" id and back. getIndexName falls back from the name to the id, and
 * equality uses IndexId alone.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.List;

/**
 * 指标实体类，包含指标相关的参数配置
 */
public class PbIndexBean {

    /**
     * Values for the type field; isMainIndicator and isSubIndicator match only 0 and 1, so -1 and
     * 2 answer false to both.
     */
    public static final int TYPE_TITLE = -1;									//标题
    public static final int TYPE_MAIN_INDICATOR = 0;							//主图指标
    public static final int TYPE_SUB_INDICATOR = 1;								//副图指标
    public static final int TYPE_KLINE_FORM = 2;								//指标走势图

    /**
     * Strings that may appear in OutputType to choose how each output is drawn.
     */
    public interface OUTPUT_TYPE{
        //默认为线条
        String DEFAULT_LINE = "L";
        //彩柱
        String COLORSTICK = "COLORSTICK";
        //成交量柱
        String VOLSTICK = "VOLSTICK";
        //圆点
        String CIRCLEDOT = "CIRCLEDOT";
    }

    public String IndexId;					//指标Id
    public String IndexName;					//名称
    public int type;						//指标类型 0K线主图，1K线副图, 2 分时走势副图  TYPE_MAIN_INDICATOR TYPE_SUB_INDICATOR TYPE_KLINE_FORM

    public List<String> DefaultParams;			//默认参数
    /**
     * Kept apart from DefaultParams so user edits leave the defaults intact; PbIndexManager fills
     * both from the same JSON array but as distinct lists.
     */
    public List<String> UserParams;			//用户参数
    public List<String>	PrevHint;				//参数提示
    public List<String>	NextHint;				//参数提示2
    public List<String>OutputId;				//输出数据
    public List<String> OutputType;			//输出类型
    public List<String>	HorizontalLines;		//水平显示

    //指标的小数点
    public int decimal;

    public PbIndexBean()
    {
        super();
    }

    /**
     * Only the "EMPTY" id turns settings off; any other value, null included, returns true.
     */
    public static boolean isSetEnable(String indexId) {
        if ("EMPTY".equals(indexId)) {
            return false;
        }
        return true;
    }

    /**
     * Maps the "无指标" label to the "EMPTY" id and passes every other id through unchanged.
     */
    public static String getEnglishIndexIdByChinese(String indexId)
    {
        if("无指标".equals(indexId)){
            return "EMPTY";
        }else
        {
            return indexId;
        }
    }

    /**
     * Static form of getIndexName for a given bean: a non-empty IndexName wins, otherwise "EMPTY"
     * shows as "无指标" and other ids show as themselves.
     */
    public static String getIndexNameByIndexId(PbIndexBean indexBean) {
        if (!TextUtils.isEmpty(indexBean.IndexName)) {
            return indexBean.IndexName;
        }
        String indexId = indexBean.IndexId;
        if ("EMPTY".equals(indexId)) {
            return "无指标";
        } else {
            return indexId;
        }
    }

    public String getIndexId()
    {
        return this.IndexId;
    }
    public void setIndexId(String strID)
    {
        this.IndexId = strID;
    }
    /**
     * Same fallback as getIndexNameByIndexId, applied to this bean; TextUtils.isEmpty treats both
     * null and "" as missing.
     */
    public String getIndexName() {
        if (!TextUtils.isEmpty(this.IndexName)) {
            return this.IndexName;
        }
        String indexId = IndexId;
        if ("EMPTY".equals(indexId)) {
            return "无指标";
        } else {
            return indexId;
        }
    }

    public List<String> getDefaultParams() {
        return DefaultParams;
    }

    /**
     * Parses each level with PbSTD.StringToDouble in list order; a null list yields an empty array
     * rather than null.
     */
    public double[] getHorizontalLinesArray() {
        if (HorizontalLines == null) {
            return new double[0];
        }
        double[] results = new double[HorizontalLines.size()];
        for (int i = 0; i < HorizontalLines.size(); i++) {
            results[i] = PbSTD.StringToDouble(HorizontalLines.get(i));
        }
        return results;
    }

    public void setDefaultParams(List<String> defaultParams) {
        DefaultParams = defaultParams;
    }

    public List<String> getUserParams() {
        return UserParams;
    }

    public void setUserParams(List<String> userParams) {
        UserParams = userParams;
    }

    public List<String> getPrevHint() {
        return PrevHint;
    }

    public void setPrevHint(List<String> prevHint) {
        PrevHint = prevHint;
    }

    public List<String> getNextHint() {
        return NextHint;
    }

    public void setNextHint(List<String> nexthint) {
        NextHint = nexthint;
    }

    public List<String> getOutputId() {
        return OutputId;
    }

    public void setOutputId(List<String> outputid) {
        OutputId = outputid;
    }

    public List<String> getOutputType() {
        return OutputType;
    }

    public void setOutputType(List<String> outputType) {
        OutputType = outputType;
    }

    public List<String> getHorizontalLines() {
        return HorizontalLines;
    }

    public void setHorizontalLines(List<String> horizontalLines) {
        HorizontalLines = horizontalLines;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMainIndicator() {
        return type == TYPE_MAIN_INDICATOR;
    }

    public boolean isSubIndicator() {
        return type == TYPE_SUB_INDICATOR;
    }

    /**
     * Two beans with the same IndexId are equal even if their parameters or type differ.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof PbIndexBean)) {
            return false;
        }
        PbIndexBean target = (PbIndexBean) obj;
        return target.IndexId.equals(this.IndexId);
    }

}
