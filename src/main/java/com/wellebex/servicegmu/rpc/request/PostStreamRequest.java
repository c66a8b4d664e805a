/*
 * Posts a body streamed as prefix text, then the file's bytes, then endfix text, without loading
 * the file into memory. The two texts become UTF-8 bytes when the body is built; the file is
 * opened only when okhttp calls writeTo, and the source is closed when writing ends.
 */
package com.wellebex.servicegmu.rpc.request;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 请求体依次为prefix文本、文件内容、endfix文本(用于自拼的multipart上传)
 */
public class PostStreamRequest extends OkHttpRequest {
    private final String prefix;
    private final String endfix;
    private final File file;
    private final MediaType mediaType;

    public PostStreamRequest(String url, Object tag, Map<String, String> params, Map<String, String> headers,
                             String prefix, String endfix, File file, MediaType mediaType, int id) {
        super(url, tag, params, headers, id);
        this.prefix = prefix;
        this.endfix = endfix;
        this.file = file;
        this.mediaType = mediaType;
    }

    @Override
    protected RequestBody buildRequestBody() {
        // A null prefix or endfix counts as zero bytes, so either part may be left out.
        final byte[] head = prefix == null ? new byte[0] : prefix.getBytes(StandardCharsets.UTF_8);
        final byte[] tail = endfix == null ? new byte[0] : endfix.getBytes(StandardCharsets.UTF_8);
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return mediaType;
            }

            @Override
            public long contentLength() {
                // Must match the bytes writeTo sends: a 10-byte prefix, a 1000-byte file and a
                // 12-byte endfix give 1022. file.length() is read when this is called, so the file
                // must not change before the write.
                return head.length + (file == null ? 0 : file.length()) + tail.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(head);
                if (file != null) {
                    try (Source source = Okio.source(file)) {
                        sink.writeAll(source);
                    }
                }
                sink.write(tail);
            }
        };
    }

    @Override
    protected Request buildRequest(RequestBody requestBody) {
        return builder.post(requestBody).build();
    }
}
