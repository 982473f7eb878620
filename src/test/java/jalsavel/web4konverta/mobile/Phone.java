package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertSame;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import standin.ServiceStandIn;
import unnamed.UpdateChecker;

/**
 * Starts the suite in MicroEmulator, headless, as a new process would; its record stores live
 * under user.home, which the build points into target/. The servers are the stand-in of stubs/.
 */
public final class Phone {

  /** A Wednesday of the week the stand-in's data file holds expenses for. */
  public static final Date WEDNESDAY = day(2026, 12, 16);

  public static EnvelopeMIDlet start() {
    EnvelopeApp.reset();
    try {
      Field checker = UpdateChecker.class.getDeclaredField("instance");
      checker.setAccessible(true);
      checker.set(null, null);
    } catch (ReflectiveOperationException e) {
      throw new AssertionError(e);
    }
    Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad", "target/envelope.jad",
        EnvelopeMIDlet.class.getName() });
    return (EnvelopeMIDlet) MIDletBridge.getCurrentMIDlet();
  }

  /**
   * Starts the stand-in on free ports with the data file of stubs/, whose version page gives the
   * version named, and points this JVM's proxies and trust store at it.
   */
  public static ServiceStandIn servers(String version) throws Exception {
    Path data = Path.of("target", "standin-data.properties");
    Files.writeString(data, Files.readString(Path.of("stubs/accounts.properties"), StandardCharsets.UTF_8)
        .replaceFirst("(?m)^version=.*$", "version=" + version), StandardCharsets.UTF_8);
    ServiceStandIn servers = new ServiceStandIn(data, 0, 0);
    System.setProperty("http.proxyHost", "127.0.0.1");
    System.setProperty("http.proxyPort", String.valueOf(servers.httpPort()));
    System.setProperty("https.proxyHost", "127.0.0.1");
    System.setProperty("https.proxyPort", String.valueOf(servers.connectPort()));
    System.setProperty("javax.net.ssl.trustStore", ServiceStandIn.KEYSTORE);
    System.setProperty("javax.net.ssl.trustStorePassword", ServiceStandIn.KEYSTORE_PASSWORD);
    return servers;
  }

  /** Types the account on the login screen and chooses "Войти", for the week of WEDNESDAY. */
  public static void logIn(EnvelopeMIDlet phone, String login, String password) {
    phone.getEnvelopeDate().setDate(WEDNESDAY);
    phone.getAccountName().setString(login);
    phone.getAccountPassword().setString(password);
    phone.commandAction(phone.getCmdProcessLogin(), phone.getEditAccountInfo());
  }

  /** "Показать" for the person and day, the text typed, "Сохр.": an offline record. */
  public static void saveExpenses(EnvelopeMIDlet phone, int person, Date date, String text) {
    phone.getEnvelopeDate().setDate(date);
    phone.getPersonChoise().setSelectedIndex(person, true);
    phone.commandAction(phone.getCmdShowExpences(), phone.getSelectEnvelopeDate());
    shows(phone, phone.getEditExpenses());
    phone.getEditExpenses().setString(text);
    phone.commandAction(phone.getCmdSave(), phone.getEditExpenses());
    shows(phone, phone.getSelectEnvelopeDate());
  }

  /** Waits for the screen to come up (MicroEmulator changes screens on its event thread). */
  public static void shows(EnvelopeMIDlet phone, Displayable screen) {
    long end = System.currentTimeMillis() + 5000;
    while (phone.getDisplay().getCurrent() != screen && System.currentTimeMillis() < end) {
      Thread.yield();
    }
    assertSame(screen, phone.getDisplay().getCurrent());
  }

  public static Date day(int year, int month, int dayOfMonth) {
    Calendar calendar = Calendar.getInstance();
    calendar.clear();
    calendar.set(year, month - 1, dayOfMonth);
    return calendar.getTime();
  }

  /** Forgets every record store, as a phone the suite was never installed on. */
  public static void wipe() {
    delete(new File(System.getProperty("user.home"), ".microemulator"));
  }

  private static void delete(File file) {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    file.delete();
  }
}
