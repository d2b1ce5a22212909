package unnamed;

/**
 * Receives the engine's run state from GameEngine.addListener: 1 when the frame loop starts, 0
 * when it stops.
 */
public interface EngineListener {
    void onStateChanged(int state);
}
