package com.zenbenia.data.component.socket;

import java.nio.ByteBuffer;

/**
 * Head of every message to and from a data server: which protocol message follows, in which
 * session, and how long its body is.
 */
public class CspSessionHead extends ApiStruct {
    public static final int SIZE = 12;
    /** The version this client speaks. */
    public static final char VERSION = '1';

    public char version = VERSION;
    public char compressed = 'N';
    public int protocolCode;
    public long sessionId;
    public int bodyLength;

    public CspSessionHead() {
    }

    public CspSessionHead(int protocolCode, long sessionId) {
        this.protocolCode = protocolCode;
        this.sessionId = sessionId;
    }

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    protected void write(ByteBuffer buffer) {
        putChar(buffer, version);
        putChar(buffer, compressed);
        putShortChar(buffer, (char) protocolCode);
        buffer.putInt((int) sessionId);
        buffer.putInt(bodyLength);
    }

    @Override
    protected void read(ByteBuffer buffer) {
        version = getChar(buffer);
        compressed = getChar(buffer);
        protocolCode = getUnsignedShort(buffer);
        sessionId = getUnsignedInt(buffer);
        bodyLength = buffer.getInt();
    }
}
