package unnamed;

import java.util.Date;

/**
 * One offline expense record: the day, the person, the expression text (expenses, and range, which
 * SnapshotFactory evaluates) and its amount.
 */
public interface DayEntry {
  Date getDate();

  String getRange();

  String getPersonName();

  String getExpenses();

  void setDate(Date date);

  void setRange(String range);

  void setPersonName(String personName);

  void setExpenses(String expenses);

  String getAmount();

  void setAmount(String amount);

  /**
   * True when this entry's day comes before the item's.
   */
  boolean isBefore(DayEntry item);
}
