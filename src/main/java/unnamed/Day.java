package unnamed;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * One week of an envelope: its budget figures, persons, their day texts and amounts. Day numbers 0
 * to 6 count from getFrom, a Monday.
 */
public interface Day {
  Date getFrom();

  Date getTo();

  Vector getPeople();

  KeyValueStore getEntry(String name);

  Hashtable getByName();

  Vector getDayTotals();

  BigInt getDailyBudget();

  BigInt getWeeklyBudget();

  BigInt sumForDay(int d);

  BigInt sumAll();

  BigInt getLeftForDay(int dayOfWeekNumber);

  BigInt getLeftForWeek();

  boolean hasRecordsOnDay(int d);

  boolean hasAnyRecords();

  boolean isEmpty();
}
