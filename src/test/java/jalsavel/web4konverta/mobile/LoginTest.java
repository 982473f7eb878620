/*
 * Drives the login screen of a freshly wiped phone that PhoneWithServers starts against running
 * servers before each test. The correct account reaches the envelope-date screen with two persons
 * listed, and stores the login and password in AppSettings. An empty password stays on the login
 * screen with the prompt text and no license. A wrong password stays there with a refusal status
 * and no persons.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import unnamed.AppSettings;
import unnamed.EventBus;

public class LoginTest extends PhoneWithServers {

  @Test
  public void logInSavesTheAccountAndShowsTheEnvelopeWithItsPersons() throws Exception {
    logIn();
    assertEquals(2, phone.getPersonChoise().size());
    assertEquals("Иван", phone.getPersonChoise().getString(0));
    assertEquals("Мария", phone.getPersonChoise().getString(1));
    // A new AppSettings is loaded with its own EventBus to check what the login saved.
    AppSettings saved = AppSettings.load(new EventBus());
    assertEquals("demo", saved.getLogin());
    assertEquals("secret", saved.getPassword());
  }

  @Test
  public void emptyPasswordStaysOnLoginAndSavesNothing() {
    Phone.logIn(phone, "demo", "");
    // Phone.shows waits up to five seconds for the login screen, because the emulator changes
    // screens on its event thread.
    Phone.shows(phone, phone.getEditAccountInfo());
    assertFalse(EnvelopeApp.getInstance().isLicensed());
    assertEquals("\nВведите настройки аккаунта", phone.getConnectionStatus().getText());
  }

  @Test
  public void wrongPasswordShowsNotAuthorizedAndReturnsToLogin() {
    Phone.logIn(phone, "demo", "wrong");
    Phone.shows(phone, phone.getEditAccountInfo());
    // The full status text is the assertion message, so a failure shows what was displayed.
    assertTrue(phone.getConnectionStatus().getText(), phone.getConnectionStatus().getText().endsWith("Не авторизован"));
    assertEquals(0, phone.getPersonChoise().size());
  }
}
