package unnamed;

/**
 * Work that waits for the controller's answer on whether the network may be used. The answer is
 * handed over through ApListener.onEvent.
 */
public interface NetworkUser {

    /**
     * true releases the waiting work; false drops or fails it.
     */
    void setCarouselEnabled(boolean enabled);
}
