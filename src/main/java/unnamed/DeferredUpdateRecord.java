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
   * Reads four records in the order writeTo writes them: timestamp, body, sender, category. Status
   * is not stored, so it does not survive a save and load.
   */
  public final int readFrom(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, int i) throws javax.microedition.rms.RecordStoreException {
    setTimestamp(rss.readDate(persistable, i++));
    setBody(RecordStoreSerializer.readString(persistable, i++));
    setSender(RecordStoreSerializer.readString(persistable, i++));
    setCategory(RecordStoreSerializer.readString(persistable, i++));
    return i;
  }

  public final int writeTo(final RecordStoreSerializer rss, final javax.microedition.rms.RecordStore persistable, final int i) throws javax.microedition.rms.RecordStoreException {
    int k = rss.writeDate(persistable, getTimestamp(), i);
    k = rss.writeString(persistable, getBody(), k);
    k = rss.writeString(persistable, getSender(), k);
    k = rss.writeString(persistable, getCategory(), k);
    return k;
  }

  public final java.util.Date getTimestamp() {
    return delegate.getTimestamp();
  }

  public final String getCategory() {
    return delegate.getCategory();
  }

  public final String getSender() {
    return delegate.getSender();
  }

  public final String getBody() {
    return delegate.getBody();
  }

  public final void setTimestamp(final java.util.Date timestamp) {
    delegate.setTimestamp(timestamp);
  }

  public final void setCategory(final String category) {
    delegate.setCategory(category);
  }

  public final void setSender(final String sender) {
    delegate.setSender(sender);
  }

  public final void setBody(final String body) {
    delegate.setBody(body);
  }

  public final String getStatus() {
    return delegate.getStatus();
  }

  public final void setStatus(final String status) {
    delegate.setStatus(status);
  }

  public final boolean applyTo(final DayEntry item) {
    return delegate.applyTo(item);
  }

  /**
   * Must stay distinct from the serializer's value tags L, D, I, S and M.
   */
  public final String getTypeCode() {
    return "U";
  }

}
