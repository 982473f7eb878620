/*
 * Caches Day objects keyed by the Monday of the week that contains their start date, so every date
 * in one week maps to the same entry. getDay loads a missing week through the EnvelopeSource and
 * stores it. Each put publishes a PersonListChangedEvent with that Day's people on the app's
 * progress log.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class DayCache {

  private EnvelopeSource loader;
  /**
   * Example: any date from Monday to Sunday of a week maps to the milliseconds of that Monday at
   * midnight.
   */
  private Hashtable entries; // of Days; keys = Long (date of Monday in week span)
  private EnvelopeApp app;

  public DayCache(EnvelopeApp app, EnvelopeSource loader, Hashtable entries) {
    this.app = app;
    this.loader = loader;
    this.entries = entries;
  }

  /**
   * Copies through put, so each copied Day also publishes its event, and a week already present is
   * overwritten.
   */
  public final void putAll(DayCache other) {
    Hashtable otherDays = other.entries;
    for (Enumeration i = otherDays.keys(); i.hasMoreElements();) {
      Long k = (Long) i.nextElement();
      Day day = (Day) other.entries.get(k);
      put(day);
    }
  }

  public final boolean containsDate(Date date) {
    return entries.containsKey(dateKey(date));
  }

  /**
   * A cache hit does no loading; if the loader returns null, nothing is stored and null is
   * returned.
   */
  public final Day getDay(Date date) {
    if (!containsDate(date)) {
      Day d = loader.envelopeFor(date);
      if (d!=null)
        put(d);
    }
    return (Day) entries.get(dateKey(date));
  }

  public final void clear() {
    entries.clear();
  }

  public final Day put(Day d) {
    // The key comes from getFrom, so a Day replaces any entry for the same week.
    entries.put(dateKey(d.getFrom()), d);
    app.getProgressLog().publish(new PersonListChangedEvent(d.getPeople()));
    return d;
  }

  private static Long dateKey(Date date) {
    return new Long(AppUtils.getMondayOf(date).getTime());
  }

  /**
   * Drops every Day whose isEmpty() is true.
   */
  public final void removeEmptyDays() {
    for (Enumeration days = entries.keys(); days.hasMoreElements();) {
      Long k = (Long) days.nextElement();
      Day d = (Day) entries.get(k);
      if (d.isEmpty()) {
        entries.remove(k);
      }
    }
  }
}
