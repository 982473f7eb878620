/*
 * Keeps a login, a password and a selected person's name in memory and mirrors them into a device
 * record store as three UTF-8 records. load opens the store, reads records 1 to 3 and builds an
 * instance. Each setter changes the fields first and then rewrites all three records through save.
 * Every path closes the store in a finally block, so a failed read or write still releases it.
 */
package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Holds a login, a password and the selected person's name, stored UTF-8 as records 1, 2 and 3 of the
 * "AppConfig" record store.
 */
public final class AppSettings {

  /**
   * Receives an AccountCredentials event after each successful login and password update.
   */
  private EventBus bus;
  private String login = "";
  private String password = "";
  private String selectedPersonName = "";

  public AppSettings(EventBus bus, String login, String password, String selectedPersonName) {
    this.bus = bus;
    this.login = login;
    this.password = password;
    this.selectedPersonName = selectedPersonName;
  }

  public final String getLogin() {
    return login;
  }

  public final String getPassword() {
    return password;
  }

  public final String getSelectedPersonName() {
    return selectedPersonName;
  }

  /**
   * If save throws, the new values stay in the fields but no event is published, because
   * publishing comes after the save.
   */
  public final void updateLoginAndPassword(String login, String password) throws RecordStoreException {
    this.login = login;
    this.password = password;
    save(this);
    AccountCredentials credentials = new AccountCredentials(login,password);
    bus.publish(credentials);
  }

  public final void setSelectedPersonName(String selectedPersonName) throws RecordStoreException {
    this.selectedPersonName = selectedPersonName;
    save(this);
  }

  /**
   * A normal return always carries an instance; any RecordStoreException from opening or reading
   * propagates after the store is closed.
   */
  public static AppSettings load(EventBus bus) throws RecordStoreException {
    AppSettings settings = null;
    RecordStore store = null;

    try {
      String recordStoreName = "AppConfig";
      store = RecordStore.openRecordStore(recordStoreName, true); // create=true
      // Record IDs 1, 2 and 3 match the order in which save appends the three values to an empty
      // store.
      String login = readRecord(store, 1);
      String password = readRecord(store, 2);
      String selectedPersonName = readRecord(store, 3);
      settings = new AppSettings(bus, login, password, selectedPersonName);
    } finally {
      if (store != null) {
        store.closeRecordStore();
      }
    }

    return settings;
  }

  private static void save(AppSettings settings) throws RecordStoreException {
    String recordStoreName = "AppConfig";

    RecordStore store = null;
    try {

      store = RecordStore.openRecordStore(recordStoreName, true);
      int n = store.getNumRecords(); // expected 0 or 3
      if (n!=0 && n!=3) {
        // Incompatible saved configuration: wipe it and start over.
        store.closeRecordStore();
        store = null;
        RecordStore.deleteRecordStore(recordStoreName); // may throw exception
        store = RecordStore.openRecordStore(recordStoreName, true);
      }
      // An empty store gets the three values appended, so they take IDs 1 to 3; a store with three
      // records is overwritten in place.
      if (store.getNumRecords() == 0) {
        appendRecord(store, settings.login);
        appendRecord(store, settings.password);
        appendRecord(store, settings.selectedPersonName);
      } else if (store.getNumRecords() == 3) {
        writeRecord(store, 1, settings.login);
        writeRecord(store, 2, settings.password);
        writeRecord(store, 3, settings.selectedPersonName);
      }
    } finally {
      if (store != null) {
        store.closeRecordStore();
      }
    }
  }

  /**
   * Encodes the text as UTF-8 and adds it as a new record; an UnsupportedEncodingException is
   * rethrown unchecked with only its message kept.
   */
  private static void appendRecord(RecordStore store, String text) throws RecordStoreException {
    byte[] record;
    try {
      record = text.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
    store.addRecord(record, 0, record.length);
  }

  /**
   * Same encoding as appendRecord, but replaces the record that already has the given ID.
   */
  private static void writeRecord(RecordStore store, int id, String text) throws RecordStoreException {
    byte[] record;
    try {
      record = text.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
    store.setRecord(id, record, 0, record.length);
  }

  private static String readRecord(RecordStore store, int i) throws RecordStoreException {
    String data;
    byte[] record;
    record = store.getRecord(i);
    // A missing or zero-length record reads as "", so an empty value written as a zero-length
    // record loads back unchanged.
    if (record != null && record.length != 0) {
      try {
        data = new String(record, "UTF-8");
      } catch (UnsupportedEncodingException e) {
        // Should never happen
        throw new RuntimeException(e.getMessage());
      }
    } else {
      data = "";
    }
    return data;
  }

}
