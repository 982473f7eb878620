package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;

import java.util.Date;

/**
 * Makes the offline entry of one day and person from the typed text and hands it to the app.
 */
public final class ExpenseSaveTask {

  private EnvelopeApp app;
  private Date date;
  private NamedItem person;
  private String text;

  public ExpenseSaveTask(EnvelopeApp app, Date date, NamedItem person, String text) {
    this.app = app;
    this.date = date;
    this.person = person;
    this.text = text;
  }

  public final boolean execute() {
    final DayEntry entry = new DefaultDeferredUpdate();
    entry.setDate(date);
    entry.setPersonName(person.getName());
    entry.setExpenses(text);
    entry.setRange(text);
    return app.syncItem(entry);
  }
}
