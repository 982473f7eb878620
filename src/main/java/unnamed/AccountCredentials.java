package unnamed;

/**
 * Carries a login and a password when the account's credentials change.
 */
public final class AccountCredentials implements TextProvider {

  private String login;
  private String password;

  public AccountCredentials() {
  }

  public AccountCredentials(String login, String password) {
    this.login = login;
    this.password = password;
  }

  public final String getText() {
    return "AccountCredentials";
  }

  public final String getLogin() {
    return login;
  }

  public final String getPassword() {
    return password;
  }
}
