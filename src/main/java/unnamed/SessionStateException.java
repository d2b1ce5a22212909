package unnamed;

/**
 * The session was not in the state the requested action needs.
 */
public class SessionStateException extends ServiceException {

    public SessionStateException(String message) {
        super(message);
    }
}
