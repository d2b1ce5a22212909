/*
 * Holds application-wide settings, read once from GameSettings and the MIDlet's properties when
 * the class is first initialised, plus the three fonts the UI draws with. Static initialisers run
 * in textual order, so GameSettings and BaseMidlet.instance must be usable before any member here
 * is touched. The font fields stay null until applyFontSettings picks either the SimpleFont
 * defaults or bundled bitmap fonts.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public final class GameConfig {
	public static final TextMetrics defaultPlainFont = SimpleFont.create(Font.STYLE_PLAIN, Font.SIZE_SMALL);
	public static final TextMetrics defaultBoldFont = SimpleFont.create(Font.STYLE_BOLD, Font.SIZE_SMALL);
	public static final TextMetrics defaultLargeFont = SimpleFont.create(Font.STYLE_BOLD, Font.SIZE_MEDIUM);
	public static TextMetrics plainFont = null;
	public static TextMetrics boldFont = null;
	public static TextMetrics largeFont = null;
	/**
	 * Minutes converted to milliseconds, so a refresh time of 5 gives 300000; 0 disables the
	 * automatic refresh check in RecommendationsScreen.tick.
	 */
	public static final long refreshIntervalMillis = (GameSettings.getInstance().getAutomaticRefreshTime() * 60) * 1000;
	public static final String operatorLogoUri = GameSettings.getInstance().getOperatorLogoUri();
	public static final String operatorLink = GameSettings.getInstance().getOperatorLink();
	/**
	 * operatorLink must not be null here, or class initialisation fails with
	 * NullPointerException.
	 */
	public static final boolean hasOperatorLink = operatorLink.length() > 0;
	public static final boolean showRecommendedGames = GameSettings.getInstance().showRecommendedGamesInStandby();
	public static final String connectToService = GameSettings.getInstance().getConnectToService();
	public static final String language = GameSettings.getInstance().getLanguage();
	public static final boolean useBrowserIntegration = GameSettings.getInstance().useBrowserIntegration();
	public static final String vendorName;
	private static final int sensorMode;

	/**
	 * Example: "both" gives mode 3, so this and isShakeEnabled both return true, while "none"
	 * gives 0.
	 */
	public static boolean isTiltEnabled() {
		return ((sensorMode & 2) == 2);
	}

	public static boolean isShakeEnabled() {
		return ((sensorMode & 1) == 1);
	}

	public static void applyFontSettings(boolean useDefault) {
		// Passing true forces the SimpleFont defaults even when bitmap fonts are configured.
		if (useDefault || !GameSettings.getInstance().useBitmapFont()) {
			plainFont = defaultPlainFont;
			boldFont = defaultBoldFont;
			largeFont = defaultLargeFont;
		} else {
			plainFont = BitmapFont.getFont("/sans_serif_europe_15_plain.dat");
			boldFont = BitmapFont.getFont("/sans_serif_europe_15_bold.dat");
			largeFont = GameSettings.getInstance().useBitmapFont() ? BitmapFont.getFont(GameSettings.getInstance().useSansSerifBitmapFont() ? "/sans_serif_europe_18_bold.dat" : "/loxica_robusta_18.dat") : defaultLargeFont;
		}
	}

	static {
		String s;
		// Without a MIDlet-Vendor attribute the vendor falls back to a fixed name.
		if ((s = BaseMidlet.instance.getAppProperty("MIDlet-Vendor")) == null) {
			s = "SonyEricsson";
		}

		vendorName = s;
		// Mode bits: 1 = shake, 2 = tilt
		String modeName;
		int mode;
		// Matching ignores case, and any other value, including an empty one, turns both sensors
		// off. A null setting would make equalsIgnoreCase throw during class initialisation.
		if ((modeName = GameSettings.getInstance().getTickerAccelerometer()).equalsIgnoreCase("shake")) {
			mode = 1;
		} else if (modeName.equalsIgnoreCase("tilt")) {
			mode = 2;
		} else if (modeName.equalsIgnoreCase("both")) {
			mode = 3;
		} else {
			mode = 0;
		}

		sensorMode = mode;
	}
}
