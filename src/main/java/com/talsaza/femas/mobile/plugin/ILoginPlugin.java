package com.talsaza.femas.mobile.plugin;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 登录插件接口
 */
public interface ILoginPlugin extends INativePlugin {

    /**
     * 最后的PageEventListener参数直接传递事件给前端
     *
     * @param pageEventListener 事件监听，产生的事件将响应到前端
     */
    void execute(PluginContext context, String actionCode, String params, PageEventListener pageEventListener);

}
