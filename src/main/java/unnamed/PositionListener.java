package unnamed;

public interface PositionListener {
    /**
     * Called with the lap progress, the current lap and whether a turn occurred.
     */
    void onPositionChanged(final int lapProgress, final int currentLap, final boolean didTurn);
}
