package com.zenbenia.data.component.server;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * The EsQuote module's service, found through the router when the module is part of the app.
 */
public interface EsQuoteApiServer extends IProvider {
}
