package unnamed;

public final class XmlParseException extends RuntimeException {

  /**
   * A null elem reads as "the XML definition", otherwise as "a <elem> element", followed by the
   * line and the message.
   */
  public XmlParseException(final String elem, final int row, final String msg) {
    super(
        new StringBuffer().append("XML Parse Exception during parsing of ").append(elem == null ? "the XML definition" : new StringBuffer().append("a ").append(elem).append(" element").toString()).append(" at line ").append(row).append(": ").append(msg).toString());
  }

}
