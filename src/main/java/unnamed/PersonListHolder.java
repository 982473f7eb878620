/*
 * Holds the current person list and an index table, and replaces the list whenever a
 * PersonListChangedEvent arrives.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

public final class PersonListHolder implements DataStore {
  private Vector items = new Vector();
  private Hashtable index = new Hashtable(); 
  
  public final Vector getItems() {
    return items;
  }

  public final void setItems(Vector items) {
    this.items = items;
  }

  public final Hashtable getIndex() {
    return index;
  }

  public final void setIndex(Hashtable index) {
    this.index = index;
  }

  /**
   * Keeps the event's Vector itself as items. Other events are ignored, and notify never touches
   * index.
   */
  public final void notify(TextProvider message) {
    if (message instanceof PersonListChangedEvent) {
      PersonListChangedEvent e = (PersonListChangedEvent)message;
      this.items = e.getPersons();
    }
  }
}
