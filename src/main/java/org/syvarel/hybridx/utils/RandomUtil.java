/*
 * Generates random strings of letters and digits, and formats byte arrays as lowercase hex.
 */
package org.syvarel.hybridx.utils;

import java.util.Random;

/**
 * 随机字符串帮助类
 */
public class RandomUtil {

    public static String randomString(int length) {
        final Random random = new Random();
        final StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < length; i++) {
            // Each character picks one of three kinds with equal chance, so about a third of the
            // characters are digits. A length of 0 or less gives "".
            final int number = random.nextInt(3);
            switch (number) {
                case 0:
                    // Math.round(random * 25 + 65) yields 65 to 90, that is 'A' to 'Z'. Because of
                    // rounding, the two end letters get half the weight of the others; the
                    // lowercase branch works the same way from 97.
                    stringBuffer.append(String
                            .valueOf((char) (Math.round(Math.random() * 25 + 65))));
                    break;
                case 1:
                    stringBuffer.append(String
                            .valueOf((char) (Math.round(Math.random() * 25 + 97))));
                    break;
                case 2:
                    stringBuffer.append(String.valueOf(new Random().nextInt(10)));
                    break;
                default:
                    break;
            }
        }
        return stringBuffer.toString();
    }

    /**
     * 字节数组转十六进制
     */
    public static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        final char[] chars = "0123456789ABCDEF".toCharArray();
        for (int i = 0; i < b.length; i++) {
            // The high nibble is masked, then shifted into 0 to 15 to index the table. For
            // example, 0x3C gives '3' and 'C', which becomes "3c" after lowercasing.
            final int temp = (b[i] & 0xF0);
            sb.append(chars[temp >> 4]);
            sb.append(chars[b[i] & 0x0F]);
        }
        return sb.toString().toLowerCase();
    }
}
