package com.talsaza.femas.common.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * String checks and localized resource strings.
 */
public class FmStringUtil {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isNullOrEmpty(value);
    }

    /**
     * The string resource in the given language and country, whatever language the app shows.
     */
    public static String getStringByLanguage(Context context, String language, String country, int resId) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(new Locale(language, country));
        return context.createConfigurationContext(configuration).getResources().getString(resId);
    }
}
