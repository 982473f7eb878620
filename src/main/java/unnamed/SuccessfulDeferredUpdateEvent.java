package unnamed;

public final class SuccessfulDeferredUpdateEvent extends java.lang.Object implements TextProvider {

  private DayEntry update;

  /**
   * The bus key is this constant text, whatever update the event carries.
   */
  public final String getText() {
    return "SuccessfulDeferredUpdate";
  }

  public SuccessfulDeferredUpdateEvent() {
    super();
  }

  public SuccessfulDeferredUpdateEvent(final DayEntry update2) {
    super();
    update = update2;
  }

  public final DayEntry getUpdate() {
    return update;
  }

}
