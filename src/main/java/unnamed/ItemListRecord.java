/*
 * Persists the deferred-update list by wrapping an ItemList2, forwarding list access and events to
 * it. readFrom replaces the list with the vector the serializer reads. writeTo wraps each DayEntry
 * in a DeferredUpdateRecord before writing. Both return the serializer's index, which gives the
 * next position in the store.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class ItemListRecord extends BaseCallback
  implements ItemList, PersistableStore {

   
  private ItemList delegate = new ItemList2();

  public ItemListRecord() {
  }

  /**
   * The read elements are stored as they come, with no conversion back to DayEntry here.
   */
  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    Vector v = new Vector();
    int index = serializer.readVector(store, v, start);
    setItems(v);
    return index;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    Vector items = getItems();
    Vector records = new Vector();
    for (int i=0; i<items.size(); i++) {
      // Every item must be a DayEntry, or the cast throws ClassCastException.
      DayEntry updateItem = (DayEntry) items.elementAt(i);
      DeferredUpdateRecord updateRecord = new DeferredUpdateRecord(updateItem);
      records.addElement(updateRecord);
    }
    return serializer.writeVector(store, records, start);
  }

  public final String getStoreName() {
    return "U";
  }

  public final void notify(TextProvider event) {
    delegate.notify(event);
  }

  public final String getTypeCode() {
    return "U";
  }

  public final Vector getItems() {
    return delegate.getItems();
  }
  
  public final void setItems(Vector newItems) {
    delegate.setItems(newItems);
  }
  
}
