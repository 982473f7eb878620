/*
 * Holds the day, person, expression texts and amount of one offline expense record in plain
 * fields, with getters, setters and a date comparison.
 */
package unnamed;

import java.util.Date;

/**
 * The plain DayEntry that DeferredUpdateRecord persists.
 */
public final class DefaultDeferredUpdate implements DayEntry {
  private Date date;
  private String range;
  private String personName;
  private String expenses;
  /**
   * Kept as text; StringUtil.isRange treats an empty or non-numeric amount as one whose value must
   * be computed from the expression.
   */
  private String amount;

  public final Date getDate() {
    return date;
  }

  public final String getRange() {
    return range;
  }

  public final String getPersonName() {
    return personName;
  }

  public final String getExpenses() {
    return expenses;
  }

  public final void setDate(Date date) {
    this.date = date;
  }

  public final void setRange(String range) {
    this.range = range;
  }

  public final void setPersonName(String personName) {
    this.personName = personName;
  }

  public final void setExpenses(String expenses) {
    this.expenses = expenses;
  }

  public final String getAmount() {
    return amount;
  }

  public final void setAmount(String amount) {
    this.amount = amount;
  }

  /**
   * Compares millisecond times, so equal dates give false; a null date on either side throws
   * NullPointerException.
   */
  public final boolean isBefore(DayEntry item) {
    return date.getTime() < item.getDate().getTime();
  }
}
