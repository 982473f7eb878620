package unnamed;

/**
 * Stores values as one UTF-8 string per record. Every write appends, so the index passed in and
 * returned must track the next record id, and ids start at 1. Example: writeVector of [5L, "x"] at
 * 1 writes "2", "L", "5", "S", "x" and returns 6.
 */
public final class RecordStoreSerializer extends java.lang.Object {

  private static java.util.Hashtable instances = new java.util.Hashtable();

  private StoreProvider provider;

  private static final String[] typeTags = new String[] { "L", "D", "I", "S", "M" };

  /**
   * Cached by provider name, so a later provider whose name was already seen gets the first
   * provider's serializer.
   */
  public static RecordStoreSerializer getInstance(final StoreProvider provider2) {
    if (!instances.containsKey(provider2.getName())) {
      instances.put(provider2.getName(), new RecordStoreSerializer(provider2));
    }
    return (RecordStoreSerializer) instances.get(provider2.getName());
  }

  private RecordStoreSerializer(final StoreProvider provider2) {
    super();
    provider = provider2;
  }

  /**
   * Throws when c is zero or positive.
   */
  public static void assertNegative(final Persistable2 provider2, final int c) {
    if (0 <= c) throw new IllegalStateException("jmep-001");
  }

  /**
   * Any string outside these five tags is read as a Persistable2 type code, so type codes must
   * never equal one of them.
   */
  private static boolean isTypeTag(final String type) {
    final int n = typeTags.length;
    int i = 0;
    while (i < n) {
      final String tag = typeTags[i];
      if (!tag.equals(type)) {
        ++i;
        continue;
      }
      return true;
    }
    return false;
  }

  private static String typeTagOf(final java.lang.Object obj) {
    if (obj instanceof Long) return "L";
    if (obj instanceof java.util.Date) return "D";
    if (obj instanceof Integer) return "I";
    if (obj instanceof String) return "S";
    if (obj instanceof BigInt) return "M";
    throw new RuntimeException("jmep-010");
  }

  private static boolean isSupportedValue(final java.lang.Object val) {
    return val instanceof Long || val instanceof java.util.Date || val instanceof java.lang.Integer || val instanceof String || val instanceof BigInt;
  }

  /**
   * Dates are stored as the decimal millisecond count.
   */
  public final java.util.Date readDate(final javax.microedition.rms.RecordStore rs, final int vidx) throws javax.microedition.rms.RecordStoreException {
    final String dateString = readString(rs, vidx);
    return new java.util.Date(java.lang.Long.parseLong(dateString));
  }

  public final BigInt readBi(final javax.microedition.rms.RecordStore rs, final int vidx) throws javax.microedition.rms.RecordStoreException {
    return new BigInt(readString(rs, vidx));
  }

  /**
   * An unknown tag throws before any record is read.
   */
  private java.lang.Object readValue(final javax.microedition.rms.RecordStore rs, final String type, final int vidx) throws javax.microedition.rms.RecordStoreException {
    if (!isTypeTag(type)) throw new java.lang.IllegalArgumentException("jmep-003");
    if (type.equals("L")) return new java.lang.Long(readLong(rs, vidx));
    if (type.equals("D")) return readDate(rs, vidx);
    if (type.equals("I")) return new java.lang.Integer(readInt(rs, vidx));
    if (type.equals("S")) return readString(rs, vidx);
    if (type.equals("M")) return readBi(rs, vidx);
    throw new java.lang.IllegalArgumentException("jmep-004");
  }

  public final int writeDate(final javax.microedition.rms.RecordStore persistable, final java.util.Date persistable2, final int i) throws javax.microedition.rms.RecordStoreException {
    return writeString(persistable, java.lang.String.valueOf(persistable2.getTime()), i);
  }

  public final int writeBi(final javax.microedition.rms.RecordStore persistable, final BigInt count, final int i) throws javax.microedition.rms.RecordStoreException {
    return writeString(persistable, count.toString(), i);
  }

  public final int writeString(final javax.microedition.rms.RecordStore i, final String name, final int index) throws javax.microedition.rms.RecordStoreException {
    appendRecord(i, name);
    return index + 1;
  }

  private static void appendRecord(final javax.microedition.rms.RecordStore i, final String name) throws javax.microedition.rms.RecordStoreException {
    try {
      final byte[] data = name.getBytes("UTF-8");
      i.addRecord(data, 0, data.length);
    } catch (final java.io.UnsupportedEncodingException e) {
      throw new java.lang.RuntimeException(e.getMessage());
    }
  }

  /**
   * A null or empty record reads as an empty string, which the numeric readers then fail to parse.
   */
  public static String readString(final javax.microedition.rms.RecordStore i, final int id) throws javax.microedition.rms.RecordStoreException {
    try {
      final byte[] record = i.getRecord(id);
      if (record != null && record.length != 0) return new String(record, "UTF-8");
      return "";
    } catch (final java.io.UnsupportedEncodingException e) {
      throw new java.lang.RuntimeException(e.getMessage());
    }
  }

  private void writeIndex(final javax.microedition.rms.RecordStore persistable, final int i) throws javax.microedition.rms.RecordStoreException {
    appendRecord(persistable, java.lang.String.valueOf(i));
  }

  public final int readInt(final javax.microedition.rms.RecordStore i, final int id) throws javax.microedition.rms.RecordStoreException {
    final String value = readString(i, id);
    return java.lang.Integer.parseInt(value);
  }

  public final long readLong(final javax.microedition.rms.RecordStore i, final int id) throws javax.microedition.rms.RecordStoreException {
    final String s = readString(i, id);
    return java.lang.Long.parseLong(s);
  }

  public final int writeInt(final javax.microedition.rms.RecordStore persistable, final int i, final int idx) throws javax.microedition.rms.RecordStoreException {
    writeIndex(persistable, i);
    return idx + 1;
  }

  public final int writeLong(final javax.microedition.rms.RecordStore persistable, final long i, final int idx) throws javax.microedition.rms.RecordStoreException {
    appendRecord(persistable, java.lang.String.valueOf(i));
    return idx + 1;
  }

  /**
   * Layout is a count record, then for each element a tag or type code record followed by its
   * value records. An element of any other type throws partway through the write.
   */
  public final int writeVector(final javax.microedition.rms.RecordStore persistable, final java.util.Vector l,
                                      final int i) throws javax.microedition.rms.RecordStoreException {
    java.util.Vector rows = l;
    javax.microedition.rms.RecordStore rs = persistable;
    final java.util.Enumeration enum1 = rows.elements();
    writeIndex(rs, rows.size());
    int index = i + 1;
    while (enum1.hasMoreElements()) {
      final java.lang.Object obj = enum1.nextElement();
      if (obj instanceof Persistable2) {
        index = writeObject(rs, (Persistable2) obj, writeString(rs, ((Persistable2) obj).getTypeCode(), index));
      } else if (!isSupportedValue(obj)) throw new java.lang.IllegalStateException("jmep-006");
      else {
        index = writeValue(rs, obj, writeString(rs, typeTagOf(obj), index));
      }
    }
    return index;
  }

  /**
   * Same layout as writeVector, with each entry written as key then value, in the table's key
   * enumeration order.
   */
  public final int writeHashtable(final javax.microedition.rms.RecordStore persistable, final java.util.Hashtable hashes,
                                         final int i) throws javax.microedition.rms.RecordStoreException {
    writeIndex(persistable, hashes.size());
    int index = i + 1;
    final java.util.Enumeration enum1 = hashes.keys();
    while (enum1.hasMoreElements()) {
      final java.lang.Object key = enum1.nextElement();
      if (key instanceof Persistable2) {
        index = writeObject(persistable, (Persistable2) key, writeString(persistable, ((Persistable2) key).getTypeCode(), index));
      } else if (!isSupportedValue(key)) throw new java.lang.IllegalStateException("jmep-006");
      else {
        index = writeValue(persistable, key, writeString(persistable, typeTagOf(key), index));
      }
      final java.lang.Object hash = hashes.get(key);
      if (hash instanceof Persistable2) {
        index =
            writeObject(persistable, (Persistable2) hash, writeString(persistable, ((Persistable2) hash).getTypeCode(), index));
      } else if (!isSupportedValue(hash)) throw new java.lang.IllegalStateException("jmep-006");
      else {
        index = writeValue(persistable, hash, writeString(persistable, typeTagOf(hash), index));
      }
    }
    return index;
  }

  /**
   * An empty store throws so that callers can fall back to a default. The store is closed on every
   * path.
   */
  public final PersistableStore openStore(final java.lang.String key) throws javax.microedition.rms.RecordStoreException {
    javax.microedition.rms.RecordStore recordStore = null;
    try {
      recordStore = javax.microedition.rms.RecordStore.openRecordStore(key, true);
      if (recordStore.getNumRecords() == 0) throw new javax.microedition.rms.RecordStoreException();
      final PersistableStore store = provider.createStore(key);
      readObject(recordStore, store, 1);
      return store;
    } finally {
      if (recordStore != null) recordStore.closeRecordStore();
    }
  }

  /**
   * The first record is the object's code. Code 0 means fields follow in readFrom layout, and any
   * other code goes to readByCode with the next index.
   */
  private int readObject(final javax.microedition.rms.RecordStore persistable, final Persistable2 persistable2, int i) throws javax.microedition.rms.RecordStoreException {
    final int code = readInt(persistable, i++);
    if (code != 0) return persistable2.valueOrDefault(this, code, i);
    return persistable2.readFrom(this, persistable, i);
  }

  /**
   * An existing store is deleted and recreated so that record ids restart at 1 and no old records
   * follow the new data.
   */
  public final void saveStore(final PersistableStore store) throws javax.microedition.rms.RecordStoreException {
    javax.microedition.rms.RecordStore recordStore = null;
    try {
      recordStore = javax.microedition.rms.RecordStore.openRecordStore(store.getStoreName(), true);
      if (recordStore.getNumRecords() != 0) {
        // The store must be closed before it can be deleted. Nulling it keeps finally from closing
        // it twice if the delete fails.
        recordStore.closeRecordStore();
        recordStore = null;
        javax.microedition.rms.RecordStore.deleteRecordStore(store.getStoreName());
        recordStore = javax.microedition.rms.RecordStore.openRecordStore(store.getStoreName(), true);
      }
      writeObject(recordStore, store, 1);
    } finally {
      if (recordStore != null) recordStore.closeRecordStore();
    }
  }

  /**
   * Code 0 is written first, matching what readObject expects for the readFrom path.
   */
  private int writeObject(final javax.microedition.rms.RecordStore persistable, final Persistable2 persistable2, final int j) throws javax.microedition.rms.RecordStoreException {
    this.writeIndex(persistable, 0);
    return persistable2.writeTo(this, persistable, j + 1);
  }

  public final int readVector(final javax.microedition.rms.RecordStore persistable, final java.util.Vector l,
                                     final int j) throws javax.microedition.rms.RecordStoreException {
    final java.util.Vector vector = l;
    final javax.microedition.rms.RecordStore recordStore = persistable;
    // The target must be empty, since elements are appended, not replaced.
    if (!vector.isEmpty()) throw new java.lang.IllegalStateException("jmep-002");
    final int count = readInt(recordStore, j);
    int index = j + 1;
    for (int i = 0; i < count; ++i) {
      final String type = readString(recordStore, index++);
      java.lang.Object value;
      if (isTypeTag(type)) {
        value = readValue(recordStore, type, index++);
      } else {
        final Persistable2 tmp = provider.createObject(type);
        index = readObject(recordStore, tmp, index);
        value = tmp;
      }
      vector.addElement(value);
    }
    return index;
  }

  public final int readHashtable(final javax.microedition.rms.RecordStore persistable, final java.util.Hashtable hashes,
                                        final int j) throws javax.microedition.rms.RecordStoreException {
    final java.util.Hashtable hashtable = hashes;
    final javax.microedition.rms.RecordStore recordStore = persistable;
    if (!hashtable.isEmpty()) throw new java.lang.IllegalStateException("jmep-003");
    final int count = readInt(recordStore, j);
    int l = j + 1;
    // Key and value each begin with their own tag or type code record.
    for (int i = 0; i < count; ++i) {
      java.lang.Object obj1;
      final String type = readString(recordStore, l++);
      if (isTypeTag(type)) {
        obj1 = readValue(recordStore, type, l++);
      } else {
        obj1 = provider.createObject(type);
        l = readObject(recordStore, (Persistable2) obj1, l);
      }
      final String type2 = readString(recordStore, l++);
      java.lang.Object obj2;
      if (isTypeTag(type2)) {
        obj2 = readValue(recordStore, type2, l++);
      } else {
        obj2 = provider.createObject(type2);
        l = readObject(recordStore, (Persistable2) obj2, l);
      }
      hashtable.put(obj1, obj2);
    }
    return l;
  }

  private int writeValue(final javax.microedition.rms.RecordStore persistable, final java.lang.Object obj, final int i) throws javax.microedition.rms.RecordStoreException {
    if (!isSupportedValue(obj)) throw new java.lang.IllegalArgumentException("jmep-004");
    if (obj instanceof Long) return writeLong(persistable, ((Long) obj).longValue(), i);
    if (obj instanceof java.util.Date) return writeDate(persistable, (java.util.Date) obj, i);
    if (obj instanceof Integer) return writeInt(persistable, ((Integer) obj).intValue(), i);
    if (obj instanceof String) return writeString(persistable, (String) obj, i);
    if (obj instanceof BigInt) return writeBi(persistable, (BigInt) obj, i);
    throw new java.lang.IllegalArgumentException("jmep-005");
  }

}
