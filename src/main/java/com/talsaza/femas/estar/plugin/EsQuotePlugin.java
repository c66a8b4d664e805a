/*
 * Bridges a hybrid page to quote subscriptions. execute reads an action code and a JSON parameter.
 * Action 1001 builds a plate|F|product|month key and subscribes with subFiveLock. Each pushed
 * update is then turned by sendQuote and buildQuoteFields into five buy/sell level objects and
 * sent back as JSON through the page's callback. Action 1002 and destroy both drop every
 * subscription through unSubAllQuote, and execute ignores all calls until the quote API reports it
 * is initialised.
 */
package com.talsaza.femas.estar.plugin;

import com.talsaza.femas.common.util.FmGsonUtil;
import com.talsaza.femas.common.util.FmStringUtil;
import com.talsaza.femas.estar.api.FemasEstarApi;
import com.talsaza.femas.estar.bean.EsQuoteField;
import com.talsaza.femas.estar.util.EsLog2;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.QuoteField;

import java.math.BigInteger;

import org.json.JSONObject;
import org.syvarel.hybridx.plugin.INativePlugin;
import org.syvarel.hybridx.plugin.PluginContext;

public class EsQuotePlugin implements INativePlugin {

    private static final String tag = "EsQuotePlugin";

    @Override
    public void destroy() {
        FemasEstarApi.getInstance().unSubAllQuote();
        EsLog2.debug(tag, "destroy.");
    }

    @Override
    public void execute(PluginContext context, String action, String param) {
        EsLog2.debug(tag, "execute: " + action);
        // Calls made before the quote API is initialised are dropped without any callback to the
        // page.
        if (!FemasEstarApi.getInstance().isEsApiInit()) {
            return;
        }
        switch (action) {
            case "1001":
                JSONObject request = FmGsonUtil.fromJson(param);
                String instrumentId = request.optString("contractCode");
                String securitiesNo = request.optString("plateNo");
                String contractNo1 = request.optString("productId");
                String contractNo2 = request.optString("name");
                // The product and month fields are used when both are present. When either is
                // missing, the contract code is split instead, e.g. "if2406" gives "if" and
                // "2406". If the code is empty too, optString has already left empty strings, so
                // the key gets empty segments.
                if (FmStringUtil.isNullOrEmpty(contractNo1) || FmStringUtil.isNullOrEmpty(contractNo2)) {
                    if (FmStringUtil.isNotEmpty(instrumentId)) {
                        // 从合约代码中拆出品种（字母部分）和月份（数字部分）
                        contractNo1 = instrumentId.replaceAll("\\d", "");
                        contractNo2 = instrumentId.replaceAll("\\D", "");
                    }
                }
                // The key has the form plate|F|product|month. For example plateNo "TALSAZA" and code
                // "if2406" give "TALSAZA|F|IF|2406".
                String key = securitiesNo.toUpperCase() + "|F|" + contractNo1.toUpperCase() + "|" + contractNo2.toUpperCase();
                EsLog2.debug(tag, "subFiveLock: " + key);
                // The lambda keeps the page context, so every later push for this key is answered
                // through the same callback.
                FemasEstarApi.getInstance().subFiveLock(key,
                        (dataType, contract, obj) -> sendQuote(context, dataType, contract, obj));
                break;
            case "1002":
                FemasEstarApi.getInstance().unSubAllQuote();
                break;
            default:
                break;
        }
    }

    private void sendQuote(PluginContext context, byte dataType, Contract contract, Object obj) {
        QuoteField[][] datas = (QuoteField[][]) obj;
        // Row 0 is read as buy levels and row 1 as sell levels. Updates with fewer than two rows,
        // or fewer than five levels on either side, are dropped silently.
        if (datas == null || datas.length < 2 || datas[0].length < 5 || datas[1].length < 5) {
            return;
        }
        EsQuoteField[] quoteFields = buildQuoteFields(datas);
        context.callback(true, FmGsonUtil.toJson(quoteFields));
    }

    private EsQuoteField[] buildQuoteFields(QuoteField[][] datas) {
        EsQuoteField[] quoteFields = new EsQuoteField[5];
        // Only the first five levels are copied. A null level becomes price 0 and quantity 0, so
        // the JSON array always has five entries.
        for (int i = 0; i < 5; i++) {
            QuoteField buyField = datas[0][i];
            QuoteField sellField = datas[1][i];
            EsQuoteField field = new EsQuoteField(
                    buyField != null ? buyField.getPrice() : 0,
                    sellField != null ? sellField.getPrice() : 0,
                    buyField != null ? buyField.getQty() : BigInteger.valueOf(0),
                    sellField != null ? sellField.getQty() : BigInteger.valueOf(0)
            );
            quoteFields[i] = field;
        }
        return quoteFields;
    }
}
