/*
 * Converts chars, ints, shorts and strings into the fixed-width and unsigned forms used for
 * ApiStruct fields; each result depends only on the value passed, plus the size for strings.
 */
package app.server.codec;

import com.zenbenia.data.component.socket.ApiStruct;

import java.nio.charset.Charset;

public final class ApiStructCodec {
    /**
     * Keeps only the low 8 bits, so 'A' (65) stays 65 while a char of 0x1234 becomes 0x34.
     */
    public static byte encodeByte(ApiStruct struct, char value) {
        return (byte) (value & 0xff);
    }

    public static short encodeShort(ApiStruct struct, char value) {
        // All 16 bits of the char are kept, so a char above 255 keeps its high byte in the short.
        return (short) value;
    }

    /**
     * The mask removes sign extension, so -1 becomes 4294967295.
     */
    public static long toUnsignedLong(ApiStruct struct, int value) {
        return ((long) value) & 0xffffffffL;
    }

    /**
     * The mask removes sign extension, so (short) -1 becomes 65535.
     */
    public static int toUnsignedInt(ApiStruct struct, short value) {
        return value & 0xffff;
    }

    /**
     * Pads with zeros or cuts to exactly size bytes, using the platform default charset; null
     * gives all zeros, and "abc" with size 5 gives a, b, c, 0, 0.
     */
    public static byte[] encodeFixedBytes(ApiStruct struct, String value, int size) {
        byte[] result = new byte[size];
        if (value == null) {
            return result;
        }
        byte[] bytes = value.getBytes(Charset.defaultCharset());
        for (int i = 0; i < size; i++) {
            if (i < bytes.length) {
                result[i] = bytes[i];
            } else {
                result[i] = 0;
            }
        }
        return result;
    }
}
