/*
 * Lazily created singleton with no state; getInstance builds it on the first call and returns that
 * same object afterwards.
 */
package unnamed;

public final class AppRegistry {
    private static AppRegistry instance = null;

    public static AppRegistry getInstance() {
        if (instance == null) {
            instance = new AppRegistry();
        }

        return instance;
    }

    private AppRegistry() {
    }
}
