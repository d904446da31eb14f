package app.io;

import java.nio.charset.StandardCharsets;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Buffered line reader over a stream. The source stream is the lock for close and readLine, and a
 * null buf marks the reader as closed.
 */
public class LineReader implements Closeable {
  public final InputStream source;
  public final Charset charset;
  public byte[] buf;
  public int pos;
  public int limit;

  /**
   * Constructs a new {@code LineReader} with the specified charset.
   *
   * @param in the input stream from which to read
   * @param charset the encoding used for decoding bytes in the input stream
   * @throws NullPointerException if {@code charset} is null
   * @throws IllegalArgumentException if {@code charset} is not supported
   */
  public LineReader(InputStream in, Charset charset) {
    if (null == charset) {
      throw new NullPointerException();
    }
    // Every charset except US-ASCII is rejected here, so all later decoding uses that one charset.
    if (!charset.equals(StandardCharsets.US_ASCII)) {
      throw new IllegalArgumentException("Unsupported encoding");
    }

    this.source = in;
    this.charset = charset;
    // Lines longer than 8192 bytes are built up across several refills in readLine.
    this.buf = new byte[8192];
  }

  /** Closes the reader, releasing any system resources associated with it. */
  @Override
  public void close() throws IOException {
    synchronized (source) {
      if (buf != null) {
        buf = null;
        source.close();
      }
    }
  }

  /**
   * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
   * this end of line marker is not included in the result.
   *
   * @return the next line from the input.
   * @throws IOException for underlying system errors.
   */
  public String readLine() throws IOException {
    synchronized (source) {
      // Read more data if we are at the end of the buffered data.
      // Though it's an error to read after an exception, we will let {@code fill()}
      // throw again if that happens; thus we need to handle limit == -1 as well as limit == pos.
      if (buf == null) {
        throw new IOException("LineReader is closed");
      }
      // The pos >= limit test also covers the limit of -1 left behind by an earlier failed refill.
      if (pos >= limit) {
        fill();
      }
      // Try to find LF in the buffered data and return the line if successful.
      for (int i = pos; i != limit; ++i) {
        if (buf[i] == '\n') {
          // A CR right before the LF is dropped. For example, the bytes "ab\r\n" give "ab", and
          // pos moves past the LF.
          int lineEnd = (i != pos && buf[i - 1] == '\r') ? i - 1 : i;
          String res = new String(buf, pos, lineEnd - pos, charset.name());
          pos = i + 1;
          return res;
        }
      }

      // Let's anticipate up to 80 characters on top of those already read.
      ByteArrayOutputStream out =
          new ByteArrayOutputStream(limit - pos + 80) {
            @Override
            public String toString() {
              // Drops a trailing CR from the collected bytes. This covers a CR and its LF landing
              // in different refills.
              int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
              try {
                return new String(buf, 0, length, charset.name());
              } catch (UnsupportedEncodingException e) {
                throw new AssertionError(e); // Since we control the charset this will never happen.
              }
            }
          };
      loop:
      while (true) {
        out.write(buf, pos, limit - pos);
        // Mark unterminated line in case fill() throws EOFException or IOException.
        limit = -1;
        // At end of stream fill throws EOFException. The partial line in out is then lost and
        // limit stays -1.
        fill();
        for (int i = pos; i != limit; ++i) {
          if (buf[i] == '\n') {
            if (i != pos) {
              out.write(buf, pos, i - pos);
            }
            pos = i + 1;
            break loop;
          }
        }
      }
      return out.toString();
    }
  }

  public final void fill() throws IOException {
    // This overwrites the whole buffer, so bytes from pos to limit must already be consumed or
    // copied.
    int result = source.read(buf, 0, buf.length);
    if (result == -1) {
      throw new EOFException();
    }
    pos = 0;
    limit = result;
  }
}
