package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Utility class for localization.
 * Loads locale strings from file.
 * 
 * Locale string table file format:
 * number of strings
 * \n
 * String 1
 * \n
 * String 2
 * ...
 * String [number of strings]
 * \n
 */
public final class Localization {

	/**
	 * strings holds the loaded table, replaced only as a whole after a full successful load;
	 * getString copes with it being null.
	 */
	private static String[] strings = null;
    private static Vector languages = null;
    private static boolean needsDeviceFonts = false;

    /**
     * Tries the given locale, then the "microedition.locale" system property, then "en". Each is
     * also retried cut to two characters, e.g. "en-US" becomes "en". It stops at the first table
     * that loads.
     */
    public static void init(String locale) {
        InputStream in = null;
    
        if ((in = openResource("/languageInfo.txt")) != null) {
            languages = new Vector();
            byte[] bb = new byte[4096];
            int read = 0;
            try {
                read = in.read(bb);
                in.close();
                String sAll = new String(bb, 0, read, "UTF-8");

                String[] lines = null;
                if ((lines = TextUtil.split(sAll, '\n')) != null) {
                    for (int i = 0 ; i < lines.length; i++) {
                        String[] singleLang = null;
                        if ((singleLang = TextUtil.split(lines[i], ';')) != null) {
                            if (singleLang.length >= 3) {
                                LanguageInfo info = new LanguageInfo();
                                
                                info.code = singleLang[0].trim();
                                info.name = singleLang[1].trim();
                                info.rightToLeft = singleLang[2].trim().equalsIgnoreCase("true");
                                
                                languages.addElement(info);
                            }
                        }
                    }
                }
            } catch (IOException ioe) {
            }
        }
        
        // Continuously try loading various languages until a language has been successfully loaded
        final int LOC = 0, SYSTEM = 1;
        String lang = null;
        boolean success = false;
        // Runs at most three rounds, one per source, and ends early once a load succeeds.
        for (int i = 0; i < 3 && !success; i++) {
            switch (i) {
            case LOC:
                lang = locale; // Try the locale string passed in
                break;
            case SYSTEM:
                lang = System.getProperty("microedition.locale"); // Retrieve the system's default locale string instead
                break;
            default:
                lang = "en"; // Hard-coded backup locale string.
                break;
            }
            
            // Only if lang is valid:
            if (lang != null && lang.length() > 0) {
                success = loadLanguage(lang);
                // If loading fails since the locale might have an extra identifier which is not needed,
                // try to load the locale trunked to 2 characters.
                if (false == success) {
                    success = loadLanguage(lang.substring(0, 2));
                }
            }
        }
    }

	/**
	 * Reads "/" + lang + "/strings.txt", e.g. "/fi/strings.txt". On failure the current table and
	 * direction flag are left as they were.
	 */
	private static boolean loadLanguage(String lang) {

		InputStream in = null;
        String[] langStrings = null;
        
        in = openResource("/" + lang + "/strings.txt");
        if ((langStrings = readStrings(in)) == null) {
            return false;	// Return false so startup method can try to load another lang
        } else {
        	// Successfully loaded the strings
        	strings = langStrings;
        	
        	// The flag makes the program use the phone's fonts instead of the European bitmap fonts.
        	// These three exact Chinese tags and any Arabic or Hebrew tag ("ar", "he-IL"), ignoring
        	// case, set it; a plain "zh" or any other language clears it.
        	if (lang.equalsIgnoreCase("zh-CN") || lang.equalsIgnoreCase("zh-HK") || lang.equalsIgnoreCase("zh-TW")
        			|| lang.regionMatches(true, 0, "ar", 0, 2) || lang.regionMatches(true, 0, "he", 0, 2)) {
        		needsDeviceFonts = true;
        	} else {
        		needsDeviceFonts = false;
        	}
        }
        return true;
	}

	/**
	 * Returns string with respect to id.
	 */
	public static String getString(final int id) {

		// A missing table or an out-of-range id returns a marker instead of throwing, e.g. id 42
		// gives "?42?", so the gap shows on screen.
		if (strings != null && id >= 0 && id < strings.length) {
			return strings[id];
		}
		return new StringBuffer().append("?").append(id).append("?").toString();
	}

	// Open resource with respect to filename.
    private static InputStream openResource(String filename) {
        InputStream is = null;

        try {
            // The leading "/" makes the lookup absolute from the classpath root rather than
            // relative to the package of Localization (String.class would look only in the Java
            // runtime's own module on a desktop JVM).
            if ((is = Localization.class.getResourceAsStream(filename)) == null) {
                throw new IOException("File not found: " + filename);
            }
        } catch (Throwable e) {
            return null;
        }
        return is;
    }

	/**
	 * Read strings from input stream to memory and return array of strings.
	 */
	private static String[] readStrings(InputStream in) {

		byte[] buf = new byte[4096];
		int bytes = 0;
		int read = 0;
		int index = 0;

		// Number of strings in file is the first line. Parse it 
		// so we know how many Strings there are.
		String[] s = null;

		if (in != null) {
			try {
				while ((bytes = in.read()) != -1) {
					// '\r' is dropped so files with CRLF line endings parse the same as LF files.
					if (bytes != '\r') {
						if (bytes != '\n') {
							// Bytes past 4096 on one line are discarded, so overlong strings are
							// cut at that length.
							if (read < buf.length) {
								buf[read++] = (byte) bytes;
							}
						} else {
							String str = new String(buf, 0, read, "UTF-8");
							if (s == null) {
								// A non-numeric or negative count throws, which is caught below
								// and leaves the result null.
								int strings = Integer.parseInt(str);
								s = new String[strings];
								index = 0;
								read = 0;
							} else {
								s[index++] = str;
								read = 0;
							}
						}
					}
				}
				in.close();
			} catch (Throwable t) {
			}
		}

		return s;
	}

    public static boolean needsDeviceFonts() {
    	return needsDeviceFonts;
    }
}
