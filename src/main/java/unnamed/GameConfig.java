package unnamed;

public final class GameConfig {
	public static final TextMetrics defaultPlainFont = SimpleFont.create(0, 8);
	public static final TextMetrics defaultBoldFont = SimpleFont.create(1, 8);
	public static final TextMetrics defaultFallbackFont = SimpleFont.create(1, 0);
	public static TextMetrics plainFont = null;
	public static TextMetrics boldFont = null;
	public static TextMetrics fallbackFont = null;
	/**
	 * Minutes converted to milliseconds, so a refresh time of 5 gives 300000; 0 disables the
	 * automatic refresh check in RecommendationsScreen.tick.
	 */
	public static final long timeoutMillis = (GameSettings.clearRecords().getAutomaticRefreshTime() * 60) * 1000;
	public static final String platformName = GameSettings.clearRecords().getOperatorLogoUri();
	public static final String platformLabel = GameSettings.clearRecords().getOperatorLink();
	/**
	 * platformLabel must not be null here, or class initialisation fails with
	 * NullPointerException.
	 */
	public static final boolean hasPlatformLabel = platformLabel.length() > 0;
	public static final boolean touchSupported = GameSettings.clearRecords().showRecommendedGamesInStandby();
	public static final String storeName = GameSettings.clearRecords().getConnectToService();
	public static final String storeUrl = GameSettings.clearRecords().getLanguage();
	public static final boolean sensorsEnabled = GameSettings.clearRecords().useBrowserIntegration();
	public static final String vendorName;
	private static final int sensorMode;

	/**
	 * Bit 2 of sensorMode; set by the "tilt" and "both" settings.
	 */
	public static boolean isTiltEnabled() {
		return ((sensorMode & 2) == 2);
	}

	public static boolean isShakeEnabled() {
		return ((sensorMode & 1) == 1);
	}

	/**
	 * useDefault forces the built-in fonts even when bitmap fonts are enabled in settings.
	 */
	public static void applyFontSettings(boolean useDefault) {
		if (useDefault || !GameSettings.clearRecords().useBitmapFont()) {
			plainFont = defaultPlainFont;
			boldFont = defaultBoldFont;
			fallbackFont = defaultFallbackFont;
		} else {
			plainFont = BitmapFont.getFont("/sans_serif_europe_15_plain.dat");
			boldFont = BitmapFont.getFont("/sans_serif_europe_15_bold.dat");
			fallbackFont = GameSettings.clearRecords().useBitmapFont() ? BitmapFont.getFont(GameSettings.clearRecords().useSansSerifBitmapFont() ? "/sans_serif_europe_18_bold.dat" : "/loxica_robusta_18.dat") : defaultFallbackFont;
		}
	}

	static {
		String s;
		// A missing MIDlet-Vendor attribute falls back to a fixed vendor string, so vendorName is
		// never null.
		if ((s = BaseMidlet.instance.getAppProperty("MIDlet-Vendor")) == null) {
			s = "SonyEricsson";
		}

		vendorName = s;
		// Mode bits: 1 = shake, 2 = tilt
		String modeName;
		int mode;
		// Matching ignores case; any other value, including an empty one, leaves both sensor bits
		// clear.
		if ((modeName = GameSettings.clearRecords().getTickerAccelerometer()).equalsIgnoreCase("shake")) {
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
