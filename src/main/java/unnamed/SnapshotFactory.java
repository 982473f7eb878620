package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;

/**
 * Supplies empty week envelopes built from the app's envelope list, and forwards synced items to
 * the progress log.
 */
public final class SnapshotFactory implements EnvelopeSource {

  private EnvelopeApp app;

  public SnapshotFactory(final EnvelopeApp app) {
    this.app = app;
  }

  public final Day envelopeFor(final java.util.Date date) {
    // Seven maps, one per day from Monday to Sunday. Each maps every envelope name to a zero
    // BigInt, and duplicate names collapse into one key.
    final java.util.Vector oldValue = new java.util.Vector();
    int index = 0;
    while (true) {
      if (index > 6) {
        break;
      }
      final java.util.Hashtable hashtable = new java.util.Hashtable(3);
      int i = 0;
      while (true) {
        if (i >= app.getEnvelopes().size()) {
          break;
        }
        hashtable.put(
            ((NamedItem) app.getEnvelopes().elementAt(i)).getName(), new BigInt(0L));
        ++i;
      }
      oldValue.addElement(hashtable);
      ++index;
    }
    final java.util.Hashtable old = new java.util.Hashtable();
    int i = 0;
    while (true) {
      if (i >= app.getEnvelopes().size()) {
        break;
      }
      old.put(
          ((NamedItem) app.getEnvelopes().elementAt(i)).getName(), new EmptyValue());
      ++i;
    }
    return new PeriodData(
        AppUtils.getMondayOf(date), AppUtils.getSundayOf(date), new BigInt(0L), new BigInt(0L), app.getEnvelopes(), oldValue,
        old);
  }

  /**
   * Always returns true. The amount is set before publishing, so listeners already see it.
   */
  public final boolean syncItem(final DayEntry day) {
    day.setAmount(AppUtils.parseRange(day.getRange()).toString());
    app.getProgressLog().publish(new NewDeferredUpdateEvent(day));
    return true;
  }

}
