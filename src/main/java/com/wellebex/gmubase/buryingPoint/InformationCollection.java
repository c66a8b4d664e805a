package com.wellebex.gmubase.buryingPoint;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：信息收集服务（用户信息、埋点等）
 */

public abstract class InformationCollection {

    /**
     * Process-wide hook; stays null until setInstance is called, so every caller of getInstance
     * must handle null.
     */
    private static InformationCollection instance;

    /**
     * Shared static map with no synchronization; callers see whatever map was last passed to
     * setMap, or null if none was.
     */
    private static HashMap<String,String> map; 

    /**
     * Returns null until an implementation registers itself through setInstance.
     */
    public static InformationCollection getInstance() {
        return instance;
    }

    /**
     * 平台用户id
     *
     * @param id 用户登录的id
     */
    public abstract void sendUserInfo(String id);

    /**
     * 初始化服务
     *
     */
    public abstract void init(Context context);

    /**
     * 初始化服务
     *
     * @param context     上下文
     * @param appKey      注册应用的appKey
     * @param options     初始化选项
     */
    public abstract void init(Context context, String appKey, Map<Object,Object> options);

    /**
     * 统计时长的开始
     *
     * @param context     上下文
     * @param currentPage 开始时的页面编码
     */
    public abstract void onResume(Context context, String currentPage);

    /**
     * 统计时长的结束
     *
     * @param context 上下文
     * @param currentPage 结束时的页面编码
     */
    public abstract void onPause(Context context, String currentPage);

    /**
     * 打开页面，并自定义参数
     *
     * @param Name  打开页面
     * @param value       参数
     */
    public abstract void openPage(String Name, Map value);

    /**
     * 关闭页面，并自定义参数
     *
     * @param Name  关闭页面
     * @param value       参数
     */
    public abstract void closePage(String Name, Map value);

    /**
     * 埋点（用于SDK默认埋点和自定义埋点）
     *
     * @param id     点的id
     * @param map    点的具体参数
     */
    public abstract void sendEvent(String id, Map<String, String> map);

    /**
     * 埋点（用于SDK默认埋点和自定义埋点）
     *
     * @param id     点的id
     * @param map    点的具体参数
     * @param time   自定义埋点的执行时间
     */
    public abstract void sendEvent(String id, Map<String, String> map, long time);

    public static HashMap<String, String> getMap() {
        return map;
    }

    /**
     * Replaces any earlier instance; passing null disables collection for callers that check for
     * null.
     */
    public static void setInstance(InformationCollection informationCollection) {
        instance = informationCollection;
    }

    public static void setMap(HashMap<String, String> map) {
        InformationCollection.map = map;
    }
}
