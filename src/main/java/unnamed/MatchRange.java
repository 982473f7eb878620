package unnamed;

/**
 * Where a MatchFinder found a match: start inclusive, end exclusive.
 */
final class MatchRange {

  int start;
  int end;

  MatchRange(final Replacer replacer) {
  }

}
