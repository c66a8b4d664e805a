package com.galrero.uimanager.data.encryption;

import android.text.TextUtils;
import android.util.Base64;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.PbGlobalData;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1 padding) with the analytics partner's public key, which PbThirdSDKConfig.cfg gives as
 * Base64 X.509 ([xingye] rsaPublicKey). The result is Base64; without a key nothing is encrypted.
 */
public class PbRSAUtils {

    public static String xinyeEncrypt(String text) throws Exception {
        PbIniFile cfg = new PbIniFile(PbGlobalData.getInstance().getContext(), "PbThirdSDKConfig.cfg");
        String key = cfg.ReadString("xingye", "rsaPublicKey", "");
        if (TextUtils.isEmpty(key)) {
            throw new IllegalStateException("no public key configured");
        }
        PublicKey publicKey = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(key, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}
