/*
 * Groups a name with its own Bundle, an optional class name and a JSON argument into one object
 * for passing assembled data.
 */
package com.wellebex.gmubase.manager;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * @desc 模板类用于组装后数据传递
 */
public class TemplateItem {
    private final String gmuname;
    /**
     * Each instance gets its own empty Bundle; the reference is final, but callers fill it through
     * getBundle.
     */
    private final Bundle bundle;
    private String classname;
    /**
     * Stays null until setArgument is called.
     */
    private JSONObject argument;

    public TemplateItem(String name) {
        gmuname = name;
        bundle = new Bundle();
    }

    public TemplateItem(String name, String clsName) {
        this(name);
        classname = clsName;
    }

    public JSONObject getArgument() {
        return argument;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public String getClassname() {
        return classname;
    }

    public String getName() {
        return gmuname;
    }

    public void setArgument(JSONObject param) {
        this.argument = param;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }
}
