/*
 * Builds a map from page name to TemplateItem by reading the app's template.xml resource once, in
 * the constructor. Each valid page tag creates an item. The init-param tags that follow it are
 * stored in that item's bundle until the next page tag. Entries added later through
 * addDefaultTemplate fill in only names the xml did not define. Lookups go either by exact name or
 * by a substring of the stored class name.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.wellebex.gmubase.utils.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * GMU Activity(Page)解析器
 * 
 */
public class TemplateParser {

    public static final String TAG = TemplateParser.class.getName();
    /**
     * Keyed by page name. If the xml repeats a name, put replaces the earlier item, so the last
     * page tag with that name wins.
     */
    private Map<String, TemplateItem> templates = new HashMap<String, TemplateItem>();

    public TemplateParser(Context context) {
    	parse(context);
    }

	/**
	 * 解析配置文件template.xml
	 * 
	 * @param context
	 */
	private void parse(Context context) {
		if (context == null) {
			LogUtils.i(TAG,"There is no activity. Is this on the lock screen?");
			return;
		}
		XmlResourceParser xmlResourceParser = null;
		Resources resources = context.getResources();
		// The resource is first looked up under the package of the context's class, then under the
		// application package.
		int id = resources.getIdentifier("template", "xml", context.getClass()
				.getPackage().getName());
		if (id == 0) {
			id = resources.getIdentifier("template", "xml",
					context.getPackageName());
			LogUtils.i(TAG,"template.xml missing. hybrid replace ...");
		}
		if (id == 0) {
			LogUtils.d(TAG,"template.xml missing....");
			return;
		}
		xmlResourceParser = resources.getXml(id);
		TemplateItem item = null;
		// Starting at -1 makes the first pass skip tag handling and go straight to next(), which
		// reads the first parser event.
		int eventType = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String nodeName = xmlResourceParser.getName();
				if (nodeName.equals("page")) {
					String name = xmlResourceParser.getAttributeValue(null,"name");
					String classname = xmlResourceParser.getAttributeValue(null,"class");
					if(name == null || classname == null){
						// incomplete page: skip it and drop its init-params
						item = null;
					} else {
						item = new TemplateItem(name, classname);
						templates.put(name, item);
					}
				}else if (nodeName.equals("init-param")){
					String name = xmlResourceParser.getAttributeValue(null, "name");
					String value = xmlResourceParser.getAttributeValue(null, "value");
					if(item != null){
						// An init-param that comes before any page, or after a page missing its
						// name or class, is dropped. The keys "header" and "footer" are renamed by
						// checkParamName.
						item.getBundle().putString(checkParamName(name), value);
					}
				}
			}
			try {
				eventType = xmlResourceParser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		xmlResourceParser.close();
	}
	
	public void addDefaultTemplate(String name, String gmuClzzName) {
		TemplateItem item;
		// The first registration wins. A name loaded from xml or added earlier keeps its class.
		if (!templates.containsKey(name)) {
			item = new TemplateItem(name, gmuClzzName);
			templates.put(name, item);
		}
	}

	/**
	 * 特殊key处理
	 * @param name
	 * @return
	 */
	private String checkParamName(String name){
		if("header".equals(name))
		{
			return "hl_key_header";
		}
		else if("footer".equals(name))
		{
			return "hl_key_footer";
		}
		return name;
	}
	
	/**
	 * 获取所有模板
	 * 
	 * @return
	 */
	public ArrayList<TemplateItem> getAllTemplates(){
		ArrayList<TemplateItem> list = new ArrayList<TemplateItem>();
		// Returns a new list, so changes to it do not touch the map. Its order follows HashMap
		// iteration, not the order in the file.
		list.addAll(templates.values());
		return list;
	}

	/**
	 * 根据模板id获取模板
	 * 
	 * @param key
	 * @return
	 */
	public TemplateItem getTemplate(String key) {
		return templates.get(key);
	}

	public String getTemplateKeyName(String comName) {
		for (Map.Entry<String, TemplateItem> item : templates.entrySet()) {
			// Returns the key of the first entry, in HashMap order, whose class name contains
			// comName. It returns null when no entry matches.
			if (item.getValue().getClassname().contains(comName)) {
				return item.getKey();
			}
		}
		return null;
	}
}
