/*
 * Wraps one gmu configuration JSON object and reads typed values out of its top-level sections,
 * such as style, config, menu, menus, homepage and inputParams. When a section or key is missing
 * or malformed, the getters return a sentinel (null, false, Integer.MIN_VALUE or Double.NaN)
 * instead of throwing. Most getters go through getByKey to reach a named top-level object, and the
 * setters change that same JSONObject in place, creating sections as needed. Colour strings
 * starting with "#" are parsed directly, while strings starting with "@" are looked up in the
 * standard style of the main config held by GmuManager. Parcelling writes the whole object as a
 * single JSON string.
 */
package com.wellebex.gmubase.manager;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 对gmu的配置信息进行解析，封装。
 * <br> 分为config,style,navigationbar,menu,homepage.inputParams几个对象。
 * 
 */
public class GmuConfig implements Parcelable{

	/**
	 * Shared by every getter and setter; may be null, and then the getters return their sentinels.
	 */
	private JSONObject mGmuConfig; // gmuConfig全局配置

	/**
	 * Keeps the given object itself, so later setters also change the caller's JSONObject.
	 */
	public GmuConfig(JSONObject gmuConfig) {
		mGmuConfig = gmuConfig;
	}

	/**
	 * 读取对象中指定key的颜色值，并转化为int
	 * @param style
	 * @param key
	 * @return 没有或为空时返回Integer.MIN_VALUE
	 */
	public static int getGmuStyleColorValue(JSONObject style, String key) {
		// Integer.MIN_VALUE marks "no colour": a missing key, an empty string, or text that
		// Color.parseColor rejects.
		int color = Integer.MIN_VALUE;
		if (style != null) {
			try {
				if (style.has(key)) {
					String colorValue = style.getString(key);
					if (!TextUtils.isEmpty(colorValue)) {
						color = Color.parseColor(colorValue);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		return color;
	}

	public boolean getBoolValue(String name_, String key) {
		// Returns false both when the value is absent and when it cannot be read as a boolean, so
		// callers cannot tell these apart from a stored false.
		JSONObject obj = getByKey(name_);
		if (obj != null && obj.has(key)) {
			try {
				return obj.getBoolean(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	/**
	 * Returns null when there is no config, no such key, or the value is not a JSON object.
	 */
	public JSONObject getByKey(String key) {
		if (null == mGmuConfig) {
			return null;
		}
		try {
			return mGmuConfig.getJSONObject(key);
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 获取config中的配置信息
	 * @return
	 * 
	 */
	public JSONObject getConfig() {
		return getByKey("config");
	}

	public double getDoubleValue(String name_, String key) {
		JSONObject obj = getByKey(name_);
		if (obj != null && obj.has(key)) {
			try {
				return obj.getDouble(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// NaN is the "absent" marker, so compare with Double.isNaN rather than ==.
		return Double.NaN;
	}

	/**
	 * 
	 * 获取非gmu-style的样式（style中的nongmustyle）
	 * @return
	 * 
	 */
	public static HashMap<String, String> getNonGmuStyleParams(JSONObject style){
		if(style == null){
			return null;			
		}
		try {
			// Returns null when the key is absent; an unparsable string value is also logged and
			// yields null.
			if (style.has("nongmustyle")) {
				Object value = style.get("nongmustyle");
				// A HashMap stored directly by setNonGmuStyleParams is returned as is; any other
				// value is read as a JSONObject, or parsed from its string form, and copied into a
				// new map.
				if (value instanceof HashMap) {
					return (HashMap<String, String>) value;
				}
				JSONObject obj = value instanceof JSONObject ? (JSONObject) value : new JSONObject(String.valueOf(value));
				HashMap<String, String> map = new HashMap<String, String>();
				Iterator<String> keys = obj.keys();
				while (keys.hasNext()) {
					String k = keys.next();
					// optString turns each value into text, so numbers and booleans come back as
					// strings.
					map.put(k, obj.optString(k));
				}
				return map;
			} 
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取inputParams对象并返回。
	 * @return
	 * 
	 */
	public JSONObject getInputParams() {
		return getByKey("inputParams");
	}

	public int getIntValue(String name_, String key) {
		JSONObject obj = getByKey(name_);
		if (obj != null && obj.has(key)) {
			try {
				return obj.getInt(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Integer.MIN_VALUE is returned for both a missing key and a non-integer value.
		return Integer.MIN_VALUE;
	}

	public JSONArray getJSONArrayByKey(String key) {
		if (null == mGmuConfig) {
			return null;
		}
		if (mGmuConfig.has(key)) {
			try {
				return mGmuConfig.getJSONArray(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public JSONObject getJsonValue(String name_, String key) {
		JSONObject obj = getByKey(name_);
		if (obj != null && obj.has(key)) {
			// optJSONObject yields null when the key holds something other than an object.
			return obj.optJSONObject(key);
		}
		return null;
	}

	/**
	 * 解析homepage中的信息，返回一个JSONObject
	 * @return
	 * 
	 */
	public JSONObject getMainHomepage() {
		if (null == mGmuConfig) {
			return null;
		}
		return mGmuConfig.optJSONObject("homepage");
	}

	/**
	 * 解析menus信息
	 * @return
	 */
	public JSONArray getMainMenus() {
		if (null == mGmuConfig) {
			return null;
		}
		try {
			return mGmuConfig.getJSONArray("menus");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public int getMainNavigationbarStyle(String key, int nullinner) {
		int color = nullinner;
		// Reads from the main config registered with GmuManager, not from this instance.
		GmuConfig config = GmuManager.getInstance().getMainGmuConfig();
		try {
			// A missing style or navigationbar section throws inside the try, and the caller's
			// fallback value is returned.
			JSONObject stydObj = config.getStyle().optJSONObject("navigationbar");
			String stydColorValue = stydObj.optString(key);
			if ( ! TextUtils.isEmpty(stydColorValue)) 
				color = Color.parseColor(stydColorValue);
		}  catch(Exception e) {
			e.printStackTrace();
		}
		return color;
		
	}
	
	public int getMainStandardStyle(String key, int nullinner) {
		int color = nullinner;
		GmuConfig config = GmuManager.getInstance().getMainGmuConfig();
		try {
			// Resolves the "@name" references used by getStyleColor: for example, "@mainColor"
			// looks up "mainColor" in the main config's style.standard.
			JSONObject stydObj = config.getStyle().optJSONObject("standard");
			String stydColorValue = stydObj.optString(key);
			if ( ! TextUtils.isEmpty(stydColorValue)) 
				color = Color.parseColor(stydColorValue);
		}  catch(Exception e) {
			e.printStackTrace();
		}
		return color;
	}
	
	/**
	 * 解析menu信息
	 * @return
	 * 
	 */
	public JSONObject getMenus() {
		return getByKey("menu");
	}

	public PorterDuff.Mode getMode(String name_, String key) {
		PorterDuff.Mode mode = PorterDuff.Mode.DST;
		try {
			JSONObject styles = getStyle();
			// A mode is looked up only for the "buttonColorMode" key; any other key, or an unknown
			// mode name, leaves PorterDuff.Mode.DST.
			if (styles != null && styles.has(name_) && "buttonColorMode".equals(key)) {
				mode = AppConfig.buttonModeMap.get(styles.optJSONObject(name_).optString(key));
				if (null == mode) {
					mode = PorterDuff.Mode.DST;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mode;
	}

	/**
	 * 解析navigationBar中的信息
	 * @return
	 * 
	 */
	public JSONObject getNavigationBar() {
		return getByKey("navigationbar");
	}

	public JSONObject getRawValue() {
		return mGmuConfig;
	}

	public String getStringValue(String name_, String key) {
		JSONObject obj = getByKey(name_);
		if (obj != null && obj.has(key)) {
			try {
				return obj.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 解析style中的内容
	 * @return
	 * 
	 */
	public JSONObject getStyle() {
		return getByKey("style");
	}

	/**
	 * 获取样式的颜色，并转化为int
	 * @param name_
	 * @return
	 * 
	 */
	public int getStyleColor(String name_) {
		return getStyleColor(name_, Integer.MIN_VALUE);
	}
	
	public String getStyleValue(String name_, String key) {
		try {
			JSONObject styles = getStyle();
			if (styles != null && styles.has(name_)) {
				// optString returns an empty string, not null, when the section exists but the key
				// does not.
				return styles.optJSONObject(name_).optString(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public boolean hasValue(String name_, String key) {
		JSONObject obj = getByKey(name_);
		return (obj != null) && (obj.has(key)) && obj.has(key);
	}

	/**
	 * 将HashMap作为nongmustyle存放到style中
	 * @param map
	 * 
	 */
	public void setNonGmuStyleParams(HashMap<String, String> map){
		// Without a backing object nothing is stored, unlike setValue, which creates one.
		if(null == mGmuConfig){
            return;
        }
		try {
			JSONObject style = getByKey("style");
			if (style == null) {
				JSONObject ret = new JSONObject();
				ret.put("nongmustyle", map);
				mGmuConfig.put("style", ret);
			}else {
				style.put("nongmustyle",map);
			}
		}
		catch (JSONException e) {			
			e.printStackTrace();
		}
	}

	public void setStringValue(String name_, String key, Object value) {
		JSONObject obj = getByKey(name_);
		// Creates the missing section; if there is no backing object, the new section is not
		// attached and the value is lost.
		if (obj == null) {
			obj = new JSONObject();
			try {
				if (null != mGmuConfig) {
					mGmuConfig.put(name_, obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		try {
			obj.put(key, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置name_.key.deep_的值
	 * @param name_
	 * @param key
	 * @param deep_
	 * @param deep_val
	 * 
	 */
	public void setStringValue(String name_, String key, String deep_, String deep_val) {
		JSONObject obj = getByKey(name_);
		try {
			if (obj == null) {
				obj = new JSONObject();
				// Builds the path name_.key.deep_ step by step, creating each missing level.
				mGmuConfig.put(name_, obj);
			}
			JSONObject key_obj = obj.optJSONObject(key);
			if (key_obj == null) {
				key_obj = new JSONObject();
				obj.put(key, key_obj);
			}
			
			key_obj.put(deep_, deep_val);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void setValue(String name_, JSONObject value) {
		if (null == mGmuConfig) {
			// Starts an empty config so that a section can be added even when the instance was
			// built with null.
			mGmuConfig = new JSONObject();
		}
		try {
			mGmuConfig.put(name_, value);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取样式的颜色，并转化为int；key为alpha时返回0~255的透明度
	 * @param name_
	 * @param key
	 * @return
	 */
	public int getStyleColor(String name_, String key) {
		try {
			JSONObject styles = getStyle();
			if (styles != null && styles.has(name_)) {
				// Alpha is clamped to 0..255: "300" gives 255, "-5" gives 0, and text that is not
				// a number or is empty stays at 255.
				if ("alpha".equals(key)) {
					String alpha = styles.optJSONObject(name_).optString(key);
					int result = 255;
					if (!TextUtils.isEmpty(alpha)) {
						int ret = result;
						try {
							ret = Integer.valueOf(alpha);
						} catch (Exception e) {
							e.printStackTrace();
						}
						ret = ret > 255 ? result : ret;
						result = ret < 0 ? 0 : ret;
					} 
					return result;
				}
				
				String color = styles.optJSONObject(name_).optString(key);
				if ( ! TextUtils.isEmpty(color)) {
					// Only values starting with "#" or "@" are resolved; any other non-empty text
					// falls through to Integer.MIN_VALUE.
					if(color.startsWith("#")){
						return Color.parseColor(color);
					} else if (color.startsWith("@")) {
						return getMainStandardStyle(color.replace("@", ""), Integer.MIN_VALUE);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return Integer.MIN_VALUE;
		
	}
	
	/**
	 * 获取样式的颜色，并转化为int
	 * @param name_
	 * @param defaultValue 默认的颜色
	 * @return
	 */
	public int getStyleColor(String name_, int defaultValue) {
		// Here name_ is a key directly inside style, not a nested section as in the two-argument
		// overload.
		String color = getStringValue("style", name_);
		if ( ! TextUtils.isEmpty(color)) {
			try {
				if(color.startsWith("#")){
					return Color.parseColor(color);
				}else if (color.startsWith("@")) {
					// An "@" reference that cannot be resolved returns Integer.MIN_VALUE, not
					// defaultValue; defaultValue is used only for an empty value or a parse error.
					return getMainStandardStyle(color.replace("@", ""), Integer.MIN_VALUE);
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return defaultValue;
	}
	
	public static final Creator<GmuConfig> CREATOR = new Creator<GmuConfig>() {

		@Override
		public GmuConfig createFromParcel(Parcel source) {
			// Pairs with writeToParcel, which writes exactly one string; unreadable JSON leaves
			// config null, giving a config whose getters return sentinels.
			JSONObject config = null;
			try {
				config = new JSONObject(source.readString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return new GmuConfig(config);
		}

		@Override
		public GmuConfig[] newArray(int size) {
			return new GmuConfig[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (null != mGmuConfig) {
			dest.writeString(mGmuConfig.toString());			
		} else {
			// Writes "{}" for a null config so that the reader still gets valid JSON and recreates
			// an empty object.
			dest.writeString("{}");
		}
	}

}
