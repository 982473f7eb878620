/*
 * Decorates another TextProvider for the bus: its text is the inner event's text prefixed with
 * "before:", for example "before:TrafficEvent".
 */
package unnamed;

final class BeforeWrapper implements BeforeEvent {

  private final TextProvider event;

  BeforeWrapper(final EventBus bus, final TextProvider event) {
    this.event = event;
  }

  public final String getText() {
    return new java.lang.StringBuffer().append("before:").append(event.getText()).toString();
  }

  /**
   * Returns the wrapped event; UpdateChecker checks its type here before acting.
   */
  public final TextProvider getEvent() {
    return event;
  }

}
