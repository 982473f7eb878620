/*
 * Checks the traffic monitor after a login. The incoming and outgoing counters are positive and
 * the total is their sum. Starting the phone again without a wipe shows the same three values.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TrafficTest extends PhoneWithServers {

  /**
   * Opens the monitor from the envelope-date screen and returns {incoming, outgoing, total},
   * parsed from the trimmed label texts.
   */
  private static long[] traffic(EnvelopeMIDlet phone) {
    phone.commandAction(phone.getCmdShowTrafficMonitor(), phone.getSelectEnvelopeDate());
    Phone.shows(phone, phone.getTrafficMonitor());
    return new long[] { Long.parseLong(phone.getIncomingTraffic().getText().trim()),
        Long.parseLong(phone.getOutgoingTraffic().getText().trim()), Long.parseLong(phone.getTotalTraffic().getText().trim()) };
  }

  @Test
  public void countersRiseWithALoadAndSurviveARestart() {
    logIn();
    long[] seen = traffic(phone);
    assertTrue(seen[0] > 0);
    assertTrue(seen[1] > 0);
    assertEquals(seen[0] + seen[1], seen[2]);

    // There is no wipe before this start, so the saved account takes the phone straight to the
    // envelope-date screen instead of the login screen.
    phone = Phone.start();
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    long[] again = traffic(phone);
    assertEquals(seen[0], again[0]);
    assertEquals(seen[1], again[1]);
    assertEquals(seen[2], again[2]);
  }
}
