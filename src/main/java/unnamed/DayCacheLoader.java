/*
 * Owns one DayCache over a new Hashtable and the given source; each refresh runs a new
 * DayCacheFiller into that same cache.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class DayCacheLoader {

  private DayCache cache;
  private EnvelopeSource loader;
  private Vector people;
  private EnvelopeApp app;

  public DayCacheLoader(EnvelopeApp app, Vector people, EnvelopeSource source) {
    this.app = app;
    this.loader = source;
    this.people = people;
    cache = new DayCache(app, source, new Hashtable());
  }

  public final DayCache getCache() {
    return cache;
  }

  /**
   * Returns true whenever fill returns normally.
   */
  public final boolean refresh() {
    DayCacheFiller filler = new DayCacheFiller(app, loader, people, cache);
    filler.fill();
    return true;
  }
}
