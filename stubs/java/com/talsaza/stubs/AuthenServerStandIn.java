package com.talsaza.stubs;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

/**
 * Stands in for the femas authentication service: holds the private key (femas/authen_private.pem)
 * whose public half the app ships, and reads the logins the app encrypts. A login encrypted with
 * any other key can't be read.
 */
public class AuthenServerStandIn {
    private final PrivateKey privateKey;

    public AuthenServerStandIn() throws Exception {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("femas/authen_private.pem")) {
            ByteArrayOutputStream pem = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            int n;
            while ((n = in.read(chunk)) > 0) {
                pem.write(chunk, 0, n);
            }
            String body = new String(pem.toByteArray(), StandardCharsets.US_ASCII)
                    .replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(body)));
        }
    }

    /** The login the app sent, or null when it can't be read with this service's key. */
    public String read(String encrypted) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
