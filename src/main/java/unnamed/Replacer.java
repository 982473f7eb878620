/*
 * Rewrites a string by replacing matches that the MatchFinder reports, but only where the
 * characters just before and just after a match pass the left and right tests. The finder is built
 * from either a literal or a character class, and the four shared predicates are ready-made
 * boundary tests.
 */
package unnamed;

public final class Replacer {

  public static final CharPredicate wordChar = new WordCharPredicate();
  public static final CharPredicate nonWordChar;
  public static final CharPredicate spaceChar;
  public static final CharPredicate nonSpaceChar;

  private final CharPredicate leftTest;
  private final CharPredicate rightTest;
  private final MatchFinder matcher;

  static {
    nonWordChar = new NonWordCharPredicate();
    spaceChar = new SpaceCharPredicate();
    nonSpaceChar = new NonSpaceCharPredicate();
  }

  public Replacer(final CharPredicate left, final String literal, final CharPredicate right) {
    leftTest = left;
    rightTest = right;
    matcher = new DelimiterFinder(this, literal);
  }

  public Replacer(final CharPredicate left, final CharPredicate charClass, final CharPredicate right) {
    leftTest = left;
    rightTest = right;
    matcher = new CharClassFinder(this, charClass);
  }

  /**
   * Stops when find reports a start equal to the string's length. A match at position 0, or one
   * ending at the string's end, has no neighbour on one side and is skipped. Example: in "a-b"
   * with a match from 1 to 2, left is 'a' and right is 'b'. If both pass, the result is "axyzb"
   * for replacement "xyz", and scanning resumes at 4.
   */
  public final String replaceMatches(String string, final String replacement) {
    int from = 0;
    while (true) {
      final MatchRange match = matcher.find(from, string);
      if (match.start == string.length()) return string;
      if (match.start != 0 && match.end < string.length()) {
        final char left = string.charAt(match.start - 1);
        final char right = string.charAt(match.end);
        if (leftTest.accepts(left) && rightTest.accepts(right)) {
          // Scanning goes on after the replacement, so a replacement is never matched again.
          from = match.start + replacement.length();
          string =
              new StringBuffer().append(string.substring(0, match.start)).append(replacement).append(string.substring(match.end)).toString();
        } else {
          // Skipped positions move the search on by one character, so the same match is not
          // reported forever.
          ++from;
        }
      } else {
        ++from;
      }
    }
  }

}
