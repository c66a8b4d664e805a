/*
 * Forwards the result of a minute-bar query to the contract plugin's static time-chart forwarder.
 * The session count, plugin and page context fixed at construction go with it.
 */
package femas.estar.plugin.quote.callback;

import com.talsaza.femas.estar.interfaces.EsQuoteCallback;
import com.talsaza.femas.estar.plugin.EsContractPlugin;
import com.zenbenia.data.bean.quote.Contract;

import org.syvarel.hybridx.plugin.PluginContext;

/**
 * Sends the minute bars of the query to the page with the number of trading sessions.
 */
public class MinuteQueryCallback implements EsQuoteCallback {
    private final EsContractPlugin plugin;
    /**
     * Session count, handed unchanged to the forwarder with every result.
     */
    private final int pointNum;
    private final PluginContext context;

    public MinuteQueryCallback(EsContractPlugin plugin, int pointNum, PluginContext context) {
        this.plugin = plugin;
        this.pointNum = pointNum;
        this.context = context;
    }

    @Override
    public void callBackData(byte type, Contract contract, Object result) {
        EsContractPlugin.forwardTimeChart(plugin, pointNum, context, type, contract, result);
    }

    @Override
    public void callbackNoPermission() {
        // A missing permission fails the page call with a fixed message.
        context.callback(false, "无此合约的行情权限");
    }
}
