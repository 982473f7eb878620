/*
 * Checks the new-version ticker on the envelope-date screen. Each test writes a data file whose
 * version page names a given version, starts servers on it, wipes and starts the phone, logs in
 * and waits for that screen. Version 1.0.1 yields a ticker with the text and link, and 1.0.0
 * yields none.
 */
package jalsavel.web4konverta.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

import standin.ServiceStandIn;

public class NewVersionTest {

  private ServiceStandIn servers;

  @After
  public void stop() throws Exception {
    servers.stop();
  }

  /**
   * Servers start first, so that the proxy and trust-store properties Phone.servers sets are in
   * place before the phone connects. The field keeps them so stop() can end them after each test.
   */
  private EnvelopeMIDlet logInWhenTheSiteOffers(String version) throws Exception {
    servers = Phone.servers(version);
    Phone.wipe();
    EnvelopeMIDlet phone = Phone.start();
    Phone.logIn(phone, "demo", "secret");
    Phone.shows(phone, phone.getSelectEnvelopeDate());
    return phone;
  }

  @Test
  public void newerVersionShowsTheTicker() throws Exception {
    EnvelopeMIDlet phone = logInWhenTheSiteOffers("1.0.1");
    assertEquals("Версия 1.0.1 доступна для скачивания (http://project.example)",
        phone.getSelectEnvelopeDate().getTicker().getString());
  }

  @Test
  public void sameVersionShowsNoTicker() throws Exception {
    assertNull(logInWhenTheSiteOffers("1.0.0").getSelectEnvelopeDate().getTicker());
  }
}
