/*
 * Computes static values once, when the class first loads. BaseMidlet.instance must already be set
 * at that point. The version falls back to "1.0.0". The platform takes microedition.platform, or a
 * fallback, cut at the first "/" and stripped of a leading vendor prefix. noRadioAccess is true
 * when the com.sonyericsson.net.rat property is absent.
 */
package unnamed;

public final class PlatformInfo {

	public static final String version;
    public static final String platform;
    public static final boolean noRadioAccess;

    static {
        String it = BaseMidlet.instance.getAppProperty("MIDlet-Version");
        if (it == null) {
            it = "1.0.0";
        }
        version = it;
        BaseMidlet.instance.getAppProperty("MIDlet-Vendor");
        System.getProperty("com.sonyericsson.java.platform");
        platformName();
        it = PlatformInfo.platformName();
        final String s = "SonyEricsson";
        // For example, the fallback "SonyEricssonJ2ME/1.0" is cut to "SonyEricssonJ2ME" and then
        // becomes "J2ME".
        if (it.startsWith(s)) {
            it = it.substring(s.length());
        }
        platform = it;
        rawPlatform();
        noRadioAccess = (System.getProperty("com.sonyericsson.net.rat") == null);
    }

    private static String platformName() {
        String it;
        int i;
        // The test is > 0, so a "/" at index 0 leaves the string uncut.
        if ((i = (it = rawPlatform()).indexOf("/")) > 0) {
            it = it.substring(0, i);
        }
        return it;
    }
    private static String rawPlatform() {
        String property;
        if ((property = System.getProperty("microedition.platform")) == null) {
            property = "SonyEricssonJ2ME/1.0";
        }
        return property;
    }

}
