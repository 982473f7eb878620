package unnamed;

/**
 * Published by syncItem. The bus key is the constant text, not the carried update.
 */
public final class NewDeferredUpdateEvent extends java.lang.Object implements TextProvider {

  private DayEntry update;

  public final String getText() {
    return "NewDeferredUpdate";
  }

  public NewDeferredUpdateEvent() {
    super();
  }

  public NewDeferredUpdateEvent(final DayEntry update2) {
    super();
    update = update2;
  }

  public final DayEntry getUpdate() {
    return update;
  }

}
