/*
 * Accepts any character that CharUtils.isSpaceChar rejects.
 */
package unnamed;

final class NonSpaceCharPredicate implements CharPredicate {

  public final boolean accepts(final char ch) {
    return !CharUtils.isSpaceChar(ch);
  }

}
