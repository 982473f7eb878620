/*
 * Accepts any character that CharUtils.isWordChar rejects.
 */
package unnamed;

final class NonWordCharPredicate implements CharPredicate {

  public final boolean accepts(final char ch) {
    return !CharUtils.isWordChar(ch);
  }

}
