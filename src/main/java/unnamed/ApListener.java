package unnamed;

/**
 * A listener for receiving events.
 */
public interface ApListener
{

    /**
     * Called when an event occurs.
     *
     * @param event the event that occurred
     */
    void onEvent(NetworkUser event);
}
