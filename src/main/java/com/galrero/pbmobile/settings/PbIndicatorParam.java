/*
 * Holds one indicator's period parameter texts and derives a numeric range from its hints, so that
 * a user-entered value can be checked against it. The constructor parses the range from prevHint
 * and, only if that fails, from nextHint.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;

/**
 * 指标周期参数类
 */
public class PbIndicatorParam {
    /**Indicator ID*/
    public String indicatorId;

    /**前周期参数提示信息*/
    public String prevHint;

    /**后周期参数提示信息*/
    public String nextHint;

    /**指标默认参数值*/
    public String defaultParam;

    /**指标用户参数值*/
    public String userParam;

    /**周期参数范围, 最小值*/
    public double paramMinValue;

    /**周期参数范围, 最大值*/
    public double paramMaxValue;

    /**
     * 初始化
     * @param indicatorId Indicator ID
     * @param prevHint 前周期参数提示信息
     * @param nextHint 后周期参数提示信息
     * @param defaultParam 指标默认参数值
     * @param userParam 指标用户参数值
     */
    public PbIndicatorParam(String indicatorId, String prevHint, String nextHint, String defaultParam, String userParam)
    {
        this.indicatorId = indicatorId;
        this.prevHint = prevHint;
        this.nextHint = nextHint;
        this.defaultParam = defaultParam;
        this.userParam = userParam;

        // If neither hint parses, both bounds keep their default 0.0, so only a value parsing to 0
        // passes the check.
        if (!parseRange(prevHint))
            parseRange(nextHint);
    }

    /**
     * 根据周期参数提示信息,解析周期参数的范围
     * @param hint 周期参数提示信息
     * @return 是否解析成功
     */
    private  boolean  parseRange(String hint)
    {
        if (TextUtils.isEmpty(hint))
            return false;

        // Takes the first '(' and first ')': hint "Days(1 -- 100)" yields "1 -- 100", split into
        // "1" and "100", giving min 1 and max 100.
        int firstChar = hint.indexOf('(');
        int lastChar = hint.indexOf(')');
        if (firstChar < 0 || lastChar <= firstChar)
            return false;

        String rangeString = hint.substring(firstChar + 1, lastChar);
        // The separator must match exactly, spaces included; "1--100" gives one piece and fails.
        String[] values = rangeString.split(" -- ");
        if (values == null || values.length != 2)
            return false;

        paramMinValue = PbSTD.StringToDouble(values[0]);
        paramMaxValue = PbSTD.StringToDouble(values[1]);
        return true;

    }

    /**
     * 检测用户参数值是否在参数范围内
     * @return 是否有效
     */
    public boolean  checkUserParamValid()
    {
        if (userParam == null || userParam.isEmpty())
            return false;
        double value = PbSTD.StringToDouble(userParam);
        // Both bounds are inclusive: with range 1 to 100, "100" passes and "101" fails.
        if(value < paramMinValue || value > paramMaxValue)
            return false;

        return true;
    }
}
