package com.squareup.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * A sink that keeps a buffer internally so that callers can do small writes
 * without a performance penalty.
 */
public interface BufferedSink extends Sink {
  /** Returns this sink's internal buffer. */ Buffer buffer();

  /**
   * Each write returns this sink so calls can be chained. Bytes stay in the buffer until emitted
   * or flushed.
   */
  BufferedSink write(ByteString byteString) throws IOException;
  BufferedSink writeUtf8(String string) throws IOException;
  BufferedSink writeString(String string, Charset charset) throws IOException;

  BufferedSink write(byte[] source) throws IOException;
  BufferedSink write(byte[] source, int offset, int byteCount) throws IOException;
  /**
   * Drains the source until it is exhausted and returns the number of bytes read.
   */
  long writeAll(Source source) throws IOException;
  /**
   * Reads exactly byteCount bytes and fails if the source ends first.
   */
  BufferedSink write(Source source, long byteCount) throws IOException;

  /**
   * writeByte and writeShort take an int but write only its low 8 or 16 bits.
   */
  BufferedSink writeByte(int b) throws IOException;
  BufferedSink writeShort(int s) throws IOException;
  /**
   * The Le variants write little-endian. The plain variants write big-endian.
   */
  BufferedSink writeShortLe(int s) throws IOException;
  BufferedSink writeInt(int i) throws IOException;
  BufferedSink writeIntLe(int i) throws IOException;
  BufferedSink writeLong(long v) throws IOException;
  BufferedSink writeLongLe(long v) throws IOException;

  /**
   * Write all buffered data to the underlying sink, if one exists. Then that
   * sink is recursively flushed which pushes data as far as possible towards
   * its ultimate destination. Typically the destination is a network socket or
   * file.
   */
  BufferedSink emit() throws IOException;

  /**
   * Write all complete segments of buffered data to the underlying sink, if one
   * exists. Like {@link #emit}, this will block until the written bytes are
   * accepted by the sink's underlying destination.
   *
   * <p>Use this method on sinks that won't block for an excessively long time.
   * Otherwise if the destination is slow, the caller might not be able to
   * reclaim the resources held by complete segments.
   */
  BufferedSink emitCompleteSegments() throws IOException;

  /**
   * Returns an output stream that writes to this sink. It is safe to call
   * {@link OutputStream#close} on the output stream without closing this sink.
   */
  OutputStream outputStream();
}
