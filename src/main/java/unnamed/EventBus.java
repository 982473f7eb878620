package unnamed;

/**
 * Listeners are kept per event text. The wrappers add "before:" or "after:", so the three phases
 * have separate keys.
 */
public final class EventBus extends java.lang.Object {

  private java.util.Hashtable listeners = new java.util.Hashtable();

  /**
   * Subscribing the same listener twice means it is notified twice per event.
   */
  public final void subscribe(final TextProvider eventProvider, final EventListener listener) {
    java.util.Vector vector = (java.util.Vector) listeners.get(eventProvider.getText());
    if (vector == null) {
      vector = new java.util.Vector();
    }
    vector.addElement(listener);
    listeners.put(eventProvider.getText(), vector);
  }

  public final void unsubscribeByName(final String name) {
    publish(new NamedListener(name));
  }

  /**
   * Before-listeners run first, then plain listeners, then after-listeners, each group in
   * subscription order.
   */
  public final void publish(final TextProvider eventProvider) {
    dispatch(wrapBefore(eventProvider));
    dispatch(eventProvider);
    dispatch(wrapAfter(eventProvider));
  }

  public final void subscribeAfter(final TextProvider eventProvider, final EventListener listener) {
    subscribe(wrapAfter(eventProvider), listener);
  }

  public final void subscribeBefore(final TextProvider eventProvider, final EventListener listener) {
    subscribe(wrapBefore(eventProvider), listener);
  }

  /**
   * Removes every occurrence of the listener under every key.
   */
  public final void unsubscribe(final EventListener listener) {
    final java.util.Enumeration enum1 = listeners.elements();
    while (enum1.hasMoreElements()) {
      final java.util.Vector list = (java.util.Vector) enum1.nextElement();
      if (list == null) {
        continue;
      }
      while (list.removeElement(listener)) {
      }
    }
  }

  private NestedEvent wrapAfter(final TextProvider text) {
    return new AfterWrapper(this, text);
  }

  private BeforeEvent wrapBefore(final TextProvider text) {
    return new BeforeWrapper(this, text);
  }

  private void dispatch(final TextProvider text) {
    java.util.Vector vector = (java.util.Vector) listeners.get(text.getText());
    if (vector == null) {
      vector = new java.util.Vector();
    }
    final int i = 0;
    int index = i;
    while (index < vector.size()) {
      final EventListener listener = (EventListener) vector.elementAt(index);
      listener.notify(text);
      ++index;
    }
  }

}
