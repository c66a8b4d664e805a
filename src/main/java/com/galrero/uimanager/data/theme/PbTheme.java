/*
 * Holds one theme's id, name and color map, and turns a color key into an Android color int.
 * getColorById fetches the string through getColorStringById and parses it, either as plain color
 * text or as text with an _alpha suffix. It stores the result in colorCache, so later lookups of
 * the same key skip parsing.
 */
package com.galrero.uimanager.data.theme;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.HashMap;

import net.minidev.json.JSONObject;

/**
 * @类名：主题类
 * @摘要：保存单个主题的数据
 */
public class PbTheme {
    public String themeId = "";
    public String themeName = "";
    /**
     * This map is keyed by the c_ strings in PbColorDefine, and its values are color strings such
     * as #RRGGBB or #RRGGBB_0.5.
     */
    public JSONObject colors = new JSONObject();
    public boolean colorsLoaded = false;

    /**
     * The cache is created on the first lookup and never pruned here. Its entries remain if colors
     * is replaced, until the map is set back to null.
     */
    public HashMap<String,Integer> colorCache;

    private static boolean hasAlphaValue(String colorValue ) {
        if (TextUtils.isEmpty(colorValue)) {
            return false;
        }
        return (colorValue.contains("_"));
    }

    // 如 #RRGGBB_0.5 -> #80RRGGBB
    private static int parseAlphaColor(String color) {
        int defaultColor = Color.BLACK;

        String[] arr = color.split("_");
        // Anything other than exactly one underscore gives black.
        if (null != arr && arr.length == 2) {
            String frontPart = arr[0];// 颜色部分, 如 #RRGGBB
            String backPart = alphaToHex(arr[1]);// alpha 的16进制字符串, 如 0.5 -> 80
            // Inserting the alpha at index 1 assumes the string starts with #.
            String newStr = new StringBuilder(frontPart).insert(1, backPart).toString();// #80RRGGBB

            return parseColor(newStr);
        }
        return defaultColor;

    }

    /**
     * alpha 的16进制字符串, 如 ff, 8c, 00
     */
    private static String alphaToHex(String alpha) {
        String result;

        // For example, 0.5 gives round(127.5) = 128, which is hex 80; 0.02 gives 5, hex 5, which
        // is padded to 05. Non-numeric text throws NumberFormatException out of getColorById.
        int alphaFloat = Math.round(Float.parseFloat(alpha) * 255);// 0-255

        result = Integer.toHexString(alphaFloat);

        if (result.length() < 2) {
            result = "0" + result;
        }

        return result;
    }

    private static int parseColor(String strColor) {
        // Color.parseColor throws IllegalArgumentException for formats it does not know, so the
        // exception leaves getColorById before anything is cached.
        return Color.parseColor(strColor);
    }

    public boolean containColor(String colorId) {
        if (null != colors && colors.containsKey(colorId)) {
            return true;
        }
        return false;
    }

    public int getColorById(String colorId)
    {
        int color = Color.BLACK;

        // An empty id returns black without touching the cache.
        if (TextUtils.isEmpty(colorId)) {
            return color;
        }

        if (null == colorCache) {
            colorCache = new HashMap<>();
        }

        Integer cacheColor = colorCache.get(colorId);

        if (null == cacheColor) {
            String strColor = getColorStringById(colorId);
            if (hasAlphaValue(strColor)) {
                color = parseAlphaColor(strColor);
            }
            else {
                color = parseColor(strColor);
            }

            colorCache.put(colorId, color);
        }
        else {
            color = cacheColor;
        }


        return color;
    }

    public String getColorStringById(String colorId) {
        String color;
        // A missing key and an empty value both yield #000000, so getColorById reads them as
        // black.
        if (null != colors && colors.containsKey(colorId)) {
            String str = colors.getAsString(colorId);
            if (TextUtils.isEmpty(str)) {
                color = "#000000";
            }
            else {
                color = str;
            }
        }
        else {
            color = "#000000";
        }
        return color;
    }
}
