/*
 * Network-backed envelope source: it downloads and parses a day's envelope with the current
 * credentials, publishes one entry's expenses through ExpensePublisher, and replaces its
 * credentials when an AccountCredentials event arrives on the bus.
 */
package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;
import java.io.IOException;
import java.util.Date;

public final class EnvelopeLoader implements EnvelopeSource, EventListener {
	private String userName;
	private String authToken;
	private EnvelopeApp app;

	public EnvelopeLoader(EnvelopeApp app, String userName, String authToken) {
		this.app = app;
		this.userName = userName;
		this.authToken = authToken;
	}

	/**
	 * The address is built from the path-encoded user name and the formatted date. Any exception
	 * is published as a coded error and null is returned, so callers must handle null. The outcome
	 * of the follow-up server request is ignored.
	 */
	public final Day envelopeFor(Date date) {
		try {
			app.getProgressLog().publish(
					new NamedListener("Загрузка конверта...", "Загружаю конверт на " + AppUtils.formatDateWithDay(date)
							+ "..."));
			String address = new StringBuffer().append("https://www.4konverta.com/data/")
					.append(StringUtil.encodePath(userName)).append("/envelope/").append(AppUtils.formatDate(date))
					.toString();

			final String xml = AppUtils.fetchWithAuth(app.getProgressLog(), address, authToken);

			final Day envelope = EnvelopeParser.parse(date, xml);
			ServerRequest command = new ServerRequest(app, "Load Envelope", date);
			command.execute();
			app.getProgressLog().publish("Конверт загружен");
			return envelope;
		} catch (IOException e) {
			app.getProgressLog().publish(AppUtils.describeError("550", e));
		} catch (Exception e) {
			app.getProgressLog().publish(AppUtils.describeError("551", e));
		}
		return null;
	}

	public final boolean syncItem(DayEntry entry) {
		ExpensePublisher publisher = new ExpensePublisher(app, entry.getDate(), entry.getPersonName(), entry.getExpenses(),
				userName, authToken);
		if (publisher.publish()) {
			// Only a successful publish writes the returned amount into the entry; on failure the
			// entry is left untouched.
			entry.setAmount(publisher.getResult());
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Events of any other type are ignored.
	 */
	public final void notify(TextProvider event) {
		if (event instanceof AccountCredentials) {
			AccountCredentials accountEvent = (AccountCredentials) event;
			userName = accountEvent.getLogin();
			authToken = accountEvent.getPassword();
		}
	}
}
