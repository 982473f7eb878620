package unnamed;

import javax.microedition.rms.RecordStoreException;

import jalsavel.web4konverta.mobile.EnvelopeApp;

public final class SettingSaver {
  private EnvelopeApp app;
  private String key;
  private String value;

  public SettingSaver(EnvelopeApp app, String key, String value) {
    this.app = app;
    this.key = key;
    this.value = value;
  }

  /**
   * Stores key and value as login and password. A store failure publishes error "005" and returns
   * false instead of throwing.
   */
  public final boolean save() {
    try {
      app.getSettings().updateFirstAndSecond(this.key, this.value);
      return true;
    } catch (RecordStoreException rse) {
      app.getProgressLog().publish(AppUtils.describeError("005", rse));
      return false;
    }
  }
}
