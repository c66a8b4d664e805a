package com.galrero.commutils.strbuf;

/**
 * Reads and writes fields of a byte buffer at a given index: shorts as two bytes, low byte first,
 * and runs of bytes.
 */
public class PbByteBuffer {
    public static void putShort(byte[] buffer, int index, short value) {
        buffer[index] = (byte) value;
        buffer[index + 1] = (byte) (value >> 8);
    }

    public static short getShort(byte[] buffer, int index) {
        return (short) ((buffer[index] & 0xff) | (buffer[index + 1] << 8));
    }

    public static void putBytes(byte[] buffer, int index, byte[] src, int srcOffset, int len) {
        System.arraycopy(src, srcOffset, buffer, index, len);
    }

    public static void getBytes(byte[] buffer, int index, byte[] dest, int destOffset, int len) {
        System.arraycopy(buffer, index, dest, destOffset, len);
    }
}
