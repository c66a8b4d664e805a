package com.talsaza.femas.common.api;

public interface FmHybridBridge {

    /**
     * 执行插件方法,自定义插件
     * @param jsonStr
     */
    void execute(String jsonStr);

    void goAppStore(String jsonStr);

    /**
     * 打开原生页面
     * @param url
     */
    void openAppPageUrl(String url);

    /**
     * 设置微信分享
     * @param jsonStr
     */
    void setWeChatShare(String jsonStr);

    /**
     * 关闭页面
     * @param jsonStr
     */
    void closePage(String jsonStr);
}
