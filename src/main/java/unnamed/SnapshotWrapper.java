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

  private Day delegate;

  public SnapshotWrapper() {
  }

  public SnapshotWrapper(Day day) {
    this.delegate = day;
  }

  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    final Date from = serializer.readDate(store, start++);
    final Date to = serializer.readDate(store, start++);
    final BigInt initial = serializer.readBi(store, start++);
    final BigInt balance = serializer.readBi(store, start++);
    final Vector people = new Vector();
    int index = serializer.readVector(store, people, start);
    final Vector dayTotals = new Vector();
    for (int d = 0; d <= 6; d++) {
      final Hashtable amounts = new Hashtable();
      index = serializer.readHashtable(store, amounts, index);
      dayTotals.addElement(amounts);
    }
    final Hashtable byName = new Hashtable();
    index = serializer.readHashtable(store, byName, index);
    delegate = new PeriodData(from, to, initial, balance, people, dayTotals, byName);
    return index;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    int index = serializer.writeDate(store, getFrom(), start);
    index = serializer.writeDate(store, getTo(), index);
    index = serializer.writeBi(store, getInitial(), index);
    index = serializer.writeBi(store, getBalance(), index);
    final Vector people = new Vector();
    for (int i = 0; i < getPeople().size(); i++) {
      people.addElement(new ItemWrapper((NamedItem) getPeople().elementAt(i)));
    }
    index = serializer.writeVector(store, people, index);
    for (int d = 0; d <= 6; d++) {
      index = serializer.writeHashtable(store, (Hashtable) getDayTotals().elementAt(d), index);
    }
    final Hashtable texts = new Hashtable();
    for (Enumeration names = getByName().keys(); names.hasMoreElements();) {
      final Object name = names.nextElement();
      texts.put(name, new StringListRecord((KeyValueStore) getByName().get(name)));
    }
    return serializer.writeHashtable(store, texts, index);
  }

  public final String getTypeCode() {
    return "W";
  }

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

  public final BigInt getInitial() {
    return delegate.getInitial();
  }

  public final BigInt getBalance() {
    return delegate.getBalance();
  }

  public final BigInt sumForDay(int d) {
    return delegate.sumForDay(d);
  }

  public final BigInt sumAll() {
    return delegate.sumAll();
  }

  public final BigInt computeRunningBalance(int dayOfWeekNumber) {
    return delegate.computeRunningBalance(dayOfWeekNumber);
  }

  public final BigInt totalBalance() {
    return delegate.totalBalance();
  }

  public final boolean hasRecordsOnDay(int d) {
    return delegate.hasRecordsOnDay(d);
  }

  public final boolean hasAnyRecords() {
    return delegate.hasAnyRecords();
  }

  public final boolean isSettled() {
    return delegate.isSettled();
  }
}
