package com.valnomex.datainterface.sdcard;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class FailSafeInputStreamTest {

  private static int readAll(InputStream in) throws IOException {
    byte[] buf = new byte[4];
    int total = 0;
    for (int n; (n = in.read(buf)) != -1; ) {
      total += n;
    }
    return total;
  }

  @Test
  public void truncatedStreamFailsCompleteOnePasses() throws IOException {
    assertEquals(10, readAll(new FailSafeInputStream(new ByteArrayInputStream(new byte[10]), 10)));
    try {
      readAll(new FailSafeInputStream(new ByteArrayInputStream(new byte[7]), 10));
      fail("a download cut short must not pass as complete");
    } catch (IOException expected) {
    }
  }
}
