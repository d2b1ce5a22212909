package unnamed;

/**
 * Thrown when the API credentials cannot be prepared.
 */
public class AuthException extends Exception {
}
