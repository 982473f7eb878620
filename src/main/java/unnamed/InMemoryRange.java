/*
 * Persists a start and end pair of longs in a store of its own, keeping the values in a TimeRange
 * and writing them as two consecutive records.
 */
package unnamed;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Store "ST": a persistable Range whose values live in a TimeRange.
 */
public final class InMemoryRange extends BaseCallback implements Range, PersistableStore {

  private final Range delegate = new TimeRange();

  /**
   * Reads start, then end, from consecutive indexes and returns the index after them; writeTo has
   * to keep the same order.
   */
  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    setStart(serializer.readLong(store, start++));
    setEnd(serializer.readLong(store, start++));
    return start;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    int index = serializer.writeLong(store, getStart(), start);
    return serializer.writeLong(store, getEnd(), index);
  }

  /**
   * Matches the key that RecordStoreProvider.createStore maps to this class.
   */
  public final String getStoreName() {
    return "ST";
  }

  public final String getTypeCode() {
    return "ST";
  }

  public final long getStart() {
    return delegate.getStart();
  }

  public final long getEnd() {
    return delegate.getEnd();
  }

  public final void setStart(long start) {
    delegate.setStart(start);
  }

  public final void setEnd(long end) {
    delegate.setEnd(end);
  }
}
