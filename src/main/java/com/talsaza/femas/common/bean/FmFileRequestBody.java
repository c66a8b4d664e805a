/*
 * A RequestBody decorator: the type and length come from the wrapped body. writeTo streams that
 * body through a counting sink, which reports the running byte total to the listener after each
 * write has reached the real sink.
 */
package com.talsaza.femas.common.bean;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Wraps an upload body and reports how many of its bytes have been written.
 */
public class FmFileRequestBody extends RequestBody {
    public interface ProgressListener {
        void onProgress(long uploaded, long total);
    }

    private final RequestBody body;
    private final ProgressListener listener;

    public FmFileRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        final long total = contentLength();
        // A new counting sink is made for each writeTo call, so a repeated upload starts again at
        // 0. For example, a 1000-byte body written as 600 then 400 bytes reports (600, 1000) and
        // then (1000, 1000).
        Sink counting = new ForwardingSink(sink) {
            private long written;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                written += byteCount;
                if (listener != null) {
                    listener.onProgress(written, total);
                }
            }
        };
        BufferedSink buffered = Okio.buffer(counting);
        body.writeTo(buffered);
        // Without this flush, the last buffered bytes could stay in the buffer and never pass the
        // counting sink, so the final progress call would be missed.
        buffered.flush();
    }
}
