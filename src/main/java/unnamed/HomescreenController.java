package unnamed;

import com.sonyericsson.homescreen.Homescreen;
import com.sonyericsson.homescreen.KeyListener;

import java.util.Vector;


/**
 * The homescreen controller class.
 */
public final class HomescreenController
  implements ResultCallback, SelectionListener, NetworkUser, KeyListener, ApListener, SessionStateListener, EngineListener, Listener, PositionListener, UpgradeListener {

  private CarouselScreen homeScreen = null;
  private HomeActor overlayPanel = null;
  private OptionScreen roamingScreen = null;
  private CommandMenu upgradeScreen = null;
  private ItemCommandScreen promoScreen = null;
  private GameListScreen listScreen = null;
  private RecommendationsScreen recommendationsScreen = null;
  private ShopScreen shopScreen = null;
  private DisclaimerScreen disclaimerScreen = null;
  private Actor currentScreen = null;
  private BadgeView leftJoypadImage = null;
  private BadgeView playNowImage = null;
  private BadgeView top25Image = null;
  private BadgeView shopImage = null;
    public Homescreen homescreen;
    public boolean wideLayout = false;
    /**
     * The list starts as {-1}. New codes are put in front, so -1 always stays as the last entry
     * and a key code of -1 also activates.
     */
    public int[] softKeyCodes = {-1};
    public boolean supportsTransparency = true;
    /**
     * 0 means no answer yet, 1 means the carousel was allowed, and 2 means it was refused. See
     * onEvent and onResult.
     */
    private int roamingAnswer = 0;
    /**
     * Guarded by callbackLock. It holds no duplicates, because onEvent compares by identity before
     * adding.
     */
    private Vector pendingCallbacks = new Vector();
    public Vector pendingTasks = new Vector();
    private Object callbackLock = new Object();
    public Object stateLock = new Object();
  public boolean active = false;
  private boolean playNowLoaded = false;
  private boolean shopEnabled = false;
    public boolean networkAvailable = false;
  private boolean carouselEnabled = false;
  private boolean upgradeAvailable = false;
  private static HomescreenController instance;
  /**
   * Gets the singleton instance of HomescreenController.
   * Creates a new instance if one does not already exist.
   *
   * @return the singleton instance
   */
  public static HomescreenController getInstance() {
    if (instance == null) {
      instance = new HomescreenController();
    }
    return instance;
  }

    /**
     * Private constructor. Reads the platform version, registers with the
     * session handler, image cache, request dispatcher and engine, and reads
     * the keys that activate the controller.
     */
    private HomescreenController() {
      // Transparency is cleared here, so only readPlatformVersion can turn it back on, and only
      // for versions above 8.4.
      supportsTransparency = false;
      readPlatformVersion();
      // Mode 2 makes onEvent refuse the carousel at once instead of prompting.
      if (PlatformInfo.noRadioAccess) {
        roamingAnswer = 2;
      }
      new Bootstrap();
      SessionHandler.create((ApListener) this);
      HomescreenController self = this;
      if (UrlImageCache.instance == null) {
        UrlImageCache.instance = new UrlImageCache(self);
      }
      String softKeys;
      // A null result means no extra keys are configured. Names that match none of the checks
      // below are ignored, and case does not matter.
      if ((softKeys = GameSettings.getInstance().getTickerSoftkey()) != null) {
        String[] keys = TextUtil.splitCsv(softKeys);
        for (int i = 0; i < keys.length; i++) {
          String key;
          if ((key = keys[i]).equalsIgnoreCase("softkey_left")) {
            addSoftKeyCode(2);
          }
          else if (key.equalsIgnoreCase("softkey_right")) {
            addSoftKeyCode(3);
          }
          else if (key.equalsIgnoreCase("rocker_left")) {
            addSoftKeyCode(15);
          }
          else if (key.equalsIgnoreCase("rocker_right")) {
            addSoftKeyCode(11);
          }
          else if (key.equalsIgnoreCase("rocker_up")) {
            addSoftKeyCode(9);
          }
          else if (key.equalsIgnoreCase("rocker_down")) {
            addSoftKeyCode(13);
          }
        }
      }
      RequestDispatcher dispatcher = AppLauncher.getInstance();
      HomescreenController self2 = this;
      RequestDispatcher dispatcher2 = dispatcher;
      // Removing before adding keeps the controller in the list only once, at its end.
      dispatcher.requestListeners.removeElement(self2);
      dispatcher2.requestListeners.addElement(self2);
      GameEngine.getInstance().addListener(this);
    }

    /**
     * Reads the platform version from the system property
     * "com.sonyericsson.java.platform" to determine the layout and
     * transparency support.
     */
    private void readPlatformVersion() {
      // Parts that are missing or stop parsing stay 0. "JP-8.4.2" gives {8,4,2}, and "JP-9" gives
      // {9,0,0}.
      int[] parts = {0, 0, 0};
      String property;
      // Without the property or the "JP-" prefix, both flags keep their current values.
      if ((property = System.getProperty("com.sonyericsson.java.platform")) == null) {
        return;
      }
      if (!property.startsWith("JP-")) {
        return;
      }
      int i = 0;
      String rest = property.substring(3);
      // Only the first three dot-separated numbers are read. A fourth part is ignored.
      while (i < parts.length) {
        int dot;
        String part;
        // 46 is '.'.
        if ((dot = rest.indexOf(46)) == -1) {
          part = rest;
        }
        else {
          part = rest.substring(0, dot);
        }
        try {
          parts[i++] = Integer.parseInt(part);
        }
        catch (NumberFormatException e) {
          // A non-numeric part stops parsing and keeps the numbers read so far.
          break;
        }
        if (dot == -1) {
          break;
        }
        rest = rest.substring(dot + 1);
      }
      // "JP-9" and "JP-8.5" get both flags.
      if (parts[0] > 8) {
        wideLayout = true;
        supportsTransparency = true;
        return;
      }
      if (parts[0] == 8) {
        if (parts[1] > 4) {
          wideLayout = true;
          supportsTransparency = true;
          return;
        }
        // "JP-8.4.2" and above get the wide layout only; transparency stays as it was. "JP-8.4.1"
        // falls through and gets neither.
        if (parts[1] == 4 && parts[2] >= 2) {
          wideLayout = true;
          return;
        }
      }
      wideLayout = false;
      supportsTransparency = false;
    }

    /**
     * Adds a soft key code to the key map, prepending it to the list.
     *
     * @param keyCode the key code to add
     */
    private void addSoftKeyCode(int keyCode) {
      // Duplicates are not checked. Adding 2 to {-1} gives {2,-1}.
      int length;
      int[] codes;
      (codes = new int[(length = softKeyCodes.length) + 1])[0] = keyCode;
      for (int j = 0; j < length; j++) {
        codes[j + 1] = softKeyCodes[j];
      }
      softKeyCodes = codes;
    }

    /**
     * Steps forward from the given screen to the one that follows it and
     * updates the matching overlay badge, in shop or play-now mode.
     *
     * @param screen  the screen being left
     */
    public final void onScreenShown(Actor screen) {
      // Shop mode is checked first and cycles home to shop to home. Play-now mode cycles home,
      // list, recommendations, then home again.
      if (shopEnabled && active) {
        if (screen == homeScreen) {
          showScreen(8, false, false);
          overlayPanel.focusItemAnimated(shopImage, true);
          return;
        }
        if (screen == shopScreen) {
          showScreen(4, false, false);
          overlayPanel.focusItemAnimated(leftJoypadImage, true);
        }
      } else if (active && playNowLoaded) {
        if (screen == homeScreen) {
          showScreen(6, false, false);
          overlayPanel.focusItemAnimated(top25Image, true);
          return;
        }
        if (screen == listScreen) {
          showScreen(7, false, false);
          overlayPanel.focusItemAnimated(playNowImage, true);
          return;
        }
        if (screen == recommendationsScreen) {
          showScreen(4, false, false);
          overlayPanel.focusItemAnimated(leftJoypadImage, true);
        }
      }
    }

    /**
     * Steps back from the given screen to the one before it and updates
     * the matching overlay badge, in shop or play-now mode.
     *
     * @param screen  the screen being left
     */
    public final void onScreenHidden(Actor screen) {
      // This walks the same cycles as onScreenShown in reverse. The badge is updated with false
      // here instead of true.
      if (shopEnabled && active) {
        if (screen == homeScreen) {
          showScreen(8, false, true);
          overlayPanel.focusItemAnimated(shopImage, false);
          return;
        }
        if (screen == shopScreen) {
          showScreen(4, false, true);
          overlayPanel.focusItemAnimated(leftJoypadImage, false);
        }
      } else if (active && playNowLoaded) {
        if (screen == homeScreen) {
          showScreen(7, false, false);
          overlayPanel.focusItemAnimated(playNowImage, false);
          return;
        }
        if (screen == listScreen) {
          showScreen(4, false, false);
          overlayPanel.focusItemAnimated(leftJoypadImage, false);
          return;
        }
        if (screen == recommendationsScreen) {
          showScreen(6, false, false);
          overlayPanel.focusItemAnimated(top25Image, false);
        }
      }
    }

    /**
     * Displays the specified screen type. Handles transitions between
     * home, list, recommendations, shop, roaming, upgrade, disclaimer and promo screens
     * and creates the overlay panel.
     *
     * @param screen          the screen type constant to show
     * @param normalTransition  whether to use a normal transition animation
     * @param backTransition   whether to use a back transition animation
     */
    public final void showScreen(int screen, boolean normalTransition, boolean backTransition) {
      // The home screen is hidden on every call, including overlay and disclaimer requests. Only
      // case 4 shows it again.
      if (homeScreen != null) {
        ((AnimatedElement) homeScreen).setInputEnabled(false);
      }
      // Phase 7 on the leaving screen always goes with state 2 on the entering one, and phase 8
      // with state 3, as backTransition picks for the shop screen. Unknown values do nothing
      // beyond hiding the home screen.
      switch (screen) {
        case 4:
          if (homeScreen == null) {
            homeScreen = new CarouselScreen();
            ((AnimatedElement) homeScreen).start();
          }
          if (currentScreen == listScreen && listScreen != null) {
            ((Actor) listScreen).phase = 7;
            ((Actor) listScreen).deactivate();
            ((Actor) homeScreen).state = 2;
          }
          else if (currentScreen == recommendationsScreen && recommendationsScreen != null) {
            ((Actor) recommendationsScreen).phase = 8;
            ((Actor) recommendationsScreen).deactivate();
            ((Actor) homeScreen).state = 3;
          }
          else if (currentScreen == shopScreen && shopScreen != null) {
            ((Actor) shopScreen).phase = (backTransition ? 7 : 8);
            ((Actor) shopScreen).deactivate();
            ((Actor) homeScreen).state = (backTransition ? 2 : 3);
          }
          else if (normalTransition) {
            ((Actor) homeScreen).state = 4;
          }
          homeScreen.activate();
          currentScreen = homeScreen;
          return;
        case 6:
          if (listScreen == null) {
            listScreen = new GameListScreen();
            ((AnimatedElement) listScreen).start();
          }
          if (currentScreen == homeScreen && homeScreen != null) {
            ((Actor) homeScreen).phase = 8;
            homeScreen.deactivate();
            ((Actor) listScreen).state = 3;
          }
          else if (currentScreen == recommendationsScreen && recommendationsScreen != null) {
            ((Actor) recommendationsScreen).phase = 7;
            ((Actor) recommendationsScreen).deactivate();
            ((Actor) listScreen).state = 2;
          }
          ((Actor) listScreen).activate();
          currentScreen = listScreen;
          return;
        case 7:
          if (recommendationsScreen == null) {
            recommendationsScreen = new RecommendationsScreen();
            ((AnimatedElement) recommendationsScreen).start();
          }
          if (currentScreen == homeScreen && homeScreen != null) {
            ((Actor) homeScreen).phase = 7;
            homeScreen.deactivate();
            ((Actor) recommendationsScreen).state = 2;
          }
          else if (currentScreen == listScreen && listScreen != null) {
            ((Actor) listScreen).phase = 8;
            ((Actor) listScreen).deactivate();
            ((Actor) recommendationsScreen).state = 3;
          }
          recommendationsScreen.activate();
          currentScreen = recommendationsScreen;
          return;
        case 8:
          if (shopScreen == null) {
            shopScreen = new ShopScreen();
            ((AnimatedElement) shopScreen).start();
          }
          if (currentScreen == homeScreen && homeScreen != null) {
            ((Actor) homeScreen).phase = (backTransition ? 7 : 8);
            homeScreen.deactivate();
            ((Actor) shopScreen).state = (backTransition ? 2 : 3);
          }
          ((Actor) shopScreen).activate();
          currentScreen = shopScreen;
          return;
        case 9:
          // The overlay is built only once; later calls do nothing. It never becomes the current
          // screen.
          if (overlayPanel == null) {
            overlayPanel = new HomeActor();
            overlayPanel.start();
            if (normalTransition) {
              overlayPanel.state = 4;
            }
            overlayPanel.activate();
            overlayPanel.setActive(false, supportsTransparency);
            leftJoypadImage = new BadgeView("/leftJoypad.png");
            overlayPanel.addItem(leftJoypadImage);
            // The overlay panel must exist before addShopOverlay adds a badge to it.
            addShopOverlay();
          }
          break;
        case 5:
          // Prompt screens are made new on each call. The screen being left is handed to them so
          // it can be shown again when they close.
          if (currentScreen != null) {
            currentScreen.phase = 8;
            currentScreen.state = 2;
            currentScreen.deactivate();
          }
          roamingScreen = new OptionScreen(Localization.getString(6), currentScreen);
          ((Actor) roamingScreen).state = 3;
          ((Actor) roamingScreen).phase = 7;
          roamingScreen.listener = this;
          ((AnimatedElement) roamingScreen).start();
          ((Actor) roamingScreen).activate();
          currentScreen = roamingScreen;
          // The controller is activated only while the engine runs outside standby. Otherwise it
          // waits for onStateChanged.
          if (!GameEngine.getInstance().isStandby() && GameEngine.getInstance().isRunning()) {
            setActive(true);
            return;
          }
          break;
        case 10:
          if (currentScreen != null) {
            currentScreen.phase = 8;
            currentScreen.state = 2;
            currentScreen.deactivate();
          }
          upgradeScreen = new CommandMenu(Localization.getString(18), currentScreen);
          ((Actor) upgradeScreen).state = 3;
          ((Actor) upgradeScreen).phase = 7;
          upgradeScreen.listener = this;
          ((AnimatedElement) upgradeScreen).start();
          ((Actor) upgradeScreen).activate();
          currentScreen = upgradeScreen;
          updateUpgradeScreen(true);
          if (!GameEngine.getInstance().isStandby() && GameEngine.getInstance().isRunning()) {
            setActive(true);
            return;
          }
          break;
        case 11:
          if (currentScreen != null) {
            currentScreen.phase = 8;
            currentScreen.state = 2;
            currentScreen.deactivate();
          }
          promoScreen = new ItemCommandScreen(Localization.getString(17), this, currentScreen);
          ((Actor) promoScreen).state = 3;
          ((Actor) promoScreen).phase = 7;
          ((AnimatedElement) promoScreen).start();
          ((Actor) promoScreen).activate();
          currentScreen = promoScreen;
          if (!GameEngine.getInstance().isStandby() && GameEngine.getInstance().isRunning()) {
            setActive(true);
            return;
          }
          break;
        case 12:
          // The disclaimer screen is reused, and the current screen is not deactivated first.
          if (disclaimerScreen == null) {
            disclaimerScreen = new DisclaimerScreen(Localization.getString(19));
          }
          ((Actor) disclaimerScreen).state = 3;
          ((Actor) disclaimerScreen).phase = 7;
          disclaimerScreen.listener = this;
          ((AnimatedElement) disclaimerScreen).start();
          ((Actor) disclaimerScreen).activate();
          currentScreen = disclaimerScreen;
      }
    }

    /**
     * Adds the shop overlay badge if shopping is enabled.
     * Creates the shop image from the leftShop.png asset.
     */
    private void addShopOverlay() {
      if (shopEnabled && shopImage == null) {
        shopImage = new BadgeView("/leftShop.png");
        overlayPanel.addItem(shopImage);
      }
    }

    /**
     * Closes the current upgrade screen and shows the screen it was opened from.
     *
     * @param animate  unused
     */
    private void closeUpgradeScreen(boolean animate) {
      if (upgradeScreen != null) {
        Actor payload;
        // The previous screen type must be read before deactivation. Without a payload it is -1
        // and nothing is shown.
        int previousScreen = (payload = (Actor) upgradeScreen.payload) != null ? payload.getResult() : -1;
        ((Actor) upgradeScreen).deactivate();
        upgradeScreen = null;
        // Waiting callbacks are told before the previous screen returns.
        notifyPendingCallbacks();
        if (previousScreen != -1) {
          showScreen(previousScreen, false, false);
        }
      }
    }

    /**
     * Tells all pending callbacks whether the carousel is enabled and
     * clears the list.
     */
    private void notifyPendingCallbacks() {
      synchronized (callbackLock) {
        int count = pendingCallbacks != null ? pendingCallbacks.size() : 0;
        // Callbacks run while callbackLock is held. They get true only for mode 1, so mode 0
        // reports false.
        for (int j = 0; j < count; j++) {
          ((NetworkUser) pendingCallbacks.elementAt(j)).setCarouselEnabled(roamingAnswer == 1);
        }
        pendingCallbacks.removeAllElements();
      }
    }

    /**
     * If the network may be used, registers this controller for the carousel
     * answer, enables the shop when configured, or else asks the session
     * handler for the store locator. Then updates the current screen.
     */
    public final void checkStoreLocator() {
      HomescreenController self = this;
      if (networkAvailable) {
        // The controller queues itself like any other callback. Its own setCarouselEnabled then
        // runs once the answer is known.
        onEvent(this);
      }
      if (GameConfig.hasOperatorLink && networkAvailable && !PlatformInfo.noRadioAccess) {
        shopEnabled = true;
        addShopOverlay();
      }
      // The store-locator login is skipped once the shop is enabled.
      if (!shopEnabled && networkAvailable && !PlatformInfo.noRadioAccess && (GameConfig.useBrowserIntegration || HttpRequest.isApplicationInstalled("PlayNow Arena", GameConfig.vendorName))) {
        SessionHandler.getInstance().addListener((SessionStateListener)self);
        try {
          if (!GameEngine.getInstance().hasHomescreen()) {
            // Fixed values are used when the engine has no homescreen. Otherwise they come from
            // system properties.
            SessionHandler.getInstance().login("http://store.example/pnaapi/storelocator?", "240", "01", "240", "01", "sv", "U100i");
          }
          else {
            SessionHandler.getInstance().login(GameSettings.getInstance().getStoreLocatorUri(), System.getProperty("com.sonyericsson.net.mcc"), System.getProperty("com.sonyericsson.net.mnc"), System.getProperty("com.sonyericsson.net.cmcc"), System.getProperty("com.sonyericsson.net.cmnc"), System.getProperty("microedition.locale"), PlatformInfo.platform);
          }
          // If login throws, the panel is not moved. onSessionStateChanged later moves it back with
          // false.
          if (self.overlayPanel != null) {
            self.overlayPanel.setLoading(true);
          }
        }
        catch (ServiceException e) {}
      }
      updateCurrentScreen();
    }

    /**
     * Handles the given status. Codes 0, 4 and 6 move the overlay panel back;
     * code 4 also adds the play-now and top-25 badges and refreshes all
     * pending tasks.
     *
     * @param keyCode  the status code
     * @return always true
     */
    public final boolean onSessionStateChanged(int keyCode) {
      switch (keyCode) {
        case 0:
        case 6:
          if (overlayPanel != null) {
            overlayPanel.setLoading(false);
          }
          break;
        case 4:
          if (overlayPanel != null) {
            overlayPanel.setLoading(false);
          }
          HomescreenController self = this;
          // The badges are added only the first time status 4 arrives.
          if (self.playNowImage == null && self.top25Image == null) {
            self.playNowLoaded = true;
            self.playNowImage = new BadgeView("/leftPlaynow.png");
            self.top25Image = new BadgeView("/leftTop25.png");
            self.overlayPanel.addItem(self.playNowImage);
            self.overlayPanel.addItem(self.top25Image);
          }
          // Entries that are not Refreshable are dropped without a call. The list is always
          // emptied.
          for (int j = 0; j < self.pendingTasks.size(); j++) {
            if (self.pendingTasks.elementAt(j) instanceof Refreshable) {
              ((Refreshable) self.pendingTasks.elementAt(j)).refresh();
            }
          }
          self.pendingTasks.removeAllElements();
          break;
      }
      return true;
    }

    /**
     * Reacts to an engine state change: updates the standby state and
     * activates the controller when a roaming or upgrade screen is open.
     *
     * @param state  the new engine state
     */
    public final void onStateChanged(int state) {
      if (state == 0 && homeScreen != null && homeScreen.isInputActive()) {
        GameEngine.getInstance().setStandby(true);
      }
      // In state 1 the standby flag ends true whenever the home screen is active.
      if (state == 1) {
        GameEngine.getInstance().resetIdleTimer();
        if (homeScreen != null && homeScreen.isInputActive()) {
          GameEngine.getInstance().setStandby(false);
          GameEngine.getInstance().setStandby(true);
        }
        // Open prompt screens activate the controller only outside standby.
        if (roamingScreen != null && !GameEngine.getInstance().isStandby()) {
          setActive(true);
        }
        if (upgradeScreen != null && !GameEngine.getInstance().isStandby()) {
          setActive(true);
        }
      }
      updateShakeListener(GameEngine.getInstance().isStandby());
    }

    /**
     * Told by the request dispatcher, which holds this controller in its requestListeners, when
     * content-handler requests for this application were taken: true activates the controller.
     *
     * @param active  true if this controller should be active
     */
    public final void onStateChanged(boolean active) {
      setActive(active);
    }

    /**
     * Sets whether this controller is the active input source.
     * Updates standby state, roaming screens, upgrade screens,
     * and engine active state accordingly.
     *
     * @param active  true if this controller should be active
     */
    private void setActive(boolean active) {
      HomescreenController self = this;
      // Everything runs under stateLock, so state and screens change together. Standby always
      // follows the active flag.
      synchronized (stateLock) {
        self.active = active;
        GameEngine.getInstance().setStandby(active);
        if (self.overlayPanel != null) {
          self.overlayPanel.setActive(active, self.supportsTransparency);
        }
        if (self.homescreen != null && self.supportsTransparency) {
          // serviceRepaints blocks until the canvas is painted, so a frame exists before the
          // homescreen stops being transparent.
          if (active) {
            GameEngine.getInstance().getCanvas().repaint();
            GameEngine.getInstance().getCanvas().serviceRepaints();
          }
          self.homescreen.setTransparent(!active);
        }
        // onUpdate runs only when the prompt is current and newly selected.
        if (self.currentScreen instanceof OptionScreen) {
          if (self.roamingScreen != null) {
            OptionScreen carousel = self.roamingScreen;
            int i = self.currentScreen == self.roamingScreen ? 1 : 0;
            if (carousel.busy != active) {
              carousel.busy = active;
              carousel.onReset();
              if (carousel.busy && i != 0) {
                carousel.onUpdate();
              }
            }
          }
        }
        else if (self.currentScreen instanceof CommandMenu) {
          self.updateUpgradeScreen(active);
        }
        // While active, the recommendations screen (with showRecommendedGames set) is taken down
        // with phase 9 and put in tilt mode. On deactivation the home screen is restored.
        if (active) {
          if (GameConfig.showRecommendedGames && self.recommendationsScreen != null) {
            ((Actor) self.recommendationsScreen).phase = 9;
            ((Actor) self.recommendationsScreen).deactivate();
          }
        }
        else {
          self.updateCurrentScreen();
        }
        if (self.homeScreen != null) {
          self.homeScreen.setActive(active, self.currentScreen == self.homeScreen);
        }
        if (GameConfig.showRecommendedGames && self.recommendationsScreen != null) {
          self.recommendationsScreen.setTiltMode(active);
        }
        self.updateShakeListener(active);
      }
    }

    /**
     * Updates the accelerometer listener registration when shake is enabled.
     * Adds or removes this listener from the accelerometer based on
     * the given state.
     *
     * @param enabled  true to register, false to unregister
     */
    private void updateShakeListener(boolean enabled) {
      if (GameConfig.isShakeEnabled()) {
        if (enabled) {
          AccelerometerSensor.getInstance().addListener(this);
          return;
        }
        AccelerometerSensor.getInstance().removeListener(this);
      }
    }

    /**
     * Updates the upgrade screen's busy state. Resets and updates the
     * command menu if the busy state changes.
     *
     * @param enabled  true if the screen should show a busy indicator
     */
    private void updateUpgradeScreen(boolean enabled) {
      // The menu is reset only when the flag really changes. onUpdate runs only if the menu is
      // current and now busy.
      if (this.upgradeScreen != null) {
        CommandMenu arena = this.upgradeScreen;
        int wasCurrent = this.currentScreen == this.upgradeScreen ? 1 : 0;
        boolean newValue = enabled;
        CommandMenu menu = arena;
        if (arena.busy != newValue) {
          menu.busy = newValue;
          menu.onReset();
          if (menu.busy && wasCurrent != 0) {
            menu.onUpdate();
          }
        }
      }
    }

    /**
     * Registers a callback to be told whether the carousel is enabled.
     *
     * If the roaming check passes and the answer is already known, the
     * callback is told at once; otherwise it is queued and the roaming
     * prompt screen is shown. If the check fails, the mode is reset and the
     * callback is told the carousel is enabled.
     *
     * @param networkUser  the callback to notify
     */
    public final void onEvent(NetworkUser networkUser) {
      // When the check fails, any stored answer is reset to 0 and the callback is told yes.
      if (RoamingChecker.isRoaming(GameSettings.getInstance().displayRoamingWarnings(), GameSettings.getInstance().allowNationalRoaming())) {
        if (roamingAnswer == 1) {
          networkUser.setCarouselEnabled(true);
          return;
        }
        if (roamingAnswer == 2) {
          networkUser.setCarouselEnabled(false);
          return;
        }
        // With no answer yet, the callback waits for onResult. A second prompt is not opened while
        // one exists.
        synchronized (callbackLock) {
          int found = 0;
          int count = pendingCallbacks != null ? pendingCallbacks.size() : 0;
          for (int j = 0; j < count; j++) {
            if ((NetworkUser) pendingCallbacks.elementAt(j) == networkUser) {
              found = 1;
              break;
            }
          }
          if (found == 0) {
            pendingCallbacks.addElement(networkUser);
          }
        }
        if (roamingScreen == null) {
          showScreen(5, false, false);
          return;
        }
      }
      else {
        roamingAnswer = 0;
        networkUser.setCarouselEnabled(true);
      }
    }

/**
 * Handles the answer given on the roaming, upgrade or disclaimer screen.
 *
 * @param available  the answer
 * @param screen     the screen that answered
 */
    public final void onResult(boolean available, Actor screen) {
      HomescreenController self = this;
      // The answer is stored before callbacks are told, so they and later onEvent calls see it.
      if (screen == self.roamingScreen) {
        if (available) {
          self.roamingAnswer = 1;
        }
        else {
          self.roamingAnswer = 2;
        }
        if (self.roamingScreen != null) {
          Actor payload;
          // The previous screen type is read before the prompt is deactivated.
          int previousScreen = (payload = (Actor) self.roamingScreen.payload) != null ? payload.getResult() : -1;
          ((Actor) self.roamingScreen).deactivate();
          self.roamingScreen = null;
          self.notifyPendingCallbacks();
          if (previousScreen != -1) {
            self.showScreen(previousScreen, false, false);
          }
          // notifyPendingCallbacks may already have called setCarouselEnabled on this controller,
          // so carouselEnabled is up to date here.
          if (self.carouselEnabled && self.upgradeAvailable) {
            self.showScreen(10, false, false);
          }
        }
        return;
      }
      if (screen == self.upgradeScreen) {
        if (available) {
          // If the upgrade throws, the upgrade prompt closes and the promo screen opens with a
          // normal transition.
          try {
            UpgradeChecker.getInstance().installUpgrade();
          }
          catch (Exception e) {
            self.closeUpgradeScreen(true);
            self.showScreen(11, true, false);
            AppLauncher.getInstance().launchAction(1);
          }
        }
        else {
          self.closeUpgradeScreen(true);
        }
        self.upgradeScreen = null;
        return;
      }
      if (screen == self.disclaimerScreen) {
        // The answer becomes the network permission, and the store flow runs again.
        self.networkAvailable = available;
        self.checkStoreLocator();
      }
    }

/**
 * Pauses the controller: flushes the engine cache, refreshes the list
 * screen and deactivates the controller.
 */
    public final void pause() {
      GameEngine.getInstance();
      GameEngine.clearKeys();
      if (listScreen != null) {
        listScreen.refresh();
      }
      setActive(false);
    }

/**
 * Updates the currently active screen. While the roaming or upgrade screen
 * is shown, only points their return screen at the home screen; otherwise
 * switches to the home screen.
 */
    private void updateCurrentScreen() {
      HomescreenController self = this;
      // While a prompt is open, only its return screen is changed, to home if it pointed at
      // nothing or at the disclaimer. overlayPanel must already exist.
      if (currentScreen != null && (currentScreen == roamingScreen || currentScreen == upgradeScreen)) {
        if (self.homeScreen == null) {
          self.homeScreen = new CarouselScreen();
          ((AnimatedElement) self.homeScreen).start();
        }
        if (self.roamingScreen != null && (self.roamingScreen.payload == null || self.roamingScreen.payload == self.disclaimerScreen)) {
          self.roamingScreen.payload = self.homeScreen;
        }
        if (self.upgradeScreen != null && (self.upgradeScreen.payload == null || self.upgradeScreen.payload == self.disclaimerScreen)) {
          self.upgradeScreen.payload = self.homeScreen;
        }
        self.overlayPanel.focusItem(self.leftJoypadImage);
        return;
      }
      if (self.homeScreen == null) {
        self.homeScreen = new CarouselScreen();
        ((AnimatedElement) self.homeScreen).start();
      }
      // With showRecommendedGames set, the recommendations screen is shown beside home while inactive.
      if (GameConfig.showRecommendedGames && !self.active && self.recommendationsScreen == null) {
        self.recommendationsScreen = new RecommendationsScreen();
        ((AnimatedElement) self.recommendationsScreen).start();
      }
      // The leaving screen is taken down unless it is home or, with showRecommendedGames set, the
      // recommendations screen.
      if (self.currentScreen != null && self.currentScreen != self.homeScreen && (!GameConfig.showRecommendedGames || self.currentScreen != self.recommendationsScreen)) {
        self.currentScreen.phase = 7;
        self.currentScreen.deactivate();
      }
      if (self.currentScreen != self.homeScreen) {
        ((Actor) self.homeScreen).state = 2;
        self.homeScreen.activate();
      }
      if (GameConfig.showRecommendedGames && !self.active && self.currentScreen != self.recommendationsScreen) {
        ((Actor) self.recommendationsScreen).state = 3;
        self.recommendationsScreen.activate();
      }
      self.overlayPanel.focusItem(self.leftJoypadImage);
      // Home always ends up as the current screen.
      self.currentScreen = self.homeScreen;
    }

    /**
     * Sets whether the carousel is enabled.
     * When enabled, starts the upgrade checker and stats reporter if configured.
     *
     * @param enabled true if the carousel should be enabled
     */
    public final void setCarouselEnabled(boolean enabled) {
      this.carouselEnabled = enabled;
      if (this.carouselEnabled) {
        UpgradeChecker.getInstance().startCheck(this);
        String url = GameSettings.getInstance().getBytesLoadedReportUrl();
        // The interval is set in hours. For example, 24 becomes 86400 seconds.
        int seconds = GameSettings.getInstance().getBytesLoadedReportInterval() * 3600;
        // Reporting starts only with a non-empty URL and a positive interval.
        if (url != null && url.length() > 0 && seconds > 0) {
          StatsReporter.startReporting("gamecarousel", url, seconds);
        }
      }
    }

    /**
     * Records whether an upgrade is available.
     * When the carousel is enabled and an upgrade is available, shows the upgrade screen.
     *
     * @param available  true if an upgrade is available
     */
    public final void onUpgradeCheckResult(boolean available) {
      this.upgradeAvailable = available;
      // The upgrade prompt is not opened while the roaming prompt is current.
      if (carouselEnabled && this.upgradeAvailable && currentScreen != roamingScreen) {
        showScreen(10, false, false);
      }
    }

    /**
     * Checks whether a prompt is currently showing (one of the roaming,
     * upgrade, or promo screens).
     *
     * @return true if a prompt is showing, false otherwise
     */
    public final boolean isPromptShowing() {
      // If no screen is current and none of the three prompts exist, null equals null and this
      // returns true.
      if (currentScreen != roamingScreen && currentScreen != upgradeScreen && currentScreen != promoScreen) {
        return false;
      }
      return true;
    }

    /**
     * Closes the promo screen if it is the given one and shows the screen
     * it was opened from.
     *
     * @param screen  the promo screen to close
     */
    public final void onResult(ItemCommandScreen screen) {
      // Calls for any other screen are ignored.
      if (screen == promoScreen) {
        Actor payload;
        int previousScreen = (payload = (Actor) promoScreen.payload) != null ? payload.getResult() : -1;
        promoScreen.deactivate();
        promoScreen = null;
        if (previousScreen != -1) {
          showScreen(previousScreen, false, false);
        }
      }
    }

/**
 * Refreshes the current screen when the position changed.
 *
 * @param x       unused
 * @param y       unused
 * @param changed whether a refresh is needed
 */
    public final void onPositionChanged(int x, int y, boolean changed) {
      if (changed) {
        refreshCurrentScreen();
      }
    }

    /**
     * Refreshes the current screen. Refreshes all refreshables via
     * RefreshScheduler and calls onEnter for relevant screens.
     */
    public final void refreshCurrentScreen() {
      // Requests are submitted before the current screen re-enters. Only home, the list and the
      // recommendations get onEnter.
      RefreshScheduler.getInstance().refreshAll();
      if (currentScreen != null) {
        if (currentScreen == recommendationsScreen) {
          recommendationsScreen.onEnter();
        }
        if (currentScreen == listScreen) {
          listScreen.onEnter();
        }
        if (currentScreen == homeScreen) {
          homeScreen.onEnter();
        }
      }
    }

    /**
     * Activates the controller when one of the configured keys is pressed.
     *
     * @param keyCode  the pressed key
     */
    public final void keyPressed(int keyCode) {
      int found = 0;
      for (int j = 0; j < softKeyCodes.length; j++) {
        if (keyCode == softKeyCodes[j]) {
          found = 1;
          break;
        }
      }
      // Keys only activate the controller. Nothing here deactivates it.
      if (found != 0) {
        setActive(true);
      }
    }
}
