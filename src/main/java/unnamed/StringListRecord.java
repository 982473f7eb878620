/*
 * Adapts a KeyValueStore of per-day strings for record-store persistence. It reads a vector of
 * strings and writes element i into slot i with setValue, and it writes back whatever the
 * delegate's keys() returns. By default it wraps an EmptyValue.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class StringListRecord extends BaseCallback implements KeyValueStore {

  /**
   * Static and non-final, so one value is shared by all instances.
   */
  static String typeCode = "E";

  private KeyValueStore delegate;

  public StringListRecord() {
    delegate = new EmptyValue();
  }

  public StringListRecord(KeyValueStore holder) {
    this.delegate = holder;
  }

  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    Vector v = new Vector();
    int index = serializer.readVector(store, v, start);
    // Each element must be a String, and its position is used as the day number.
    for (int i = 0; i < v.size(); i++) {
      String s = (String) v.elementAt(i);
      delegate.setValue(i, s);
    }
    return index;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {    
    return serializer.writeVector(store, delegate.keys(), start);
  }

  public final String getValue(int dayOfWeekNumber) {
    return delegate.getValue(dayOfWeekNumber);
  }

  public final void setValue(int dayOfWeekNumber, String value) {
    delegate.setValue(dayOfWeekNumber, value);
  }

  public final Vector keys() {
    return delegate.keys();
  }

  public final String getTypeCode() {
    return typeCode;
  }

  public final boolean isEmpty() {
    return delegate.isEmpty();
  } 

}
