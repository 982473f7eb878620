package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;

import java.util.Vector;

/**
 * Publishes each offline entry through the source. A published entry is announced with a
 * SuccessfulDeferredUpdateEvent, and its week is then fetched into the cache (whose source is the
 * same).
 */
public final class DayCacheFiller {

  private EnvelopeApp app;
  private EnvelopeSource source;
  private Vector entries;
  private DayCache cache;

  public DayCacheFiller(EnvelopeApp app, EnvelopeSource source, Vector entries, DayCache cache) {
    this.app = app;
    this.source = source;
    this.entries = entries;
    this.cache = cache;
  }

  public final void fill() {
    final Vector posted = new Vector();
    for (int i = 0; i < entries.size(); i++) {
      final DayEntry entry = (DayEntry) entries.elementAt(i);
      if (source.syncItem(entry)) {
        app.getProgressLog().publish(new SuccessfulDeferredUpdateEvent(entry));
        posted.addElement(entry);
      }
    }
    // Once everything is posted, each week with a posted entry is fetched once.
    for (int i = 0; i < posted.size(); i++) {
      cache.getDay(((DayEntry) posted.elementAt(i)).getDate());
    }
  }
}
