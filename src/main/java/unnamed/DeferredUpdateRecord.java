package unnamed;

/**
 * Persistable wrapper that forwards every field to a delegate entry, under type code "U".
 */
public final class DeferredUpdateRecord extends BaseCallback implements DayEntry {

  private DayEntry delegate;

  public DeferredUpdateRecord() {
    super();
    delegate = new DefaultDeferredUpdate();
  }

  DeferredUpdateRecord(final DayEntry delegate2) {
    super();
    delegate = delegate2;
  }

  /**
   * Reads four records in the order writeTo writes them: date, expenses, person name, range. The
   * amount is not stored, so it does not survive a save and load.
   */
  public final int readFrom(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, int i) throws javax.microedition.rms.RecordStoreException {
    setDate(rss.readDate(persistable, i++));
    setExpenses(RecordStoreSerializer.readString(persistable, i++));
    setPersonName(RecordStoreSerializer.readString(persistable, i++));
    setRange(RecordStoreSerializer.readString(persistable, i++));
    return i;
  }

  public final int writeTo(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, final int i) throws javax.microedition.rms.RecordStoreException {
    int k = rss.writeDate(persistable, getDate(), i);
    k = rss.writeString(persistable, getExpenses(), k);
    k = rss.writeString(persistable, getPersonName(), k);
    k = rss.writeString(persistable, getRange(), k);
    return k;
  }

  public final java.util.Date getDate() {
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

  public final void setDate(final java.util.Date date) {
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

  public final boolean isBefore(final DayEntry item) {
    return delegate.isBefore(item);
  }

  /**
   * Must stay distinct from the serializer's value tags L, D, I, S and M.
   */
  public final String getTypeCode() {
    return "U";
  }

}
