package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jalsavel.web4konverta.mobile.EnvelopeApp;

/**
 * One period starting at from. Day numbers 0 to 6 count from from. dayTotals holds a
 * name-to-BigInt table per day, and byName maps each person to a KeyValueStore.
 */
public final class PeriodData implements Day {

  private final Date from;
  private final Date to;
  private final Vector people;
  private final BigInt initial;
  private final BigInt balance;
  private final Vector dayTotals;  // of Hashtable names -> amounts
  private final Hashtable byName; // of names -> KeyValueStore

  public PeriodData(Date from, Date to, BigInt initial, BigInt balance, Vector people, Vector dayTotals, Hashtable store) {
    this.from = from;
    this.to = to;
    this.initial = initial;
    this.balance = balance;
    this.people = people;
    this.dayTotals = dayTotals;
    this.byName = store;
  }

  public final KeyValueStore getEntry(String name) {
    return (KeyValueStore) (byName.get(name));
  }

  public final BigInt getInitial() {
    return initial;
  }

  public final Hashtable getByName() {
    return byName;
  }

  public final Vector getDayTotals() {
    return dayTotals;
  }

  public final BigInt getBalance() {
    return balance;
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
   * Walks days 0 to dayOfWeekNumber, summing the amounts of people present on each day.
   */
  public final BigInt computeRunningBalance(int dayOfWeekNumber) {
    AppUtils.checkDayNumber(dayOfWeekNumber);  // assertion
    BigInt runningBalance = balance;
    BigInt daySum = new BigInt(0);
    BigInt cumul = new BigInt(0);
    int daysRemainingInTheWeek = 7;
    for (int d = 0; d <= 6; d++) {
      daySum = new BigInt(0);
      boolean collected = false;
      for (int i = 0; i < people.size(); i++) {
        String personName = ((NamedItem) (people.elementAt(i))).getName();
        boolean present = isPresent(d, personName);
        if (present) {
          collected = true;
          BigInt amount = getAmount(d, personName);
          daySum = new BigInt(BigInt.add(daySum.value(), amount.value()));
        }
      }
      if (d==dayOfWeekNumber) {
        // x = (balance - sum of earlier days) / days left - today's sum. For example, balance 700
        // with no earlier days, 7 days left and today 100 gives 0.
        BigInt x = new BigInt(BigInt.subtract(balance.value(), cumul.value()));
        x = new BigInt(BigInt.divide(x.value(), new BigInt(daysRemainingInTheWeek+"").value()));
        x = new BigInt(BigInt.subtract(x.value(), daySum.value()));
        return x;
      }
      runningBalance = new BigInt(BigInt.subtract(runningBalance.value(), daySum.value()));
      cumul = new BigInt(BigInt.add(cumul.value(), daySum.value()));
      if (collected) {
        // Only days where someone was present use up a remaining day.
        daysRemainingInTheWeek--;
      }
    }
    throw new IllegalStateException("113"); // unreachable for a valid day number
  }

  /**
   * A stored DayEntry wins over dayTotals, and a range amount is parsed from getRange(). Without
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
      value = (BigInt) (((Hashtable) (dayTotals.elementAt(dayOfWeekNumber))).get(personName));
    }
    return value;
  }

  /**
   * Empty text and "-" are stored as zero.
   */
  public final void setAmount(int d, String name, String s) {
    AppUtils.checkDayNumber(d);
    Hashtable dayTotal = (Hashtable) (dayTotals.elementAt(d));
    BigInt value = AppUtils.parseAmount(s);
    dayTotal.put(name, value);
  }

  /**
   * Settled only when every per-person store is empty and both balance and initial are zero.
   */
  public final boolean isSettled() {
    boolean settled = true;

    for (Enumeration people1 = byName.elements(); people1.hasMoreElements();) {
      KeyValueStore n = (KeyValueStore) people1.nextElement();
      if (!n.isEmpty()) {
        settled = false;
        break;
      }
    }
    if (!BigInt.isZero(balance.value()) || !BigInt.isZero(initial.value())) {
      settled = false;
    }

    return settled;
  }

  /**
   * Present if a DayEntry exists for that day or the stored value is non-empty. Every person needs
   * an entry in byName.
   */
  private boolean isPresent(int dayOfWeekNumber, String personName) {
    AppUtils.checkDayNumber(dayOfWeekNumber);
    DayEntry item = findRecord(dayOfWeekNumber, personName);
    if (item==null) {
      KeyValueStore amount = getEntry(personName);
      String v = amount.getValue(dayOfWeekNumber);
      if (AppUtils.isEmpty(v)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Looks up the app-wide entry for the date from DateUtil.nextDayOfWeek(from, d).
   */
  private DayEntry findRecord(int d, String personName) {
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
   * Every person must have an amount for day d, or the add fails.
   */
  public final BigInt sumForDay(int d) {
    BigInt sum = new BigInt(0);
    for (int i = 0; i < people.size(); i++) {
      String personName = ((NamedItem) (people.elementAt(i))).getName();
      BigInt value = getAmount(d, personName);
      sum = new BigInt(BigInt.add(sum.value(), value.value()));
    }
    return sum;
  }

  public final BigInt sumAll() {
    BigInt sum = new BigInt(0);
    for (int d = 0; d <= 6; d++) {
      BigInt value = sumForDay(d);
      sum = new BigInt(BigInt.add(sum.value(), value.value()));
    }
    return sum;
  }

  /**
   * balance minus the sum of all seven days.
   */
  public final BigInt totalBalance() {
    BigInt s = sumAll();
    BigInt result = new BigInt(BigInt.subtract(balance.value(), s.value()));
    return result;
  }

}
