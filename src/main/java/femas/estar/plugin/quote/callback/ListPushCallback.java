/*
 * Passes each quote pushed for the subscribed list to the list plugin's static forwarder, together
 * with the plugin and page context fixed at construction. A missing permission fails the page call
 * instead.
 */
package femas.estar.plugin.quote.callback;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.plugin.EsListPlugin;
import com.zenbenia.data.bean.quote.Contract;

import org.syvarel.hybridx.plugin.PluginContext;

/**
 * Sends each pushed quote of the subscribed list to the page.
 */
public class ListPushCallback implements EsQuoteCallback {
    private final EsListPlugin plugin;
    private final PluginContext context;

    public ListPushCallback(EsListPlugin plugin, PluginContext context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void callBackData(byte type, Contract contract, Object result) {
        EsListPlugin.forwardQuote(plugin, context, type, contract, result);
    }

    @Override
    public void callbackNoPermission() {
        // Fails the page call with a fixed message, and nothing goes through the plugin.
        context.callback(false, "无此合约的行情权限");
    }
}
