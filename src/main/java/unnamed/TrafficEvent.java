package unnamed;

public final class TrafficEvent implements TextProvider {

  private boolean incoming;
  private long size;

  /**
   * The bus key is this constant, so every instance reaches the same listeners whatever its
   * direction and size.
   */
  public final String getText() {
    return "TrafficEvent";
  }

  public TrafficEvent() {
  }

  public TrafficEvent(final boolean incoming, final long size) {
    this.incoming = incoming;
    this.size = size;
  }

  public final boolean isIncoming() {
    return incoming;
  }

  public final boolean isOutgoing() {
    return !incoming;
  }

  public final long getSize() {
    return size;
  }

}
