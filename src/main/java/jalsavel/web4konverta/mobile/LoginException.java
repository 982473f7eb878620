/*
 * Checked exception that carries only a message.
 */
package jalsavel.web4konverta.mobile;

public class LoginException extends Exception {
	public LoginException(String message) {
		super(message);
	}
}
