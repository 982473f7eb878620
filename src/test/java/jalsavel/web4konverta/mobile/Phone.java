package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertSame;

import java.io.File;

import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the suite in MicroEmulator, headless, as a new process would; its record stores live under user.home, which the
 * build points into target/.
 */
public final class Phone {

  public static EnvelopeMIDlet start() {
    EnvelopeApp.reset();
    Headless.main(new String[] { "--rms", "file", "--appclassloader", "system", "--propertiesjad", "target/envelope.jad",
        EnvelopeMIDlet.class.getName() });
    return (EnvelopeMIDlet) MIDletBridge.getCurrentMIDlet();
  }

  /** Waits for the screen to come up (MicroEmulator changes screens on its event thread). */
  public static void shows(EnvelopeMIDlet phone, Displayable screen) {
    long end = System.currentTimeMillis() + 5000;
    while (phone.getDisplay().getCurrent() != screen && System.currentTimeMillis() < end) {
      Thread.yield();
    }
    assertSame(screen, phone.getDisplay().getCurrent());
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
