/*
 * Turns objects into a flat run of UTF-8 string records in an RMS record store and back. Every
 * write appends one record and returns the next expected record ID, and every read takes a record
 * ID, so the index passed along the calls must match the IDs the store assigns. saveStore writes
 * into an emptied store from ID 1, and openStore reads from ID 1. Each object is framed as a 0
 * marker record followed by its own writeTo records. A vector or hashtable is a count record
 * followed, for each item, by a type tag record and the item. Plain values use the tags L, D, I, S
 * and M; any other tag is a type code resolved through the StoreProvider.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStoreSerializer {

  /**
   * Cache of serializers shared by the whole class, keyed by provider name.
   */
  private static Hashtable instances = new Hashtable();

  private StoreProvider provider;

  /**
   * The five tags for built-in value types. isTypeTag, typeTagOf, readValue and writeValue must
   * all agree with this list.
   */
  private static final String[] typeTags = new String[] { "L", "D", "I", "S", "M" };

  /**
   * Returns one serializer per provider name. A later provider with a name already in the cache
   * gets the first instance, which stays bound to the first provider.
   */
  public static RecordStoreSerializer getInstance(final StoreProvider provider) {
    if (!instances.containsKey(provider.getName())) {
      instances.put(provider.getName(), new RecordStoreSerializer(provider));
    }
    return (RecordStoreSerializer) instances.get(provider.getName());
  }

  private RecordStoreSerializer(final StoreProvider provider) {
    this.provider = provider;
  }

  public static void assertNegative(final Persistable2 persistable, final int c) {
    if (0 <= c) throw new IllegalStateException("jmep-001");
  }

  /**
   * Linear scan over the tags. A null type matches nothing, because equals returns false for null.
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

  /**
   * The checks run in the same order as in writeValue. Callers check isSupportedValue first, so
   * the final throw covers only other types.
   */
  private static String typeTagOf(final Object obj) {
    if (obj instanceof Long) return "L";
    if (obj instanceof Date) return "D";
    if (obj instanceof Integer) return "I";
    if (obj instanceof String) return "S";
    if (obj instanceof BigInt) return "M";
    throw new RuntimeException("jmep-010");
  }

  private static boolean isSupportedValue(final Object val) {
    return val instanceof Long || val instanceof Date || val instanceof Integer || val instanceof String || val instanceof BigInt;
  }

  /**
   * The record holds milliseconds as decimal text. An empty record reads as "", which
   * Long.parseLong rejects with NumberFormatException.
   */
  public final Date readDate(final RecordStore store, final int index) throws RecordStoreException {
    final String dateString = readString(store, index);
    return new Date(Long.parseLong(dateString));
  }

  public final BigInt readBi(final RecordStore store, final int index) throws RecordStoreException {
    return new BigInt(readString(store, index));
  }

  /**
   * Reads exactly one record at index, so callers move the index on by one afterwards.
   */
  private Object readValue(final RecordStore store, final String type, final int index) throws RecordStoreException {
    if (!isTypeTag(type)) throw new IllegalArgumentException("jmep-003");
    if (type.equals("L")) return new Long(readLong(store, index));
    if (type.equals("D")) return readDate(store, index);
    if (type.equals("I")) return new Integer(readInt(store, index));
    if (type.equals("S")) return readString(store, index);
    if (type.equals("M")) return readBi(store, index);
    throw new IllegalArgumentException("jmep-004");
  }

  /**
   * Stores getTime() as decimal text in one record; a null date throws NullPointerException.
   */
  public final int writeDate(final RecordStore store, final Date date, final int index) throws RecordStoreException {
    return writeString(store, String.valueOf(date.getTime()), index);
  }

  public final int writeBi(final RecordStore store, final BigInt value, final int index) throws RecordStoreException {
    return writeString(store, value.toString(), index);
  }

  /**
   * The index does not decide where the record goes. appendRecord adds it at the store's next ID,
   * and index + 1 is returned only so the caller's count follows the store.
   */
  public final int writeString(final RecordStore store, final String value, final int index) throws RecordStoreException {
    appendRecord(store, value);
    return index + 1;
  }

  /**
   * Encodes as UTF-8. An UnsupportedEncodingException is rethrown as an unchecked RuntimeException
   * carrying its message.
   */
  private static void appendRecord(final RecordStore store, final String value) throws RecordStoreException {
    try {
      final byte[] data = value.getBytes("UTF-8");
      store.addRecord(data, 0, data.length);
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * A null or zero-length record reads as "", so an empty string written through appendRecord
   * reads back unchanged.
   */
  public static String readString(final RecordStore store, final int id) throws RecordStoreException {
    try {
      final byte[] record = store.getRecord(id);
      if (record != null && record.length != 0) return new String(record, "UTF-8");
      return "";
    } catch (final UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
  }

  /**
   * Used for counts, object markers and ints. It returns nothing, so callers add one to their
   * index themselves.
   */
  private void writeIndex(final RecordStore store, final int value) throws RecordStoreException {
    appendRecord(store, String.valueOf(value));
  }

  public final int readInt(final RecordStore store, final int id) throws RecordStoreException {
    final String value = readString(store, id);
    return Integer.parseInt(value);
  }

  public final long readLong(final RecordStore store, final int id) throws RecordStoreException {
    final String s = readString(store, id);
    return Long.parseLong(s);
  }

  public final int writeInt(final RecordStore store, final int value, final int index) throws RecordStoreException {
    writeIndex(store, value);
    return index + 1;
  }

  public final int writeLong(final RecordStore store, final long value, final int index) throws RecordStoreException {
    appendRecord(store, String.valueOf(value));
    return index + 1;
  }

  /**
   * Example: a vector ["x", Integer 5] written at start 3 gives count "2" at record 3, "S" and "x"
   * at 4 and 5, "I" and "5" at 6 and 7, and returns 8. An element that is neither Persistable2 nor
   * a built-in type throws partway through, after earlier records were already added.
   */
  public final int writeVector(final RecordStore store, final Vector vector,
                                      final int start) throws RecordStoreException {
    final Enumeration elements = vector.elements();
    writeIndex(store, vector.size());
    int index = start + 1;
    while (elements.hasMoreElements()) {
      final Object obj = elements.nextElement();
      // Persistable2 is checked first, so such objects are written under their own type code and
      // framed by writeObject.
      if (obj instanceof Persistable2) {
        index = writeObject(store, (Persistable2) obj, writeString(store, ((Persistable2) obj).getTypeCode(), index));
      } else if (!isSupportedValue(obj)) throw new IllegalStateException("jmep-006");
      else {
        index = writeValue(store, obj, writeString(store, typeTagOf(obj), index));
      }
    }
    return index;
  }

  /**
   * Per entry, the key's tag and data come first, then the value's. Entries follow the Hashtable's
   * enumeration order, which readHashtable does not rely on because it puts each pair as it reads
   * it.
   */
  public final int writeHashtable(final RecordStore store, final Hashtable table,
                                         final int start) throws RecordStoreException {
    writeIndex(store, table.size());
    int index = start + 1;
    final Enumeration keys = table.keys();
    while (keys.hasMoreElements()) {
      final Object key = keys.nextElement();
      if (key instanceof Persistable2) {
        index = writeObject(store, (Persistable2) key, writeString(store, ((Persistable2) key).getTypeCode(), index));
      } else if (!isSupportedValue(key)) throw new IllegalStateException("jmep-006");
      else {
        index = writeValue(store, key, writeString(store, typeTagOf(key), index));
      }
      final Object value = table.get(key);
      if (value instanceof Persistable2) {
        index =
            writeObject(store, (Persistable2) value, writeString(store, ((Persistable2) value).getTypeCode(), index));
      } else if (!isSupportedValue(value)) throw new IllegalStateException("jmep-006");
      else {
        index = writeValue(store, value, writeString(store, typeTagOf(value), index));
      }
    }
    return index;
  }

  /**
   * With create set to true, a missing store is created empty, and the zero-record check turns
   * that case into a RecordStoreException. Record 1 is the object marker that writeObject writes
   * first. The store is closed in finally on both success and failure.
   */
  public final PersistableStore openStore(final String key) throws RecordStoreException {
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore(key, true);
      if (recordStore.getNumRecords() == 0) throw new RecordStoreException();
      final PersistableStore store = provider.createStore(key);
      readObject(recordStore, store, 1);
      return store;
    } finally {
      if (recordStore != null) recordStore.closeRecordStore();
    }
  }

  /**
   * A marker of 0 means the object's records follow and readFrom reads them from the next ID. Any
   * other marker goes to valueOrDefault together with the next index. Both paths return the index
   * after the object.
   */
  private int readObject(final RecordStore store, final Persistable2 object, int index) throws RecordStoreException {
    final int code = readInt(store, index++);
    if (code != 0) return object.valueOrDefault(this, code, index);
    return object.readFrom(this, store, index);
  }

  /**
   * An existing store is deleted and recreated so its record IDs start again at 1, matching the
   * indexes writeObject counts from 1.
   */
  public final void saveStore(final PersistableStore store) throws RecordStoreException {
    RecordStore recordStore = null;
    try {
      recordStore = RecordStore.openRecordStore(store.getStoreName(), true);
      if (recordStore.getNumRecords() != 0) {
        recordStore.closeRecordStore();
        // Cleared before the delete, so if the delete or the reopen throws, finally does not close
        // a store that is already closed.
        recordStore = null;
        RecordStore.deleteRecordStore(store.getStoreName());
        recordStore = RecordStore.openRecordStore(store.getStoreName(), true);
      }
      writeObject(recordStore, store, 1);
    } finally {
      if (recordStore != null) recordStore.closeRecordStore();
    }
  }

  /**
   * Example: at start 1, the marker 0 goes in record 1 and the object writes from record 2.
   */
  private int writeObject(final RecordStore store, final Persistable2 object, final int start) throws RecordStoreException {
    this.writeIndex(store, 0);
    return object.writeTo(this, store, start + 1);
  }

  /**
   * The vector must be empty, otherwise it throws, so read items never mix with old ones. The tag
   * alone decides the branch, so a type code equal to a built-in tag would be read as a plain
   * value.
   */
  public final int readVector(final RecordStore store, final Vector vector,
                                     final int start) throws RecordStoreException {
    if (!vector.isEmpty()) throw new IllegalStateException("jmep-002");
    // The count record sits at start and the items follow from start + 1, mirroring writeVector.
    final int count = readInt(store, start);
    int index = start + 1;
    for (int i = 0; i < count; ++i) {
      final String type = readString(store, index++);
      Object value;
      if (isTypeTag(type)) {
        value = readValue(store, type, index++);
      } else {
        final Persistable2 object = provider.createObject(type);
        index = readObject(store, object, index);
        value = object;
      }
      vector.addElement(value);
    }
    return index;
  }

  public final int readHashtable(final RecordStore store, final Hashtable table,
                                        final int start) throws RecordStoreException {
    // The table must be empty, otherwise it throws. If a key occurs twice, the later put replaces
    // the earlier value.
    if (!table.isEmpty()) throw new IllegalStateException("jmep-003");
    final int count = readInt(store, start);
    int index = start + 1;
    for (int i = 0; i < count; ++i) {
      Object key;
      final String keyType = readString(store, index++);
      if (isTypeTag(keyType)) {
        key = readValue(store, keyType, index++);
      } else {
        key = provider.createObject(keyType);
        index = readObject(store, (Persistable2) key, index);
      }
      final String valueType = readString(store, index++);
      Object value;
      if (isTypeTag(valueType)) {
        value = readValue(store, valueType, index++);
      } else {
        value = provider.createObject(valueType);
        index = readObject(store, (Persistable2) value, index);
      }
      table.put(key, value);
    }
    return index;
  }

  /**
   * Each branch writes one record and returns index + 1. The caller has already written the tag.
   */
  private int writeValue(final RecordStore store, final Object obj, final int index) throws RecordStoreException {
    if (!isSupportedValue(obj)) throw new IllegalArgumentException("jmep-004");
    if (obj instanceof Long) return writeLong(store, ((Long) obj).longValue(), index);
    if (obj instanceof Date) return writeDate(store, (Date) obj, index);
    if (obj instanceof Integer) return writeInt(store, ((Integer) obj).intValue(), index);
    if (obj instanceof String) return writeString(store, (String) obj, index);
    if (obj instanceof BigInt) return writeBi(store, (BigInt) obj, index);
    throw new IllegalArgumentException("jmep-005");
  }

}
