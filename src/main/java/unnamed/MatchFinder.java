/*
 * Base for match searches: find takes a start position and a string and returns a MatchRange.
 */
package unnamed;

abstract class MatchFinder {

  MatchFinder(final Replacer replacer) {
  }

  public abstract MatchRange find(final int i, final String s);

}
