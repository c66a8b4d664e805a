/*
 * Wraps a library OneClickLoginPlugin and forwards calls to it. Each execute parses params into an
 * FmQuickLoginBean and replaces its policy list with two fixed agreement links. The bean is then
 * re-serialised and passed to a delegate that is created lazily. destroy tears the delegate down
 * and clears it, so the next execute builds a new one.
 */
package com.talsaza.donghai.plugin;

import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.mobile.bean.FmQuickLoginBean;

import java.util.ArrayList;
import java.util.List;

import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class OneClickLoginPlugin implements INativePlugin {
    private com.talsaza.femas.mobile.plugin.OneClickLoginPlugin delegate;

    @Override
    public void destroy() {
        if (delegate != null) {
            delegate.destroy();
            delegate = null;
        }
    }

    @Override
    public void execute(PluginContext pluginContext, String action, String params) {
        if (delegate == null) {
            delegate = new com.talsaza.femas.mobile.plugin.OneClickLoginPlugin();
        }
        FmQuickLoginBean options = FmGsonUtil.fromJson(params, FmQuickLoginBean.class);
        // If parsing yields null, a default bean is used so the call can still go ahead.
        if (options == null) {
            options = new FmQuickLoginBean();
        }
        List<FmQuickLoginBean.Policy> policyList = new ArrayList<>();
        policyList.add(new FmQuickLoginBean.Policy("APP用户协议", "https://app.example:9090/policy/useragreement.html"));
        policyList.add(new FmQuickLoginBean.Policy("APP隐私政策", "https://app.example:9090/policy/privacypolicy.html"));
        // Any policy list the caller sent in params is discarded in favour of these two entries.
        options.setPolicyList(policyList);
        String optParams = FmGsonUtil.toJson(options);
        delegate.execute(pluginContext, action, optParams);
    }
}
