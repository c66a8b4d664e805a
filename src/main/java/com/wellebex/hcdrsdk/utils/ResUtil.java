/*
 * Looks up Android resource ids by name at run time and loads the matching colors, dimensions,
 * drawables, strings and integers. Nearly every getter goes through getResourceId(context,
 * ResType, name), which asks Resources.getIdentifier in the context's package and tries fallback
 * spellings of the name. A result of 0 means not found, and the value getters turn it into 0, null
 * or a default. The two-argument getResourceId first rewrites "@type/name" into "R.type.name" and
 * maps the type text to a ResType. Styleable entries are read by reflection from the package's R
 * class, and generateId issues synthetic ids from a static counter kept per type.
 */
package com.wellebex.hcdrsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 资源接口
 * 
 */
public class ResUtil {
	/**
	 * Last sequence number issued for each type; it is read and updated only inside the
	 * synchronized generateRes, which serializes access to this HashMap.
	 */
	private static Map<ResType, Short> resSeed = new HashMap<ResType, Short>();

	public static final String[] DENSITY = { "", "", "-ldpi", "-mdpi", "", "-hdpi", "", "-xhdpi" };

	/**
	 * value fills bits 16 to 23 of the ids from generateRes, and type is the defType text passed
	 * to getIdentifier. HYBRID has no type text, and its value forms the top byte of generated
	 * ids; both lookup and generation return 0 for it.
	 */
	public enum ResType {
		ATTR(0x01, "attr"), 

		DRAWABLE(0x02, "drawable"), 

		LAYOUT(0x03, "layout"), 

		ANIM(0x04, "anim"), 

		RAW(0x05, "raw"), 

		COLOR(0x06, "color"), 

		DIMEN(0x07, "dimen"), 

		ID(0x08, "id"), 

		STRING(0x09, "string"), 

		STYLE(0x0a, "style"), 
		
		XML(0x0b, "xml"), 
		
		INTEGER(0x0c, "integer"), 
		
		STYLEABLE(0x0d, "styleable"), 
		
		MIPMAP(0x0e, "mipmap"), 

		HYBRID(0x7e, "");

		private int value;

		private String type;

		private ResType(int v, String t) {
			value = v;
			type = t;
		}

		public int getValue() {
			return value;
		}

		public String getType() {
			return type;
		}

		private static Map<String, ResType> instances = null;

		public static ResType fromType(String type) {
			if (type == null || "".equals(type)) {
				return null;
			}
			
			if (instances == null) {
				instances = new HashMap<>();
			}
			ResType resType = instances.get(type);
			if (resType != null) {
				return resType;
			}
			// On a cache miss every constant is added to the cache and the first whose text
			// matches is kept; text that matches nothing returns null and repeats this scan on
			// each call.
			for (ResType t : ResType.values()) {
				if (resType == null && t.getType().equals(type)) {
					resType = t;
				}
				instances.put(t.getType(), t);
			}
			return resType;
		}
	}

	private ResUtil() {
	}

	private static String formatResource(String res) {
		if (res == null) {
			return "";
		}
		if (res.startsWith("@")) {
			int prePos = res.indexOf("/");
			// prePos > 1 requires at least one character between '@' and '/', and the length check
			// requires a name after it: "@color/red" becomes "R.color.red", while "@/red" and
			// "@color/" come back unchanged, as does any text not starting with '@'.
			if (prePos > 1 && res.length() > prePos + 1) {
				StringBuilder sb = new StringBuilder();
				sb.append("R.");
				sb.append(res.substring(1, prePos));
				sb.append(".");
				sb.append(res.substring(prePos + 1));
				res = sb.toString();
			}
		}
		return res;
	}

	public static int generateId() {
		return generateRes(ResType.ID);
	}

	private synchronized static int generateRes(ResType resType) {
		if (resType == null || resType == ResType.HYBRID) {
			return 0;
		}
		short sd = 0;
		Short s = resSeed.get(resType);
		if (s == null) {
			// Each type's sequence starts at 0.
			sd = 0;
		} else {
			sd = s.shortValue();
			sd += 1;
		}
		resSeed.put(resType, Short.valueOf(sd));
		// The HYBRID value goes in the top byte, the type in the next byte and the per-type
		// counter in the low 16 bits, so the first two ID calls give 0x7e080000 and 0x7e080001.
		return (ResType.HYBRID.getValue() << 0x18) | (resType.getValue() << 0x10) | sd;
	}

	public static int getAnimId(Context context, String resName) {
		return getResourceId(context, ResType.ANIM, resName);
	}

	public static int getAttrId(Context context, String resName) {
		return getResourceId(context, ResType.ATTR, resName);
	}

	public static int getColor(Context context, String resName) {
		int res = getResourceId(context, ResType.COLOR, resName);
		if (res == 0) {
			return 0;
		}
		return context.getResources().getColor(res);
	}

	public static int getColorId(Context context, String resName) {
		return getResourceId(context, ResType.COLOR, resName);
	}

	public static float getDimension(Context context, String resName) {
		int res = getResourceId(context, ResType.DIMEN, resName);
		if (res == 0) {
			return 0;
		}
		return context.getResources().getDimension(res);
	}

	public static int getDimensionId(Context context, String resName) {
		return getResourceId(context, ResType.DIMEN, resName);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, String resName) {
		int res = getDrawableId(context, resName);
		if (res == 0) {
			return null;
		}
		return context.getResources().getDrawable(res);
	}

	public static int getDrawableId(Context context, String resName) {
		return getResourceId(context, ResType.DRAWABLE, resName);
	}

	public static int getID(Context context, String resName) {
		return getResourceId(context, ResType.ID, resName);
	}

	public static int getInteger(Context context, String resName) {
		// Falls back to -1 when no integer resource matches.
		return getInteger(context, resName, -1);
	}

	public static int getLayout(Context context, String resName) {
		return getResourceId(context, ResType.LAYOUT, resName);
	}

	@SuppressWarnings("deprecation")
	public static Drawable getMipmap(Context context, String resName) {

		int res = getMipmapId(context, resName);
		if (res == 0) {
			return null;
		}
		return context.getResources().getDrawable(res);
		
	}

	public static int getMipmapId(Context context, String resName) {
		return getResourceId(context, ResType.MIPMAP, resName);
	}

	public static int getResourceId(Context context, ResType resType, String resName) {
		if (context == null || resType == null || resType == ResType.HYBRID) {
			return 0;
		}
		int resourceId = 0;
		try {
			// getIdentifier returns 0 when no resource has that name, so each failed attempt falls
			// through to the next spelling.
			resourceId = context.getResources().getIdentifier(resName, resType.getType(), context.getPackageName());
			
		} catch (Throwable t) {
			// ignore
		}
		if (resourceId != 0) {
			return resourceId;
		}
		try {
			// Second attempt uses the name with a trailing underscore, so "title" becomes
			// "title_".
			resourceId = context.getResources().getIdentifier(resName + "_", resType.getType(), context.getPackageName());
			
		} catch (Throwable t) {
			// ignore
		}
		
		if(resourceId != 0) {
			return resourceId;
		}
		// 尝试加上 hl_ 前缀和 _ 后缀
		String tempResName = resName;
		// Third attempt adds the "hl_" prefix unless it is already there, giving "hl_title_"; for
		// a name that already starts with hl_ this repeats the second attempt. resName must be
		// non-null here, since startsWith is called outside any try.
		if(!resName.startsWith("hl_")) {
			tempResName = "hl_" + tempResName;
		}
		try {
			resourceId = context.getResources().getIdentifier(tempResName + "_", resType.getType(), context.getPackageName());
			
		} catch (Throwable t) {
			// ignore
		}
		
		return resourceId;
	}

	@SuppressWarnings("deprecation")
	public static String getString(Context context, String resName) {
		int res = getStringId(context, resName);
		if (res == 0) {
			return null;
		}
		return context.getResources().getString(res);
	}

	public static int getStringId(Context context, String resName) {
		return getResourceId(context, ResType.STRING, resName);
	}

	public static int getStyleId(Context context, String resName) {
		return getResourceId(context, ResType.STYLE, resName);
	}

	public static int getStyleableId(Context context, String resName) {
		try {
			// Finds the nested class named styleable inside <package name>.R by reflection; a
			// missing R class or field, or an access error, ends in 0.
			Class<?>[] classes = Class.forName(context.getPackageName() + ".R").getDeclaredClasses();
			for (Class<?> class_1 : classes) {
				if (class_1.getSimpleName().equals("styleable")) {
					Field[] fields = class_1.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals(resName)) {
							try {
								// getInt on a static field ignores its object argument, so the
								// empty array passed here has no effect.
								return field.getInt(new int[] {});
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

	public static int[] getStyleableIds(Context context, String resName) {
		try {
			Class<?>[] classes = Class.forName(context.getPackageName() + ".R").getDeclaredClasses();
			for (Class<?> class_1 : classes) {
				if (class_1.getSimpleName().equals("styleable")) {
					Field[] fields = class_1.getDeclaredFields();
					for (Field field : fields) {
						if (field.getName().equals(resName)) {
							try {
								// Returns the styleable's array of attribute ids, or null when
								// nothing matches or reflection fails.
								return (int[]) field.get(new int[] {});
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

	public static int getInteger(Context context, String resName, int defaultInt) {
		int res = getResourceId(context, ResType.INTEGER, resName);
		if (res != 0) {
			return context.getResources().getInteger(res);
		}
		return defaultInt;
	}

	public static int getResourceId(Context context, String globalResName) {
		if (context == null || globalResName == null) {
			return 0;
		}
		String resName = formatResource(globalResName);
		String[] nameSpaace = resName.split("\\.");
		// Only three dot-separated parts with R first are accepted, so a name that itself contains
		// dots, such as a style named Theme.App, yields 0.
		if (nameSpaace.length != 3 || !"R".equals(nameSpaace[0])) {
			return 0;
		}
		// "@string/app_name" resolves to STRING with the name app_name; type text that matches no
		// constant gives a null ResType, which the lookup turns into 0.
		ResType resType = ResType.fromType(nameSpaace[1]);
		return getResourceId(context, resType, nameSpaace[2]);
	}
}
