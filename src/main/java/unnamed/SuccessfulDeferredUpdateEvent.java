/*
 * Bus event keyed "SuccessfulDeferredUpdate" that carries a DayEntry. The no-argument form leaves
 * the entry null but keeps the same key.
 */
package unnamed;

public final class SuccessfulDeferredUpdateEvent implements TextProvider {

  private DayEntry update;

  public final String getText() {
    return "SuccessfulDeferredUpdate";
  }

  public SuccessfulDeferredUpdateEvent() {
  }

  public SuccessfulDeferredUpdateEvent(final DayEntry update) {
    this.update = update;
  }

  public final DayEntry getUpdate() {
    return update;
  }

}
