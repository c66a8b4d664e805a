package com.zenbenia.data.component.server;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The EsTrade module's service, found through the router when the module is part of the app.
 */
public interface EsTradeApiServer extends IProvider {
}
