package unnamed;

/**
 * Store "A" holding the item list and a keyed index of days, backed by a PersonListHolder.
 */
public final class Workspace extends BaseCallback implements PersistableStore, DataStore {

  private DataStore data = new PersonListHolder();

  /**
   * Reads the vector, then the hashtable. This order must match writeTo, since each read starts at
   * the index the previous one returned.
   */
  public final int readFrom(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, final int i) throws javax.microedition.rms.RecordStoreException {
    final java.util.Vector list = new java.util.Vector();
    final int k = rss.readVector(persistable, list, i);
    setItems(list);
    final java.util.Hashtable index = new java.util.Hashtable();
    final int n = rss.readHashtable(persistable, index, k);
    setIndex(index);
    return n;
  }

  /**
   * Items are wrapped in ItemWrapper and index values in SnapshotWrapper before writing. The live
   * list and index are left unchanged.
   */
  public final int writeTo(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, final int i) throws javax.microedition.rms.RecordStoreException {
    final java.util.Vector list = getItems();
    final java.util.Vector rows = new java.util.Vector();
    int index = 0;
    while (index < list.size()) {
      final NamedItem tmp = (NamedItem) list.elementAt(index);
      rows.addElement(new ItemWrapper(tmp));
      ++index;
    }
    int n = rss.writeVector(persistable, rows, i);
    n = rss.writeHashtable(persistable, copyWrapped(getIndex()), n);
    return n;
  }

  public final java.util.Vector getItems() {
    return data.getItems();
  }

  public final void setItems(final java.util.Vector items) {
    data.setItems(items);
  }

  public final void notify(final TextProvider eventProvider) {
    data.notify(eventProvider);
  }

  public final String getStoreName() {
    return "A";
  }

  public final java.util.Hashtable getIndex() {
    return data.getIndex();
  }

  public final void setIndex(final java.util.Hashtable index) {
    data.setIndex(index);
  }

  /**
   * Every value must be a Day, or the cast throws.
   */
  private static java.util.Hashtable copyWrapped(final java.util.Hashtable source) {
    final java.util.Hashtable value = new java.util.Hashtable();
    final java.util.Enumeration enum1 = source.keys();
    while (enum1.hasMoreElements()) {
      final java.lang.Object key = enum1.nextElement();
      final Day day = (Day) source.get(key);
      value.put(key, new SnapshotWrapper(day));
    }
    return value;
  }

  public final String getTypeCode() {
    return "A";
  }

}
