/*
 * Tests reading week replies in XML. The phone is wiped and started once for the class. One test
 * builds a seven-day reply for one person and checks the dates, budgets, entity decoding and sums.
 * The other feeds malformed replies to EnvelopeService and expects XmlParseException messages that
 * name the element and the line.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import jalsavel.web4konverta.mobile.Phone;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnvelopeParserTest {

  @BeforeClass
  public static void phone() {
    Phone.wipe();
    Phone.start();
  }

  /**
   * All days carry the same date, yet value 1 reads the second day's empty text, so days are
   * placed by their order in the person's list.
   */
  private static String day(String expression, String amount) {
    return "<day><date>2026-12-14</date>" + expression + "<amount>" + amount + "</amount></day>\n";
  }

  @Test
  public void readsTheWeekOfTheReply() {
    // The reply opens with an XML declaration and a comment, which the parser has to pass over.
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- week -->\n<envelope>\n"
        + "<from>2026-12-14</from><to>2026-12-20</to><dailyBudget>100</dailyBudget><weeklyBudget>700.5</weeklyBudget>\n"
        + "<person><name>ivan</name><description>Иван &amp; Co</description>\n");
    xml.append(day("<expression>3 по 100 &lt;обед&gt;</expression>", "300"));
    for (int d = 1; d < 7; d++) {
      xml.append(day("<expression/>", "0"));
    }
    xml.append("</person>\n</envelope>\n");
    PeriodData week = EnvelopeParser.parse(Phone.WEDNESDAY, xml.toString());
    assertEquals(Phone.day(2026, 12, 14), week.getFrom());
    assertEquals("100", week.getDailyBudget().toString());
    assertEquals("700.5", week.getWeeklyBudget().toString());
    assertEquals("Иван & Co", ((NamedItem) week.getPeople().elementAt(0)).getDescription());
    assertEquals("3 по 100 <обед>", week.getEntry("ivan").getValue(0));
    assertEquals("", week.getEntry("ivan").getValue(1));
    // Only the first day holds 300 and the empty days count as 0, so the week sums to 300.
    assertEquals("300", week.sumAll().toString());
  }

  @Test
  public void malformedRepliesNameTheirLine() {
    String[][] replies = { { "<envelope>\n<from>1</to>\n</envelope>", "a from element at line 2" },
        { "<envelope>\n<from>1 &nbsp;</from>", "a from element at line 2: unknown entity" },
        { "<envelope>\n\n<from>1</from>", "a envelope element at line 3: no end tag" },
        { "<envelope/>\ntail", "the XML definition at line 1: text after the root element" } };
    for (String[] reply : replies) {
      try {
        new EnvelopeService().parse(reply[0]);
        fail(reply[0]);
      } catch (XmlParseException expected) {
        // The reply is the assertion message, so a failing case names it.
        assertEquals(reply[0], true, expected.getMessage().contains(reply[1]));
      }
    }
  }
}
