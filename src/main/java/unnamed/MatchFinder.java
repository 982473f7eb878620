package unnamed;

abstract class MatchFinder extends java.lang.Object {

  MatchFinder(final Replacer replacer) {
    super();
  }

  /**
   * Replacer treats a returned start equal to the string length as no match.
   */
  public abstract MatchRange find(final int i, final String s);

}
