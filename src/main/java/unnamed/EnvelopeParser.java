/*
 * Turns an envelope reply into a PeriodData week: EnvelopeService parses the XML into an element
 * tree, the budget fields and person elements are read by position, and each person's seven day
 * elements fill both the week's amounts and that person's day texts.
 */
package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Reads the envelope reply: from, to, dailyBudget, weeklyBudget, then one person element each with
 * name, description and seven day elements (date, expression, amount), Monday first.
 */
public final class EnvelopeParser {

  public static PeriodData parse(Date date, String xml) {
    final EnvelopeService envelope = new EnvelopeService();
    envelope.parse(xml);
    final Vector fields = envelope.getItems();
    final Vector people = new Vector();
    final Vector dayTotals = new Vector();
    for (int d = 0; d <= 6; d++) {
      dayTotals.addElement(new Hashtable());
    }
    // The week is anchored on the Monday of the given date; the reply's own from and to fields are
    // not read.
    final Date from = AppUtils.getMondayOf(date);
    final PeriodData week = new PeriodData(from, AppUtils.getSundayOf(from), AppUtils.parseAmount(valueOf(fields, 2)),
        AppUtils.parseAmount(valueOf(fields, 3)), people, dayTotals, new Hashtable());
    // Every child from index 4 on is taken as a person element.
    for (int i = 4; i < fields.size(); i++) {
      final Vector personFields = ((EnvelopeService) fields.elementAt(i)).getItems();
      final ItemWrapper person = new ItemWrapper();
      person.setName(valueOf(personFields, 0));
      person.setDescription(valueOf(personFields, 1));
      people.addElement(person);
      final KeyValueStore texts = new EmptyValue();
      for (int d = 0; d <= 6; d++) {
        final Vector day = ((EnvelopeService) personFields.elementAt(2 + d)).getItems();
        texts.setValue(d, valueOf(day, 1));
        week.setAmount(d, person.getName(), valueOf(day, 2));
      }
      // A second person with the same name replaces the first one's texts here, while both stay in
      // people.
      week.getByName().put(person.getName(), texts);
    }
    return week;
  }

  private static String valueOf(Vector elements, int index) {
    return ((EnvelopeService) elements.elementAt(index)).getValue();
  }
}
