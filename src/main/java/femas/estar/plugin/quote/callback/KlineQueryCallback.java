/*
 * Bridges a quote query to the page. Each data callback goes to the contract plugin's static
 * minute-chart forwarder, together with the plugin and page context fixed at construction. A
 * missing permission ends the page call as failed.
 */
package femas.estar.plugin.quote.callback;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.plugin.EsContractPlugin;
import com.zenbenia.data.bean.quote.Contract;

import org.syvarel.hybridx.plugin.PluginContext;

/**
 * Sends the K-line bars of the query to the page.
 */
public class KlineQueryCallback implements EsQuoteCallback {
    private final EsContractPlugin plugin;
    private final PluginContext context;

    public KlineQueryCallback(EsContractPlugin plugin, PluginContext context) {
        this.plugin = plugin;
        this.context = context;
    }

    @Override
    public void callBackData(byte type, Contract contract, Object result) {
        EsContractPlugin.forwardMinuteChart(plugin, context, type, contract, result);
    }

    @Override
    public void callbackNoPermission() {
        // Reports failure with a fixed message, and no data reaches the plugin.
        context.callback(false, "无此合约的行情权限");
    }
}
