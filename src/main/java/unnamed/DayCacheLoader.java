package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class DayCacheLoader {

  private DayCache cache;
  private EnvelopeSource loader;
  private Vector people;
  private EnvelopeApp app;

  public DayCacheLoader(EnvelopeApp argApp, Vector people, EnvelopeSource source) {
    this.app = argApp;
    this.loader = source;
    this.people = people;
    cache = new DayCache(argApp, source, new Hashtable());
  }

  public final DayCache getCache() {
    return cache;
  }

  /**
   * Always returns true. The cache returned by getCache is filled in place, not replaced.
   */
  public final boolean refresh() {
    boolean ok = true;
    DayCacheFiller filler = new DayCacheFiller(app, loader, people, cache);
    filler.fill();
    return ok;
  }
}
