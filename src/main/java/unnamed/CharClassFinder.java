/*
 * Finds the first run of characters accepted by the predicate at or after a given index and
 * returns it as a MatchRange with an exclusive end.
 */
package unnamed;

final class CharClassFinder extends MatchFinder {

    private final CharPredicate predicate;

    private final Replacer replacer;

    CharClassFinder(Replacer replacer, CharPredicate predicate) {
        super(replacer);
        this.replacer = replacer;
        this.predicate = predicate;
    }

    public final MatchRange find(int from, String s) {
        MatchRange matchRange = new MatchRange(replacer);
        // Past the end, start is s.length() and end keeps its initial value.
        if (from >= s.length()) {
            matchRange.start = s.length();
            return matchRange;
        }
        matchRange.start = from;
        // Первый символ - искомый
        while (!predicate.accepts(s.charAt(matchRange.start))) {
            if (++matchRange.start == s.length()) return matchRange;
        }
        // ...и все следующие, пока не будет неподходящий символ
        matchRange.end = matchRange.start;
        // Example: digits in "ab12c" from 0 give start 2 and end 4.
        while (predicate.accepts(s.charAt(matchRange.end))) {
            if (++matchRange.end == s.length()) break;
        }
        return matchRange;
    }
}
