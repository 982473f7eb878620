package unnamed;

/**
 * Notification that an outdated deferred update is to be removed.
 */
public final class OutdatedDeferredUpdateEvent implements TextProvider {

  private DayEntry update;

  /**
   * Leaves update null.
   */
  public OutdatedDeferredUpdateEvent() {
  }

  public final String getText() {
    return "OutdatedDeferredUpdate";
  }

  /**
   * Wraps the entry to be removed.
   */
  public OutdatedDeferredUpdateEvent(DayEntry update) {
    this.update = update;
  }

  public final DayEntry getUpdate() {
    return update;
  }
}
