/*
 * Parses XML text into a tree of elements. parse starts at the root, and parseElement reads one
 * element recursively, adding each child as a new instance to items and joining the text between
 * children into value. decode turns the five predefined entities back into characters. Each
 * instance holds the name and value of one element; skipMarkup and line are stateless helpers for
 * skipping and for error line numbers.
 */
package unnamed;

import java.util.Vector;

/**
 * One element of a server reply: its child elements and its text. parse reads the reply's root
 * element into this one; the XML declaration, comments and attributes are skipped. Malformed text
 * throws XmlParseException.
 */
public final class EnvelopeService {

  /**
   * ENTITIES and CHARACTERS line up by index: the entity at position i decodes to the character at
   * position i of CHARACTERS.
   */
  private static final String[] ENTITIES = { "lt", "gt", "amp", "quot", "apos" };
  private static final String CHARACTERS = "<>&\"'";

  private String name;
  private String value = "";
  private final Vector items = new Vector();

  public final void parse(String xml) {
    final int end = parseElement(xml, skipMarkup(xml, 0));
    // Only blanks, declarations and comments may follow the root; anything else fails on the line
    // where the root ended.
    if (skipMarkup(xml, end) != xml.length()) {
      throw new XmlParseException(null, line(xml, end), "text after the root element");
    }
  }

  public final Vector getItems() {
    return items;
  }

  public final String getValue() {
    return value;
  }

  /**
   * Skips blanks, the XML declaration and comments from pos; returns where the next thing starts.
   */
  private static int skipMarkup(String xml, int pos) {
    while (true) {
      while (pos < xml.length() && xml.charAt(pos) <= ' ') {
        pos++;
      }
      // Each pass skips one declaration or comment, so several in a row are all skipped.
      final String close = xml.startsWith("<?", pos) ? "?>" : xml.startsWith("<!--", pos) ? "-->" : null;
      if (close == null) {
        return pos;
      }
      final int end = xml.indexOf(close, pos);
      if (end == -1) {
        throw new XmlParseException(null, line(xml, pos), "unclosed " + close);
      }
      pos = end + close.length();
    }
  }

  /**
   * Reads the element that starts at pos and returns the index after its end tag.
   */
  private int parseElement(String xml, int pos) {
    final int gt = xml.indexOf('>', pos);
    if (!xml.startsWith("<", pos) || gt == -1) {
      throw new XmlParseException(null, line(xml, pos), "an element expected");
    }
    String tag = xml.substring(pos + 1, gt);
    final boolean empty = tag.endsWith("/");
    // A self-closing tag such as <day/> loses its slash, and anything after the first space is cut
    // off from the name.
    tag = (empty ? tag.substring(0, tag.length() - 1) : tag).trim();
    final int blank = tag.indexOf(' ');
    name = blank == -1 ? tag : tag.substring(0, blank);
    if (empty) {
      return gt + 1;
    }
    final StringBuffer text = new StringBuffer();
    pos = gt + 1;
    while (true) {
      final int lt = xml.indexOf('<', pos);
      if (lt == -1) {
        throw new XmlParseException(name, line(xml, pos), "no end tag");
      }
      // Text before each child and before the end tag accumulates, so text split around children
      // becomes one value.
      text.append(xml.substring(pos, lt));
      if (xml.startsWith("</", lt)) {
        final int end = xml.indexOf('>', lt);
        if (end == -1 || !xml.substring(lt + 2, end).trim().equals(name)) {
          throw new XmlParseException(name, line(xml, lt), "the end tag does not match");
        }
        // Entities are decoded only after all the text is joined, and errors are reported at the
        // end tag's line.
        value = decode(text.toString(), xml, lt);
        return end + 1;
      }
      if (xml.startsWith("<!--", lt)) {
        // A comment inside content is skipped together with any blanks after it.
        pos = skipMarkup(xml, lt);
      } else {
        final EnvelopeService child = new EnvelopeService();
        pos = child.parseElement(xml, lt);
        items.addElement(child);
      }
    }
  }

  private String decode(String text, String xml, int pos) {
    final StringBuffer out = new StringBuffer();
    int from = 0;
    int amp;
    while ((amp = text.indexOf('&', from)) != -1) {
      final int semicolon = text.indexOf(';', amp);
      int entity = -1;
      // When there is no semicolon, entity stays -1, so a bare ampersand throws as an unknown
      // entity.
      for (int i = 0; semicolon != -1 && i < ENTITIES.length; i++) {
        if (ENTITIES[i].equals(text.substring(amp + 1, semicolon))) {
          entity = i;
        }
      }
      if (entity == -1) {
        throw new XmlParseException(name, line(xml, pos), "unknown entity");
      }
      out.append(text.substring(from, amp)).append(CHARACTERS.charAt(entity));
      from = semicolon + 1;
    }
    return out.append(text.substring(from)).toString();
  }

  /**
   * Counts the newlines before pos, so the first line is 1.
   */
  private static int line(String xml, int pos) {
    int line = 1;
    for (int i = 0; i < pos && i < xml.length(); i++) {
      if (xml.charAt(i) == '\n') {
        line++;
      }
    }
    return line;
  }
}
