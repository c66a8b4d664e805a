/*
 * Wraps an OkHttp Cookie for Java serialization by writing its fields by hand, since the cookie
 * itself is kept out of default serialization. A deserialized instance rebuilds the cookie through
 * Cookie.Builder. getCookie returns that rebuilt cookie or, for an instance made by the
 * constructor, the wrapped one.
 */
package com.wellebex.servicegmu.rpc.cookie.store;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import okhttp3.Cookie;

public class SerializableHttpCookie implements Serializable {

    private static final long serialVersionUID = 6374381323722046732L;

    private final transient Cookie cookie;
    private transient Cookie clientCookie;

    public SerializableHttpCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Reads the nine values in exactly the order writeObject writes them; any change to one method
     * must be mirrored in the other.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        long expiresAt = in.readLong();
        String domain = (String) in.readObject();
        String path = (String) in.readObject();
        boolean secure = in.readBoolean();
        boolean httpOnly = in.readBoolean();
        boolean hostOnly = in.readBoolean();
        // persistent标志，仅持久Cookie才设置过期时间
        boolean persistent = in.readBoolean();
        Cookie.Builder builder = new Cookie.Builder()
                .name(name)
                .value(value);
        // A non-persistent cookie keeps the builder's default expiry, so the stored expiresAt is
        // ignored for it.
        if (persistent)
            builder = builder.expiresAt(expiresAt);
        // Choosing hostOnlyDomain or domain from the flag restores hostOnly on the rebuilt cookie.
        if (hostOnly)
            builder = builder.hostOnlyDomain(domain);
        else
            builder = builder.domain(domain);
        builder = builder.path(path);
        if (secure)
            builder = builder.secure();
        if (httpOnly)
            builder = builder.httpOnly();
        clientCookie = builder.build();
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.name());
        out.writeObject(cookie.value());
        out.writeLong(cookie.expiresAt());
        out.writeObject(cookie.domain());
        out.writeObject(cookie.path());
        out.writeBoolean(cookie.secure());
        out.writeBoolean(cookie.httpOnly());
        out.writeBoolean(cookie.hostOnly());
        out.writeBoolean(cookie.persistent());
    }

    public Cookie getCookie() {
        // After deserialization the final field cookie is left null, so clientCookie is the only
        // usable value there.
        Cookie bestCookie = cookie;
        if (clientCookie != null)
            bestCookie = clientCookie;
        return bestCookie;
    }
}
