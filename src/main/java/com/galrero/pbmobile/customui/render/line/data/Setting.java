/*
 * Holds the tag and ratio settings of one drawn line and converts them to and from JSON and
 * per-indexFormId preferences. tagShow chooses where tags appear, and the ratio list holds value
 * and show pairs. Setting(int) takes defaults from PbLineConstants.initSetting and then overrides
 * them with saved preferences. saveSettingToSharePre writes the ratios as Arrays.toString text
 * that getSettingFromSharePre parses back.
 */
package com.galrero.pbmobile.customui.render.line.data;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.customui.render.line.PbLineConstants;

import java.util.ArrayList;
import java.util.Arrays;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class Setting {
	public String tagTitle = null;
	public int tagShow;//标签的显示位置。1：显示在左侧，2：显示在右侧，3：标签创建了，但是不显示
	//如：画笔线绘制了3个参考点，上1，下1，0轴1
	public int[] tagLocations;//标签停留的位置，为顶部线形+0轴从上到下一次出现的位置
	public ArrayList<Ratio> ratio;

	private final static String SETTING_LOG_TAG = "Setting 保存";

	public Setting()
	{

	}

	/**
	 * Returns null only when both tagLocations and ratio are null. Otherwise only tagShow is
	 * written, under Option.
	 */
	public JSONObject getTextJSON()
	{
		if(isEmpty())
		{
			return null;
		}
		JSONObject object = new JSONObject();
		object.put("Option",this.tagShow);

		return object;
	}

	/**
	 * A null object leaves tagShow unchanged; Option must hold an Integer.
	 */
	public void parseTextJSON(JSONObject object)
	{
		if(object != null)
		{
			int option = (Integer)object.get("Option");
			this.tagShow = option;

		}
	}

	/**
	 * Returns null for a null or empty list rather than an empty array. Each show flag becomes
	 * Option 1 or 0.
	 */
	public JSONArray getRatioJsonArray()
	{
		if(this.ratio == null || this.ratio.isEmpty())
		{
			return null;
		}
		JSONArray array = new JSONArray();
		for(Ratio ratio : this.ratio)
		{
			JSONObject object = new JSONObject();
			object.put("Value",ratio.value);
			object.put("Option",ratio.show?1:0);
			array.add(object);
		}


		return array;
	}

	/**
	 * A null or empty array keeps the current ratios. Otherwise the list is cleared and refilled:
	 * Option 1 becomes show true, and any other number becomes false. Value must be a Double and
	 * is narrowed to float.
	 */
	public void parseRatioJsonArray(JSONArray array)
	{
		if(array == null || array.isEmpty())
		{
			return;
		}

		if(this.ratio == null)
		{
			this.ratio = new ArrayList<Ratio>();
		}else {
			this.ratio.clear();
		}
		Ratio ratio = null;
		for(Object object : array) {
			JSONObject json = (JSONObject) object;
			if(json == null)
			{
				continue;
			}
			double value = (Double)json.get("Value");
			int option = (Integer)json.get("Option");
			ratio = new Ratio((float) value, option == 1);
			this.ratio.add(ratio);
		}
	}

	/**
	 * True only when neither tagLocations nor ratio has been set. An empty ratio list still counts
	 * as not empty.
	 */
	public boolean isEmpty()
	{
		return this.tagLocations == null && this.ratio == null;
	}

	public void getSettingFromSharePre(int indexFormId) {
		int tagNumInt = PbPreferenceEngine.getInstance().getInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + indexFormId, 0);
		// A stored tagShow of 0 is the value saved when nothing applies, so the default is kept.
		if (tagNumInt != 0) {
			this.tagShow = tagNumInt;
		}
		String valuesStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_setting_values" + indexFormId, "");
		String showsStr = PbPreferenceEngine.getInstance().getString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + indexFormId, "");
		PbLog.d(SETTING_LOG_TAG, "getSettingFromSharePre valuesStr= " + valuesStr + ", showStr=" + showsStr);
		// Both strings come from Arrays.toString, for example "[0.382, 0.618]" and "[true,
		// false]". Brackets are removed and the rest is split on commas and trimmed, giving the
		// pairs (0.382, true) and (0.618, false).
		if (!TextUtils.isEmpty(valuesStr) && !TextUtils.isEmpty(showsStr)) {
			String[] valuesStrArr = valuesStr.replace("[", "").replace("]", "").trim().split(",");//转化成float
			String[] showsStrArr = showsStr.replace("[", "").replace("]", "").trim().split(",");//转化成 boolean
			// When the counts differ the two lists cannot be paired, so the current ratios are
			// kept unchanged.
			if (valuesStrArr.length == showsStrArr.length) {
				Ratio ratio = null;
				if (this.ratio == null) {
					this.ratio = new ArrayList<Ratio>();
				} else {
					this.ratio.clear();
				}
				for (int i = 0; i < valuesStrArr.length; i++) {
					float value = PbSTD.StringToValue(valuesStrArr[i].trim());
					// Boolean.parseBoolean gives true only for "true" in any letter case; any
					// other text becomes false.
					ratio = new Ratio(value, Boolean.parseBoolean(showsStrArr[i].trim()));
					this.ratio.add(ratio);
				}
				PbLog.d(SETTING_LOG_TAG, "getSettingFromSharePre " + toString());
			}
		}
	}



	public static class Ratio
	{
		public float value;
		public boolean show;

		public Ratio(float value, boolean show)
		{
			this.value = value;
			this.show = show;
		}

		@Override
		public String toString() {
			return "Ratio{" +
					"value=" + value +
					", show=" + show +
					'}';
		}

		@Override
		public Ratio clone()
		{
			return new Ratio(this.value,this.show);
		}
	}

	/**
	 * Defaults come first and saved preferences second, so unsaved entries keep their defaults.
	 */
	public Setting(int indexFormId)
	{
		PbLineConstants.initSetting(this, indexFormId);
		getSettingFromSharePre(indexFormId);
	}

	/**
	 * tagShow is written only together with ratios. Values and show flags are stored as two
	 * parallel Arrays.toString strings in the same order.
	 */
	public void saveSettingToSharePre(int indexFormId) {
		if(this.ratio != null) {
			PbPreferenceEngine.getInstance().saveInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + indexFormId, this.tagShow);
			boolean[] showsArr = new boolean[this.ratio.size()];
			float[] valuesArr = new float[this.ratio.size()];
			for (int i = 0; i < this.ratio.size(); i++) {
				Setting.Ratio ratio = this.ratio.get(i);
				valuesArr[i] = ratio.value;
				showsArr[i] = ratio.show;
			}
			PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_values" + indexFormId, Arrays.toString(valuesArr));
			PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + indexFormId, Arrays.toString(showsArr));
		}else {
			// With no ratios only the saved values of this indexFormId are reset to "nothing saved".
			PbPreferenceEngine.getInstance().saveInt("pref_name_hq_detail_draw_line_default", "def_setting_tag_show" + indexFormId, 0);
			PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_values" + indexFormId, "");
			PbPreferenceEngine.getInstance().saveString("pref_name_hq_detail_draw_line_default", "def_setting_shows" + indexFormId, "");
		}
	}

	public boolean showTagAtLeft()
	{
		// Tags go on the left only for tagShow 1.
		return this.tagShow == 1;
	}

	public boolean showTag()
	{
		// Any tagShow other than 3 shows tags, including 0 and 2.
		return this.tagShow != 3;
	}

	@Override
	public String toString() {
		return "Setting{" +
				"tagTitle='" + tagTitle + '\'' +
				", tagShow=" + tagShow +
				", tagLocations=" + Arrays.toString(tagLocations) +
				", ratio=" + ratio +
				'}';
	}

	/**
	 * Ratios are deep-copied through Ratio.clone, but tagLocations is the same array in both
	 * settings.
	 */
	@Override
	public Setting clone()
	{
		Setting setting = new Setting();

		setting.tagTitle = this.tagTitle;
		setting.tagLocations = this.tagLocations;
		setting.tagShow = this.tagShow;

		if(this.ratio != null)
		{
			ArrayList<Ratio> ratios = new ArrayList<Ratio>();
			for(Ratio ratio : this.ratio)
			{
				ratios.add(ratio.clone());
			}
			setting.ratio = ratios;
		}

		return setting;
	}
}
