/*
 * Test on one character, used by Replacer to check a match's neighbours.
 */
package unnamed;

public interface CharPredicate {

  boolean accepts(final char ch);

}
