package unnamed;

public final class Registry2 {
    private static Registry2 instance = null;

    /**
     * Created on the first call. The private constructor makes this the only way to get an
     * instance.
     */
    public static Registry2 getInstance() {
        if (instance == null) {
            instance = new Registry2();
        }

        return instance;
    }

    private Registry2() {
    }
}
