package org.syvarel.hybridx.plugin;

/**
 * Native 插件抽象
 */
public interface INativePlugin {
    /**
     * 执行插件方法
     *
     * @param pluginContext 插件上下文，用于回调
     * @param method        调用方法
     * @param args          参数字符串
     */
    void execute(PluginContext pluginContext, String method, String args);

    /**
     * 释放资源
     */
    void destroy();
}
