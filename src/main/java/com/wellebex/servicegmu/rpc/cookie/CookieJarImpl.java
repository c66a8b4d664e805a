/*
 * Bridges OkHttp's cookie callbacks to a CookieStore: cookies from each response are saved under
 * that response's URL, and each outgoing request gets the store's cookies for its URL. Both
 * callbacks lock this jar, so they reach the store one at a time.
 */
package com.wellebex.servicegmu.rpc.cookie;

import com.wellebex.servicegmu.rpc.cookie.store.CookieStore;
import com.wellebex.servicegmu.rpc.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 基于CookieStore的CookieJar实现，请求时加载Cookie，响应时保存Cookie
 */
public class CookieJarImpl implements CookieJar {

    private CookieStore cookieStore;

    public CookieJarImpl(CookieStore cookieStore) {
        if (cookieStore == null)
            Exceptions.illegalArgument("cookieStore can not be null.");
        this.cookieStore = cookieStore;
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        // Copies the list, since a store such as MemoryCookieStore returns its live per-host list.
        return new ArrayList<>(cookieStore.get(url));
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(url, cookies);
    }
}
