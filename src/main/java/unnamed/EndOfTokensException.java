package unnamed;

/**
 * Thrown by SimpleTokenizer.nextToken when no token is left.
 */
public final class EndOfTokensException extends RuntimeException {
}
