/*
 * Static helpers shared across the app: day-index checks, null-or-empty string tests, date
 * formatting, week boundaries, an authenticated HTTP fetch, error-message building and amount
 * parsing into BigInt. The date helpers use Calendar in the default time zone and move one day at
 * a time, handling month and year rollover by hand through DateUtil.daysInMonth. getMondayOf also
 * truncates to midnight, which makes it usable as a week key.
 */
package unnamed;

import jalsavel.web4konverta.mobile.LoginException;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AppUtils {
  /**
   * Valid day indices are 0 to 6; for example 7 or -1 throws an unchecked exception whose message
   * ends with the bad value.
   */
  public static void checkDayNumber(int day) {
    if (day<0 || day>6) {
      throw new IndexOutOfBoundsException("Ошибка 4k-m-004: Day number out of bounds " + day);
    }
  }

  /**
   * Both null and "" count as empty.
   */
  public static boolean isEmpty(String s) {
    return s==null || s.length()==0;
  }

  // "Day 'yy-m-d"
  public static String formatDateWithDay(Date date) {

    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    int yy = calendar.get(Calendar.YEAR);
    String yys = String.valueOf(yy);
    // For a four-digit year, dropping the first two characters leaves its last two digits.
    yys = yys.substring(2); // without century
    int mm = calendar.get(Calendar.MONTH);
    // Calendar months are zero-based, so January (0) prints as 1; neither month nor day is
    // zero-padded, so the third month's ninth day appears as 3-9.
    mm++;  // 0-11
    int dd = calendar.get(Calendar.DAY_OF_MONTH);
    StringBuffer shortDate = new StringBuffer();
    shortDate.append("'");
    shortDate.append(yys);
    shortDate.append("-");
    shortDate.append(mm);
    shortDate.append("-");
    shortDate.append(dd);

    StringBuffer longDate = new StringBuffer();
    // A second Calendar is built from the same date only to read the weekday.
    calendar = Calendar.getInstance();
    calendar.setTime(date);
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    String dayStr;

    switch (dayOfWeek) {
      case Calendar.SATURDAY:  dayStr = "Сб"; break;
      case Calendar.MONDAY:    dayStr = "Пн"; break;
      case Calendar.TUESDAY:   dayStr = "Вт"; break;
      case Calendar.WEDNESDAY: dayStr = "Ср"; break;
      case Calendar.THURSDAY:  dayStr = "Чт"; break;
      case Calendar.FRIDAY:    dayStr = "Пт"; break;
      // The default falls through to the Sunday case, so any unmatched value gets the Sunday
      // abbreviation.
      default:
      case Calendar.SUNDAY:    dayStr = "Вс"; break;
    }
    longDate.append(dayStr);

    longDate.append(" ");
    longDate.append(shortDate);

    return longDate.toString();

  }

  // "yyyy-m-d"
  public static String formatDate(Date date) {
    // Same fields as formatDateWithDay, but with the full year and no weekday.
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    int yy = calendar.get(Calendar.YEAR);
    int mm = calendar.get(Calendar.MONTH);
    mm++;  // 0-11
    int dd = calendar.get(Calendar.DAY_OF_MONTH);
    StringBuffer dateStr = new StringBuffer();
    dateStr.append(yy);
    dateStr.append("-");
    dateStr.append(mm);
    dateStr.append("-");
    dateStr.append(dd);
    return dateStr.toString();
  }

  /**
   * Returns midnight of the Monday on or before the date, so weeks run Monday to Sunday; a
   * Wednesday steps back two days, a Sunday six, and a Monday only loses its time of day.
   */
  public static Date getMondayOf(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);

    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    calendar.set(Calendar.MILLISECOND, 0);

    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    while (weekDay != Calendar.MONDAY) {
      int dd = calendar.get(Calendar.DAY_OF_MONTH);
      // On the first of a month the step goes to the last day of the previous month, and January
      // wraps to December of the previous year.
      if (dd == 1) {
        int mm = calendar.get(Calendar.MONTH);
        if (mm == Calendar.JANUARY) {
          mm = Calendar.DECEMBER;
          int yy = calendar.get(Calendar.YEAR);
          calendar.set(Calendar.YEAR, yy - 1);
        } else {
          mm--;
        }
        calendar.set(Calendar.MONTH, mm);
        // The year is read after any decrement, so the previous month's length is taken from the
        // correct year.
        int yy = calendar.get(Calendar.YEAR);
        dd = DateUtil.daysInMonth(mm, yy);
      } else {
        dd--;
      }
      calendar.set(Calendar.DAY_OF_MONTH, dd);
      weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    }

    return calendar.getTime();
  }

  /**
   * Steps forward one day at a time until Sunday without resetting the time, so a Monday midnight
   * from getMondayOf yields Sunday midnight six days later; a Sunday input is returned unchanged.
   */
  public static Date getSundayOf(Date monday) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(monday);

    int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    while (weekDay != Calendar.SUNDAY) {
      int dd = calendar.get(Calendar.DAY_OF_MONTH);
      int mm = calendar.get(Calendar.MONTH);
      int yy = calendar.get(Calendar.YEAR);

      // On a month's last day the step goes to day 1 of the next month, and December wraps to
      // January of the next year.
      if (dd == DateUtil.daysInMonth(mm, yy)) {
        dd = 1;
        if (mm == Calendar.DECEMBER) {
          mm = Calendar.JANUARY;
          yy++;
          calendar.set(Calendar.YEAR, yy);
        } else {
          mm++;
        }
        calendar.set(Calendar.MONTH, mm);
      } else {
        dd = dd + 1;
      }
      calendar.set(Calendar.DAY_OF_MONTH, dd);
      weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    }

    return calendar.getTime();
  }

  /**
   * Opens the URL with two custom request headers and returns the body read through
   * HttpUtil.readBody. HTTP 401 becomes a LoginException, and any other non-200 code becomes an
   * IOException that names the code and the URL. The connection is closed in finally, with close
   * errors ignored.
   */
  public static String fetchWithAuth(EventBus bus, String url, String auth) throws IOException, LoginException {
    String s = null;
    HttpConnection connection = null;
    try {
      connection = (HttpConnection) Connector.open(url);
      connection.setRequestProperty("4KApplication", "4kMobile-JME");
      connection.setRequestProperty("4KAuth", auth);
      // The request headers must already be set here, because getResponseCode sends the request.
      int response = connection.getResponseCode();
      if (response != HttpConnection.HTTP_OK) {
        if (response==HttpConnection.HTTP_UNAUTHORIZED) {
          throw new LoginException("Не авторизован");
        } else {
          throw new IOException("Ошибка 4k-m-002: HTTP " + HttpConnection.HTTP_OK + " expected but was " + response + " for URL " + url);
        }
      }
      // Traffic is published only after a 200 response and before the body is read.
      bus.publish(new TrafficEvent(false, HttpHeaders.totalLength(connection, new String[] {"4KApplication", "4KAuth"})));
      s = HttpUtil.readBody(bus, connection);

    } finally {
      if (connection!=null) { try { connection.close(); } catch (IOException e) { } };
    }
    return s;
  }

  /**
   * For example, prefix "005" and an exception with message "x" give the error-code prefix, "005:
   * ", the exception's class name, ": x"; a null message is appended as "null".
   */
  public static String describeError(String prefix, Throwable t) {
    String message = t.getMessage();
    StringBuffer s = new StringBuffer("Ошибка 4k-m-");
    s.append(prefix);
    s.append(": ");
    s.append(t.getClass().getName());
    s.append(": ");
    s.append(message);
    return s.toString();
  }

  /**
   * True only when neither string is null or empty.
   */
  public static boolean bothNotEmpty(String s1, String s2) {
    return !isEmpty(s1) && !isEmpty(s2);
  }

  public static int dayOfWeekIndex(Date date) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(date);
    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
    return DateUtil.dayOfWeekIndex(dayOfWeek);
  }

  /**
   * null, "" and "-" all give zero; any other text goes unchanged to the BigInt constructor.
   */
  public static BigInt parseAmount(String s) {
    BigInt value = null;
    if (!isEmpty(s)) {
      if (s.equals("-")) {
        value = new BigInt(0);
      } else {
        value = new BigInt(s);
      }
    } else {
      value = new BigInt(0);
    }
    return value;
  }

  /**
   * Evaluates the text with VersionExpression, using the two separator words shown and false.
   */
  public static BigInt parseRange(String s) {
    VersionExpression expr = new VersionExpression(s, "по", "и", false);
    return expr.evaluate();
  }

}
