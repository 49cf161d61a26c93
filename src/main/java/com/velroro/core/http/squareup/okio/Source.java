/*
 * Byte origin read into a caller's Buffer, with a Timeout and close.
 */
package com.velroro.core.http.squareup.okio;

import java.io.Closeable;
import java.io.IOException;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount) throws IOException;

    Timeout timeout();

    void close() throws IOException;
}
