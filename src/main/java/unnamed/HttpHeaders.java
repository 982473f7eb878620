package unnamed;

import javax.microedition.io.HttpConnection;

/**
 * The traffic counters: a request's headers count as outgoing bytes, a reply's body as incoming.
 */
public final class HttpHeaders implements EventListener {

  private long incoming;
  private long outgoing;

  public HttpHeaders(long incoming, long outgoing) {
    this.incoming = incoming;
    this.outgoing = outgoing;
  }

  public final long getIncoming() {
    return incoming;
  }

  public final long getOutgoing() {
    return outgoing;
  }

  public final void notify(TextProvider event) {
    if (event instanceof TrafficEvent) {
      final TrafficEvent traffic = (TrafficEvent) event;
      if (traffic.isOutgoing()) {
        outgoing += traffic.getSize();
      } else {
        incoming += traffic.getSize();
      }
    }
  }

  /**
   * Bytes of the named request headers, each as "name: value" and a line end.
   */
  public static long totalLength(HttpConnection connection, String[] names) {
    long total = 0;
    for (int i = 0; i < names.length; i++) {
      final String value = connection.getRequestProperty(names[i]);
      total += names[i].length() + 2 + (value == null ? 0 : value.length()) + 2;
    }
    return total;
  }
}
