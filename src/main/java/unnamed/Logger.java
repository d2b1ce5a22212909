/*
 * Prints a message to standard output, prefixed with its level name, when that level is enabled.
 * Each level is one bit, in the order of LEVEL_NAMES. The enabled mask is read only once, on the
 * first write, from the "Log" property of BaseMidlet.instance, so that instance must exist before
 * anything is logged.
 */
package unnamed;

public final class Logger {

  public static final int INFO;
  public static final int NETWORK;
  private static final String[] LEVEL_NAMES = {"WARNING", "ERROR", "INFO", "RESOURCE", "NETWORK", "CACHE", "PLUGIN", "XML", "SYNTAX", "ROBIN"};
  private static int enabledMask = 0;
  private static int bitCounter = 0;
  private static boolean initialized = false;

  // one bit per entry of LEVEL_NAMES, in the same order
  static {
    // These calls run in order starting from bit 0 for WARNING, so INFO gets 4 (bit 2) and NETWORK
    // gets 16 (bit 4).
    nextLevelBit();
    nextLevelBit();
    INFO = nextLevelBit();
    nextLevelBit();
    NETWORK = nextLevelBit();
    nextLevelBit();
    nextLevelBit();
    nextLevelBit();
    nextLevelBit();
    nextLevelBit();
  }

  private static final int nextLevelBit() {
    return 1 << bitCounter++;
  }

  public static void log(String message) {
    write(message, INFO);
  }

  public static void write(String message, int level) {
    if (!initialized) {
      initialized = true;
      // The property "info, network" becomes "INFO, NETWORK" and enables bits 2 and 4, giving a
      // mask of 20. Names are matched as substrings, and "ALL" anywhere in the text sets every
      // bit.
      String logLevels = BaseMidlet.instance.getAppProperty("Log");
      if (logLevels != null) {
        logLevels = logLevels.trim().toUpperCase();
        if (!logLevels.equals("")) {          
          if (logLevels.indexOf("ALL") != -1) {
            enabledMask = -1;
          } else {
            for (int idx = 0; idx < LEVEL_NAMES.length; idx++) {
              if (logLevels.indexOf(LEVEL_NAMES[idx]) != -1) {
                enabledMask |= (1 << idx);
              }              
            }
          }
        }
      }
    }
    if ((enabledMask & level) != 0) {

      // The prefix comes from the highest set bit. Level 16 shifts to 8, 4, 2 and then 1, which
      // gives index 4, "NETWORK".
      int index = 0;
      while ((level >>= 1) > 0) {
        index++;
      }
      if (index < LEVEL_NAMES.length) {
        message = (new StringBuffer()).append(LEVEL_NAMES[index]).append(": ").append(message).toString();
      }
      System.out.println(message);
    }
  }
}
