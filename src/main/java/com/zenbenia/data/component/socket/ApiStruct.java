package com.zenbenia.data.component.socket;

import app.server.codec.ApiStructCodec;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * A fixed-layout struct of the data server's protocol: little-endian fields, chars as one byte,
 * strings as zero-padded byte arrays of a fixed size.
 */
public abstract class ApiStruct {
    /** Size of the encoded struct in bytes. */
    public abstract int size();

    protected abstract void write(ByteBuffer buffer);

    protected abstract void read(ByteBuffer buffer);

    public final byte[] encode() {
        ByteBuffer buffer = ByteBuffer.allocate(size()).order(ByteOrder.LITTLE_ENDIAN);
        write(buffer);
        return buffer.array();
    }

    /** Reads the struct from the start of data; false when data is too short. */
    public final boolean decode(byte[] data) {
        if (data == null || data.length < size()) {
            return false;
        }
        read(ByteBuffer.wrap(data, 0, size()).order(ByteOrder.LITTLE_ENDIAN));
        return true;
    }

    protected final void putChar(ByteBuffer buffer, char value) {
        buffer.put(ApiStructCodec.encodeByte(this, value));
    }

    protected final char getChar(ByteBuffer buffer) {
        return (char) (buffer.get() & 0xff);
    }

    protected final void putShortChar(ByteBuffer buffer, char value) {
        buffer.putShort(ApiStructCodec.encodeShort(this, value));
    }

    protected final int getUnsignedShort(ByteBuffer buffer) {
        return ApiStructCodec.toUnsignedInt(this, buffer.getShort());
    }

    protected final long getUnsignedInt(ByteBuffer buffer) {
        return ApiStructCodec.toUnsignedLong(this, buffer.getInt());
    }

    protected final void putString(ByteBuffer buffer, String value, int size) {
        buffer.put(ApiStructCodec.encodeFixedBytes(this, value, size));
    }

    protected final String getString(ByteBuffer buffer, int size) {
        byte[] bytes = new byte[size];
        buffer.get(bytes);
        int end = 0;
        while (end < size && bytes[end] != 0) {
            end++;
        }
        return new String(bytes, 0, end, Charset.defaultCharset());
    }
}
