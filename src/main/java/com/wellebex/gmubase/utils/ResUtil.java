/*
 * Finds Android resource IDs and values by name at runtime and hands out synthetic IDs. Every name
 * lookup funnels into getResourceId(Context, ResType, String), which queries
 * Resources.getIdentifier with up to three name variants. The typed getters wrap it and return 0,
 * null or a default when nothing matches. A reference written as "@type/name" or "R.type.name" is
 * parsed into a ResType and a name first. Styleable IDs come from reflection on the app's R class,
 * and generateId packs ResType codes with a per-type counter.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ResUtil {
    /**
     * Per-type counter for generateRes; it is touched only inside that synchronized method.
     */
    private static Map<ResType, Short> resSeed = new HashMap<ResType,Short>();
    public static final String[] DENSITY = new String[]{"", "", "-ldpi", "-mdpi", "", "-hdpi", "", "-xhdpi"};


    private ResUtil(){

    }

    private static String formatResource(String res) {
        if (res == null) {
            return "";
        }
        // Turns "@drawable/icon" into "R.drawable.icon"; index > 1 requires at least one character
        // of type, and a bare "@" or missing name is left as is.
        if (res.startsWith("@")) {
            int index = res.indexOf("/");
            if (index > 1 && res.length() > index + 1) {
                res = "R." + res.substring(1, index) + "." + res.substring(index + 1);
            }
        }
        return res;
    }

    public static int generateId() {
        return generateRes(ResType.ID);
    }



    private static synchronized int generateRes(ResType type) {
        // Null and HYBRID yield 0, since HYBRID is the fixed top byte of every generated ID.
        if ((type == null) || type == ResType.HYBRID) {
            return 0;
        }
        Short currentSeed = resSeed.get(type);
        // The first call for a type uses seed 0, and each later call adds one.
        if (currentSeed == null) {
            currentSeed = 0;
        }
        else {
            currentSeed++;
        }
        resSeed.put(type, currentSeed);
        // Packs HYBRID's 126 into bits 24 to 31, the type code into bits 16 to 23 and the seed
        // below. For ID (8), the first call gives 0x7E080000 and the second 0x7E080001.
        return (ResType.HYBRID.getValue() << 24) | (type.getValue() << 16) | currentSeed;
    }

    public static int getAnimId(Context cc, String animName) {
        return getResourceId(cc,ResType.ANIM,animName);
    }

    public static int getAttrId(Context cc, String attrName) {
        return getResourceId(cc,ResType.ATTR,attrName);
    }

    public static int getColor(Context cc, String colorName){
        int rid = getResourceId(cc,ResType.COLOR,colorName);
        // A missing colour returns 0, which as a colour int is fully transparent.
        return rid == 0 ? 0 : cc.getResources().getColor(rid);
    }

    public static int getColorId(Context cc, String colorName){
        return getResourceId(cc,ResType.COLOR,colorName);
    }

    public static float getDimension(Context cc, String dimention){
        int rid = getResourceId(cc,ResType.DIMEN,dimention);
        return rid == 0 ? 0 : cc.getResources().getDimension(rid);
    }

    public static int getDimensionId(Context cc, String dimenName){
        return getResourceId(cc,ResType.DIMEN,dimenName);
    }

    public static Drawable getDrawable(Context cc, String dname) {
        int rid = getDrawableId(cc,dname);
        return rid == 0 ? null : cc.getResources().getDrawable(rid);
    }

    public static int getDrawableId(Context cc, String dname) {
        return getResourceId(cc,ResType.DRAWABLE,dname);
    }

    public static int getID(Context cc, String dname){
        return getResourceId(cc,ResType.ID,dname);
    }

    public static int getInteger(Context cc, String name) {
        // Missing integers default to -1.
        return getInteger(cc, name, -1);
    }

    public static int getLayout(Context cc, String layout) {
        return getResourceId(cc,ResType.LAYOUT,layout);
    }

    public static Drawable getMipmap(Context cc, String dname){
        int rid = getMipmapId(cc,dname);
        return rid == 0 ? null : cc.getResources().getDrawable(rid);
    }

    public static int getMipmapId(Context cc, String mipmap){
        return getResourceId(cc,ResType.MIPMAP,mipmap);
    }

    public static int getResourceId(Context context, ResType type, String name) {
        if (context == null || type == null || (type == ResType.HYBRID)) {
            return 0;
        }
        int rid = 0;
        try {
            // First try: the name exactly as given.
            rid = context.getResources().getIdentifier(name, type.getType(), context.getPackageName());
        }catch (Throwable e) {

        }
        if (rid != 0) {
            return rid;
        }
        try {
            // Second try: the name with a trailing underscore.
            rid = context.getResources().getIdentifier(name + "_", type.getType(), context.getPackageName());
        }catch (Throwable e) {

        }
        if (rid != 0) {
            return rid;
        }

        // Third try prefixes "hl_" unless already present and keeps the underscore, so "logo" is
        // tried as logo, logo_ and hl_logo_ in that order. Returns 0 if all three miss.
        if (!name.startsWith("hl_")) {
            name = "hl_" + name;
        }

        try {
            rid = context.getResources().getIdentifier(name + "_", type.getType(), context.getPackageName());
        }catch (Throwable e) {

        }
        return rid;
    }

    public static String getString(Context cc,String strName){
        int rid = getStringId(cc,strName);
        // Null when no string resource matches any of the three name variants.
        return rid == 0 ? null:cc.getResources().getString(rid);
    }

    public static int getStringId(Context cc, String strName){
        return getResourceId(cc,ResType.STRING,strName);
    }

    public static int getStyleId(Context cc,String styleName){
        return getResourceId(cc,ResType.STYLE,styleName);
    }

    /**
     * Searches the nested class named "styleable" inside <package>.R for a field of exactly this
     * name and returns 0 when none matches.
     */
    public static int getStyleableId(Context cc, String name) {
        try {
            Class<?>[] classes = Class.forName(cc.getPackageName()
                    + ".R").getDeclaredClasses();
            for (Class<?> inClass : classes) {
                if (inClass.getSimpleName().equals("styleable")) {
                    for (Field f : inClass.getDeclaredFields()) {
                        if (f.getName().equals(name)) {
                            try {
                                // The field is static, so the array passed as receiver is ignored
                                // by Field.getInt.
                                return f.getInt(new int[]{});
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static int[] getStyleableIds(Context cc, String name) {
        try {
            Class<?>[] classes = Class.forName(cc.getPackageName()
                    + ".R").getDeclaredClasses();
            for (Class<?> inClass : classes) {
                if (inClass.getSimpleName().equals("styleable")) {
                    for (Field f : inClass.getDeclaredFields()) {
                        if (f.getName().equals(name)) {
                            try {
                                // Same search as getStyleableId but reads the int[] attribute
                                // array; null when not found.
                                return (int[]) f.get(new int[]{});
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int getInteger(Context context, String name, int defval) {
        int rid = getResourceId(context, ResType.INTEGER, name);
        return rid != 0 ? context.getResources().getInteger(rid) : defval;
    }

    public static int getResourceId(Context cc, String name) {
        if (cc == null || name == null) {
            return 0;
        }
        name = formatResource(name);
        String[] ids = name.split("\\.");
        // "@color/bg" becomes "R.color.bg", which splits into three parts and resolves to COLOR
        // and "bg". Any other shape, or an unknown type word (fromType gives null), returns 0.
        if ((ids.length == 3) && "R".equals(ids[0])) {
            return getResourceId(cc, ResType.fromType(ids[1]), ids[2]);
        }
        return 0;
    }

    public enum ResType {
        ATTR(1, "attr"),
        DRAWABLE(2, "drawable"),
        LAYOUT(3, "layout"),
        ANIM(4, "anim"),
        RAW(5, "raw"),
        COLOR(6, "color"),
        DIMEN(7, "dimen"),
        ID(8, "id"),
        STRING(9, "string"),
        STYLE(10, "style"),
        XML(11, "xml"),
        INTEGER(12, "integer"),
        STYLEABLE(13, "styleable"),
        MIPMAP(14, "mipmap"),
        /**
         * Type string is empty, so fromType can never return it and getResourceId rejects it.
         */
        HYBRID(126,"");  //混合的

        private int value;
        private String type;

        private ResType(int value, String type) {
            this.value = value;
            this.type = type;
        }

        public String getType() {
            return this.type;
        }


        public int getValue() {
            return this.value;
        }

        /**
         * Lazily filled cache from type string to constant.
         */
        private static Map<String, ResType> instances = null;

        public static ResType fromType(String value) {
            // Null and empty input return null before the cache is touched.
            if (value == null || "".equals(value)) {
                return null;
            }
            if (instances == null) {
                instances = new HashMap<String, ResType>();
            }
            ResType result = instances.get(value);
            if (result != null) {
                return result;
            }
            // On a cache miss the loop registers every constant while keeping the first match, so
            // later lookups of any type word hit the cache.
            for (ResType type : ResType.values()) {
                if ((result == null) && (type.getType().equals(value))) {
                    result = type;
                }

                instances.put(type.getType(), type);
            }

            return result;
        }
    }

}
