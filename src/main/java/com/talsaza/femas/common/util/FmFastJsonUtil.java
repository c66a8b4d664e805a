/*
 * Wraps fastjson parsing and serializing so that any exception is printed and turned into a null
 * return. Both serializers share one config that formats java.util.Date and java.sql.Date with
 * JSONLibDataFormatSerializer; toJSONStringWithFeatures also writes null fields out with type
 * defaults.
 */
package com.talsaza.femas.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.JSONLibDataFormatSerializer;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.Date;
import java.util.List;

public class FmFastJsonUtil {
	/**
	 * Null fields are written instead of skipped: a null list becomes [], a number 0, a boolean
	 * false and a string "", so a bean with name null gives "name":"".
	 */
	private static final SerializerFeature[] defaultFeatures = new SerializerFeature[]{
			SerializerFeature.WriteMapNullValue,
			SerializerFeature.WriteNullListAsEmpty,
			SerializerFeature.WriteNullNumberAsZero,
			SerializerFeature.WriteNullBooleanAsFalse,
			SerializerFeature.WriteNullStringAsEmpty,
	};

	/**
	 * Shared by all callers and filled once by the static block below before any method can use
	 * it.
	 */
	private static final SerializeConfig serializeConfig = new SerializeConfig();

	static {
		serializeConfig.put(Date.class, new JSONLibDataFormatSerializer());
		serializeConfig.put(java.sql.Date.class, new JSONLibDataFormatSerializer());
	}

	public static JSONArray parseArray(String json) {
		JSONArray jsonArray;
		try {
			jsonArray = JSON.parseArray(json);
		} catch (Exception e) {
			e.printStackTrace();
			jsonArray = null;
		}
		return jsonArray;
	}

	/**
	 * Null is returned when the JSON is malformed or its elements cannot be bound to the class.
	 */
	public static <T> List<T> parseArray(String json, Class<T> clazz) {
		List<T> list;
		try {
			list = JSON.parseArray(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static JSONObject parseObject(String json) {
		JSONObject jsonObject;
		try {
			jsonObject = JSON.parseObject(json);
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = null;
		}
		return jsonObject;
	}

	public static <T> T parseObject(String json, Class<T> clazz) {
		T result;
		try {
			result = JSON.parseObject(json, clazz);
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static String toJSONString(Object object) {
		String string;
		try {
			// Without features, fastjson leaves null fields out of the output.
			string = JSON.toJSONString(object, serializeConfig);
		} catch (Exception e) {
			e.printStackTrace();
			string = null;
		}
		return string;
	}

	public static String toJSONStringWithFeatures(Object object) {
		String string;
		try {
			string = JSON.toJSONString(object, serializeConfig, defaultFeatures);
		} catch (Exception e) {
			e.printStackTrace();
			string = null;
		}
		return string;
	}
}
