/*
 * Adapts any Day to persistence. writeTo writes its dates, budgets, persons, seven amount tables
 * and day texts in a fixed order, and readFrom reads that same order back into a new PeriodData
 * that becomes the delegate. Every Day method forwards to the delegate, so an instance made with
 * the no-argument constructor throws NullPointerException if a getter is called before readFrom.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A week (Day) as Workspace writes it into store "A", under type code "W": dates, budget figures,
 * persons, the seven tables of amounts and each person's day texts. Read back, it is a PeriodData.
 */
public final class SnapshotWrapper extends BaseCallback implements Day {

  /**
   * Set by the constructor and replaced by each readFrom.
   */
  private Day delegate;

  public SnapshotWrapper() {
  }

  public SnapshotWrapper(Day day) {
    this.delegate = day;
  }

  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    // Each date and budget takes one index, hence start++; vectors and tables return the next
    // index themselves.
    final Date from = serializer.readDate(store, start++);
    final Date to = serializer.readDate(store, start++);
    final BigInt dailyBudget = serializer.readBi(store, start++);
    final BigInt weeklyBudget = serializer.readBi(store, start++);
    final Vector people = new Vector();
    int index = serializer.readVector(store, people, start);
    final Vector dayTotals = new Vector();
    // Exactly seven tables are read, Monday first, matching the seven that writeTo writes.
    for (int d = 0; d <= 6; d++) {
      final Hashtable amounts = new Hashtable();
      index = serializer.readHashtable(store, amounts, index);
      dayTotals.addElement(amounts);
    }
    final Hashtable byName = new Hashtable();
    index = serializer.readHashtable(store, byName, index);
    // The week is rebuilt from the parts just read; any earlier delegate is dropped.
    delegate = new PeriodData(from, to, dailyBudget, weeklyBudget, people, dayTotals, byName);
    return index;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    int index = serializer.writeDate(store, getFrom(), start);
    index = serializer.writeDate(store, getTo(), index);
    index = serializer.writeBi(store, getDailyBudget(), index);
    index = serializer.writeBi(store, getWeeklyBudget(), index);
    final Vector people = new Vector();
    for (int i = 0; i < getPeople().size(); i++) {
      // Persons are copied into ItemWrapper objects so each is written under type code P, whatever
      // Day implementation holds them.
      people.addElement(new ItemWrapper((NamedItem) getPeople().elementAt(i)));
    }
    index = serializer.writeVector(store, people, index);
    for (int d = 0; d <= 6; d++) {
      // Expects getDayTotals to hold at least seven Hashtable elements; a shorter vector throws.
      index = serializer.writeHashtable(store, (Hashtable) getDayTotals().elementAt(d), index);
    }
    final Hashtable texts = new Hashtable();
    for (Enumeration names = getByName().keys(); names.hasMoreElements();) {
      final Object name = names.nextElement();
      // Each person's day texts are wrapped in a StringListRecord, which has type code E, under
      // the same name key.
      texts.put(name, new StringListRecord((KeyValueStore) getByName().get(name)));
    }
    return serializer.writeHashtable(store, texts, index);
  }

  public final String getTypeCode() {
    return "W";
  }

  /**
   * This method and the ones below only forward to the delegate.
   */
  public final Date getFrom() {
    return delegate.getFrom();
  }

  public final Date getTo() {
    return delegate.getTo();
  }

  public final Vector getPeople() {
    return delegate.getPeople();
  }

  public final KeyValueStore getEntry(String name) {
    return delegate.getEntry(name);
  }

  public final Hashtable getByName() {
    return delegate.getByName();
  }

  public final Vector getDayTotals() {
    return delegate.getDayTotals();
  }

  public final BigInt getDailyBudget() {
    return delegate.getDailyBudget();
  }

  public final BigInt getWeeklyBudget() {
    return delegate.getWeeklyBudget();
  }

  public final BigInt sumForDay(int d) {
    return delegate.sumForDay(d);
  }

  public final BigInt sumAll() {
    return delegate.sumAll();
  }

  public final BigInt getLeftForDay(int dayOfWeekNumber) {
    return delegate.getLeftForDay(dayOfWeekNumber);
  }

  public final BigInt getLeftForWeek() {
    return delegate.getLeftForWeek();
  }

  public final boolean hasRecordsOnDay(int d) {
    return delegate.hasRecordsOnDay(d);
  }

  public final boolean hasAnyRecords() {
    return delegate.hasAnyRecords();
  }

  public final boolean isEmpty() {
    return delegate.isEmpty();
  }
}
