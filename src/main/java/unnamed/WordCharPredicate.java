/*
 * Accepts characters that CharUtils.isWordChar accepts.
 */
package unnamed;

final class WordCharPredicate implements CharPredicate {

  public final boolean accepts(final char ch) {
    return CharUtils.isWordChar(ch);
  }

}
