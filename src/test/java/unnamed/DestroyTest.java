/*
 * Drives the program past its disclaimer to an active home screen, then calls destroyApp(false)
 * through MicroEmulator's bridge. It expects a MIDletStateChangeException, an inactive controller
 * and a game engine that is still running.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import javax.microedition.midlet.MIDletStateChangeException;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** A conditional destroy is refused and pauses the program. */
public class DestroyTest {

    @Test
    public void conditionalDestroyPausesAndIsRefused() throws Exception {
        Phone.start();
        Phone.screen();
        Phone.waitFor("the disclaimer", 15000, () -> Phone.commands().contains("OK"));
        Phone.command("OK");
        Phone.waitFor("the home screen", 10000, () -> Phone.commands().contains("Play"));
        final HomescreenController controller = HomescreenController.getInstance();
        Phone.homescreenKey(2);
        // The controller must be active first, or the later assertFalse would pass without any
        // pause having happened.
        Phone.waitFor("active", 10000, () -> controller.active);

        try {
            MIDletBridge.getMIDletAccess().destroyApp(false);
            fail("destroyApp(false) was accepted");
        } catch (MIDletStateChangeException expected) {
        }
        assertFalse("paused", controller.active);
        assertTrue("still running", BaseMidlet.instance != null && GameEngine.getInstance().isRunning());
    }
}
