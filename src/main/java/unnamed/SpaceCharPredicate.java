/*
 * Accepts characters that CharUtils.isSpaceChar accepts.
 */
package unnamed;

final class SpaceCharPredicate implements CharPredicate {

  public final boolean accepts(final char ch) {
    return CharUtils.isSpaceChar(ch);
  }

}
