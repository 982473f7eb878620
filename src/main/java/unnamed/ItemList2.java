package unnamed;

import java.util.Vector;

/**
 * Keeps DayEntry updates ordered by isBefore, with at most one entry per day and person pair.
 */
public final class ItemList2 implements ItemList, EventListener {
  private Vector items = new Vector();

  public final Vector getItems() {
    return items;
  }

  public final void setItems(Vector newItems) {
    items = newItems;
  }

  public final void notify(TextProvider message) {
    // A new update first removes any entry for the same day and person. It is then inserted
    // before the first later entry, or appended at the end.
    if (message instanceof NewDeferredUpdateEvent) {
      DayEntry newRecord = ((NewDeferredUpdateEvent) message).getUpdate();
      int n = indexOf(newRecord);
      if (n != -1) {
        items.removeElementAt(n);
      }
      boolean added = false;
      for (int i = 0; i < items.size(); i++) {
        DayEntry item = (DayEntry) (items.elementAt(i));
        if (newRecord.isBefore(item)) {
          items.insertElementAt(newRecord, i);
          added = true;
          break;
        }
      }
      if (!added) {
        items.addElement(newRecord);
      }
    }
    // Removing an outdated or successful update that is not in the list throws.
    if (message instanceof OutdatedDeferredUpdateEvent) {
      DayEntry outdatedRecord = ((OutdatedDeferredUpdateEvent) message).getUpdate();
      int n = indexOf(outdatedRecord);
      if (n != -1) {
        items.removeElementAt(n);
      } else {
        throw new IllegalStateException("1.900");
      }
    }
    if (message instanceof SuccessfulDeferredUpdateEvent) {
      DayEntry successfulRecord = ((SuccessfulDeferredUpdateEvent) message).getUpdate();
      int n = indexOf(successfulRecord);
      if (n != -1) {
        items.removeElementAt(n);
      } else {
        throw new IllegalStateException("1.901");
      }
    }
  }

  /**
   * Matches on day and person via equals, not on object identity.
   */
  private int indexOf(DayEntry record) {
    for (int i = 0; i < items.size(); i++) {
      DayEntry item = (DayEntry) (items.elementAt(i));
      if (item.getDate().equals(record.getDate())
        && item.getPersonName().equals(record.getPersonName())) {
        return i;
      }
    }
    return -1;
  }

}
