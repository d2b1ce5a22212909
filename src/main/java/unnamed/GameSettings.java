/*
 * Builds the application's 17 startup settings once, each with a numeric id, a property key and a
 * default, and registers them with SettingsTable under one table name. PropertySetting holds
 * strings, AppPropertyFlag booleans and IntSetting integers. Each getter reads its value by the id
 * used here.
 */
package unnamed;

import java.util.Vector;

public final class GameSettings extends SettingsTable {
   private static GameSettings instance = null;

   /**
    * Returns the one instance, creating it on the first call.
    */
   public static GameSettings getInstance() {
      // The table is built and opened on the first call. Later calls return the same object.
      if (instance == null) {
         instance = new GameSettings();
      }

      return instance;
   }

   private GameSettings() {
      // Ids run 1 to 17 in order. A getter's id and accessor must match its entry here.
      Vector entries = new Vector();
      entries.addElement(new PropertySetting(this, 1, "Gsb-Ticker-Softkey", ""));
      entries.addElement(new AppPropertyFlag(this, 2, "Gsb-Allow-National-Roaming", false));
      entries.addElement(new AppPropertyFlag(this, 3, "Gsb-Display-Roaming-Warnings", true));
      entries.addElement(new PropertySetting(this, 4, "Gsb-Ticker-Accelerometer", "off"));
      entries.addElement(new AppPropertyFlag(this, 5, "Gsb-Use-Bitmap-Font", true));
      entries.addElement(new AppPropertyFlag(this, 6, "Gsb-Use-Sans-Serif-Bitmap-Font", true));
      entries.addElement(new PropertySetting(this, 7, "Gsb-StoreLocator-Uri", "http://api.vendor.example/pnaapi?"));
      entries.addElement(new PropertySetting(this, 8, "Gsb-Upgrade-Base-URL", "http://m.vendor.example/gamecarousel"));
      // Integer entries read through getInt. The default 1440 is returned when no value overrides
      // it.
      entries.addElement(new IntSetting(this, 9, "Gsb-Automatic-Refresh-Time", 1440));
      entries.addElement(new PropertySetting(this, 10, "Gsb-Operator-Link", ""));
      entries.addElement(new PropertySetting(this, 11, "Gsb-Operator-Logo-URI", ""));
      entries.addElement(new AppPropertyFlag(this, 12, "Gsb-Show-Recommended-Games-In-Standby", true));
      entries.addElement(new PropertySetting(this, 13, "Gsb-Connect-To-Service", ""));
      entries.addElement(new PropertySetting(this, 14, "Gsb-Language", ""));
      entries.addElement(new IntSetting(this, 15, "Gsb-Bytes-Loaded-Report-Interval", 0));
      entries.addElement(new PropertySetting(this, 16, "Gsb-Bytes-Loaded-Report-Url", ""));
      entries.addElement(new AppPropertyFlag(this, 17, "Gsb-Use-Browser-Integration", false));
      // Passes all entries at once under this table name. The getters below read from the entries
      // given here.
      open("GC_JAD_SETTINGS", entries);
   }

   /**
    * getString suits each PropertySetting id, getBoolean each AppPropertyFlag and getInt each
    * IntSetting. Changing an entry's type in the constructor means changing its getter here too.
    */
   public final String getTickerSoftkey() {
      return this.getString(1);
   }

   public final boolean allowNationalRoaming() {
      return this.getBoolean(2);
   }

   public final boolean displayRoamingWarnings() {
      return this.getBoolean(3);
   }

   public final String getTickerAccelerometer() {
      return this.getString(4);
   }

   public final boolean useBitmapFont() {
      return this.getBoolean(5);
   }

   public final boolean useSansSerifBitmapFont() {
      return this.getBoolean(6);
   }

   public final String getStoreLocatorUri() {
      return this.getString(7);
   }

   public final String getUpgradeBaseUrl() {
      return this.getString(8);
   }

   public final int getAutomaticRefreshTime() {
      return this.getInt(9);
   }

   public final String getOperatorLink() {
      return this.getString(10);
   }

   public final String getOperatorLogoUri() {
      return this.getString(11);
   }

   public final boolean showRecommendedGamesInStandby() {
      return this.getBoolean(12);
   }

   public final String getConnectToService() {
      return this.getString(13);
   }

   public final String getLanguage() {
      return this.getString(14);
   }

   public final int getBytesLoadedReportInterval() {
      return this.getInt(15);
   }

   public final String getBytesLoadedReportUrl() {
      return this.getString(16);
   }

   public final boolean useBrowserIntegration() {
      return this.getBoolean(17);
   }
}
