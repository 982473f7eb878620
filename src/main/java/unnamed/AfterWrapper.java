/*
 * Decorates another TextProvider for the bus: its text is the inner event's text prefixed with
 * "after:", so "X" becomes "after:X".
 */
package unnamed;

final class AfterWrapper implements NestedEvent {

  private final TextProvider event;

  AfterWrapper(final EventBus bus, final TextProvider event) {
    this.event = event;
  }

  public final String getText() {
    return new java.lang.StringBuffer().append("after:").append(event.getText()).toString();
  }

  /**
   * Returns the wrapped event, so after-listeners can inspect the event that was published.
   */
  public final TextProvider getInner() {
    return event;
  }

}
