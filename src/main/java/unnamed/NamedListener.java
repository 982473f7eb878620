package unnamed;

/**
 * The status-message event: a title and a message for the screens that show progress.
 */
public final class NamedListener implements TextProvider {

  private String title;
  private String message;

  public NamedListener() {
  }

  public NamedListener(String message) {
    this.message = message;
  }

  public NamedListener(String title, String message) {
    this.title = title;
    this.message = message;
  }

  public final String getText() {
    return "NamedListener";
  }

  public final String getTitle() {
    return title;
  }

  public final String getMessage() {
    return message;
  }
}
