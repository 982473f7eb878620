/*
 * Supplies a day's envelope for a date and synchronizes one entry.
 */
package unnamed;

import java.util.Date;

public interface EnvelopeSource {
	Day envelopeFor(Date date);

	boolean syncItem(DayEntry entry);
}
