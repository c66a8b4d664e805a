/*
 * Maps numeric chart cycle codes to display labels through one static table, and wraps a single
 * code with its label. Unknown codes are handled differently: the constructor and
 * getNamesFormTypes keep null, while getCycleName returns an empty string.
 */
package com.galrero.pbmobile.stockdetail;

import java.util.ArrayList;
import java.util.HashMap;

public class PbCycleBean {
    public int viewType;//实际传入索引
    public String viewTypeString;//显示字符串
    /**
     * Public mutable map filled once at class load. It contains every code used in the
     * PbCycleConstants arrays.
     */
    public static HashMap<Integer, String> typeMap = new HashMap<>();

    static {
        typeMap.put(1001, "盈亏分析");
        typeMap.put(1000, "分时");
        typeMap.put(0, "日K");
        typeMap.put(5, "周K");
        typeMap.put(6, "月K");
        typeMap.put(14, "季K");
        typeMap.put(15, "年K");
        typeMap.put(1, "1m");
        typeMap.put(7, "3m");
        typeMap.put(2, "5m");
        typeMap.put(8, "10m");
        typeMap.put(9, "15m");
        typeMap.put(10, "30m");
        typeMap.put(3, "1h");
        typeMap.put(11, "2h");
        typeMap.put(12, "3h");
        typeMap.put(13, "4h");
        typeMap.put(1003, "标的");
    }

    public PbCycleBean(int viewType) {
        this.viewType = viewType;
        this.viewTypeString = typeMap.get(viewType);
    }

    // 根据周期类型获取周期名称
    public static String getCycleName(int cycleType) {
        if (typeMap.get(cycleType) == null) {
            return "";
        }
        return typeMap.get(cycleType);
    }

    public static ArrayList<String> getNamesFormTypes(ArrayList<Integer> viewTypes) {
        ArrayList<String> names = new ArrayList<>();
        for (Integer type : viewTypes) {
            // Output order follows the input list, and an unknown code adds null. For example,
            // [1000, 4] gives ["分时", null].
            names.add(typeMap.get(type));
        }
        return names;
    }

    public static boolean isQHTrendView(int viewType){
        // True only for 1000, the code labelled "分时" in typeMap.
        return viewType == 1000;
    }
}
