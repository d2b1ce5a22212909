/*
 * Base MIDlet that publishes itself as the static instance and grabs its Display when constructed.
 * The first startApp fetches the GameEngine, turns on homescreen standby information, hands the
 * homescreen to the engine and calls onStart. Every startApp then shows the engine's canvas.
 * destroyApp calls onDestroy and clears the display and the static instance.
 */
package unnamed;

import com.sonyericsson.homescreen.Homescreen;
import com.sonyericsson.homescreen.HomescreenMIDlet;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class BaseMidlet extends HomescreenMIDlet {
    public static BaseMidlet instance;
    public Display display;
    private GameEngine gameEngine;
    private Homescreen homescreen;
    private boolean started;

    public BaseMidlet() {
        instance = this;
        display = Display.getDisplay(this);
    }

    public abstract void onStart();

    public abstract void onDestroy();

    protected void startApp() {
        // The started flag keeps a resume after pauseApp from repeating setup and onStart.
        if (!started) {
            started = true;
            gameEngine = GameEngine.getInstance();
            homescreen = getHomescreen();
            homescreen.setStandbyInformation(true);
            gameEngine.setHomescreen(homescreen);
            onStart();
        }
        display.setCurrent(gameEngine.getCanvas());
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        onDestroy();
        // Resetting started lets a later startApp run setup again.
        started = false;
        display.setCurrent(null);
        display = null;
        instance = null;
    }
}
