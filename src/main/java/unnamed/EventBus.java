/*
 * Routes events to listeners by the event's text string rather than by its class. Each publish
 * sends three dispatches in a fixed order: a "before:" wrapper, the event itself, then an "after:"
 * wrapper. Listeners subscribe under the matching key, so before-listeners run ahead of plain
 * ones, and plain ones ahead of after-listeners.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class EventBus {

  /**
   * Maps event text to a Vector of listeners; getText must be non-null, since Hashtable rejects
   * null keys.
   */
  private Hashtable listeners = new Hashtable();

  /**
   * The put is needed when the list is new. Subscribing the same listener twice stores it twice,
   * so it is notified twice.
   */
  public final void subscribe(final TextProvider event, final EventListener listener) {
    Vector list = (Vector) listeners.get(event.getText());
    if (list == null) {
      list = new Vector();
    }
    list.addElement(listener);
    listeners.put(event.getText(), list);
  }

  /**
   * Publishes a status message, as a NamedListener event.
   */
  public final void publish(final String message) {
    publish(new NamedListener(message));
  }

  public final void publish(final TextProvider event) {
    dispatch(wrapBefore(event));
    dispatch(event);
    dispatch(wrapAfter(event));
  }

  /**
   * The key becomes "after:" plus the event's text, so only the event's text matters here, not its
   * other fields.
   */
  public final void subscribeAfter(final TextProvider event, final EventListener listener) {
    subscribe(wrapAfter(event), listener);
  }

  public final void subscribeBefore(final TextProvider event, final EventListener listener) {
    subscribe(wrapBefore(event), listener);
  }

  /**
   * Removes every occurrence of the listener from every key's list. The inner loop repeats because
   * removeElement drops only the first match.
   */
  public final void unsubscribe(final EventListener listener) {
    final Enumeration lists = listeners.elements();
    while (lists.hasMoreElements()) {
      final Vector list = (Vector) lists.nextElement();
      if (list == null) {
        continue;
      }
      while (list.removeElement(listener)) {
      }
    }
  }

  private NestedEvent wrapAfter(final TextProvider event) {
    return new AfterWrapper(this, event);
  }

  private BeforeEvent wrapBefore(final TextProvider event) {
    return new BeforeWrapper(this, event);
  }

  /**
   * A key with no subscribers gets an empty list, so the dispatch does nothing. The list size is
   * read again on every pass.
   */
  private void dispatch(final TextProvider event) {
    Vector list = (Vector) listeners.get(event.getText());
    if (list == null) {
      list = new Vector();
    }
    int index = 0;
    while (index < list.size()) {
      final EventListener listener = (EventListener) list.elementAt(index);
      listener.notify(event);
      ++index;
    }
  }

}
