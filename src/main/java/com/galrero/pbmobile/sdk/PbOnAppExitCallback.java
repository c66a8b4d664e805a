/*
 * Has a single method, so a lambda can serve as the exit hook.
 */
package com.galrero.pbmobile.sdk;

/**
 * 应用退出回调，在退出流程关闭连接和界面之前调用
 */
public interface PbOnAppExitCallback {
    void onAppExit();
}
