/*
 * Persistable root store, named "A", that forwards its item list, index table and notifications to
 * a PersonListHolder. writeTo saves the items as a vector and then the index as a hashtable, and
 * readFrom reads them back in that same order into fresh collections before installing them. Both
 * return the record index after the last record, as RecordStoreSerializer expects.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class Workspace extends BaseCallback implements PersistableStore, DataStore {

  private DataStore data = new PersonListHolder();

  /**
   * Fresh empty collections are passed in because readVector and readHashtable throw when given a
   * non-empty one.
   */
  public final int readFrom(final RecordStoreSerializer serializer, final RecordStore store, final int start) throws RecordStoreException {
    final Vector list = new Vector();
    final int next = serializer.readVector(store, list, start);
    setItems(list);
    final Hashtable index = new Hashtable();
    final int end = serializer.readHashtable(store, index, next);
    setIndex(index);
    return end;
  }

  public final int writeTo(final RecordStoreSerializer serializer, final RecordStore store, final int start) throws RecordStoreException {
    final Vector list = getItems();
    // Each item is wrapped in an ItemWrapper, which is what gets serialized; the stored item list
    // itself is not modified.
    final Vector rows = new Vector();
    int index = 0;
    while (index < list.size()) {
      final NamedItem item = (NamedItem) list.elementAt(index);
      rows.addElement(new ItemWrapper(item));
      ++index;
    }
    int next = serializer.writeVector(store, rows, start);
    // The index values must be Day objects; copyWrapped casts each one and wraps it in a
    // SnapshotWrapper.
    next = serializer.writeHashtable(store, copyWrapped(getIndex()), next);
    return next;
  }

  public final Vector getItems() {
    return data.getItems();
  }

  public final void setItems(final Vector items) {
    data.setItems(items);
  }

  public final void notify(final TextProvider event) {
    data.notify(event);
  }

  public final String getStoreName() {
    return "A";
  }

  public final Hashtable getIndex() {
    return data.getIndex();
  }

  public final void setIndex(final Hashtable index) {
    data.setIndex(index);
  }

  /**
   * Builds a new table with the same keys and wrapped values, leaving the source table untouched.
   */
  private static Hashtable copyWrapped(final Hashtable source) {
    final Hashtable copy = new Hashtable();
    final Enumeration keys = source.keys();
    while (keys.hasMoreElements()) {
      final Object key = keys.nextElement();
      final Day day = (Day) source.get(key);
      copy.put(key, new SnapshotWrapper(day));
    }
    return copy;
  }

  /**
   * Equal to the store name, and distinct from the serializer's built-in tags.
   */
  public final String getTypeCode() {
    return "A";
  }

}
