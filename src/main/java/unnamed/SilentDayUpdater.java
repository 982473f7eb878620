/*
 * A LostUpdateFinder whose onMatch does nothing, so matches found by the base class trigger no
 * action here.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class SilentDayUpdater extends LostUpdateFinder {

  public SilentDayUpdater(EnvelopeApp app, Vector updateList, DayCache dayCache) {
    super(app, updateList, dayCache);
  }

  protected final void onMatch(DayEntry updateRecord, Day day, Date date) {
  }
  
}
