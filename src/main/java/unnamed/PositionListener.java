package unnamed;

public interface PositionListener {
    /**
     * Called with the direction bits of the accelerometer reading, the direction bits of its
     * change since the previous reading, and whether any axis read more than 1.2 g.
     */
    void onPositionChanged(final int tiltMask, final int moveMask, final boolean shaken);
}
