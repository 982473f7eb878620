package unnamed;

final class WordCharPredicate extends java.lang.Object implements CharPredicate {

  /**
   * Accepts exactly the characters CharUtils counts as word characters.
   */
  public final boolean accepts(final char ch) {
    return CharUtils.isWordChar(ch);
  }

}
