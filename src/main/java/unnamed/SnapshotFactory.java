/*
 * Builds empty weekly data for the app's envelopes, and prepares a DayEntry for syncing.
 * envelopeFor reads the envelope list on each loop pass and collects envelope names. It creates
 * seven tables, indexes 0 to 6, that map every name to a zero BigInt, and one table mapping every
 * name to an EmptyValue. It then wraps these with the Monday and Sunday of the given date.
 */
package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

public final class SnapshotFactory implements EnvelopeSource {

  private EnvelopeApp app;

  public SnapshotFactory(final EnvelopeApp app) {
    this.app = app;
  }

  public final Day envelopeFor(final Date date) {
    final Vector dayTotals = new Vector();
    int index = 0;
    while (true) {
      if (index > 6) {
        break;
      }
      // The capacity of 3 is only a starting size; the table grows to hold every envelope.
      // Envelopes with duplicate names leave a single entry, because the later put replaces the
      // earlier one.
      final Hashtable amounts = new Hashtable(3);
      int i = 0;
      while (true) {
        if (i >= app.getEnvelopes().size()) {
          break;
        }
        amounts.put(
            ((NamedItem) app.getEnvelopes().elementAt(i)).getName(), new BigInt(0L));
        ++i;
      }
      dayTotals.addElement(amounts);
      ++index;
    }
    final Hashtable byName = new Hashtable();
    int i = 0;
    while (true) {
      if (i >= app.getEnvelopes().size()) {
        break;
      }
      byName.put(
          ((NamedItem) app.getEnvelopes().elementAt(i)).getName(), new EmptyValue());
      ++i;
    }
    return new PeriodData(
        AppUtils.getMondayOf(date), AppUtils.getSundayOf(date), new BigInt(0L), new BigInt(0L), app.getEnvelopes(), dayTotals,
        byName);
  }

  /**
   * Always returns true. The amount is set before publishing, so listeners already see it.
   */
  public final boolean syncItem(final DayEntry entry) {
    // The amount is derived from the entry's range through AppUtils.parseRange and stored as that
    // result's text.
    entry.setAmount(AppUtils.parseRange(entry.getRange()).toString());
    app.getProgressLog().publish(new NewDeferredUpdateEvent(entry));
    return true;
  }

}
