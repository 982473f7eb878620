package unnamed;

import java.util.Date;

/**
 * The plain DayEntry that DeferredUpdateRecord persists.
 */
public final class DefaultDeferredUpdate implements DayEntry {
  private Date timestamp;
  private String category;
  private String sender;
  private String body;
  private String status;

  public final Date getTimestamp() {
    return timestamp;
  }

  public final String getCategory() {
    return category;
  }

  public final String getSender() {
    return sender;
  }

  public final String getBody() {
    return body;
  }

  public final void setTimestamp(Date timestamp) {
    this.timestamp = timestamp;
  }

  public final void setCategory(String category) {
    this.category = category;
  }

  public final void setSender(String sender) {
    this.sender = sender;
  }

  public final void setBody(String body) {
    this.body = body;
  }

  public final String getStatus() {
    return status;
  }

  public final void setStatus(String status) {
    this.status = status;
  }

  public final boolean applyTo(DayEntry item) {
    return timestamp.getTime() < item.getTimestamp().getTime();
  }
}
