/*
 * Checks a week's figures in PeriodData, the expense expressions of AppUtils.parseRange and the
 * Monday key DayCache uses. Weeks for two persons are built with RecordStoreSerializerTest.week.
 * Before each test the app's item list, which holds local records, is emptied, so only the test
 * that adds a record sees one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;
import jalsavel.web4konverta.mobile.Phone;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The figures of a week, the expense expressions and the week's key. */
public class WeekRulesTest {

  /**
   * Filled again in persons() for each test, since JUnit makes a new instance for every test
   * method.
   */
  private final Vector<NamedItem> people = new Vector<>();

  @BeforeClass
  public static void phone() {
    Phone.wipe();
    Phone.start();
  }

  @Before
  public void persons() {
    people.add(RecordStoreSerializerTest.person("ivan", "Иван"));
    people.add(RecordStoreSerializerTest.person("maria", "Мария"));
    // Week sums read local records from this list, so anything left in it would change the
    // figures.
    EnvelopeApp.getInstance().getItems().removeAllElements();
  }

  /**
   * Adds hour and minute, as minutes times 60000 ms, to the start of the given day.
   */
  private static Date at(int dayOfMonth, int hour, int minute) {
    return new Date(Phone.day(2026, 12, dayOfMonth).getTime() + (hour * 60L + minute) * 60000);
  }

  @Test
  public void spentAndLeftCountOnlyDaysWithSomebody() {
    // Monday 300 by Иван, Tuesday nobody, Wednesday 50 by Мария; 700 for the week.
    PeriodData week = RecordStoreSerializerTest.week(new String[][] { { "300", "", "", "", "", "", "" },
        { "", "", "50", "", "", "", "" } }, people);
    assertEquals("300", week.sumForDay(0).toString());
    assertEquals("350", week.sumAll().toString());
    // Left for the week is 700 - 350.
    assertEquals("350", week.getLeftForWeek().toString());
    // Monday's figure is the daily budget of 100 minus the 300 spent, which gives -200.
    assertEquals("-200", week.getLeftForDay(0).toString());
    // Tuesday had nobody, so six days are still left: (700 - 300) / 6 - 50.
    assertEquals("16.66", week.getLeftForDay(2).toString());
    // Amounts from the server are not records, so hasAnyRecords stays false.
    assertFalse(week.hasAnyRecords());
  }

  @Test
  public void localRecordsCountOnTheirDay() {
    PeriodData week = RecordStoreSerializerTest.week(new String[][] { { "300", "", "", "", "", "", "" },
        { "", "", "50", "", "", "", "" } }, people);
    DayEntry loaded = new DefaultDeferredUpdate();
    loaded.setDate(Phone.day(2026, 12, 15));
    loaded.setPersonName("maria");
    loaded.setExpenses("2 по 10");
    loaded.setRange("2 по 10");
    EnvelopeApp.getInstance().getItems().addElement(loaded);
    // Its amount is not stored, so the text is evaluated; Tuesday now uses up a day.
    assertEquals("20", week.sumForDay(1).toString());
    assertTrue(week.hasRecordsOnDay(1));
    assertFalse(week.hasRecordsOnDay(2));
    assertTrue(week.hasAnyRecords());
    // Tuesday now counts as used: (700 - 300 - 20) / 5 - 50 gives 26.
    assertEquals("26", week.getLeftForDay(2).toString());
    // Once an amount is set, it is used instead of evaluating the text.
    loaded.setAmount("35");
    assertEquals("35", week.sumForDay(1).toString());
  }

  @Test
  public void expressionsMultiplyAddAndSkip() {
    // Here по multiplies, и adds and a comma works as a decimal point. Reading stops at the first
    // word that is neither a number nor one of these, so "50 хлеб и 30" gives 50 and "хлеб 50"
    // gives 0.
    assertEquals("300", AppUtils.parseRange("3 по 100").toString());
    assertEquals("150", AppUtils.parseRange("100 и 50").toString());
    assertEquals("110", AppUtils.parseRange("2 по 5 и 100").toString());
    assertEquals("1.5", AppUtils.parseRange("1,5").toString());
    assertEquals("51.25", AppUtils.parseRange("1.25 и 50 руб.").toString());
    assertEquals("50", AppUtils.parseRange("50 хлеб и 30").toString());
    assertEquals("0", AppUtils.parseRange("хлеб 50").toString());
    assertEquals("0", AppUtils.parseRange("").toString());
  }

  @Test
  public void aWeekHasOneKeyWhateverTheHour() {
    // Any hour on any day of the week maps to that week's Monday at midnight, so a week has a
    // single key.
    assertEquals(Phone.day(2026, 12, 14), AppUtils.getMondayOf(at(16, 15, 30)));
    assertEquals(Phone.day(2026, 12, 14), AppUtils.getMondayOf(at(14, 9, 0)));
    // After the week is added, containsDate is true up to the Sunday and false on the next Monday.
    DayCache cache = new DayCache(EnvelopeApp.getInstance(), null, new Hashtable<>());
    cache.put(RecordStoreSerializerTest.week(new String[][] { { "", "", "", "", "", "", "" }, { "", "", "", "", "", "", "" } }, people));
    assertTrue(cache.containsDate(at(16, 23, 59)));
    assertTrue(cache.containsDate(at(20, 1, 0)));
    assertFalse(cache.containsDate(at(21, 12, 0)));
  }
}
