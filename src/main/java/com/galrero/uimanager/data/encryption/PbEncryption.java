/*
 * Turns strings into Base64 ciphertext and back, using either an RSA key pair held in the Android
 * keystore or an AES key built from a fixed string. The constructor resolves a context, takes its
 * package name as the keystore alias and makes sure a key pair exists under that alias; every RSA
 * call depends on this setup. RSA encryption uses the certificate's public key, and RSA decryption
 * uses the private key. Both AES methods rebuild the same key on each call. Every method returns
 * an empty string for empty input and returns its input unchanged on any failure.
 */
package com.galrero.uimanager.data.encryption;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;
import android.text.TextUtils;
import android.util.Base64;

import com.galrero.uimanager.data.PbGlobalData;

import java.math.BigInteger;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class PbEncryption {
    /**
     * RSA with PKCS#1 v1.5 padding works on one block, so the plaintext must fit within the key
     * size; longer input makes doFinal throw, and encrypt then hands back the plain input.
     */
    private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String KEY_STORE_PROVIDER = "AndroidKeyStore";
    /**
     * This is loaded in initKeyPair and read by both RSA methods. If KeyStore.getInstance throws,
     * it stays null, the RSA methods fail inside their try blocks, and they return their input.
     */
    private KeyStore keyStore;
    /**
     * This serves as the keystore alias and as the certificate subject name, so each app package
     * gets its own key pair.
     */
    private String packageName;

    /**
     * ECB needs no IV, so the AES methods share only the key. PKCS5 pads to 16-byte blocks: for
     * example, 5 bytes of text become 16 bytes of ciphertext, and 16 bytes become 32.
     */
    private static final String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    /**
     * The bytes from getBytes() form the AES key for both AES methods, so text from encryptAES
     * decrypts only with this same string.
     */
    private static final String AES_KEY = "AES_KEY_16_BYTES";

    public PbEncryption(Context context)
    {
        if(null == context){
            // A null argument falls back to the global context. The package name must be read
            // before initKeyPair, because the alias comes from it.
            context = PbGlobalData.getInstance().getContext();
        }
        packageName = context.getPackageName();
        initKeyPair(context);
    }

    private void initKeyPair(Context context){
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_PROVIDER);
            // The Android keystore has to be loaded, here with a null parameter, before its
            // aliases or keys can be read.
            keyStore.load(null);
            // An existing pair is kept, so text encrypted in an earlier run can still be
            // decrypted.
            if (keyStore.containsAlias(packageName)) {
                return;
            }

            Calendar start = Calendar.getInstance();
            Calendar end = Calendar.getInstance();
            // The self-signed certificate is valid from the moment of creation until 30 years
            // later.
            end.add(Calendar.YEAR, 30);
            KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
                    .setAlias(packageName)
                    .setSubject(new X500Principal("CN=" + packageName))
                    .setSerialNumber(BigInteger.TEN)
                    .setStartDate(start.getTime())
                    .setEndDate(end.getTime())
                    .build();
            // Generating through the keystore provider stores the pair under the alias, which is
            // why the returned pair is not kept here.
            KeyPairGenerator instance = KeyPairGenerator.getInstance("RSA", KEY_STORE_PROVIDER);
            instance.initialize(spec);
            instance.generateKeyPair();
        }
        catch (Exception e){
            // Failures are only printed. The object is still built, and later RSA calls fall back
            // to returning their input.
            e.printStackTrace();
        }
    }

    public String decrypted(String encryptedBytes){
        if(TextUtils.isEmpty(encryptedBytes))
        {
            return "";
        }
        try {
            // The private key is fetched on each call from the alias that initKeyPair created or
            // found.
            PrivateKey privateKey = (PrivateKey) keyStore.getKey(packageName, null);
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The input must be NO_WRAP Base64 as produced by encrypt. The decrypted bytes become
            // text with the platform default charset, which mirrors getBytes() in encrypt.
            byte[]bytesDecrypted = cipher.doFinal(Base64.decode(encryptedBytes, Base64.NO_WRAP));
            String str = new String(bytesDecrypted);
            return str;
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // On any failure, such as input that is not Base64 or was not made with this key pair, the
        // input string itself is returned.
        return encryptedBytes;
    }

    public String decryptedAES(String encryptedBytes){
        if(TextUtils.isEmpty(encryptedBytes))
        {
            return "";
        }
        // A new key object is built from the same constant on every call, so the two AES methods
        // always agree on the key.
        SecretKeySpec secretKeySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");

        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[]bytesDecrypted = cipher.doFinal(Base64.decode(encryptedBytes, Base64.NO_WRAP));
            String str = new String(bytesDecrypted);
            return str;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        // On failure this returns the input unchanged, the same way decrypted does.
        return encryptedBytes;
    }

    public String encrypt(String target){
        if(TextUtils.isEmpty(target))
        {
            return "";
        }

        try {
            // The public key comes from the self-signed certificate stored alongside the pair.
            PublicKey publicKey = keyStore.getCertificate(packageName).getPublicKey();
            Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] encryptedBytes = cipher.doFinal(target.getBytes());
            // NO_WRAP keeps the result on one line, which is the form decrypted expects.
            String encryptString=Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            return encryptString;
        }
        catch (Exception e){
            e.printStackTrace();
        }


        // On failure the plain target is returned.
        return target;
    }

    public String encryptAES(String target){
        if(TextUtils.isEmpty(target))
        {
            return "";
        }

        SecretKeySpec secretKeySpec = new SecretKeySpec(AES_KEY.getBytes(), "AES");

        //加密
        try {
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);

            // This uses the platform default charset, which decryptedAES mirrors with new String.
            byte[] encryptedBytes = cipher.doFinal(target.getBytes());
            String encryptString=Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
            return encryptString;
        }
        catch (Exception e){
            e.printStackTrace();
        }

        return target;
    }

}
