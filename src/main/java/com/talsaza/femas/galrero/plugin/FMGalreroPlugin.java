/*
 * Forwards a page request to PbMobileSDK's controller with the current activity and the params
 * string unchanged; actionCode is ignored, and no callback is sent back through the PluginContext.
 */
package com.talsaza.femas.galrero.plugin;

import com.galrero.pbmobile.sdk.PbMobileSDK;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

/**
 * 通过PbMobileSDK跳转页面的插件
 */
public class FMGalreroPlugin implements INativePlugin {

    /**
     * @param actionCode 操作码（未使用）
     * @param params     传给PbMobileSDK的跳转参数
     */
    @SuppressWarnings("unused")
    @Override
    public void execute(final PluginContext context, String actionCode, String params) {
        PbMobileSDK.getController().jumpTo(context.getActivity(), params);
    }

    @Override
    public void destroy() {

    }

}
