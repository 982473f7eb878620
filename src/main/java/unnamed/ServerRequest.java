package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;

import java.io.IOException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * One action reported to the app's service host, with the account, the day it concerns and the
 * phone's platform and screen size. The reply's text is kept for the caller.
 */
public final class ServerRequest {

  private EnvelopeApp app;
  private String action;
  private Date date;
  private String response;

  public ServerRequest(EnvelopeApp app, String action) {
    this(app, action, null);
  }

  public ServerRequest(EnvelopeApp app, String action, Date date) {
    this.app = app;
    this.action = action;
    this.date = date;
  }

  /**
   * True when the host answered 200; an I/O failure or another status gives false.
   */
  public final boolean execute() {
    final StringBuffer url = new StringBuffer("http://www.mobile-app.example/service?action=").append(StringUtil.encode(action))
        .append("&login=").append(StringUtil.encode(app.getSettings().getLogin()))
        .append("&platform=").append(StringUtil.encode(app.getPlatform()))
        .append("&screen=").append(app.getScreenSize());
    if (date != null) {
      url.append("&date=").append(AppUtils.formatDate(date));
    }
    HttpConnection connection = null;
    try {
      connection = (HttpConnection) Connector.open(url.toString());
      if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
        return false;
      }
      response = HttpUtil.readBody(app.getProgressLog(), connection);
      return true;
    } catch (IOException e) {
      return false;
    } finally {
      if (connection != null) { try { connection.close(); } catch (IOException e) { } }
    }
  }

  public final String getResponse() {
    return response;
  }
}
