package unnamed;

/**
 * Holds the stretch template loader shared by the dialogs.
 */
public final class ContextHolder {
    public static StretchTemplateLoader templateLoader;
}
