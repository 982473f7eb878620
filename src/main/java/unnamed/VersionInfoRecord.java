/*
 * Holds a date, which defaults to construction time, persisted as a single serialized date under
 * the store name and type code "VersionInfo.2". It also parses dotted version strings into their
 * parts.
 */
package unnamed;

import java.util.Date;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class VersionInfoRecord extends BaseCallback implements PersistableStore {

  private Date date = new Date();

  public final int readFrom(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    date = serializer.readDate(store, start);
    // Advances start by exactly one, whatever position the serializer would report.
    start++;
    return start;
  }

  public final int writeTo(RecordStoreSerializer serializer, RecordStore store, int start) throws RecordStoreException {
    return serializer.writeDate(store, date, start);
  }

  public final String getStoreName() {
    return "VersionInfo.2";
  }

  public final Date getDate() {
    return date;
  }

  public final void setDate(Date date) {
    this.date = date;
  }

  /**
   * Splits on "." and parses the first part; for example "3.10.7" gives 3, 10 and 7 from the three
   * parsers. Too few parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
   * NumberFormatException.
   */
  public static int parseMajor(String v) {
    String[] parts = StringUtil.split(v, ".");
    return Integer.valueOf(parts[0]).intValue();
  }

  public static int parseMinor(String v) {
    String[] parts = StringUtil.split(v, ".");
    return Integer.valueOf(parts[1]).intValue();
  }

  public static int parsePatch(String v) {
    String[] parts = StringUtil.split(v, ".");
    return Integer.valueOf(parts[2]).intValue();
  }

  public final String getTypeCode() {
    return "VersionInfo.2";
  }

}
