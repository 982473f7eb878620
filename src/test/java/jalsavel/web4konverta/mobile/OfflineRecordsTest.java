/*
 * Exercises expenses saved on the phone as offline records, and their publishing. Each test begins
 * logged in for the week of Phone.WEDNESDAY. show() opens a person's expense editor and returns
 * its title and text. record() reads the app's item list, where saved records are kept. The tests
 * cover the editor text, one record per day and person, the publish list, a restart without
 * servers, publishing that the service stops, and DayCacheLoader posting records directly.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import unnamed.AppSettings;
import unnamed.DayCacheLoader;
import unnamed.DayEntry;
import unnamed.EnvelopeLoader;
import unnamed.EventBus;
import unnamed.ItemListRecord;
import unnamed.RecordStoreProvider;
import unnamed.RecordStoreSerializer;

public class OfflineRecordsTest extends PhoneWithServers {

  @Before
  public void logInFirst() {
    logIn();
  }

  /**
   * Joins the title and text with "|" so one assertion covers both. The person index follows the
   * order of the person choice: 0 is Иван and 1 is Мария.
   */
  private String show(int person) {
    phone.getPersonChoise().setSelectedIndex(person, true);
    phone.commandAction(phone.getCmdShowExpences(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getEditExpenses());
    return phone.getEditExpenses().getTitle() + "|" + phone.getEditExpenses().getString();
  }

  /**
   * Casts the app's item at the given index to DayEntry so its fields can be read.
   */
  private DayEntry record(int index) {
    return (DayEntry) EnvelopeApp.getInstance().getItems().elementAt(index);
  }

  @Test
  public void showGivesTheServerTextThenTheLocalOne() {
    phone.getEnvelopeDate().setDate(Phone.WEDNESDAY);
    // With nothing saved, the editor shows the server's text for the day. After a save, the local
    // text replaces it for the same person and day.
    assertEquals("Мария - Ср '26-12-16|2 по 25", show(1));
    phone.getEditExpenses().setString("3 по 20");
    phone.commandAction(phone.getCmdSave(), phone.getEditExpenses());
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertEquals("Мария - Ср '26-12-16|3 по 20", show(1));
  }

  @Test
  public void saveMakesOneRecordADayAndPersonAndRemembersThePerson() throws Exception {
    Phone.saveExpenses(phone, 1, Phone.WEDNESDAY, "3 по 20");
    assertEquals(" 1", phone.getOfflineRecords().getText());
    // The stored amount is the evaluated expression: 3 по 20 gives 60.
    assertEquals("60", record(0).getAmount());
    // Saving also remembers the chosen person by name in the settings.
    assertEquals("maria", AppSettings.load(new EventBus()).getSelectedPersonName());

    // A second save for the same day and person replaces the record: the count stays 1 and the
    // expenses become the new text.
    Phone.saveExpenses(phone, 1, Phone.WEDNESDAY, "5");
    assertEquals(" 1", phone.getOfflineRecords().getText());
    assertEquals("5", record(0).getExpenses());

    // Text typed in another person's editor and then cancelled adds no record.
    show(0);
    phone.getEditExpenses().setString("7");
    phone.commandAction(phone.getCmdCancel(), phone.getEditExpenses());
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertEquals(" 1", phone.getOfflineRecords().getText());
  }

  @Test
  public void publishListShowsEveryRecord() {
    // Мария's Friday record is saved before Иван's Thursday one, yet the list shows Иван's record
    // first. Each label holds the name, the short date and " *:" with a line break.
    Phone.saveExpenses(phone, 1, Phone.day(2026, 12, 18), "40");
    Phone.saveExpenses(phone, 0, Phone.day(2026, 12, 17), "2 по 15");
    phone.commandAction(phone.getCmdPublishDeferredUpdates(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getDeferredUpdatesList());
    assertEquals(2, phone.getDeferredUpdatesList().size());
    StringItem first = (StringItem) phone.getDeferredUpdatesList().get(0);
    assertEquals("Иван Чт '26-12-17 *:\n|2 по 15", first.getLabel() + "|" + first.getText());
    StringItem second = (StringItem) phone.getDeferredUpdatesList().get(1);
    assertEquals("Мария Пт '26-12-18 *:\n|40", second.getLabel() + "|" + second.getText());
  }

  @Test
  public void startAgainOpensOfflineWithRecordsWeeksAndPerson() throws Exception {
    Phone.saveExpenses(phone, 1, Phone.WEDNESDAY, "3 по 20");
    // The servers are stopped before the restart, so the phone comes up from its stores alone. It
    // shows the ready status, a count of 1 and Мария selected.
    servers.stop();
    phone = Phone.start();
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertEquals(" Готов", phone.getStatus().getText());
    assertEquals(" 1", phone.getOfflineRecords().getText());
    assertEquals(1, phone.getPersonChoise().getSelectedIndex());
    phone.getEnvelopeDate().setDate(Phone.WEDNESDAY);
    phone.commandAction(phone.getCmdShowEnvelopeDetails(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getEnvelopeStats());
    // No server is reachable, so these figures come from the week kept before the restart together
    // with the local record.
    assertEquals("\n160* / -90", phone.getSpentLeftForADay().getText());
    // A new server is started so that the @After stopServers has one to stop, since the first was
    // already stopped.
    servers = Phone.servers("1.0.0");
  }

  @Test
  public void publishWithNothingToPublish() {
    // With no records, Publish returns to the envelope-date screen with a status saying there is
    // nothing to publish.
    phone.commandAction(phone.getCmdPublishDeferredUpdates(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getDeferredUpdatesList());
    phone.commandAction(phone.getCmdPublish(), phone.getDeferredUpdatesList());
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertEquals(" Нет записей для публикации", phone.getStatus().getText());
  }

  @Test
  public void publishStopsAtTheExpiredTrialAndKeepsTheRecords() {
    // The servers' account has its publishing service expired, so publishing stops with that
    // status and the record is still counted.
    Phone.saveExpenses(phone, 0, Phone.WEDNESDAY, "25");
    phone.commandAction(phone.getCmdPublishDeferredUpdates(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getDeferredUpdatesList());
    phone.commandAction(phone.getCmdPublish(), phone.getDeferredUpdatesList());
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertTrue(phone.getStatus().getText(), phone.getStatus().getText().startsWith(" Срок действия услуги публикации затрат истек."));
    assertEquals(" 1", phone.getOfflineRecords().getText());
  }

  @Test
  public void behindTheTrialCheckEachRecordIsPostedAndItsWeekLoadedAgain() throws Exception {
    Phone.saveExpenses(phone, 0, Phone.day(2026, 12, 18), "3 по 15");
    EnvelopeApp app = EnvelopeApp.getInstance();
    DayEntry entry = record(0);
    // DayCacheLoader is built directly from a copy of the items and an EnvelopeLoader for the
    // account, which skips the trial check the publish command hits. refresh() posts each record
    // and loads its week again.
    DayCacheLoader loader = new DayCacheLoader(app, new Vector<>(app.getItems()), new EnvelopeLoader(app, "demo", "secret"));
    loader.refresh();
    // The entry taken before refresh now holds the amount 45, which is 3 по 15.
    assertEquals("45", entry.getAmount());
    // Posted records leave the app's list, the counter label and the stored record list U.
    assertEquals(0, app.itemCount());
    assertEquals(" 0", phone.getOfflineRecords().getText());
    assertEquals(0, ((ItemListRecord) RecordStoreSerializer.getInstance(new RecordStoreProvider()).openStore("U")).getItems().size());
    // The reloaded week holds the posted text for ivan at value index 4, the fifth day counted
    // from the week's Monday.
    assertEquals("3 по 15", loader.getCache().getDay(Phone.day(2026, 12, 18)).getEntry("ivan").getValue(4));
  }

  @Test
  public void aRecordTheServiceRefusesStays() {
    Phone.saveExpenses(phone, 0, Phone.day(2026, 12, 18), "15");
    EnvelopeApp app = EnvelopeApp.getInstance();
    // With a wrong password the service refuses the post. The record stays, and the status ends
    // with code 1.701 and the LoginException text.
    new DayCacheLoader(app, new Vector<>(app.getItems()), new EnvelopeLoader(app, "demo", "wrong")).refresh();
    assertEquals(1, app.itemCount());
    assertTrue(phone.getStatus().getText(), phone.getStatus().getText().endsWith("1.701: jalsavel.web4konverta.mobile.LoginException: Не авторизован"));
  }
}
