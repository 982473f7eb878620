package jalsavel.web4konverta.mobile;

import org.junit.After;
import org.junit.Before;

import standin.ServiceStandIn;

/** A phone fresh from the box on its login screen, with the servers' stand-in running. */
public abstract class PhoneWithServers {

  protected ServiceStandIn servers;
  protected EnvelopeMIDlet phone;

  @Before
  public void startPhoneAndServers() throws Exception {
    servers = Phone.servers("1.0.0");
    Phone.wipe();
    phone = Phone.start();
    Phone.shows(phone, phone.getEditAccountInfo());
  }

  @After
  public void stopServers() throws Exception {
    servers.stop();
  }

  /** Logs in with the stand-in's account, for the week of Phone.WEDNESDAY. */
  protected void logIn() {
    Phone.logIn(phone, "demo", "secret");
    Phone.shows(phone, phone.getSelectEnvelopeDate());
  }
}
