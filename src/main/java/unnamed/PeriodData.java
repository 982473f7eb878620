/*
 * One week of budget data: the start and end dates, daily and weekly budgets, the people, per-day
 * totals by name and per-person text stores. For each day and person, an amount comes from a
 * DayEntry that the app singleton finds for that calendar date, or from dayTotals if there is
 * none. All arithmetic uses BigInt's static operations on getValue, building a new BigInt for each
 * step.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class PeriodData implements Day {

  private final Date from;
  private final Date to;
  private final Vector people;
  private final BigInt dailyBudget;
  private final BigInt weeklyBudget;
  /**
   * Element d, for d from 0 to 6, must exist for every day index that is queried or set.
   */
  private final Vector dayTotals;  // of Hashtable names -> amounts
  /**
   * getEntry returns null for a name missing from this table.
   */
  private final Hashtable byName; // of names -> KeyValueStore

  public PeriodData(Date from, Date to, BigInt dailyBudget, BigInt weeklyBudget, Vector people, Vector dayTotals, Hashtable byName) {
    this.from = from;
    this.to = to;
    this.dailyBudget = dailyBudget;
    this.weeklyBudget = weeklyBudget;
    this.people = people;
    this.dayTotals = dayTotals;
    this.byName = byName;
  }

  public final KeyValueStore getEntry(String name) {
    return (KeyValueStore) (byName.get(name));
  }

  public final BigInt getDailyBudget() {
    return dailyBudget;
  }

  public final Hashtable getByName() {
    return byName;
  }

  public final Vector getDayTotals() {
    return dayTotals;
  }

  public final BigInt getWeeklyBudget() {
    return weeklyBudget;
  }

  public final Date getFrom() {
    return from;
  }

  public final Date getTo() {
    return to;
  }

  public final Vector getPeople() {
    return people;
  }

  /**
   * Walks the days from 0 up to the requested index, summing the amounts of present people.
   * Earlier days add to cumul, and each earlier day with at least one present person lowers the
   * divisor. Example: weekly budget 700, day 0 totals 100 and day 1 totals 50 gives (700 - 100) /
   * 6 - 50 = 50. A day with nobody present adds nothing and keeps the divisor.
   */
  public final BigInt getLeftForDay(int dayOfWeekNumber) {
    AppUtils.checkDayNumber(dayOfWeekNumber);  // assertion
    BigInt daySum = new BigInt(0);
    BigInt cumul = new BigInt(0);
    int daysRemainingInTheWeek = 7;
    for (int d = 0; d <= 6; d++) {
      daySum = new BigInt(0);
      boolean collected = false;
      for (int i = 0; i < people.size(); i++) {
        String personName = ((NamedItem) (people.elementAt(i))).getName();
        // Presence decides both whether the amount counts and whether the day lowers the divisor.
        boolean present = isPresent(d, personName);
        if (present) {
          collected = true;
          BigInt amount = getAmount(d, personName);
          daySum = new BigInt(BigInt.add(daySum.getValue(), amount.getValue()));
        }
      }
      if (d==dayOfWeekNumber) {
        // x = (weekly budget - sum of earlier days) / days left - today's sum. For example, a weekly
        // budget of 700 with no earlier days, 7 days left and today 100 gives 0.
        BigInt x = new BigInt(BigInt.subtract(weeklyBudget.getValue(), cumul.getValue()));
        x = new BigInt(BigInt.divide(x.getValue(), new BigInt(daysRemainingInTheWeek+"").getValue()));
        x = new BigInt(BigInt.subtract(x.getValue(), daySum.getValue()));
        return x;
      }
      cumul = new BigInt(BigInt.add(cumul.getValue(), daySum.getValue()));
      if (collected) {
        daysRemainingInTheWeek--;
      }
    }
    throw new IllegalStateException("113"); // unreachable for a valid day number
  }

  /**
   * A stored DayEntry wins over dayTotals, and a range amount is parsed from getExpenses(). Without
   * an entry, the value is whatever dayTotals holds, possibly null.
   */
  private BigInt getAmount(int dayOfWeekNumber, String personName) {
    AppUtils.checkDayNumber(dayOfWeekNumber);
    DayEntry item = findRecord(dayOfWeekNumber, personName);
    BigInt value = null;
    if (item!=null) {
      String amount = item.getAmount();
      boolean isRange = StringUtil.isRange(amount);
      if (isRange) {
        value = AppUtils.parseRange(item.getExpenses());
      } else {
        value = new BigInt(item.getAmount());
      }
    } else {
      // Reads the person's entry in that day's totals table.
      value = (BigInt) (((Hashtable) (dayTotals.elementAt(dayOfWeekNumber))).get(personName));
    }
    return value;
  }

  /**
   * s passes through parseAmount, so null, "" and "-" store zero. The write goes into the
   * Hashtable passed to the constructor.
   */
  public final void setAmount(int d, String name, String s) {
    AppUtils.checkDayNumber(d);
    Hashtable dayTotal = (Hashtable) (dayTotals.elementAt(d));
    BigInt value = AppUtils.parseAmount(s);
    dayTotal.put(name, value);
  }

  /**
   * Empty only when every per-person store is empty and both budgets are zero.
   */
  public final boolean isEmpty() {
    boolean empty = true;

    // An empty byName table counts as all stores empty.
    for (Enumeration stores = byName.elements(); stores.hasMoreElements();) {
      KeyValueStore texts = (KeyValueStore) stores.nextElement();
      if (!texts.isEmpty()) {
        empty = false;
        break;
      }
    }
    if (!BigInt.isZero(weeklyBudget.getValue()) || !BigInt.isZero(dailyBudget.getValue())) {
      empty = false;
    }

    return empty;
  }

  /**
   * A DayEntry always counts as present; without one, the person needs an entry in byName, and
   * that day's text must be non-empty.
   */
  private boolean isPresent(int dayOfWeekNumber, String personName) {
    AppUtils.checkDayNumber(dayOfWeekNumber);
    DayEntry item = findRecord(dayOfWeekNumber, personName);
    if (item==null) {
      KeyValueStore texts = getEntry(personName);
      String v = texts.getValue(dayOfWeekNumber);
      if (AppUtils.isEmpty(v)) {
        return false;
      }
    }
    return true;
  }

  private DayEntry findRecord(int d, String personName) {
    // The date for index d comes from DateUtil.nextDayOfWeek on from. The lookup goes through the
    // app singleton, so results follow the app's current updates rather than this object.
    Date date = DateUtil.nextDayOfWeek(from, d);
    DayEntry item = EnvelopeApp.getInstance().findItem(date, personName);
    return item;
  }

  public final boolean hasAnyRecords() {
    boolean record = false;
    outer:
    for (int d = 0; d <= 6; d++ ) {
      for (int i = 0; i < people.size(); i++) {
        String personName = ((NamedItem) (people.elementAt(i))).getName();
        if (findRecord(d,personName)!=null) {
          record = true;
          break outer;
        }
      }
    }
    return record;
  }

  /**
   * Same test as hasAnyRecords, limited to one day index.
   */
  public final boolean hasRecordsOnDay(int d) {
    boolean record = false;
    for (int i = 0; i < people.size(); i++) {
      String personName = ((NamedItem) (people.elementAt(i))).getName();
      if (findRecord(d,personName)!=null) {
        record = true;
        break;
      }
    }
    return record;
  }

  /**
   * Adds getAmount for every person, without the presence test used by getLeftForDay.
   */
  public final BigInt sumForDay(int d) {
    BigInt sum = new BigInt(0);
    for (int i = 0; i < people.size(); i++) {
      String personName = ((NamedItem) (people.elementAt(i))).getName();
      BigInt value = getAmount(d, personName);
      sum = new BigInt(BigInt.add(sum.getValue(), value.getValue()));
    }
    return sum;
  }

  public final BigInt sumAll() {
    BigInt sum = new BigInt(0);
    for (int d = 0; d <= 6; d++) {
      BigInt value = sumForDay(d);
      sum = new BigInt(BigInt.add(sum.getValue(), value.getValue()));
    }
    return sum;
  }

  /**
   * The weekly budget minus the sum of all seven days.
   */
  public final BigInt getLeftForWeek() {
    // Example: a weekly budget of 700 and sumAll 650 give 50; overspending gives a negative
    // result.
    BigInt s = sumAll();
    BigInt result = new BigInt(BigInt.subtract(weeklyBudget.getValue(), s.getValue()));
    return result;
  }

}
