/*
 * Wraps one parsed JSON object, either loaded from a file in the resource config path or passed
 * in. It offers lookups of top-level sections and of fields inside section objects, each falling
 * back to a default. When the file is missing or empty, config stays null and every reader returns
 * its default or a fresh empty JSON container. String lookups go through json-smart getAsString,
 * which turns a number into its text, so the int readers parse whatever text the file holds.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConfigBaseJson {
    private Context context;
    private JSONObject config;

    public PbConfigBaseJson(Context context, String filename) {
        this.context = context;
        PbFileService fileService = new PbFileService(context);
        String filePathAndName = PbGlobalData.getInstance().getPbresConfPathWithFileName(filename);
        final String configString = fileService.readFileWithPath(filePathAndName);
        if (TextUtils.isEmpty(configString)) {
            return;
        }
        // The cast expects the file's top level to be a JSON object; a top-level array would throw
        // ClassCastException here.
        config = (JSONObject) JSONValue.parse(configString);
    }

    public PbConfigBaseJson(Context context, JSONObject config) {
        this.context = context;
        this.config = config;
    }

    public void putSectionJSONObject(String sectionName, JSONObject jsonObject) {
        // Ignored when no config was loaded, so nothing can be added to an instance whose file was
        // empty.
        if (null == config ||
                TextUtils.isEmpty(sectionName) ||
                null == jsonObject) {
            return;
        }
        config.put(sectionName, jsonObject);
    }

    public int readFieldInt(String sectionName, String fieldName, int defaultValue) {
        // The default is passed as text so that a missing field and a present one both go through
        // the same string-to-int conversion. For example, a default of 40 with no field gives "40"
        // and then 40.
        String valueStr = readFieldString(sectionName, fieldName, String.valueOf(defaultValue));
        return PbSTD.StringToInt(valueStr);
    }

    public JSONArray readFieldJSONArray(String sectionName, String fieldName) {
        JSONArray jsonArray = new JSONArray();
        if (null != config) {
            JSONObject sectionJSONObj = (JSONObject) config.get(sectionName);
            if (null != sectionJSONObj) {
                JSONArray fieldJSONArray = (JSONArray) sectionJSONObj.get(fieldName);
                if (null != fieldJSONArray) {
                    // The array held in config itself is returned, not a copy, so changes by the
                    // caller alter the loaded configuration; only the missing case gets a new
                    // empty array.
                    jsonArray = fieldJSONArray;
                }
            }
        }
        return jsonArray;
    }

    public JSONObject readFieldJSONObject(String sectionName, String fieldName) {
        JSONObject jsonObject = new JSONObject();
        if (null != config) {
            JSONObject sectionJSONObj = (JSONObject) config.get(sectionName);
            if (null != sectionJSONObj) {
                JSONObject fieldJSONObj = (JSONObject) sectionJSONObj.get(fieldName);
                if (null != fieldJSONObj) {
                    jsonObject = fieldJSONObj;
                }
            }
        }
        return jsonObject;
    }

    public String readFieldString(String sectionName, String fieldName) {
        return readFieldString(sectionName, fieldName, "");
    }

    public String readFieldString(String sectionName, String fieldName, String defaultValue) {
        if (null != config) {
            JSONObject sectionJSONObj = (JSONObject) config.get(sectionName);
            if (null != sectionJSONObj) {
                String fieldString = sectionJSONObj.getAsString(fieldName);
                if (null != fieldString) {
                    // A missing field or a JSON null both make getAsString return null, which
                    // keeps the default.
                    defaultValue = fieldString;
                }
            }
        }
        return defaultValue;
    }

    public int readSectionInt(String sectionName, int defaultValue) {
        String valueStr = readSectionString(sectionName, String.valueOf(defaultValue));
        return PbSTD.StringToInt(valueStr);
    }

    public JSONArray readSectionJSONArray(String sectionName) {
        JSONArray jsonArray = new JSONArray();
        if (null != config) {
            JSONArray configJSONArray = (JSONArray) config.get(sectionName);
            if (null != configJSONArray) {
                jsonArray = configJSONArray;
            }
        }
        return jsonArray;
    }

    public JSONObject readSectionJSONObject(String sectionName) {
        JSONObject jsonObject = new JSONObject();
        if (null != config) {
            JSONObject configJSONObj = (JSONObject) config.get(sectionName);
            if (null != configJSONObj) {
                jsonObject = configJSONObj;
            }
        }
        return jsonObject;
    }

    public String readSectionString(String sectionName) {
        return readSectionString(sectionName, "");
    }

    public String readSectionString(String sectionName, String defaultValue) {
        if (null != config) {
            String sectionValue = config.getAsString(sectionName);
            if (null != sectionValue) {
                defaultValue = sectionValue;
            }
        }
        return defaultValue;
    }

    /**
     * Unlike the constructor, a missing or empty file here keeps the previously parsed config
     * instead of leaving it null.
     */
    public void reloadConfig(String filename) {
        PbFileService fileService = new PbFileService(context);
        String filePathAndName = PbGlobalData.getInstance().getPbresConfPathWithFileName(filename);
        final String configString = fileService.readFileWithPath(filePathAndName);
        if (TextUtils.isEmpty(configString)) {
            return;
        }
        config = (JSONObject) JSONValue.parse(configString);
    }
}
