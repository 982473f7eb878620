/*
 * Checks over HTTP, at most once per install, whether a newer version is published. install
 * creates the single instance and subscribes it to the before-phase of TrafficEvent. On the first
 * such event, notify unsubscribes itself and compares the days since the last recorded check with
 * the interval. If the interval has passed, it fetches the page, compares versions, and publishes
 * a NewVersionEvent when the fetched one is higher. The last check date lives in a
 * VersionInfoRecord that is loaded and saved through RecordStoreSerializer.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class UpdateChecker implements EventListener {

  private String url;
  private EventBus bus;
  private int intervalDays;
  /**
   * Static but assigned in the constructor, so it refers to the serializer of the last instance
   * built.
   */
  private static RecordStoreSerializer serializer;
  private VersionInfoRecord versionInfo;
  /**
   * Guards against re-entry while a check is running; finally resets it.
   */
  private boolean checking;
  private String version;
  private static UpdateChecker instance;

  public static UpdateChecker getInstance() {
    return instance;
  }

  /**
   * Only the first call has any effect; later calls with other arguments are ignored.
   */
  public static void install(final EventBus bus, final String url, final String version, final int interval) {
    if (instance == null) {
      instance = new UpdateChecker(bus, url, version, interval);
      instance.bus.subscribeBefore(new TrafficEvent(), instance);
    }
  }

  private UpdateChecker(final EventBus bus, final String url, final String version, final int interval) {
    this.bus = bus;
    this.url = url;
    intervalDays = interval;
    checking = false;
    serializer = RecordStoreSerializer.getInstance(new RecordStoreProvider());
    this.version = version;
    try {
      // Any failure, including the empty-store RecordStoreException from openStore or a failed
      // cast, falls back to a fresh record that is saved at once.
      versionInfo = (VersionInfoRecord) serializer.openStore("VersionInfo.2");
    } catch (final Exception e) {
      versionInfo = new VersionInfoRecord();
      saveVersionInfo(versionInfo);
    }
  }

  public final String getVersion() {
    return version;
  }


  /**
   * Save errors are not thrown. They are published as a status message carrying the exception's
   * class and message.
   */
  private void saveVersionInfo(final VersionInfoRecord versionInfo) {
    try {
      serializer.saveStore(versionInfo);
    } catch (final Exception ex) {
      bus.publish(
          new StringBuffer().append("Ошибка ").append("vi").append("-").append("003").append(": ").append(ex.getClass().getName()).append(": ").append(ex.getMessage()).toString());
    }
  }

  private String fetchLatestVersion() {
    String result;
    HttpConnection connection = null;
    try {
      connection = (HttpConnection) Connector.open(url);
      // Returning here still runs finally, so the connection is closed.
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) return null;
      final String content = HttpUtil.readBody(bus, connection);
      final String KEY = "Latest Version: ";
      final int found = content.indexOf(KEY);
      // Computed before the -1 check but used only when the key was found.
      final int start = found + KEY.length();
      if (found == -1) {
        result = null;
      } else {
        int end = start;
        int dots = 0;
        char ch;
        do {
          ch = ++end < content.length() ? content.charAt(end) : ' ';
          if (ch == '.') {
            ++dots;
          }
        } while (Character.isDigit(ch) || (ch == '.' && dots <= 2));
        result = content.substring(start, end);
      }
    } catch (final IOException ioex) {
      ioex.printStackTrace();
      return null;
    } finally {
      if (connection != null) {
        try {
          connection.close();
        } catch (final IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    return result;
  }

  public final void notify(final TextProvider event) {
    // Only before-phase wrappers are handled, so the plain and after-phase dispatches of the same
    // event pass through.
    if (!(event instanceof BeforeEvent)) return;
    final BeforeEvent before = (BeforeEvent) event;
    if (!(before.getEvent() instanceof TrafficEvent) || checking) return;
    try {
      checking = true;
      // Removing the subscription first means later traffic never triggers another check, even if
      // this one returns early.
      bus.unsubscribe(this);
      final Date lastCheckDate = versionInfo.getDate();
      final Date now = new Date();
      final long diff = now.getTime() - lastCheckDate.getTime();
      // Whole days since the last check, for example a difference of 691200000 ms gives 8.
      final BigInt days = new BigInt(BigInt.divide(new BigInt(String.valueOf(diff)).getValue(), new BigInt(String.valueOf(86400000)).getValue()));
      // If the interval has not passed, it returns without updating the stored date, so the old
      // date still counts next time.
      if (BigInt.toInt(days.getValue()) <= intervalDays) return;
      final String latest = fetchLatestVersion();
      // A failed fetch also leaves the date unchanged.
      if (latest == null) return;
      // a newer version is available unless the current one is at least as high
      if (!(VersionInfoRecord.parseMajor(version) >= VersionInfoRecord.parseMajor(latest)
          && (VersionInfoRecord.parseMajor(version) != VersionInfoRecord.parseMajor(latest)
              || VersionInfoRecord.parseMinor(version) >= VersionInfoRecord.parseMinor(latest))
          && (VersionInfoRecord.parseMajor(version) != VersionInfoRecord.parseMajor(latest)
              || VersionInfoRecord.parseMinor(version) != VersionInfoRecord.parseMinor(latest)
              || VersionInfoRecord.parsePatch(version) >= VersionInfoRecord.parsePatch(latest)))) {
        bus.publish(new NewVersionEvent(latest));
      }
      // The date is saved only after a successful fetch, whether or not a newer version was found.
      versionInfo.setDate(now);
      saveVersionInfo(versionInfo);
    } finally {
      checking = false;
    }
  }

}
