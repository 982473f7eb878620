package unnamed;

import java.util.Date;

/**
 * One offline expense record: the day (timestamp), the person (sender), the expression text (body,
 * and category, which SnapshotFactory evaluates) and its amount (status).
 */
public interface DayEntry {
  Date getTimestamp();

  String getCategory();

  String getSender();

  String getBody();

  void setTimestamp(Date timestamp);

  void setCategory(String category);

  void setSender(String sender);

  void setBody(String body);

  String getStatus();

  void setStatus(String status);

  /**
   * True when this entry's day comes before the item's.
   */
  boolean applyTo(DayEntry item);
}
