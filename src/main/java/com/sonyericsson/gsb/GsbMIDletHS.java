package com.sonyericsson.gsb;

import javax.microedition.midlet.MIDletStateChangeException;

import unnamed.StretchTemplateLoader;
import unnamed.ImageCache;
import unnamed.HomescreenController;
import unnamed.GameEngine;
import unnamed.BaseMidlet;
import unnamed.KeyState;
import unnamed.GameConfig;
import unnamed.AppLauncher;
import unnamed.Localization;
import unnamed.AppRegistry;
import unnamed.TextUtil;
import unnamed.StatsReporter;
import unnamed.ContextHolder;
import unnamed.DisclaimerScreen;

public class GsbMIDletHS extends BaseMidlet {
	protected void startApp() {
		super.startApp();
	}

	/**
	 * Initializes stuff like language file.
	 */
	public final void onStart() {
		// Always load registry.
		AppRegistry.getInstance();

		// Key event manager
		KeyState.getInstance();

		// Create the one and only HomescreenController instance
		HomescreenController homescreenController = HomescreenController
				.getInstance();

		// The whole setup runs under the controller's state lock, so no other thread holding that
		// lock sees the controller half initialised.
		synchronized (homescreenController.stateLock) {
			
			// Restore the default window settings of the game canvas.
			GameEngine.getInstance().restoreWindow();
			
			// Localization is initialised before the font settings, because applyFontSettings
			// takes from Localization.needsDeviceFonts() whether the locale needs the phone's fonts.
			Localization.init(GameConfig.language);
			// Apply font settings for the locale
			GameConfig.applyFontSettings(Localization.needsDeviceFonts());

			// Mark all fonts as loaded
			GameConfig.defaultBoldFont.markReady();
			GameConfig.defaultPlainFont.markReady();
			GameConfig.defaultLargeFont.markReady();
			GameConfig.boldFont.markReady();
			GameConfig.plainFont.markReady();
			GameConfig.largeFont.markReady();

	
			ImageCache.loadResources();
			// The layout takes the canvas size, so it must run after restoreWindow() has reset the
			// game canvas.
			ImageCache.setLayout(GameEngine.getInstance().getCanvas().getWidth(), 
					   			 GameEngine.getInstance().getCanvas().getHeight());
			
			// Load stretch templates.
			(ContextHolder.templateLoader = new StretchTemplateLoader()).loadTemplates("/StretchTemplates.txt");
			
			if (GameEngine.getInstance().hasHomescreen()) {
				// Load homescreen
				homescreenController.homescreen = GameEngine.getInstance().getHomescreen();
				if (homescreenController.supportsTransparency) {
					homescreenController.homescreen.setTransparent(true);
				}
				
				// Assign the soft keys
				for (int i = 0; i < homescreenController.softKeyCodes.length; i++) {
					switch (homescreenController.softKeyCodes[i]) {
					case 2:
					case 3:
						// Without the launcher icon these keys get a text label; the break keeps
						// them from also getting the icon.
						if (!homescreenController.wideLayout) {
							homescreenController.homescreen.setKey(
									homescreenController.softKeyCodes[i], "Sushi");
							break;
						}
						homescreenController.homescreen.setKey(
								homescreenController.softKeyCodes[i],
								TextUtil.loadImage("/launcher_icon_32x32.png"));
						break;
					case 9:
					case 11:
					case 13:
					case 15:
						homescreenController.homescreen
								.setKey(homescreenController.softKeyCodes[i]);
						break;
					default:
						break;
					}
				}
				// The controller listens for keys only when more than one soft key code is
				// configured.
				if (homescreenController.softKeyCodes.length > 1) {
					homescreenController.homescreen
							.addKeyListener(homescreenController);
				}
			}

			// Show the initial screen.
			homescreenController.showScreen(9, true, false);

			// Should we show disclaimer screen?
			if (DisclaimerScreen.shouldShowDisclaimer()) {
				// While the disclaimer is pending, networkAvailable stays unset and the store
				// locator is not checked.
				homescreenController.showScreen(12, false, false);
			} else {
				homescreenController.networkAvailable = true;
				homescreenController.checkStoreLocator();
			}
		}

		// Start the app launcher
		AppLauncher.getInstance().processRequests();
	}

	public final void onDestroy() {
		StatsReporter.stopReporting();
	}

	// ==========================================================================
	// MIDlet methods
	// ==========================================================================

	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
	    // A conditional destroy is refused: the controller is paused and
	    // MIDletStateChangeException tells the AMS the MIDlet wants to keep running.
	    if (!unconditional) {
	        HomescreenController.getInstance().pause();
	        throw(new MIDletStateChangeException());
	    } else {
	        super.destroyApp(unconditional);
	    }
	}
}
