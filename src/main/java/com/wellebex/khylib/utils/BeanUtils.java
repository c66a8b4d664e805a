/*
 * Turns a JSON object text into a string map through org.json, and logs the input through
 * WriteLogFile when it cannot be parsed.
 */
package com.wellebex.khylib.utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * JSON与对象转换
 */
public class BeanUtils {

	/**
	 * JSON串转为Map，值取其字符串形式；非法JSON返回空Map
	 */
	public static Map<String, String> getJson2Map(String json) {
		Map<String, String> map = new HashMap<>();
		try {
			JSONObject obj = new JSONObject(json);
			Iterator<String> keys = obj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				// A JSON null is stored as a Java null, while nested objects or arrays are stored
				// as their JSON text.
				map.put(key, obj.isNull(key) ? null : obj.get(key).toString());
			}
		} catch (Exception e) {
			WriteLogFile.witeLog("JSON解析失败：" + json);
		}
		return map;
	}
}
