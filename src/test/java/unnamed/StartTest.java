package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** The program starts on the homescreen with its overlay and home carousel. */
public class StartTest {

    @Test
    public void startsWithTheOverlayOverTheHomeCarousel() throws Exception {
        Phone.start("Gsb-Ticker-Softkey: softkey_left,rocker_up");
        Phone.waitForOutput("homescreen: addKeyListener", 10000);
        assertTrue(Phone.printed("homescreen: setKey 2"));
        assertTrue(Phone.printed("homescreen: setKey 9"));
        // The first start shows the disclaimer; "OK" is its accept command (string 12 of en/strings.txt).
        Phone.screen();
        Phone.waitFor("the disclaimer's commands", 10000, () -> Phone.commands().contains("OK"));
        Phone.command("OK");
        // The home carousel, once its applications are loaded and it has slid in, offers "Play".
        Phone.waitFor("the home carousel shown", 10000, () -> Phone.commands().contains("Play"));
        CarouselScreen home = (CarouselScreen) running(CarouselScreen.class);
        assertTrue("the home carousel shown", home != null && ((Actor) home).onScreen && home.isEnabled());
        HomeActor overlay = (HomeActor) running(HomeActor.class);
        assertTrue("the overlay shown", overlay != null && overlay.isActive() && overlay.isEnabled());
        assertTrue("the overlay painted", paints(overlay));
        assertTrue("the home carousel painted", paints(home));
    }

    /** An Arabic string table (src/test/resources/ar) is flagged right to left, so the phone's fonts draw it. */
    @Test
    public void flagsAnArabicTableRightToLeft() {
        Localization.init("ar");
        assertEquals("\u0627\u0644\u0639\u0627\u0628", Localization.getString(0));
        assertTrue(Localization.needsDeviceFonts());
        Localization.init("en");
        assertFalse(Localization.needsDeviceFonts());
    }

    /** The running element of this class, or null. */
    static AnimatedElement running(Class type) {
        Vector elements = AnimatedElement.snapshotRunning();
        for (int i = 0; i < elements.size(); i++) {
            if (type.isInstance(elements.elementAt(i))) {
                return (AnimatedElement) elements.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Whether the engine's paint of the screen shows this element: the screen painted with only
     * this element enabled differs from the screen with none (the others are animated, so they are
     * switched off while the two are painted).
     */
    private static boolean paints(AnimatedElement element) throws Exception {
        Vector all = AnimatedElement.snapshotAll();
        boolean[] enabled = new boolean[all.size()];
        for (int i = 0; i < all.size(); i++) {
            AnimatedElement e = (AnimatedElement) all.elementAt(i);
            enabled[i] = e.isEnabled();
            e.setEnabled(e == element);
        }
        int[] with = Phone.screen();
        element.setEnabled(false);
        int[] without = Phone.screen();
        for (int i = 0; i < all.size(); i++) {
            ((AnimatedElement) all.elementAt(i)).setEnabled(enabled[i]);
        }
        int differing = 0;
        for (int i = 0; i < with.length; i++) {
            if (with[i] != without[i]) {
                differing++;
            }
        }
        return differing > 100;
    }
}
