/*
 * Tracks the native plugins that pages embed and reaches each plugin type's manager class through
 * reflection. A type maps to a manager class name; livepusher and liveplayer are built in, and
 * registerType adds more. The manager class must expose a static getInstance(), a
 * setModule(String, Context, int, int, int, int, ViewGroup) that returns an id, and a
 * getModule(String) that returns an INativePlugin. registerPlugin stores the params and a hook
 * string for each module id; getPluginObject passes the hook to getModule, and getModuleId maps a
 * hook back to its id. A separate map holds each JSAPI call's parameters, and clear empties both
 * maps but keeps the type table.
 */
package com.wellebex.gmubase.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.wellebex.gmubase.Interface.INativePlugin;
import com.wellebex.gmubase.utils.LogUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NativePluginManager
{
    /**
     * Pairs a plugin's registered params with its hook; the constructor is private, so only the
     * manager creates holders.
     */
    public class NativePluginHolder
    {
        public JSONObject params = null;
        public String     hook   = null;

        private NativePluginHolder()
        {
        }
    }

    private static NativePluginManager mInstance    = null;
    /**
     * Module id to holder, filled by registerPlugin and counted by genPluginId.
     */
    private HashMap<String, NativePluginHolder> mList            = new HashMap<String, NativePluginHolder>();

    private HashMap<String, JSONObject>    mJSAPIParamList = new HashMap<String, JSONObject>();//存放每个JSAPI调用时传递的参数
    private HashMap<String, String>        mTypeManagerTable = new HashMap<String, String>();

    private static String tag             = "NativePluginManager";

    private NativePluginManager()
    {
        // 保存各个类型对应的管理类名
        mTypeManagerTable.put("livepusher", "com.wellebex.livepushergmu.LivePusherManager");
        mTypeManagerTable.put("liveplayer", "com.wellebex.liveplayergmu.LivePlayerManager");
    }

    /**
     * Created lazily on the first call, with no lock.
     */
    public static NativePluginManager getInstance()
    {
        if (null == mInstance)
        {
            mInstance = new NativePluginManager();
        }

        return mInstance;
    }

    public void clear()
    {
        if (null != mList)
        {
            mList.clear();
        }
        if (null != mJSAPIParamList)
        {
            mJSAPIParamList.clear();
        }
    }

    /**
     * 通过反射调用对应类型的管理类创建插件实体
     * 
     * @param context 上下文
     * @param type 插件类型
     * @param left 左边距
     * @param top 上边距
     * @param width 宽度
     * @param height 高度
     * @param vgContainer 插件所在的容器
     */
    public INativePlugin createNativePlugin(Context context,String type, int left, int top, int width, int height, ViewGroup vgContainer)
    {
        try
        {
            INativePlugin NativePluginInstance = null;

            // An empty or unregistered type returns null before any reflection runs.
            String pluginManager = getManagerByType(type);
            if (pluginManager == null)
                return NativePluginInstance;

            Class<?> pluginManagerClass = Class.forName(pluginManager);
            Method getInstanceMethod = pluginManagerClass.getMethod("getInstance");
            Object pluginManagerObject = getInstanceMethod.invoke(null);

            Method setModuleMethod = pluginManagerClass.getMethod("setModule", String.class, Context.class, int.class,
                    int.class, int.class, int.class, ViewGroup.class);
            // setModule receives null as its first argument, and the id it returns goes straight
            // to getModule; any failure on the way, including a missing method or a wrong return
            // type, is logged and gives null.
            String nativePluginId = (String) setModuleMethod.invoke(pluginManagerObject, null, context, left, top, width, height,
                    vgContainer);

            Method getModuleMethod = pluginManagerClass.getMethod("getModule", String.class);
            NativePluginInstance = (INativePlugin) getModuleMethod.invoke(pluginManagerObject, nativePluginId);
            return NativePluginInstance;
        }
        catch (Exception e)
        {
            LogUtils.e(tag, e.getMessage());
            return null;
        }
    }

    // 为新创建的每个插件生成一个id
    public String genPluginId(String event, boolean bNew)
    {
        // The suffix is the chosen map's size plus one, so "map" with two registered plugins gives
        // map_3; ids are not reserved, so two calls before any registration return the same id.
        if (bNew)
        {
            if (mList == null || mList.size() == 0)
                event = event + "_1";
            else
                event = event + "_" + (mList.size() + 1);
        }
        else
        {
            if (mJSAPIParamList == null || mJSAPIParamList.size() == 0)
                event = event + "_1";
            else
                event = event + "_" + (mJSAPIParamList.size() + 1);
        }

        return event;
    }

    public String getHook(String moudleId)
    {
        if (mList == null || TextUtils.isEmpty(moudleId))
            return null;

        NativePluginHolder holder = mList.get(moudleId);
        if (holder != null)
            return holder.hook;

        return null;
    }

    public String getManagerByType(String type)
    {
        if (TextUtils.isEmpty(type))
            return null;

        return mTypeManagerTable.get(type);
    }

    public String getModuleId(String mHook)
    {
        if (mList == null || TextUtils.isEmpty(mHook))
            return null;

        // Linear scan for the first holder whose hook equals mHook; when several holders share a
        // hook, the id returned depends on HashMap iteration order.
        for (Map.Entry<String, NativePluginHolder> entry : mList.entrySet())
        {
            NativePluginHolder holder = entry.getValue();

            if (holder != null && !TextUtils.isEmpty(holder.hook) && mHook.equals(holder.hook))
            {
                return entry.getKey();
            }
        }

        return null;
    }

    public JSONObject getParams(String moudleId)
    {

        if (mJSAPIParamList == null || TextUtils.isEmpty(moudleId))
            return null;

        return mJSAPIParamList.get(moudleId);
    }

    public INativePlugin getPluginObject(String moudleId)
    {
        if (mList == null || TextUtils.isEmpty(moudleId))
            return null;

        NativePluginHolder holder = mList.get(moudleId);
        if (holder != null && holder.params != null)
        {
            // The type comes from the registered params' type field; with no manager for that
            // type, or an empty hook, the result is null.
            String type = holder.params.optString("type");
            String pluginManager = getManagerByType(type);
            if (TextUtils.isEmpty(pluginManager))
                return null;

            try
            {
                Class<?> pluginManagerClass = Class.forName(pluginManager);
                Method getInstanceMethod = pluginManagerClass.getMethod("getInstance");
                Object pluginManagerObject = getInstanceMethod.invoke(null);

                Method getModuleMethod = pluginManagerClass.getMethod("getModule", String.class);
                if (!TextUtils.isEmpty(holder.hook))
                {
                    return (INativePlugin) getModuleMethod.invoke(pluginManagerObject, holder.hook);
                }
            }
            catch (Exception e)
            {
                LogUtils.e(tag, e.getMessage());
                return null;
            }
        }

        return null;
    }

    public JSONObject getPluginParams(String moudleId)
    {
        if (mList == null || TextUtils.isEmpty(moudleId))
            return null;

        NativePluginHolder holder = mList.get(moudleId);
        if (holder != null)
            return holder.params;

        return null;
    }

    public void registerPlugin(String moudleId, String hook, JSONObject params)
    {
        if (mList == null || TextUtils.isEmpty(moudleId))
            return;

        // Registering an existing id again reuses its holder and overwrites both params and hook,
        // even with null.
        NativePluginHolder holder = mList.get(moudleId);
        if (holder == null)
        {
            holder = new NativePluginHolder();
        }
        holder.params = params;
        holder.hook = hook;

        mList.put(moudleId, holder);
    }

    public void registerType(String type, String moduleManager)
    {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(moduleManager))
            return;

        // Overwrites any previous mapping for the type, including the built-in livepusher and
        // liveplayer entries.
        mTypeManagerTable.put(type, moduleManager);
    }

    public void setParams(String moudleId, JSONObject params)
    {
        if (mJSAPIParamList == null || TextUtils.isEmpty(moudleId))
            return;

        // Replaces earlier params for the id; these are separate from holder params and are read
        // only through getParams.
        mJSAPIParamList.put(moudleId, params);
    }
}
