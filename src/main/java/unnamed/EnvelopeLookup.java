/*
 * Looks up a fixed date in the app's day cache; lookup stores the day found and reports whether
 * there was one.
 */
package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;
import java.util.Date;

public final class EnvelopeLookup {
	private EnvelopeApp app;
	private Date date;
	private Day result;

	public EnvelopeLookup(EnvelopeApp app, Date date) {
		this.app = app;
		this.date = date;
	}

	public final Day getResult() {
		return result;
	}

	public final boolean lookup() {
		result = app.lookupEnvelope(date);
		if (result != null) {
			return true;
		}
		return false;
	}
}
