/*
 * Declares the buffered writing API layered on Sink, where buffer() exposes the underlying Buffer.
 * Every writer returns the sink itself, so calls such as writeUtf8 and writeInt can be chained,
 * and emit or emitCompleteSegments is called when the buffered bytes should be passed downstream.
 */
package com.velroro.core.http.squareup.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public interface BufferedSink extends Sink {
    Buffer buffer();

    BufferedSink write(ByteString byteString) throws IOException;

    BufferedSink writeUtf8(String string) throws IOException;

    BufferedSink writeString(String string, Charset charset) throws IOException;

    BufferedSink write(byte[] source) throws IOException;

    BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;

    /**
     * Unlike the other writers it returns a long count rather than the sink, so it ends a chain of
     * calls.
     */
    long writeAll(Source source) throws IOException;

    BufferedSink write(Source source, long byteCount) throws IOException;

    BufferedSink writeByte(int b) throws IOException;

    BufferedSink writeShort(int s) throws IOException;

    BufferedSink writeShortLe(int s) throws IOException;

    BufferedSink writeInt(int i) throws IOException;

    BufferedSink writeIntLe(int i) throws IOException;

    BufferedSink writeLong(long v) throws IOException;

    BufferedSink writeLongLe(long v) throws IOException;

    BufferedSink emitCompleteSegments() throws IOException;

    BufferedSink emit() throws IOException;

    OutputStream outputStream();
}
