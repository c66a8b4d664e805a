/*
 * Defines the integer ids of the drawing-line shapes and tables mapping each id to a Chinese
 * display name, a storage code and an image name, plus a reverse table from storage code to id.
 * Storage codes are what saved line JSON holds in its Type field, and PbLineDataManager turns them
 * back into ids through reverseNameTypeArray. Adding a shape needs a new id, an entry in all four
 * tables and a place in one of the two menu arrays.
 */
package com.galrero.pbmobile.customui.render.line;

import android.util.SparseArray;

import java.util.HashMap;

public interface PbLineType {
    int Line = 1;
    int Half_Line = 2;
    int Segment = 3;
    int Horizon_Line = 4;
    int Poly_Line = 5;
    int Channel_Line = 6;
    int Parallel_Line = 7;
    int Vertical_Line = 8;

    /**
     * Ids need not be consecutive; no shape uses 9.
     */
    int Rectangle_Line = 10;      //矩形
    int Percent_Line = 12;        //百分比线
    int Golden_Line = 11;          //黄金分割线
    int Wave_Rule_Line = 13;      //波浪尺
    int Equal_Cycle_Line = 14;      //等周期线
    int Fibonacci_Cycle_Line = 15;  //斐波那契周期线

    /**
     * 默认显示在菜单的几种线
     */
    int[] DEF_LINE_SHAPE_IDS = {Line, Half_Line, Segment, Poly_Line, Parallel_Line};
    /**
     * 默认不显示菜单的几种线
     */
    int[] OTHER_LINE_SHAPE_IDS = {Channel_Line, Horizon_Line, Vertical_Line, Golden_Line, Percent_Line,Wave_Rule_Line,Equal_Cycle_Line,Fibonacci_Cycle_Line,
    		Rectangle_Line};

    /**
     * 线类型与中文名字映射
     */
    SparseArray<String> chinaNameArray = new SparseArray<String>() {{
        // The fourteen ids each appear once across DEF_LINE_SHAPE_IDS and OTHER_LINE_SHAPE_IDS,
        // and each table here has one entry per id.
        put(Line, "直线");
        put(Half_Line, "射线");
        put(Segment, "线段");
        put(Horizon_Line, "水平线");
        put(Poly_Line, "折线");
        put(Channel_Line, "通道线");
        put(Parallel_Line, "平行线");
        put(Vertical_Line, "垂直线");

        put(Rectangle_Line, "矩形");
        put(Percent_Line, "百分比线");
        put(Golden_Line, "黄金分割");
        put(Wave_Rule_Line, "波浪尺");
        put(Equal_Cycle_Line, "等周期线");
        put(Fibonacci_Cycle_Line, "斐波那契周期");
    }};
    /**
     * Storage code per id; it must stay the exact inverse of reverseNameTypeArray, or saved lines
     * read back as a different or unknown type.
     */
    SparseArray<String> typeNameArray = new SparseArray<String>() {{
        put(Line, "ZHIX");
        put(Half_Line, "SHEX");
        put(Segment, "XIAND");
        put(Horizon_Line, "SHUIPX");
        put(Poly_Line, "ZHEX");
        put(Channel_Line, "TONGDX");
        put(Parallel_Line, "PINGXX");
        put(Vertical_Line, "CHUIZX");

        put(Rectangle_Line, "JUX");
        put(Percent_Line, "BAIFBX");
        put(Golden_Line, "HUANGJFGX");
        put(Wave_Rule_Line, "BOLC");
        put(Equal_Cycle_Line, "DENGZQ");
        put(Fibonacci_Cycle_Line, "FEIBNQZQ");
    }};
    /**
     * Lookup from storage code back to id; get returns null for a code not listed here.
     */
    HashMap<String, Integer> reverseNameTypeArray = new HashMap<String, Integer>() {{
        put("ZHIX", Line);
        put("SHEX", Half_Line);
        put("XIAND", Segment);
        put("SHUIPX", Horizon_Line);
        put("ZHEX", Poly_Line);
        put("TONGDX", Channel_Line);
        put("PINGXX", Parallel_Line);
        put("CHUIZX", Vertical_Line);

        put("JUX", Rectangle_Line);
        put("BAIFBX", Percent_Line);
        put("HUANGJFGX", Golden_Line);
        put("BOLC", Wave_Rule_Line);
        put("DENGZQ", Equal_Cycle_Line);
        put("FEIBNQZQ", Fibonacci_Cycle_Line);
    }};

    /**
     * Image base name per id, used as written including its spelling.
     */
    SparseArray<String> imageNameArray = new SparseArray<String>() {{
        put(Line, "pb_lineshape_line");
        put(Half_Line, "pb_lineshape_halfline");
        put(Segment, "pb_lineshape_segment");
        put(Horizon_Line, "pb_lineshape_horizontal");
        put(Poly_Line, "pb_lineshape_polylines");
        put(Channel_Line, "pb_lineshape_channel");
        put(Parallel_Line, "pb_lineshape_parallel");
        put(Vertical_Line, "pb_lineshape_vertical");

        put(Rectangle_Line, "pb_lineshape_recatangle");
        put(Percent_Line, "pb_lineshape_percent");
        put(Golden_Line, "pb_lineshape_golden");
        put(Wave_Rule_Line, "pb_lineshape_wave_rule");
        put(Equal_Cycle_Line, "pb_lineshape_equal_cycle");
        put(Fibonacci_Cycle_Line, "pb_lineshape_fiboracci_cycle");
    }};
}
