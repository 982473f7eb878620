package unnamed;

/**
 * Character classes of the expense expressions. Words are digits and Latin or Cyrillic letters
 * (CLDC's Character knows only Latin-1). The "space" class is what VersionExpression keeps a point
 * between, or turns a comma between into a decimal point: the digits.
 */
public final class CharUtils {

  public static boolean isWordChar(char ch) {
    return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '\u0400' && ch <= '\u04FF');
  }

  public static boolean isSpaceChar(char ch) {
    return ch >= '0' && ch <= '9';
  }

}
