/*
 * Persists one DayEntry by forwarding every getter and setter to a delegate, DefaultDeferredUpdate
 * unless a delegate is passed in. writeTo and readFrom add the date, expenses, person name and
 * range as four records in the same order, and each returns the next record index for the caller
 * to continue from.
 */
package unnamed;

import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DeferredUpdateRecord extends BaseCallback implements DayEntry {

  /**
   * Holds all entry state; this class keeps no fields of its own besides it.
   */
  private DayEntry delegate;

  public DeferredUpdateRecord() {
    delegate = new DefaultDeferredUpdate();
  }

  DeferredUpdateRecord(final DayEntry delegate) {
    this.delegate = delegate;
  }

  /**
   * Reads four records in the order writeTo writes them: date, expenses, person name, range. The
   * amount is not stored, so it does not survive a save and load.
   */
  public final int readFrom(final RecordStoreSerializer serializer, final RecordStore store, int index) throws RecordStoreException {
    setDate(serializer.readDate(store, index++));
    setExpenses(RecordStoreSerializer.readString(store, index++));
    setPersonName(RecordStoreSerializer.readString(store, index++));
    setRange(RecordStoreSerializer.readString(store, index++));
    return index;
  }

  /**
   * Writes exactly four records, so a start of 5 fills records 5 to 8 and returns 9. The date must
   * be non-null, because writeDate calls getTime on it.
   */
  public final int writeTo(final RecordStoreSerializer serializer, final RecordStore store, final int start) throws RecordStoreException {
    int index = serializer.writeDate(store, getDate(), start);
    index = serializer.writeString(store, getExpenses(), index);
    index = serializer.writeString(store, getPersonName(), index);
    index = serializer.writeString(store, getRange(), index);
    return index;
  }

  public final Date getDate() {
    return delegate.getDate();
  }

  public final String getRange() {
    return delegate.getRange();
  }

  public final String getPersonName() {
    return delegate.getPersonName();
  }

  public final String getExpenses() {
    return delegate.getExpenses();
  }

  public final void setDate(final Date date) {
    delegate.setDate(date);
  }

  public final void setRange(final String range) {
    delegate.setRange(range);
  }

  public final void setPersonName(final String personName) {
    delegate.setPersonName(personName);
  }

  public final void setExpenses(final String expenses) {
    delegate.setExpenses(expenses);
  }

  public final String getAmount() {
    return delegate.getAmount();
  }

  public final void setAmount(final String amount) {
    delegate.setAmount(amount);
  }

  /**
   * Ordering is left entirely to the delegate.
   */
  public final boolean isBefore(final DayEntry item) {
    return delegate.isBefore(item);
  }

  /**
   * Written as the type tag before this object in vectors and hashtables and handed to the
   * StoreProvider on reading, so it must differ from the serializer's built-in tags L, D, I, S and
   * M.
   */
  public final String getTypeCode() {
    return "U";
  }

}
