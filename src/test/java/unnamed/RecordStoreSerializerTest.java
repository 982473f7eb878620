/*
 * Round-trips objects through RecordStoreSerializer and the emulator's record stores. A Workspace
 * of persons and weeks goes to store A, offline DayEntry records to U, and traffic counters to ST.
 * The helpers build persons and a PeriodData week, and WeekRulesTest reuses them. The phone is
 * wiped and started once before the tests run.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class RecordStoreSerializerTest {

  /**
   * This field is set when the class initializes, which comes before phone() starts the suite.
   */
  private static final RecordStoreSerializer STORES = RecordStoreSerializer.getInstance(new RecordStoreProvider());

  @BeforeClass
  public static void phone() {
    Phone.wipe();
    Phone.start();
  }

  /**
   * Gives midnight local time on the given day. The month is 1-based and is turned into Calendar's
   * 0-based month. clear() drops the current time, so two calls for the same day are equal.
   */
  static Date day(int year, int month, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month - 1, dayOfMonth);
    return calendar.getTime();
  }

  static ItemWrapper person(String name, String description) {
    ItemWrapper person = new ItemWrapper();
    person.setName(name);
    person.setDescription(description);
    return person;
  }

  /** A week from Monday 2026-12-14: budget 100 a day, 700 a week; texts and amounts per day. */
  static PeriodData week(String[][] texts, Vector<NamedItem> people) {
    // One totals table per weekday, from index 0 for Monday to 6 for Sunday.
    Vector<Hashtable<String, BigInt>> dayTotals = new Vector<>();
    for (int d = 0; d < 7; d++) {
      dayTotals.addElement(new Hashtable<>());
    }
    PeriodData week = new PeriodData(day(2026, 12, 14), day(2026, 12, 20), new BigInt("100"), new BigInt("700"), people,
        dayTotals, new Hashtable<>());
    // Each person's text for each day goes into that person's EmptyValue, and the day's amount is
    // set on the week. A text parseRange accepts, such as 3 по 100, is stored evaluated as 300;
    // other text is stored as it is.
    for (int i = 0; i < people.size(); i++) {
      EmptyValue values = new EmptyValue();
      for (int d = 0; d < 7; d++) {
        values.setValue(d, texts[i][d]);
        String text = texts[i][d];
        week.setAmount(d, people.get(i).getName(), StringUtil.isRange(text) ? AppUtils.parseRange(text).toString() : text);
      }
      // The values are registered under the person's name, the key getEntry is called with below.
      week.getByName().put(people.get(i).getName(), values);
    }
    return week;
  }

  @Test
  public void workspaceComesBackWithItsPersonsAndWeeks() throws Exception {
    Vector<NamedItem> people = new Vector<>();
    people.add(person("ivan", "Иван"));
    people.add(person("maria", "Мария"));
    Workspace workspace = new Workspace();
    workspace.setItems(people);
    // The week's key is its Monday's time in milliseconds, as a Long.
    Long monday = Long.valueOf(day(2026, 12, 14).getTime());
    workspace.getIndex().put(monday, week(new String[][] { { "3 по 100", "", "50", "", "", "", "10 и 5" },
        { "", "20", "", "", "", "1.5", "" } }, people));
    STORES.saveStore(workspace);

    Workspace back = (Workspace) STORES.openStore("A");
    assertEquals(2, back.getItems().size());
    NamedItem maria = (NamedItem) back.getItems().elementAt(1);
    assertEquals("maria", maria.getName());
    assertEquals("Мария", maria.getDescription());
    // The week comes back as a Day, while a PeriodData was saved.
    Day week = (Day) back.getIndex().get(monday);
    assertEquals(day(2026, 12, 14), week.getFrom());
    assertEquals(day(2026, 12, 20), week.getTo());
    assertEquals("100", week.getDailyBudget().toString());
    assertEquals("700", week.getWeeklyBudget().toString());
    assertEquals("ivan", ((NamedItem) week.getPeople().elementAt(0)).getName());
    assertEquals("3 по 100", week.getEntry("ivan").getValue(0));
    assertEquals("10 и 5", week.getEntry("ivan").getValue(6));
    assertEquals("", week.getEntry("maria").getValue(0));
    // Monday's 3 по 100 sums to 300 and Saturday gives 1.5. For the week, ivan has 300 + 50 + 15
    // (10 и 5) and maria has 20 + 1.5, which gives 386.5.
    assertEquals("300", week.sumForDay(0).toString());
    assertEquals("1.5", week.sumForDay(5).toString());
    assertEquals("386.5", week.sumAll().toString());

    // Saving the object that was read back and reading it again keeps the same sum.
    STORES.saveStore(back);
    assertEquals("386.5", ((Day) ((Workspace) STORES.openStore("A")).getIndex().get(monday)).sumAll().toString());
  }

  @Test
  public void offlineRecordsComeBackWithoutTheirAmount() throws Exception {
    ItemListRecord records = new ItemListRecord();
    DayEntry entry = new DefaultDeferredUpdate();
    entry.setDate(day(2026, 12, 15));
    entry.setPersonName("ivan");
    entry.setExpenses("3 по 100");
    entry.setRange("3 по 100");
    // The amount is set but comes back null, because it is not stored, so readers have the
    // expression text alone.
    entry.setAmount("300");
    records.getItems().addElement(entry);
    STORES.saveStore(records);

    DayEntry back = (DayEntry) ((ItemListRecord) STORES.openStore("U")).getItems().elementAt(0);
    assertEquals(day(2026, 12, 15), back.getDate());
    assertEquals("ivan", back.getPersonName());
    assertEquals("3 по 100", back.getExpenses());
    assertEquals("3 по 100", back.getRange());
    assertNull(back.getAmount());
  }

  @Test
  public void trafficCountersComeBack() throws Exception {
    // The start and end values are the two traffic counters saved under ST.
    InMemoryRange range = new InMemoryRange();
    range.setStart(1234);
    range.setEnd(56);
    STORES.saveStore(range);
    Range back = (Range) STORES.openStore("ST");
    assertEquals(1234, back.getStart());
    assertEquals(56, back.getEnd());
  }
}
