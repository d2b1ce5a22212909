package unnamed;

/**
 * Receives the result of UpgradeChecker.startCheck.
 */
public interface UpgradeListener {

    /**
     * Called on the checker's thread with true when an upgrade URL was found.
     */
    void onUpgradeCheckResult(boolean updateAvailable);
}
