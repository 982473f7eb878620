package unnamed;

public final class TrafficEvent extends java.lang.Object implements TextProvider {

  private boolean sent;
  private long size;

  /**
   * The bus key is this constant, so every instance reaches the same listeners whatever its sent
   * flag and size.
   */
  public final String getText() {
    return "TrafficEvent";
  }

  public TrafficEvent() {
    super();
  }

  public TrafficEvent(final boolean sent2, final long size2) {
    super();
    sent = sent2;
    size = size2;
  }

  public final boolean isSent() {
    return sent;
  }

  public final boolean isNotSent() {
    return !sent;
  }

  public final long getSize() {
    return size;
  }

}
