/*
 * Drives the phone screens against test servers. Each test logs in, opens the figures for a
 * Wednesday and compares a single joined string of the title and the four budget texts. The tests
 * check how a saved offline entry changes the figures, how the details list orders days and
 * persons, and how a reload handles offline entries once the site has changed the week.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

import unnamed.NamedListener;

/**
 * The stand-in's week of 2026-12-14, budget 100 a day and 700 a week: Иван spends 300 on Monday
 * and 100 on Wednesday, Мария 50 on Tuesday and 50 on Wednesday.
 */
public class EnvelopeScreensTest extends PhoneWithServers {

  @Before
  public void logInFirst() {
    logIn();
  }

  private void showFigures() {
    phone.getEnvelopeDate().setDate(Phone.WEDNESDAY);
    phone.commandAction(phone.getCmdShowEnvelopeDetails(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getEnvelopeStats());
  }

  /**
   * Joins the five texts with | so one assertion checks all of them; each budget text starts with
   * a line end.
   */
  private String figures() {
    return phone.getEnvelopeStats().getTitle() + "|" + phone.getDailyBudget().getText() + "|"
        + phone.getSpentLeftForADay().getText() + "|" + phone.getWeeklyBudget().getText() + "|"
        + phone.getSpentLeftForTheWeek().getText();
  }

  @Test
  public void figuresOfTheDayAndTheWeek() {
    showFigures();
    // Left on Wednesday: (700 - 350 spent on the two days before) / 5 days left - 150 = -80.
    assertEquals("Конверт Ср '26-12-16|\n100|\n150 / -80|\n700|\n500 / 200", figures());

    // Person 1 is the second person, whose Wednesday becomes 100: the day is 100 + 100 = 200 and
    // left is 70 - 200 = -130, and the week is 500 - 50 + 100 = 550 with 150 left. The starred
    // figures count the unsent entry.
    Phone.saveExpenses(phone, 1, Phone.day(2026, 12, 16), "2 по 50");
    showFigures();
    assertEquals("Конверт Ср '26-12-16|\n100|\n200* / -130|\n700|\n550* / 150", figures());
  }

  @Test
  public void detailsListEveryDayAndPerson() {
    Phone.saveExpenses(phone, 1, Phone.day(2026, 12, 18), "хлеб 30");
    showFigures();
    phone.commandAction(phone.getCmdDetailedView(), phone.getEnvelopeStats());
    Phone.shows(phone, phone.getEnvelopeDetails());
    // Seven days times two persons; items go day by day, first person then second, so the second
    // person's Friday is at 4 * 2 + 1 = 9.
    assertEquals(14, phone.getEnvelopeDetails().size());
    StringItem first = (StringItem) phone.getEnvelopeDetails().get(0);
    assertEquals("Иван Пн '26-12-14:\n", first.getLabel());
    assertEquals("3 по 100", first.getText());
    StringItem empty = (StringItem) phone.getEnvelopeDetails().get(1);
    assertEquals("Мария Пн '26-12-14:\n", empty.getLabel());
    assertEquals("-", empty.getText());
    StringItem local = (StringItem) phone.getEnvelopeDetails().get(9);
    assertEquals("Мария Пт '26-12-18 *:\n", local.getLabel());
    assertEquals("хлеб 30", local.getText());
  }

  @Test
  public void reloadDropsLostUpdatesAndShowsTheFreshWeek() throws Exception {
    Phone.saveExpenses(phone, 0, Phone.day(2026, 12, 17), "10");
    Phone.saveExpenses(phone, 1, Phone.day(2026, 12, 19), "20");
    assertEquals(" 2", phone.getOfflineRecords().getText());
    // Changes the second person's Sunday on the server directly, so the site now differs from what
    // the phone last loaded.
    HttpURLConnection post = (HttpURLConnection) new URL("https://www.4konverta.com/data/demo/dailyExpense/maria/2026-12-20")
        .openConnection();
    post.setRequestMethod("POST");
    post.setRequestProperty("4KAuth", "secret");
    post.setDoOutput(true);
    post.getOutputStream().write("expression=40".getBytes(StandardCharsets.UTF_8));
    assertEquals(200, post.getResponseCode());

    List<String> messages = new ArrayList<>();
    EnvelopeApp.getInstance().getProgressLog().subscribe(new NamedListener(), e -> messages.add(((NamedListener) e).getMessage()));
    showFigures();
    phone.commandAction(phone.getCmdRefreshEnvelope(), phone.getEnvelopeStats());
    Phone.shows(phone, phone.getEnvelopeStats());
    assertEquals(" 0", phone.getOfflineRecords().getText());
    // The week counts the server's 40 but not the phone's 10 and 20: 500 + 40 = 540 spent, 160
    // left.
    assertEquals("Конверт Ср '26-12-16|\n100|\n150 / -80|\n700|\n540 / 160", figures());
    assertTrue(messages.toString(), messages.contains("Найдено потерянное обновление Чт '26-12-17 / Иван (были изменения на сайте)"));
    assertTrue(messages.toString(), messages.contains("Найдено потерянное обновление Сб '26-12-19 / Мария (были изменения на сайте)"));

    // An entry saved after the reload is not left waiting either once the date selection screen
    // refreshes.
    Phone.saveExpenses(phone, 0, Phone.day(2026, 12, 17), "10");
    phone.commandAction(phone.getCmdRefreshEnvelope(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    assertEquals(" 0", phone.getOfflineRecords().getText());
  }
}
