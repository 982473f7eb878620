/*
 * Sends one day's expense expression to the 4konverta web service as a form-encoded HTTP POST and
 * records the reply. Callers run publish() and then read getResult(). Progress, traffic and error
 * events all go to the app's progress log. A successful reply also triggers a ServerRequest
 * labelled "Save Expenses" for the same date. Any failure is logged with a code and turns
 * publish() into false, so no exception reaches the caller.
 */
package unnamed;

import jalsavel.web4konverta.mobile.EnvelopeApp;
import jalsavel.web4konverta.mobile.LoginException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class ExpensePublisher {

    private EnvelopeApp app;

    private Date date;

    private String personName;

    private String body;

    private String userName;

    private String authToken;

    private String result;

    /**
     * The person name and date also form the URL path. The auth token is sent as the 4KAuth
     * header.
     */
    public ExpensePublisher(EnvelopeApp app, Date date, String personName, String body, String userName, String authToken) {
        this.app = app;
        this.date = date;
        this.personName = personName;
        this.body = body;
        this.userName = userName;
        this.authToken = authToken;
    }

    /**
     * Returns true only when the server answers 200 and the reply parses. The progress log gets a
     * start event first, then a done or error event.
     */
    public final boolean publish() {
        app.getProgressLog().publish(new NamedListener("Публикация...", "Публикация затрат " + AppUtils.formatDateWithDay(date) + "..."));
        try {
            // Only the user name is encoded here. The person name and the formatted date go into the
            // path as they are.
            String urlString = "https://www.4konverta.com/data/" + StringUtil.encode(userName) + "/dailyExpense/" + personName + "/" + AppUtils.formatDate(date);
            {
                HttpConnection connection = null;
                try {
                    connection = (HttpConnection) Connector.open(urlString);
                    // The URL-encoded body travels as the single form field "expression".
                    String params = "expression=" + StringUtil.encode(body);
                    connection.setRequestMethod(HttpConnection.POST);
                    connection.setRequestProperty("4KApplication", "4kMobile-JME");
                    connection.setRequestProperty("4KAuth", authToken);
                    connection.setRequestProperty("Content-Length", "" + params.length());
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream os = connection.openOutputStream();
                    os.write(params.getBytes());
                    os.close();
                    // The traffic size is the value of connection.getLength() plus the lengths of
                    // the four request headers set above.
                    app.getProgressLog().publish(
                            new TrafficEvent(false,
                                    connection.getLength() + HttpHeaders.totalLength(
                                            connection, new String[]{
                                            "4KApplication",
                                            "4KAuth",
                                            "Content-Length",
                                            "Content-Type"})
                            ));
                    int responseCode;
                    // A 401 becomes a LoginException and any other non-200 becomes a generic
                    // Exception. Both reach the catch blocks below, which log and return false.
                    if ((responseCode = connection.getResponseCode()) != HttpConnection.HTTP_OK) {
                        if (responseCode == HttpConnection.HTTP_UNAUTHORIZED) {
                            throw new LoginException("Не авторизован");
                        } else {
                            throw new Exception("Ошибка 4k-m-008: Не могу записать затраты (HTTP " + HttpConnection.HTTP_OK + " expected but was " + responseCode + ")");
                        }
                    }
                    String xml = HttpUtil.readBody(app.getProgressLog(), connection);
                    final EnvelopeService reply = new EnvelopeService();
                    reply.parse(xml);
                    // The result is the value of the second parsed reply item. A reply with fewer
                    // items throws, and the catch-all reports that as error 1.701.
                    result = ((EnvelopeService) reply.getItems().elementAt(1)).getValue();
                    new ServerRequest(app, "Save Expenses", date).execute();
                } finally {
                    // The connection is closed on every path. Errors from close are swallowed, so
                    // they cannot replace the outcome already reached.
                    if (connection != null) {
                        try {
                            connection.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
            app.getProgressLog().publish(new NamedListener("Опубликовано", "Затраты " + AppUtils.formatDateWithDay(date) + " опубликованы"));
        } catch (IOException e) {
            app.getProgressLog().publish(AppUtils.describeError("1.700", e));
            return false;
        } catch (Exception e) {
            app.getProgressLog().publish(AppUtils.describeError("1.701", e));
            return false;
        }
        return true;
    }

    /**
     * Null until a reply has been parsed. After that it holds the value taken from the reply.
     */
    public final String getResult() {
        return result;
    }
}
