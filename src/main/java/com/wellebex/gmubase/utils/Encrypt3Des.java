/*
 * Encrypts and decrypts UTF-8 text with DESede in ECB mode with PKCS5 padding, carrying the
 * ciphertext as single-line Base64. Both directions build a fresh cipher from the same key
 * derivation, so decryption needs the same static parts and caller key that encryption used.
 */
package com.wellebex.gmubase.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES(ECB/PKCS5Padding)加解密，密钥由sEncryptKey1、sEncryptKey2与调用方给出的密钥拼成，取前24字节
 */
public class Encrypt3Des {
    public static String sEncryptKey1 = "";
    public static String sEncryptKey2 = "";

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] keyBytes = new byte[24];
        byte[] src = (sEncryptKey1 + sEncryptKey2 + (key == null ? "" : key)).getBytes(StandardCharsets.UTF_8);
        // The concatenated key bytes are cut or zero-filled to exactly 24. A 30-byte string keeps
        // its first 24 bytes, and a 10-byte string gets 14 trailing zero bytes.
        System.arraycopy(src, 0, keyBytes, 0, Math.min(src.length, keyBytes.length));
        SecretKeyFactory factory = SecretKeyFactory.getInstance("DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        cipher.init(mode, factory.generateSecret(new DESedeKeySpec(keyBytes)));
        return cipher;
    }

    /**
     * 加密后Base64编码；明文为null时返回null
     */
    public static String encrypt(String plainText, String key) throws Exception {
        if (plainText == null) {
            return null;
        }
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /**
     * Base64解码后解密；密文为null时返回null
     */
    public static String decrypt(String encryptText, String key) throws Exception {
        if (encryptText == null) {
            return null;
        }
        byte[] data = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(encryptText, Base64.NO_WRAP));
        return new String(data, StandardCharsets.UTF_8);
    }
}
