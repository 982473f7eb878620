package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

/**
 * String helpers that CLDC lacks.
 */
public final class StringUtil {

  private static final String HEX = "0123456789ABCDEF";

  public static boolean isEmpty(String s) {
    return AppUtils.isEmpty(s);
  }

  /**
   * "1.4.2" split at "." gives "1", "4", "2"; empty parts are kept.
   */
  public static String[] split(String s, String separator) {
    final Vector parts = new Vector();
    int from = 0;
    int at;
    while ((at = s.indexOf(separator, from)) != -1) {
      parts.addElement(s.substring(from, at));
      from = at + separator.length();
    }
    parts.addElement(s.substring(from));
    final String[] result = new String[parts.size()];
    parts.copyInto(result);
    return result;
  }

  /**
   * A form value: UTF-8 bytes percent-encoded, a space as "+".
   */
  public static String encode(String s) {
    return encode(s, "+");
  }

  /**
   * A path segment: UTF-8 bytes percent-encoded, a space as "%20".
   */
  public static String encodePath(String s) {
    return encode(s, "%20");
  }

  private static String encode(String s, String space) {
    final byte[] bytes;
    try {
      bytes = s.getBytes("UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException(e.getMessage());
    }
    final StringBuffer out = new StringBuffer();
    for (int i = 0; i < bytes.length; ++i) {
      final int b = bytes[i] & 0xFF;
      if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || "-_.*".indexOf(b) != -1) {
        out.append((char) b);
      } else if (b == ' ') {
        out.append(space);
      } else {
        out.append('%').append(HEX.charAt(b >> 4)).append(HEX.charAt(b & 0xF));
      }
    }
    return out.toString();
  }

  /**
   * True when a stored amount is no plain number (empty, as after a load, or an expression): its
   * value has to be computed from the text.
   */
  public static boolean isRange(String amount) {
    if (isEmpty(amount)) {
      return true;
    }
    try {
      new BigInt(amount);
      return false;
    } catch (NumberFormatException e) {
      return true;
    }
  }
}
