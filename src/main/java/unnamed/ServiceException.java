package unnamed;

/**
 * A store service call was refused.
 */
public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }
}
