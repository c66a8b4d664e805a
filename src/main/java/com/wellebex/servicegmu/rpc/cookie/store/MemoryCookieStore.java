/*
 * Holds cookies in memory, grouped by host name. Saving replaces stored cookies by name, and
 * reading a host's cookies drops the expired ones. Nothing here is synchronized; CookieJarImpl
 * serializes only its own calls.
 */
package com.wellebex.servicegmu.rpc.cookie.store;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class MemoryCookieStore implements CookieStore {

    /**
     * Keyed only by host, so cookies for different paths or ports of one host share one list.
     */
    private final HashMap<String, List<Cookie>> allCookies = new HashMap<>();

    @Override
    public void add(HttpUrl uri, List<Cookie> cookies) {

        // Each new cookie evicts every stored cookie with the same name, whatever its domain or
        // path, and then all new cookies are appended: stored [a=1, b=2] plus new [a=3] gives
        // [b=2, a=3].
        List<Cookie> cachedCookies = allCookies.get(uri.host());
        if (cachedCookies != null) {
            Iterator<Cookie> newIterator = cookies.iterator();
            while (newIterator.hasNext()) {
                String newName = newIterator.next().name();
                Iterator<Cookie> cachedIterator = cachedCookies.iterator();
                while (newName != null && cachedIterator.hasNext()) {
                    String cachedName = cachedIterator.next().name();
                    if (cachedName != null && newName.equals(cachedName))
                        cachedIterator.remove();
                }
            }
            cachedCookies.addAll(cookies);
        } else {
            // 复制一份，传入的列表可能不可修改
            allCookies.put(uri.host(), new ArrayList<>(cookies));
        }
    }

    @Override
    public List<Cookie> get(HttpUrl uri) {
        List<Cookie> cookies = allCookies.get(uri.host());
        // A missing host gets an empty list stored for it, so the list returned is always the live
        // one in the map, not a copy.
        if (cookies == null) {
            cookies = new ArrayList<>();
            allCookies.put(uri.host(), cookies);
        }
        long now = System.currentTimeMillis();
        Iterator<Cookie> iterator = cookies.iterator();
        while (iterator.hasNext()) {
            // Only an expiry strictly earlier than now counts as expired; a cookie expiring in
            // this very millisecond stays.
            if (iterator.next().expiresAt() < now)
                iterator.remove();
        }
        return cookies;
    }

    @Override
    public List<Cookie> getCookies() {
        List<Cookie> cookies = new ArrayList<>();
        for (String host : allCookies.keySet())
            cookies.addAll(allCookies.get(host));
        return cookies;
    }

    @Override
    public boolean remove(HttpUrl uri, Cookie cookie) {
        List<Cookie> cookies = allCookies.get(uri.host());
        if (cookie != null && cookies != null)
            return cookies.remove(cookie);
        return false;
    }

    @Override
    public boolean removeAll() {
        allCookies.clear();
        return true;
    }
}
