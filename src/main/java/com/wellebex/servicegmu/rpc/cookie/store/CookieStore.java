/*
 * Storage for cookies kept per URL, with lookup, listing and removal.
 */
package com.wellebex.servicegmu.rpc.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Cookie存储
 */
public interface CookieStore {
    void add(HttpUrl uri, List<Cookie> cookies);

    List<Cookie> get(HttpUrl uri);

    List<Cookie> getCookies();

    boolean remove(HttpUrl uri, Cookie cookie);

    boolean removeAll();
}
