/*
 * STAND-IN, not part of the app: the servers the app calls, which can't be had here, in one
 * process that the phone's JVM reaches through its proxy settings:
 *  - the budget service www.4konverta.com (envelope of a week, expenses posted), over https only,
 *  - the app's service host www.mobile-app.example (its "Check Trial" always answers expired),
 *  - project.example, the site of the version page.
 * Plain requests come in proxy form on the http port; https comes as CONNECT on the connect port
 * and is tunnelled to a local https server with the self-signed key of standin.p12.
 * Accounts, expenses and the version are read from a data file (accounts.properties).
 *
 *   java -cp target/test-classes standin.ServiceStandIn [data file] [http port] [connect port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for both the proxy and the servers behind it: plain proxied requests and tunnelled
 * https requests reach the same handler, which answers from the data file and posted expenses
 * instead of reaching any outside host.
 */
public final class ServiceStandIn {

  public static final String KEYSTORE = "stubs/standin.p12";
  public static final String KEYSTORE_PASSWORD = "standin";

  private final Properties data = new Properties();
  /** Expenses by "login.person.yyyy-mm-dd": the data file's, then what was posted. */
  private final Map<String, String> expenses = new ConcurrentHashMap<>();
  private final HttpServer http;
  private final HttpsServer https;
  private final ServerSocket tunnel;

  public ServiceStandIn(Path dataFile, int httpPort, int connectPort) throws Exception {
    try (InputStreamReader in = new InputStreamReader(Files.newInputStream(dataFile), StandardCharsets.UTF_8)) {
      data.load(in);
    }
    for (String key : data.stringPropertyNames()) {
      if (key.split("\\.").length == 3) {
        expenses.put(key, data.getProperty(key));
      }
    }
    InetAddress loopback = InetAddress.getLoopbackAddress();
    http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
    http.createContext("/", this::handle);
    https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
    https.createContext("/", this::handle);
    tunnel = new ServerSocket(connectPort, 50, loopback);
    http.start();
    https.start();
    Thread acceptor = new Thread(this::acceptTunnels, "stand-in CONNECT");
    acceptor.setDaemon(true);
    acceptor.start();
  }

  public int httpPort() {
    return http.getAddress().getPort();
  }

  public int connectPort() {
    return tunnel.getLocalPort();
  }

  public void stop() throws IOException {
    tunnel.close();
    http.stop(0);
    https.stop(0);
  }

  private static SSLContext sslContext() throws Exception {
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = new FileInputStream(KEYSTORE)) {
      keys.load(in, KEYSTORE_PASSWORD.toCharArray());
    }
    KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    factory.init(keys, KEYSTORE_PASSWORD.toCharArray());
    SSLContext context = SSLContext.getInstance("TLS");
    context.init(factory.getKeyManagers(), null, null);
    return context;
  }

  private void handle(HttpExchange exchange) throws IOException {
    String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
    String[] path = exchange.getRequestURI().getPath().split("/");
    int status = 404;
    String body = "Not found";
    try {
      // Requests in proxy form are answered here and never forwarded, so a host other than the
      // three served gets 404, whereas an HTTP proxy would pass the request on to the host it
      // names.
      if (host.equals("www.4konverta.com") && !(exchange instanceof HttpsExchange)) {
        status = 403;
        body = "https only";
      } else if (host.equals("www.4konverta.com") && path.length > 3 && path[1].equals("data")) {
        String login = path[2];
        String password = data.getProperty(login + ".password");
        if (password == null || !password.equals(exchange.getRequestHeaders().getFirst("4KAuth"))) {
          status = 401;
          body = "Unauthorized";
        } else if (path.length == 5 && path[3].equals("envelope")) {
          status = 200;
          body = envelope(login, date(path[4]));
        } else if (path.length == 6 && path[3].equals("dailyExpense") && exchange.getRequestMethod().equals("POST")) {
          String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
          String expression = URLDecoder.decode(form.replaceFirst("^expression=", ""), StandardCharsets.UTF_8);
          expenses.put(login + "." + path[4] + "." + date(path[5]), expression);
          status = 200;
          body = "<dailyExpense><expression>" + escape(expression) + "</expression><amount>" + amountOf(expression)
              + "</amount></dailyExpense>";
        }
      } else if (host.equals("www.mobile-app.example") && path.length == 2 && path[1].equals("service")) {
        status = 200;
        body = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8).contains("action=Check Trial")
            ? "Service state: 4km-update-service-expired" : "OK";
      } else if (host.equals("project.example") && exchange.getRequestURI().getPath().equals("/wiki/LatestPremiumVersionInfo")) {
        status = 200;
        body = "The newest release of the mobile client.\nLatest Version: " + data.getProperty("version");
      }
    } catch (RuntimeException e) {
      status = 400;
      body = String.valueOf(e.getMessage());
    }
    System.out.println(exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getRawPath() + " -> " + status);
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", body.startsWith("<") ? "text/xml; charset=UTF-8" : "text/plain; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** "2026-12-5", as the app writes dates. */
  private static LocalDate date(String text) {
    String[] parts = text.split("-");
    return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
  }

  /** The week of the date, Monday to Sunday, as the app's EnvelopeParser reads it. */
  private String envelope(String login, LocalDate date) {
    LocalDate monday = date.with(DayOfWeek.MONDAY);
    StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<envelope>\n");
    xml.append("<from>").append(monday).append("</from><to>").append(monday.plusDays(6)).append("</to>\n");
    xml.append("<dailyBudget>").append(data.getProperty(login + ".dailyBudget")).append("</dailyBudget>");
    xml.append("<weeklyBudget>").append(data.getProperty(login + ".weeklyBudget")).append("</weeklyBudget>\n");
    for (String person : data.getProperty(login + ".persons").split(",")) {
      xml.append("<person><name>").append(person).append("</name><description>")
          .append(escape(data.getProperty(login + "." + person))).append("</description>\n");
      for (int d = 0; d < 7; d++) {
        String expression = expenses.getOrDefault(login + "." + person + "." + monday.plusDays(d), "");
        xml.append(" <day><date>").append(monday.plusDays(d)).append("</date><expression>").append(escape(expression))
            .append("</expression><amount>").append(amountOf(expression)).append("</amount></day>\n");
      }
      xml.append("</person>\n");
    }
    return xml.append("</envelope>\n").toString();
  }

  /** Numbers are summed; "по" multiplies the number before by the next; other words are skipped. */
  static String amountOf(String expression) {
    BigDecimal sum = BigDecimal.ZERO;
    BigDecimal term = null;
    boolean times = false;
    for (String word : expression.trim().split("\\s+")) {
      if (word.equals("по")) {
        times = term != null;
        continue;
      }
      BigDecimal number;
      try {
        number = new BigDecimal(word.replace(',', '.'));
      } catch (NumberFormatException e) {
        continue;
      }
      if (times) {
        term = term.multiply(number);
      } else {
        sum = term == null ? sum : sum.add(term);
        term = number;
      }
      times = false;
    }
    return (term == null ? sum : sum.add(term)).stripTrailingZeros().toPlainString();
  }

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  /** CONNECT host:443: answered, then the bytes go both ways to the local https server. */
  private void acceptTunnels() {
    while (!tunnel.isClosed()) {
      try {
        Socket client = tunnel.accept();
        new Thread(() -> tunnel(client), "stand-in tunnel").start();
      } catch (IOException e) {
        return;
      }
    }
  }

  private void tunnel(Socket client) {
    try (client; Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort())) {
      InputStream in = client.getInputStream();
      StringBuilder head = new StringBuilder();
      while (!head.toString().endsWith("\r\n\r\n")) {
        int b = in.read();
        if (b == -1) {
          return;
        }
        head.append((char) b);
      }
      if (!head.toString().startsWith("CONNECT ")) {
        client.getOutputStream().write("HTTP/1.1 405 Method Not Allowed\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
        return;
      }
      // The target named in the CONNECT line is never read, so every tunnel goes to the local
      // https server, unlike a proxy, which opens the connection to the host and port the request
      // names.
      client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
      Thread upstream = new Thread(() -> copy(in, server));
      upstream.start();
      copy(server.getInputStream(), client);
      upstream.join();
    } catch (IOException | InterruptedException e) {
      // the phone or the server hung up
    }
  }

  private static void copy(InputStream in, Socket to) {
    try {
      in.transferTo(to.getOutputStream());
      to.shutdownOutput();
    } catch (IOException e) {
      // the other side closed
    }
  }

  public static void main(String[] args) throws Exception {
    ServiceStandIn standIn = new ServiceStandIn(Path.of(args.length > 0 ? args[0] : "stubs/accounts.properties"),
        args.length > 1 ? Integer.parseInt(args[1]) : 18080, args.length > 2 ? Integer.parseInt(args[2]) : 18443);
    System.out.println("Service stand-in: http proxy on port " + standIn.httpPort() + ", CONNECT on port "
        + standIn.connectPort());
  }
}
