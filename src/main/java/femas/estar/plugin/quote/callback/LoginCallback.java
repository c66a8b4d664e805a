/*
 * Answers the page's login call by passing the server result to the list plugin's static result
 * forwarder. Only the page context goes with it, because no plugin instance is kept.
 */
package femas.estar.plugin.quote.callback;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.plugin.EsListPlugin;
import com.zenbenia.data.bean.quote.Contract;

import org.syvarel.hybridx.plugin.PluginContext;

/**
 * Answers the page's quote login with the server's result.
 */
public class LoginCallback implements EsQuoteCallback {

    private final PluginContext context;

    public LoginCallback(PluginContext context) {
        this.context = context;
    }

    @Override
    public void callBackData(byte type, Contract contract, Object result) {
        EsListPlugin.forwardResult(context, type, contract, result);
    }

    @Override
    public void callbackNoPermission() {
        // A missing permission fails the page call with a fixed message.
        context.callback(false, "无此合约的行情权限");
    }
}
