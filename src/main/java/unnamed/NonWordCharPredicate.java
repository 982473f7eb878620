package unnamed;

final class NonWordCharPredicate extends java.lang.Object implements CharPredicate {

  /**
   * Accepts exactly the characters WordCharPredicate rejects.
   */
  public final boolean accepts(final char ch) {
    return !CharUtils.isWordChar(ch);
  }

}
