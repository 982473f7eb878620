/*
 * Finds the next occurrence of a fixed delimiter at or after an index and returns its span as a
 * MatchRange with an exclusive end.
 */
package unnamed;

final class DelimiterFinder extends MatchFinder {

    private final String delimiter;

    private final Replacer replacer;

    DelimiterFinder(Replacer replacer, String delimiter) {
        super(replacer);
        this.replacer = replacer;
        this.delimiter = delimiter;
    }

    public final MatchRange find(int from, String s) {
        MatchRange matchRange = new MatchRange(replacer);
        if (from >= s.length()) {
            matchRange.start = s.length();
            return matchRange;
        }
        matchRange.start = s.indexOf(delimiter, from);
        // When the delimiter is not found, start becomes s.length() and end is left unset. For
        // example, "," in "a,b" gives start 1 and end 2.
        if (matchRange.start == -1) {
            matchRange.start = s.length();
        } else {
            matchRange.end = matchRange.start + delimiter.length();
        }
        return matchRange;
    }
}
