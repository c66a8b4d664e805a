/*
 * Shared drawing settings for chart line tools: tag-position codes with their labels, width and
 * dash option tables keyed 1–5, theme color ids, default alpha values, and factories for
 * preconfigured Paints. Widths come from PbViewTools.dip2px evaluated once at class load. Each
 * dash pattern is a multiple of the default width, so the patterns follow whichever key is the
 * default. setPaintAttr copies a Pen's color, width and dash onto existing Paints, while
 * setInitPen fills a Pen with the defaults. initSetting fills the tag and ratio options of a
 * Setting for four numeric types, and the guide dash effect is built lazily once and cached in a
 * static field.
 */
package com.galrero.pbmobile.customui.render.line;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.util.SparseArray;

import com.galrero.pbmobile.customui.render.PbFFConstants;
import com.galrero.pbmobile.customui.render.line.data.Pen;
import com.galrero.pbmobile.customui.render.line.data.Setting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbLineConstants {

    public static final int Tag_Show_Left = 1;
    public static final int Tag_Show_Right = 2;
    public static final int Tag_Hide = 3;
    public static final int Tag_Show = 4;
    /**
     * Display labels (left, right, hide, show) for the four tag codes.
     */
    public static final SparseArray<String> tagLocateName = new SparseArray<String>() {{
        put(Tag_Show_Left, "左侧");
        put(Tag_Show_Right, "右侧");
        put(Tag_Hide, "隐藏");
        put(Tag_Show, "显示");
    }};
    public static final int pbLineColorColumnForPortrait = 7;
    public static final int pbLineColorColumnForLandScape = 4;//线颜色列
    public static final int pbLineHeightColumnForPortrait = 5;//线宽度列
    public static final int pbLineHeightColumnForLandScape = 5;//线宽度列
    public static final int pbLineDashColumnForPortrait = 5;//线类型列
    public static final int pbLineDashColumnForLandScape = 5;//线类型列
    public static final int pbLineSeleColumnForPortrait = 5;//选择列
    public static final int pbLineSeleColumnForLandScape = 10;//选择列
    public static final int dashKey1 = 1;
    public static final int dashKey2 = 2;
    public static final int dashKey3 = 3;
    public static final int dashKey4 = 4;
    public static final int dashKey5 = 5;
    public static final int defLineDashKey = dashKey1;
    public static final int widthKey1 = 1;
    public static final int widthKey2 = 2;
    public static final int widthKey3 = 3;
    public static final int widthKey4 = 4;
    public static final int widthKey5 = 5;
    public static final float widthValue1 = PbViewTools.dip2px(0.7f);
    public static final float widthValue2 = PbViewTools.dip2px(1f);
    public static final float widthValue3 = PbViewTools.dip2px(1.5f);
    public static final float widthValue4 = PbViewTools.dip2px(2f);
    public static final float widthValue5 = PbViewTools.dip2px(2.5f);
    /**
     * Maps width keys 1–5 to pixel values, so key 2 gives widthValue2.
     */
    public static final SparseArray<Float> lineWidthPxArray = new SparseArray<Float>() {{
        put(widthKey1, widthValue1);
        put(widthKey2, widthValue2);
        put(widthKey3, widthValue3);
        put(widthKey4, widthValue4);
        put(widthKey5, widthValue5);
    }};
    public static final int defLineWidthKey = widthKey2;
    /**
     * Unboxes the Float stored for the default key. unit is equal to it, so dash lengths are
     * measured in default stroke widths.
     */
    public static final float defLineWidthPx = lineWidthPxArray.get(defLineWidthKey);
    public static final float unit = defLineWidthPx;
    /**
     * On/off interval lists for DashPathEffect, each with an even count. dashValue1's zero gap
     * draws a solid line, dashValue3 is 3 units on and 1 off, and dashValue5 is 4 on then three
     * 1-on/1-off pairs.
     */
    public static final float[] dashValue1 = new float[]{unit, 0};
    public static final float[] dashValue2 = new float[]{unit, unit};
    public static final float[] dashValue3 = new float[]{3 * unit, unit};
    public static final float[] dashValue4 = new float[]{3 * unit, unit, unit, unit};
    public static final float[] dashValue5 = new float[]{4 * unit, unit, unit, unit, unit, unit};
    public static final SparseArray<float[]> lineDashArray = new SparseArray<float[]>() {{
        put(dashKey1, dashValue1);
        put(dashKey2, dashValue2);
        put(dashKey3, dashValue3);
        put(dashKey4, dashValue4);
        put(dashKey5, dashValue5);
    }};
    /**
     * This is the shared dashValue1 array itself, so every Pen given it by setInitPen refers to
     * the same array.
     */
    public static final float[] defLineDashPath = lineDashArray.get(defLineDashKey);
    public static final int defDotAlpha = 255;
    /**
     * 51 of 255 is 20% opacity.
     */
    public static final int defFillAlpha = 51;
    /**
     * Ids resolved through PbThemeManager.getColorById. The default is the second entry.
     */
    public static final String[] LINE_COLOR = {
            "c_25_22",
            "c_25_24",
            "c_25_26",
            "c_25_28",
            "c_25_30",
            "c_25_32",
            "c_25_34"
    };
    public static final String defLineColor = LINE_COLOR[1];
    public static int Poly_Line_Point_Least = 3;
    public static android.graphics.PathEffect guildPathEffect;

    /**
     * Does nothing unless both mPaintLine and pen are non-null; the other three Paints are
     * optional.
     */
    public static void setPaintAttr(Paint mPaintLine, Paint mPaintFill, Paint mControlDotsPaint, Paint mTextPaint, Pen pen) {
        if (mPaintLine != null && pen != null) {
            PbThemeManager themeManager = PbThemeManager.getInstance();
            int mLineColor = themeManager.getColorById(pen.themeColor);
            mPaintLine.setStrokeWidth((float) pen.LineWidth);
            // When pen.intervals is null, any path effect already on mPaintLine is left in place.
            if (pen.intervals != null) {
                mPaintLine.setPathEffect(new DashPathEffect(pen.intervals, 0));
            }
            mPaintLine.setColor(mLineColor);
            if (mPaintFill != null) {
                mPaintFill.setStyle(Paint.Style.FILL);
                mPaintFill.setColor(mLineColor);
                // Alpha is applied after setColor, because setColor replaces the whole ARGB value
                // including alpha.
                mPaintFill.setAlpha(defFillAlpha);
            }
            if (mControlDotsPaint != null) {
                mControlDotsPaint.setColor(mLineColor);
            }
            if (mTextPaint != null) {
                mTextPaint.setColor(mLineColor);
            }
        }
    }

    /**
     * Masking each byte and OR-ing them back gives the same int. Integer.toHexString drops leading
     * zeros, so 0xFF336699 becomes "#ff336699" but 0x00FF0000 becomes "#ff0000".
     */
    public static String getHexString(int argb) {
        int rgb = argb & 0xff000000;
        rgb |= (argb & 0x00ff0000);
        rgb |= (argb & 0x0000ff00);
        rgb |= (argb & 0x000000ff);
        return "#" + Integer.toHexString(rgb);
    }

    /**
     * Scales the pattern by the requested width over the default width. Example: key 3 ([3u,u]) at
     * width 2u gives [6u,2u]. Widths at or below the default get an unscaled clone, so the shared
     * tables are never handed out. A key outside 1–5 leaves values null and throws
     * NullPointerException.
     */
    public static float[] getEnlargeIntervals(int lineDashKey, double scaleLineWidth) {
        float[] values = lineDashArray.get(lineDashKey);
        if (scaleLineWidth > defLineWidthPx) {
            float[] returnValues = new float[values.length];
            for (int i = 0; i < values.length; i++) {
                returnValues[i] = (float) (values[i] * (scaleLineWidth / defLineWidthPx));
            }
            return returnValues;
        } else {
            return values.clone();
        }
    }

    /**
     * Types 11, 12 and 13 get the same price-label tag options, defaulting to the right side, and
     * differ only in ratio list: default golden, eighths and extended golden. Type 14 gets only
     * show/hide subscript options and no ratios. Any other type leaves setting unchanged.
     */
    public static void initSetting(Setting setting, int pelType) {
        if (pelType == 11) {
            setting.tagTitle = "价格标注";
            setting.tagShow = Tag_Show_Right;
            setting.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            setting.ratio = getRatioList(getDefGoldenRatio());
        } else if (pelType == 13) {
            setting.tagTitle = "价格标注";
            setting.tagShow = Tag_Show_Right;
            setting.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            setting.ratio = getRatioList(getExtendedGoldenRatio());
        } else if (pelType == 12) {
            setting.tagTitle = "价格标注";
            setting.tagShow = Tag_Show_Right;
            setting.tagLocations = new int[]{Tag_Show_Left, Tag_Hide, Tag_Show_Right};
            setting.ratio = getRatioList(getEighthRatio());
        } else if (pelType == 14) {
            setting.tagTitle = "下标";
            setting.tagLocations = new int[]{Tag_Show, Tag_Hide};
            setting.tagShow = Tag_Show;
        }
    }

    /**
     * Each ratio getter returns a new array, so callers may change the result.
     */
    private static float[] getEighthRatio() {
        return new float[]{0f, .125f, .25f, .5f, .75f, .875f, 1f};
    }

    public static float[] getDefGoldenRatio() {
        return new float[]{.191f, .382f, .5f, .618f, .809f};
    }

    private static float[] getExtendedGoldenRatio() {
        return new float[]{.382f, .5f, .618f, 1, 1.382f, 1.5f, 1.618f, 2};
    }

    /**
     * Holds the same values as getExtendedGoldenRatio but is public.
     */
    public static float[] getWaveProportion() {
        return new float[]{.382f, .5f, .618f, 1, 1.382f, 1.5f, 1.618f, 2};
    }

    /**
     * Every Ratio is created with its flag set to true.
     */
    public static ArrayList<Setting.Ratio> getRatioList(float[] data) {
        ArrayList<Setting.Ratio> res = new ArrayList<>();
        for (float val : data) {
            res.add(new Setting.Ratio(val, true));
        }
        return res;
    }

    public static int getFontHeight(Context context) {
        return PbViewTools.getFontHeight(PbFFConstants.getFont(context));
    }

    //文字辅助线线宽
    public static PathEffect getGuildEffects() {
        // Built on the first call and reused afterwards, with px3 on and px3 off repeated twice.
        if (guildPathEffect == null) {
            int px3 = PbViewTools.dip2px(3f);
            guildPathEffect = new DashPathEffect(new float[]{px3, px3, px3, px3}, 0);
        }
        return guildPathEffect;
    }

    /**
     * Resets every pen field to the defaults. intervals receives the shared default array, not a
     * copy.
     */
    public static void setInitPen(Pen pen) {
        pen.LineStyle = 0;
        pen.LineWidth = defLineWidthPx;
        pen.lineWidthKey = defLineWidthKey;
        pen.themeColor = defLineColor;
        pen.intervals = defLineDashPath;
        pen.intervalsKey = defLineDashKey;
    }

    /**
     * Stroke paint in the default color and width, with round joins.
     */
    public static Paint getInitPathPaint() {
        Paint pathPaint = new Paint(Paint.DITHER_FLAG);
        pathPaint.setColor(getInitColor());
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(defLineWidthPx);
        pathPaint.setAntiAlias(true);
        pathPaint.setDither(true);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        return pathPaint;
    }

    public static Paint getInitFillPaint() {
        Paint fillPaint = new Paint();
        fillPaint.setColor(getInitColor());
        fillPaint.setAlpha(defFillAlpha);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        return fillPaint;
    }

    public static int getInitColor() {
        return PbThemeManager.getInstance().getColorById(defLineColor);
    }

    /**
     * Same as the stroke paint, plus the cached guide dash effect and without the round join.
     */
    public static Paint getInitGuildPathPaint() {
        Paint pathPaint = new Paint(Paint.DITHER_FLAG);
        pathPaint.setColor(getInitColor());
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(defLineWidthPx);
        pathPaint.setAntiAlias(true);
        pathPaint.setPathEffect(getGuildEffects());
        return pathPaint;
    }

    public static Paint getInitTextPaint() {
        Paint textPaint = new Paint();
        textPaint.setColor(getInitColor());
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(PbViewTools.dip2px(11f));
        return textPaint;
    }

    public static Paint getInitControlDotsPaint() {
        Paint mControlDotsPaint = new Paint();
        mControlDotsPaint.setAntiAlias(true);
        mControlDotsPaint.setColor(getInitColor());
        return mControlDotsPaint;
    }

    /**
     * Touch tolerances and dot sizes are recomputed through dip2px on every call rather than
     * cached.
     */
    public static int getTouchRangeWidth() {
        return PbViewTools.dip2px(18f);
    }

    public static int getPointTouchRangeWidth() {
        return PbViewTools.dip2px(24f);
    }

    public static int getDrawDotRadius() {
        return PbViewTools.dip2px(5f);
    }

    public static int getSelectedPointRadius() {
        return PbViewTools.dip2px(8f);
    }

    public static int getLockedDotWidth() {
        return PbViewTools.dip2px(4f);
    }
}
