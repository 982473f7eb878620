/*
 * Covers a phone with nothing stored and no servers running. Before each test the record stores
 * are wiped and the suite is started on its login screen. The tests check the empty account fields
 * and prompt, the About screen and its way back, and that the exit command tears down EnvelopeApp.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Before;
import org.junit.Test;

public class StartTest {

  private EnvelopeMIDlet phone;

  @Before
  public void start() {
    Phone.wipe();
    phone = Phone.start();
    Phone.shows(phone, phone.getEditAccountInfo());
  }

  @Test
  public void freshPhoneOpensOnTheEmptyLoginScreen() {
    assertEquals("", phone.getAccountName().getString());
    assertEquals("", phone.getAccountPassword().getString());
    assertEquals("\nВведите настройки аккаунта", phone.getConnectionStatus().getText());
  }

  @Test
  public void aboutOpensAndBackReturnsToLogin() {
    phone.commandAction(phone.getCmdAbout(), phone.getEditAccountInfo());
    Phone.shows(phone, phone.getAbout());
    phone.commandAction(phone.getCmdBack(), phone.getAbout());
    Phone.shows(phone, phone.getEditAccountInfo());
  }

  @Test
  public void exitEndsTheMidletAndResetsTheApp() {
    // After exit, EnvelopeApp.getInstance throws IllegalStateException with the message 2.100.
    // Reaching fail would mean an instance survived.
    phone.commandAction(phone.getCmdExitTypeExit(), phone.getEditAccountInfo());
    try {
      EnvelopeApp.getInstance();
      fail("the app outlived the MIDlet");
    } catch (IllegalStateException expected) {
      assertEquals("2.100", expected.getMessage());
    }
  }
}
