/*
 * Pins BigInt's fixed-point form, in which a value is a long count of hundredths. The tests cover
 * parsing, formatting without trailing zeros, rejecting text that is not a plain decimal number,
 * and arithmetic on raw hundredths through its static helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class BigIntTest {

  @Test
  public void readsNumbersAndWritesWhatItReads() {
    assertEquals(30000, new BigInt("300").getValue());
    assertEquals(150, new BigInt("1.5").getValue());
    assertEquals(-25, new BigInt("-0.25").getValue());
    // Digits past the second decimal are cut, not rounded: 1.239 becomes 123 hundredths.
    assertEquals(123, new BigInt("1.239").getValue());
    assertEquals("300", new BigInt("300.00").toString());
    assertEquals("1.5", new BigInt("1.50").toString());
    assertEquals("-0.05", BigInt.format(-5));
    // Parsing, formatting and parsing again gives back the same text.
    for (String text : new String[] { "1.5", "-12.25", "0", "1000000" }) {
      assertEquals(text, new BigInt(new BigInt(text).toString()).toString());
    }
  }

  @Test
  public void rejectsWhatIsNoNumber() {
    for (String text : new String[] { "", "-", ".", "руб", "1,5", "1.2.3", "+", "3*100" }) {
      try {
        new BigInt(text);
        fail(text);
      } catch (NumberFormatException expected) {
      }
    }
  }

  @Test
  public void computesInHundredths() {
    long three = new BigInt("3").getValue();
    long oneAndHalf = new BigInt("1.5").getValue();
    assertEquals("4.5", BigInt.format(BigInt.add(three, oneAndHalf)));
    assertEquals("-1.5", BigInt.format(BigInt.subtract(oneAndHalf, three)));
    assertEquals("4.5", BigInt.format(BigInt.multiply(three, oneAndHalf)));
    assertEquals("2", BigInt.format(BigInt.divide(three, oneAndHalf)));
    // Division also truncates to hundredths: 1000 / 7 is 142.857…, which gives 142.85.
    assertEquals("142.85", BigInt.format(BigInt.divide(new BigInt("1000").getValue(), new BigInt("7").getValue())));
    // toInt drops the fraction: 399 hundredths give 3.
    assertEquals(3, BigInt.toInt(new BigInt("3.99").getValue()));
    assertEquals(true, BigInt.isZero(BigInt.subtract(three, three)));
  }
}
