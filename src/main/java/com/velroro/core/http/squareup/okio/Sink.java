/*
 * Byte destination fed from a Buffer, with flush, close and a Timeout.
 */
package com.velroro.core.http.squareup.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Sink extends Closeable {
    void write(Buffer source, long byteCount) throws IOException;

    void flush() throws IOException;

    Timeout timeout();

    void close() throws IOException;
}
