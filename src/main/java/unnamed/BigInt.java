package unnamed;

/**
 * A decimal amount with two places after the point, held as a long count of hundredths (CLDC 1.0
 * has no floating point). The static operations work on those raw counts.
 */
public final class BigInt {

  private static final long ONE = 100;

  private final long value;

  public BigInt(long raw) {
    this.value = raw;
  }

  /**
   * Reads an optional "-", digits and an optional point with more digits, e.g. "12", "-1.5",
   * "0.25". Places past the second are dropped. Anything else throws NumberFormatException.
   */
  public BigInt(String text) {
    long raw = 0;
    int places = -1;
    boolean digits = false;
    final boolean negative = text.startsWith("-");
    for (int i = negative ? 1 : 0; i < text.length(); ++i) {
      final char ch = text.charAt(i);
      if (ch == '.' && places < 0) {
        places = 0;
      } else if (ch < '0' || ch > '9') {
        throw new NumberFormatException(text);
      } else if (places < 2) {
        raw = raw * 10 + (ch - '0');
        digits = true;
        if (places >= 0) {
          ++places;
        }
      }
    }
    if (!digits) {
      throw new NumberFormatException(text);
    }
    for (places = Math.max(places, 0); places < 2; ++places) {
      raw *= 10;
    }
    this.value = negative ? -raw : raw;
  }

  public final long getValue() {
    return value;
  }

  /**
   * "300", "1.5", "-0.25": what BigInt(String) reads back.
   */
  public final String toString() {
    final long whole = Math.abs(value / ONE);
    final long cents = Math.abs(value % ONE);
    final StringBuffer s = new StringBuffer(value < 0 ? "-" : "").append(whole);
    if (cents != 0) {
      s.append('.').append(cents / 10);
      if (cents % 10 != 0) {
        s.append(cents % 10);
      }
    }
    return s.toString();
  }

  public static String format(long raw) {
    return new BigInt(raw).toString();
  }

  public static long add(long a, long b) {
    return a + b;
  }

  public static long subtract(long a, long b) {
    return a - b;
  }

  public static long multiply(long a, long b) {
    return a * b / ONE;
  }

  public static long divide(long a, long b) {
    return a * ONE / b;
  }

  public static boolean isZero(long a) {
    return a == 0;
  }

  /**
   * The whole part, cut towards zero.
   */
  public static int toInt(long a) {
    return (int) (a / ONE);
  }
}
