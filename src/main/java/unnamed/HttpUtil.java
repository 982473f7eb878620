/*
 * Reads an HTTP reply body fully into memory in 512-byte chunks, publishes its byte count on the
 * bus, then decodes it as UTF-8.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.HttpConnection;

public final class HttpUtil {

  /**
   * Reads a reply's body as UTF-8 and publishes its size as incoming traffic.
   */
  public static String readBody(EventBus bus, HttpConnection connection) throws IOException {
    final InputStream in = connection.openInputStream();
    final ByteArrayOutputStream body = new ByteArrayOutputStream();
    try {
      final byte[] buffer = new byte[512];
      int n;
      while ((n = in.read(buffer)) != -1) {
        body.write(buffer, 0, n);
      }
    } finally {
      // The stream is closed even when a read fails; in that case the traffic event is not
      // published.
      in.close();
    }
    bus.publish(new TrafficEvent(true, body.size()));
    return new String(body.toByteArray(), "UTF-8");
  }
}
