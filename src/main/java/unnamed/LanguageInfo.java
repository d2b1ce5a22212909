package unnamed;

/**
 * One line of /languageInfo.txt, collected by Localization.init. It holds no values.
 */
final class LanguageInfo {
}
