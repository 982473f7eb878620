package unnamed;

import java.util.Date;

import javax.microedition.rms.RecordStore;

public final class VersionInfoRecord extends BaseCallback implements Persistable {

  private Date date = new Date();

  /**
   * The date takes one slot, so the next index is start + 1.
   */
  public final int load(RecordStoreSerializer serializer, RecordStore store, int start) {
    date = serializer.readDate(store, start);
    start++;
    return start;
  }

  public final int save(RecordStoreSerializer serializer, RecordStore store, int start) {
    int index = serializer.writeDate(store, date, start);
    return index;
  }

  public final String getTypeTag() {
    return "VersionInfo.2";
  }

  public final Date getDate() {
    return date;
  }

  public final void setDate(Date date) {
    this.date = date;
  }

  /**
   * Expects "major.minor.patch", so "1.4.2" gives 1, 4 and 2. A missing part throws
   * ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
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

  public final String getTypeName() {
    return "VersionInfo.2";
  }

}
