package unnamed;

import javax.microedition.rms.RecordStoreException;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class SettingSaver {
  private EnvelopeApp app;
  private String login;
  private String password;

  public SettingSaver(EnvelopeApp app, String login, String password) {
    this.app = app;
    this.login = login;
    this.password = password;
  }

  /**
   * Stores the login and the password. A store failure publishes error "005" and returns
   * false instead of throwing.
   */
  public final boolean save() {
    try {
      app.getSettings().updateLoginAndPassword(this.login, this.password);
      return true;
    } catch (RecordStoreException rse) {
      app.getProgressLog().publish(AppUtils.describeError("005", rse));
      return false;
    }
  }
}
