/*
 * Provides byte/hex/int conversions, SHA-256 and HMAC-SHA1 digests, and AES/CBC/PKCS5Padding
 * encryption and decryption over Base64 strings and raw bytes. The String-level AES methods decode
 * or encode Base64 and then delegate to the byte-array encryptAES/decryptAES, which build a new
 * Cipher on each call, so the class keeps no state beyond the hex digit table. The Context-based
 * decryptAES ties the pieces together. It reads a file whose 4-byte big-endian header goes through
 * byteArrayToInt, hashes that value with sha256 and takes an IV from it with getIvOfASE. It then
 * decrypts the rest of the file with the SHA-256 of the app id as a 32-byte key.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.util.Base64;

import com.wellebex.gmubase.manager.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.Mac;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtils {

	/**
	 * Uppercase digit table indexed by a nibble value 0–15 in toHexString.
	 */
	private static final String HEXES = "0123456789ABCDEF";
	
    /**
     * 将字节数组转换成16进制字符串
     * 
     * @param bytes 待转换的字节数组
     * @return 转换后的16进制字符串(小写)
     */
    public static String byte2Hex(final byte[] bytes)
    {
        //输出
        final StringBuffer stringBuffer = new StringBuffer();
        String temp = null;
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xFF turns the signed byte into 0–255, so -1 gives "ff" rather than
            // "ffffffff".
            temp = Integer.toHexString(bytes[i] & 0xFF);
            // Integer.toHexString drops leading zeros, so 10 yields "a" and is padded to "0a"; the
            // output is lowercase, unlike toHexString.
            if (temp.length() == 1)
            {
                stringBuffer.append("0");
            }

            stringBuffer.append(temp);
        }

        return stringBuffer.toString();
    }
    
	
    /**
     * Reads the first four bytes as a big-endian int, so {0,0,1,2} gives 1*256+2 = 258; fewer than
     * four bytes throws ArrayIndexOutOfBoundsException and extra bytes are ignored.
     */
    public static int byteArrayToInt(byte[] b) {  
        return   b[3] & 0xFF |  
                (b[2] & 0xFF) << 8 |  
                (b[1] & 0xFF) << 16 |  
                (b[0] & 0xFF) << 24;  
    }
    
    /** 
     * 
     * AES 解密 
     * 这里做了Base64格式处理，是需要的
     * 
     */  
    public static String decrypt(String message,String key){  

        // Any failure, such as a wrong key length, bad Base64 or a padding mismatch, is printed
        // and becomes a null return, so callers must check for null.
        try {  

            // AES accepts only 16, 24 or 32 key bytes, so the UTF-8 encoding of key must have one
            // of those lengths.
            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("utf-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            // The IV is a fixed 16-byte constant, so decryption only succeeds for data encrypted
            // with that same IV.
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec("light-2018-light".getBytes("utf-8")));

            byte[] bytesrc = Base64.decode(message,Base64.NO_WRAP);  
            byte[] retByte = cipher.doFinal(bytesrc);  
            return new String(retByte, "utf-8");  
        } catch (Exception e) {  
        	e.printStackTrace();
        }  
        return null;  
    }  
	
    /**
     * 解密
     * @param source Base64编码的密文数据
     * @param key    密钥字符串
     * @param iv     IV字符串
     * @return 解密之后的字符串
     */
    public static String decryptAES(String source, String key, String iv) throws NoSuchPaddingException,
            InvalidAlgorithmParameterException, NoSuchAlgorithmException, IOException, BadPaddingException,
            IllegalBlockSizeException, InvalidKeyException {
        // Key and iv bytes come from the default charset, so they match UTF-8 only for ASCII text;
        // the key must give 16, 24 or 32 bytes and the iv exactly 16.
        byte[] keyData = key.getBytes();
        byte[] ivData = iv.getBytes();
        // DEFAULT decoding accepts the line breaks that encryptAES's DEFAULT encoding inserts, so
        // the two String methods round-trip.
        byte[] sourceData = Base64.decode(source, Base64.DEFAULT);
        byte[] result = decryptAES(sourceData, keyData, ivData);
        return new String(result);
    }
    
    /**
     * 加密
     * @param source 原始字符串数据，(不进行Base64编码)
     * @param keyData 密钥字符串
     * @param ivData  IV字符串
     * @return Base64编码后的密文
     */
    public static String encryptAES(String source, String keyData, String ivData) throws NoSuchPaddingException,
            BadPaddingException, InvalidAlgorithmParameterException, NoSuchAlgorithmException, IllegalBlockSizeException,
            UnsupportedEncodingException, InvalidKeyException {
        byte[] key = keyData.getBytes();
        byte[] iv = ivData.getBytes();
        // Base64.DEFAULT output includes line breaks and a trailing newline, unlike the NO_WRAP
        // form used by hmacSHA1.
        return Base64.encodeToString(encryptAES(source.getBytes("utf-8"), key, iv), Base64.DEFAULT);
    }

    public static byte[] getIvOfASE(byte[] range) {

        // Returns bytes 8 through 23, a 16-byte slice matching the AES block size; callers pass a
        // 32-byte SHA-256 digest, so the slice lies fully inside it.
        return Arrays.copyOfRange(range, 8, 24);
    }

    /**
     * 使用 HMAC-SHA1 签名方法对对encryptText进行签名
     * @param encryptText 被签名的字符串
     * @param encryptKey  密钥
     * @return Base64编码的签名，出错时返回空字符串
     */
    public static String hmacSHA1(String encryptText, String encryptKey)
    {
        // Starts empty, so any exception during key setup or signing yields "" rather than null.
        String ret="";
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec secret = new SecretKeySpec(encryptKey.getBytes("UTF-8"), "HmacSHA1");
            mac.init(secret);
            byte[] bytes = mac.doFinal(encryptText.getBytes("UTF-8"));


            // A SHA-1 MAC is 20 bytes, which encodes to 28 Base64 characters without line breaks.
            ret = Base64.encodeToString(bytes,Base64.NO_WRAP);
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        return ret;
    }

    
    /**
     * Shared digest helper: shaType is a MessageDigest algorithm name, and an unknown name throws
     * NoSuchAlgorithmException.
     */
    private static byte[] sha(byte[] src,String shaType) throws NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance(shaType);
        md.update(src);
        return md.digest();

    }
    

    public static byte[] sha256(String src) throws Exception {
        return sha256(src.getBytes("UTF-8"));
    }

    /**
     * Produces 64 uppercase hex characters, since a SHA-256 digest is 32 bytes.
     */
    public static String sha256Conver2HexStr(String src) throws Exception {
        return toHexString(sha256(src.getBytes("UTF-8")));
    }
    
    public static String toHexString(byte[] src) {
        if (src == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(src.length * 2);
        for (byte v : src) {
            // (0xF0 & v) clears the sign-extended bits of the promoted byte before the shift, so
            // 0x3C maps to '3' then 'C'.
            builder.append(HEXES.charAt((0xF0 & v) >> 4));
            builder.append(HEXES.charAt(0x0F & v));
        }
        return builder.toString();
    }
    
    public static byte[] sha256(byte[] src)
            throws NoSuchAlgorithmException {
        return sha(src,"SHA-256");
    }
    

    /**
     * 
     * @param ci  密文文件路径（本地文件或assets中的文件）
     * @return    密文对应的明文字符串
     * @throws Exception
     */
    public static String decryptAES(String ci, Context context) throws Exception{

        // A real file at path ci takes precedence; otherwise ci is opened as an asset name, which
        // throws IOException if the asset is absent.
        InputStream inputStream;
        // 判断本地密文是否存在
        if (new File(ci).exists()) {
            inputStream = new FileInputStream(ci);
        } else {
            //本地密文不存在
            inputStream = context.getResources().getAssets().open(ci);

        }
        int length;
        byte[] len;
        try {
            // The whole stream is buffered in memory, and the finally block closes it even if
            // reading fails.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = inputStream.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            len = out.toByteArray();
            length = len.length;
        } finally {
            inputStream.close();
        }
        // The first four bytes hold a big-endian int that seeds the IV; a file shorter than four
        // bytes makes arraycopy throw.
        byte[] ivkey = new byte[4]; //头部固定长度

        System.arraycopy(len, 0, ivkey, 0, ivkey.length);
        //将byte转为整型数
        int iv = byteArrayToInt(ivkey);
        LogUtils.d("Aes","decrypt iv:"+iv);
        // Everything after the header is ciphertext, which must be a multiple of 16 bytes for CBC
        // decryption to succeed.
        byte[] binCi = new byte[length-4];
        System.arraycopy(len, 4, binCi, 0, binCi.length);

        // The 32-byte SHA-256 of the app id serves as an AES-256 key.
        byte[] hashedRawKey = sha256(AppConfig.getAppId());

        // The header int is turned back into bytes and hashed, and bytes 8–23 of the digest become
        // the IV, so whoever writes the file must derive the IV the same way from the same header
        // value.
        byte[] ase_iv = getIvOfASE(sha256(DataConver.intToByteArray(iv)));

        // The plaintext bytes are decoded with the platform default charset.
        return new String(decryptAES(binCi, hashedRawKey, ase_iv ));
    }
    
    /**
     * 使用AES-CBC加密模式。
     * @param cleartext    明文字符串byte数组
     * @param rawKey       密钥
     * @param iv           16字节的IV
     * @return 返回加密之后的byte数组
     * @throws Exception
     */
    public static byte[] encryptAES(byte[] cleartext, byte[] rawKey,byte[] iv)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            UnsupportedEncodingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
    	// rawKey must be 16, 24 or 32 bytes and iv exactly 16, or init throws; a new Cipher is
    	// created per call, so no instance is shared between callers.
    	SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
    	IvParameterSpec iv_spec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv_spec);
        return cipher.doFinal(cleartext);
    }

    
    /**
     * 使用AES-CBC加密模式。
     * @param encrypted    密文字符串byte数组
     * @param rawKey       密钥
     * @param iv           16字节的IV
     * @return 返回解密之后的byte数组
     * @throws IOException
     * @throws InvalidKeyException
     * @throws NoSuchPaddingException 
     * @throws NoSuchAlgorithmException 
     * @throws BadPaddingException 
     * @throws IllegalBlockSizeException 
     * @throws InvalidAlgorithmParameterException 
     */
    public static byte[] decryptAES(byte[] encrypted, byte[] rawKey,byte[] iv)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException {
    	// Mirror of encryptAES; a wrong key usually surfaces as BadPaddingException from doFinal
    	// when the padding check fails.
    	SecretKeySpec key = new SecretKeySpec(rawKey, "AES");
    	IvParameterSpec iv_spec = new IvParameterSpec(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv_spec);
        return cipher.doFinal(encrypted);
    }
}
