package unnamed;

/**
 * One line of /languageInfo.txt ("code;name;rightToLeft", e.g. "en;English;false"), collected by
 * Localization.init.
 */
final class LanguageInfo {
	String code;
	String name;
	boolean rightToLeft;
}
