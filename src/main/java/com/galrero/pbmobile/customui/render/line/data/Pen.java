/*
 * Holds one drawing pen's style (line style, width, theme colour id and dash pattern) and moves it
 * between JSON, string preferences saved per indexFormId, and copies. Widths and dash patterns are
 * saved as keys. On each load, LineWidth is looked up in PbLineConstants.lineWidthPxArray by
 * lineWidthKey, and intervals are rebuilt from intervalsKey and that width, so the width must be
 * set before the intervals. Pen(int) applies the PbLineConstants defaults first and then lets
 * saved preferences override them.
 */
package com.galrero.pbmobile.customui.render.line.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;
import com.galrero.uimanager.data.theme.PbThemeManager;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Pen implements Cloneable{
	public int LineStyle;//线样式
	public double LineWidth;//线宽，像素值
	public int lineWidthKey;//线宽，lineWidthPxArray 中索引
	/**
	 * Only toString reads this field. setAttr and clone do not copy it, and getPenAttrJson
	 * resolves themeColor instead of writing it.
	 */
	public long color;//线颜色，16进制。Drawable为资源编号
	public String themeColor;//主题颜色id
	public float[] intervals;//虚线虚实交替长度
	public int intervalsKey;//虚线虚实交替样式索引

	private static final String PEN_LOG_TAG = "Pen";

	public Pen()
	{

	}

	/**
	 * Wraps the pen in a one-element array whose entry carries fixed Caption, Id and Option values
	 * and a nested Pen object. Color is the value PbThemeManager resolves for themeColor;
	 * parsePenAttrJson ignores it and reads themeColor.
	 */
	public JSONArray getPenAttrJson()
	{
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		object.put("Caption","line");
		object.put("Id","Line");
		object.put("Option",1);
		JSONObject penObject = new JSONObject();
		int color = PbThemeManager.getInstance().getColorById(themeColor);
		penObject.put("Color", color);
		penObject.put("LineStyle", this.LineStyle);
		penObject.put("LineWidth", this.LineWidth);
		penObject.put("themeColor", this.themeColor);
		penObject.put("lineWidthKey", this.lineWidthKey);
		penObject.put("intervalsKey", this.intervalsKey);
		object.put("Pen", penObject);
		array.add(object);

		return array;
	}

	/**
	 * Each element's nested Pen object overwrites the fields, so with several elements the last
	 * one wins. A null or empty array leaves the pen unchanged. The stored LineWidth is not read:
	 * the width comes from lineWidthPxArray at lineWidthKey, and the dash pattern is rebuilt from
	 * intervalsKey scaled by that width.
	 */
	public void parsePenAttrJson(JSONArray array)
	{
		if(array == null || array.isEmpty())
		{
			return;
		}

		for(Object object : array)
		{
			JSONObject json = (JSONObject)object;
			if(json == null)
			{
				continue;
			}

			JSONObject penObject = (JSONObject) json.get("Pen");
			this.LineStyle = (Integer) penObject.get("LineStyle");
			this.themeColor = penObject.getAsString("themeColor");
			this.lineWidthKey = (Integer) penObject.get("lineWidthKey");
			this.LineWidth = PbLineConstants.lineWidthPxArray.get(lineWidthKey).floatValue();
			this.intervalsKey = (Integer) penObject.get("intervalsKey");
			this.intervals = PbLineConstants.getEnlargeIntervals(this.intervalsKey, this.LineWidth);
		}
	}

	/**
	 * Each preference is a string under a name suffixed with indexFormId. An empty string means
	 * nothing was saved, and the current value is kept.
	 */
	public void initPenFromSharePre(int indexFormId)
	{
		//找出保存在SP中的画笔参数，覆盖初始化的默认画笔
		String colorId = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_theme_color" + indexFormId, "");
		String lineWidthKeyStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_width" + indexFormId, "");
		String intervalsKeyStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_pen_intervals_key" + indexFormId, "");
		if (!TextUtils.isEmpty(colorId))
		{
			themeColor = colorId;
		}
		// isDigitsOnly rejects signs and other text, but a digit string too long for int still
		// throws in parseInt. For example, "99999999999" falls back to width key 2, and the same
		// case below falls back to intervals key 1.
		if(!TextUtils.isEmpty(lineWidthKeyStr) &&
				TextUtils.isDigitsOnly(lineWidthKeyStr)) {
			try {
				lineWidthKey = Integer.parseInt(lineWidthKeyStr);
			} catch (Exception e) {
				lineWidthKey = 2;
			}
			LineWidth = PbLineConstants.lineWidthPxArray.get(lineWidthKey).floatValue();
		}
		// This must run after the width step because getEnlargeIntervals scales the pattern by
		// LineWidth. If no width key was saved, the default width is used.
		if(!TextUtils.isEmpty(intervalsKeyStr) &&
				TextUtils.isDigitsOnly(intervalsKeyStr)) {
			try {
				intervalsKey = Integer.parseInt(intervalsKeyStr);
			} catch (Exception e) {
				intervalsKey = 1;
			}
			intervals = PbLineConstants.getEnlargeIntervals(intervalsKey, LineWidth);
		}
	}

	/**
	 * 保存画笔参数
	 */
	public void savePenToSharePre(int indexFormId)
	{
		// Only themeColor and the two keys are stored. LineStyle and the pixel values are not,
		// since initPenFromSharePre derives width and dash pattern from the keys.
		PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_theme_color" + indexFormId, this.themeColor);
		PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_width" + indexFormId, String.valueOf(lineWidthKey));
		PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_pen_intervals_key" + indexFormId, String.valueOf(intervalsKey));
		PbLog.d(PEN_LOG_TAG, "savePenToSharePre: ");
	}

	/**
	 * Copies every field except color. The intervals array is shared with p, not copied.
	 */
	public void setAttr(Pen p)
	{
		LineStyle = p.LineStyle;
		LineWidth = p.LineWidth;
		lineWidthKey = p.lineWidthKey;
		themeColor = p.themeColor;
		intervals = p.intervals;
		intervalsKey = p.intervalsKey;
	}

	/**
	 * Numbers are written as strings, color as a number, and intervals only when non-null. This
	 * shape differs from getPenAttrJson's array and is not what parsePenAttrJson reads.
	 */
	@Override
	public String toString()
	{
		JSONObject json=new JSONObject();
		json.put("LineStyle",String.valueOf(LineStyle));
		json.put("LineWidth",String.valueOf(LineWidth));
		json.put("Color",color);
		json.put("themeColor",themeColor);
		json.put("lineWidthKey",String.valueOf(lineWidthKey));
		json.put("intervalsKey",String.valueOf(intervalsKey));
		if(intervals != null)
		{
			JSONArray array = new JSONArray();
			for(float interval : intervals)
			{
				array.add(interval);
			}
			json.put("intervals",array);
		}
		return json.toJSONString();
	}

	/**
	 * Defaults are set before preferences are read so that any value without a saved preference
	 * keeps its default.
	 */
	public Pen(int indexFormId)
	{
		//默认初始化所有参数都是默认值
		PbLineConstants.setInitPen(this);
		initPenFromSharePre(indexFormId);
	}

	/**
	 * LineWidth is narrowed to float, color is not carried over, and both pens share one intervals
	 * array.
	 */
	@Override
	public Pen clone() {
		return new Pen(this.LineStyle,this.lineWidthKey,(float) this.LineWidth,this.themeColor,this.intervalsKey,this.intervals);
	}

	public Pen(int lineStyle,int lineWidthKey, float lineWidth, String color, int intervalsKey, float[] intervals)
	{
		setAttr(lineStyle,lineWidthKey,lineWidth,color,intervalsKey,intervals);
	}

	/**
	 * Here color is the theme colour id stored in themeColor, not the numeric color field.
	 */
	public void setAttr(int lineStyle,int lineWidthKey, float lineWidth, String color, int intervalsKey, float[] intervals)
	{
		LineStyle = lineStyle;
		LineWidth = lineWidth;
		this.lineWidthKey = lineWidthKey;
		themeColor = color;
		this.intervals = intervals;
		this.intervalsKey = intervalsKey;
	}

}
