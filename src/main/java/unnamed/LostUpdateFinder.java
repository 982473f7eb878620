package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;
import java.util.Date;
import java.util.Vector;

public abstract class LostUpdateFinder {
	private DayCache cache;
	private Vector items;
	protected EnvelopeApp app;

	public LostUpdateFinder(EnvelopeApp app, Vector items, DayCache cache) {
		this.app = app;
		this.items = items;
		this.cache = cache;
	}

	/**
	 * Items with no cached day are skipped. Null or empty values on either side compare as "". A
	 * match goes to onMatch; a mismatch is reported and published as outdated, which removes it from
	 * the list, so the list is walked from its end.
	 */
	public final void check() {
		for (int i = items.size() - 1; i >= 0; --i) {
			DayEntry entry = (DayEntry) items.elementAt(i);
			Date day = entry.getDate();
			Day envelope = cache.getDay(day);
			if (envelope == null) {
				continue;
			}
			String received = envelope.getEntry(entry.getPersonName()).getValue(AppUtils.dayOfWeekIndex(day));
			if (AppUtils.isEmpty(received)) {
				received = "";
			}
			String local = entry.getExpenses();
			if (AppUtils.isEmpty(local)) {
				local = "";
			}
			if (received.equals(local)) {
				onMatch(entry, envelope, day);
				continue;
			}

			app.getProgressLog().publish(
					new StringBuffer().append("Найдено потерянное обновление ")
							.append(AppUtils.formatDateWithDay(entry.getDate())).append(" / ")
							.append(app.findEnvelopeByName(entry.getPersonName()).getDescription())
							.append(" (были изменения на сайте)").toString());
			app.getProgressLog().publish(new OutdatedDeferredUpdateEvent(entry));
		}
	}

	protected abstract void onMatch(DayEntry entry, Day envelope, Date day);
}
