/*
 * Bus event keyed "NewDeferredUpdate" that carries a DayEntry. The no-argument form leaves the
 * entry null but has the same key.
 */
package unnamed;

public final class NewDeferredUpdateEvent implements TextProvider {

  private DayEntry update;

  public final String getText() {
    return "NewDeferredUpdate";
  }

  public NewDeferredUpdateEvent() {
  }

  public NewDeferredUpdateEvent(final DayEntry update) {
    this.update = update;
  }

  public final DayEntry getUpdate() {
    return update;
  }

}
