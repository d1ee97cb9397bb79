package com.valnomex.datainterface.sdcard;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A stream that knows how many bytes it should deliver: reaching the end before that many bytes
 * were read throws an IOException, so a truncated download is not taken for a complete one.
 * A negative expected length means unknown (no check).
 */
public class FailSafeInputStream extends FilterInputStream {
  private final int expectedLength;
  private int readCount = 0;

  public FailSafeInputStream(InputStream in, int expectedLength) {
    super(in);
    this.expectedLength = expectedLength;
  }

  public int getExpectedLength() {
    return expectedLength;
  }

  public int getReadCount() {
    return readCount;
  }

  @Override
  public int read() throws IOException {
    int b = super.read();
    count(b < 0 ? -1 : 1);
    return b;
  }

  @Override
  public int read(byte[] buf, int off, int len) throws IOException {
    int n = super.read(buf, off, len);
    count(n);
    return n;
  }

  private void count(int n) throws IOException {
    if (n < 0) {
      if (expectedLength >= 0 && readCount < expectedLength) {
        throw new IOException("stream ended after " + readCount + " of " + expectedLength + " bytes");
      }
    } else {
      readCount += n;
    }
  }
}
