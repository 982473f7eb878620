/*
 * Splits a string into tokens separated by any of the delimiter characters, and can also return
 * each delimiter as its own one-character token. hasMoreTokens stores the start of the next token
 * in lookahead, and nextToken reuses it instead of scanning again. maxDelim is the largest
 * delimiter character and serves as a quick reject before indexOf.
 */
package unnamed;

import java.util.NoSuchElementException;

public final class SimpleTokenizer {

   private int pos = 0;
   private int lookahead = -1;
   private String text;
   private int length;
   private String delimiters;
   private boolean returnDelims;

  private boolean hasPeeked = false;
   private char maxDelim;

   /**
    * Any character above maxDelim can't be a delimiter.
    */
   private void computeMaxDelim() {
       if (delimiters == null) {
	   maxDelim = 0;
	   return;
       }
       char m = 0;
       for (int i = 0; i < delimiters.length(); i++) {
           char c = delimiters.charAt(i);
           if (m < c)
            m = c;
       }
       maxDelim = m;
   }

   /**
    * str must be non-null; a null delim throws NullPointerException on the first scan.
    */
   public SimpleTokenizer(String str, String delim, boolean returnDelims) {
       this.text = str;
       length = text.length();
       this.delimiters = delim;
       this.returnDelims = returnDelims;
       computeMaxDelim();
   }

   private int skipDelims(int start) {
       char c;
       if (delimiters == null) {
	   throw new NullPointerException();
       }
       int position = start;
       // With returnDelims true nothing is skipped, so delimiters reach nextToken as tokens.
       while (!returnDelims && position < length &&
	   (c = text.charAt(position)) <= maxDelim &&
	   delimiters.indexOf(c) >= 0) {
	   position++;
       }
       return position;
   }

   public final boolean hasMoreTokens() {
       // Remember where the next token starts, for nextToken().
       lookahead = skipDelims(pos);
       if (lookahead < length) {
	   return true;
       }
       return false;
   }

   public final String nextToken() {
       // Reuse the position found by a preceding hasMoreTokens() call.
       if (lookahead >= 0) {
	   pos = lookahead;
       } else {
	   pos = skipDelims(pos);
       }

       // Invalidate any earlier hasMoreTokens() results
       hasPeeked = false;
       lookahead = -1;

       // Throws NoSuchElementException when only delimiters, or nothing, remain.
       if (pos >= length) {
	   throw new NoSuchElementException();
       }

       int start = pos;
       int position = pos;
       char delimiter;

       while (position < length &&
	   ((delimiter = text.charAt(position)) > maxDelim ||
	    delimiters.indexOf(delimiter) < 0)) {
	   position++;
       }

       // A delimiter at the token start becomes a single-character token. For example, "a,,b" with
       // "," gives a , , b, or just a and b when returnDelims is false. Here position equals
       // start, which is below length, so charAt can't overrun.
       if (returnDelims &&
	   position == start &&
	   (delimiter = text.charAt(position)) <= maxDelim &&
	   delimiters.indexOf(delimiter) >= 0) {
	   position++;
       }

       pos = position;
       return text.substring(start, pos);
   }

}
