package com.talsaza.stubs;

import android.util.Base64;

import com.talsaza.femas.authen.UserApi;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the femas authentication library (libdeepauthen): encrypts the login with the
 * public key it is given (RSA, PKCS#1) into Base64, as "M|device|login|password" for quotes,
 * "T|device|login|password" for trading, or the given user info. Only the holder of the matching
 * private key ({@link AuthenServerStandIn}) can read it; a wrong key gives text it can't.
 */
@Implements(value = UserApi.class, isInAndroidSdk = false)
public class ShadowAuthenUserApi {

    static String encrypt(String publicKey, String payload) {
        if (publicKey == null || payload == null) {
            return "";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.encodeToString(cipher.doFinal(payload.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    @Implementation
    public final String encryptInfo(String publicKey, String userInfo) {
        return encrypt(publicKey, userInfo);
    }

    @Implementation
    public final String encryptTradeInfo(String pubKey, String deviceId, String loginName, String password) {
        return encrypt(pubKey, "T|" + deviceId + "|" + loginName + "|" + password);
    }

    @Implementation
    public final String encryptMarketInfo(String pubKey, String deviceId, String loginName, String password) {
        return encrypt(pubKey, "M|" + deviceId + "|" + loginName + "|" + password);
    }
}
