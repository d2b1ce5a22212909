package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job: the program starts on the homescreen with its overlay (issue 8). */
public class StartTest {

    @Test
    public void startsWithTheOverlayRunningAndPainted() throws Exception {
        Phone.start("Gsb-Ticker-Softkey: softkey_left,rocker_up");
        Phone.waitForOutput("homescreen: addKeyListener", 10000);
        Phone.waitFor("the overlay running", 10000, () -> {
            for (Object e : AnimatedElement.snapshotRunning()) {
                if (e instanceof HomeActor && ((HomeActor) e).isActive()) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(Phone.printed("homescreen: setKey 2"));
        assertTrue(Phone.printed("homescreen: setKey 9"));
        int[] pixels = Phone.screen();
        int first = pixels[0], differing = 0;
        for (int p : pixels) {
            if (p != first) differing++;
        }
        assertTrue("the screen shows something", differing > 100);
    }
}
