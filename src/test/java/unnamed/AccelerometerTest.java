/*
 * Starts the phone with the accelerometer turned on and opens the home carousel. It then reads the
 * carousel's private fields by reflection while the tilt data plays back. Each focus change is
 * recorded as a step. The test expects a run of right steps followed by a run of left steps,
 * checks that the lights were set, and expects a shake to replace the carousel.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * Tilt and shake input from the accelerometer. The sensor stand-in plays back
 * stubs/data/accel.txt: rest, tilt right, rest, tilt left, rest, shake, rest.
 */
public class AccelerometerTest {

    @Test
    public void tiltMovesTheHomeCarouselRightThenLeftAndAShakeReloadsIt() throws Exception {
        Phone.start("Gsb-Ticker-Accelerometer: both");
        Phone.acceptDisclaimer();
        Phone.waitFor("the home screen", 15000, () -> field(HomescreenController.getInstance(), "currentScreen") instanceof CarouselScreen);
        final CarouselScreen home = (CarouselScreen) field(HomescreenController.getInstance(), "currentScreen");
        Phone.homescreenKey(2);
        Phone.waitForOutput("sensor: open sensor:acceleration", 10000);

        // Each step of the selection: 'R' back (as the left key does; the icons move right), 'L' forward.
        StringBuffer steps = new StringBuffer();
        Carousel list = null;
        int focus = -1;
        long end = System.currentTimeMillis() + 40000;
        // The loop polls until "RRR" appears and "LLL" appears somewhere after it, and fails once
        // 40 seconds have passed.
        while (steps.indexOf("RRR") < 0 || steps.indexOf("LLL", steps.indexOf("RRR")) < 0) {
            if (System.currentTimeMillis() > end) {
                fail("no tilt right then left in the steps " + steps);
            }
            Carousel now = (Carousel) field(home, "list");
            int f = now == null ? -1 : ((Integer) field(now, "focusIndex")).intValue();
            // A new carousel object clears the step record, since focus changes in the old one no
            // longer count.
            if (now != list) {
                steps.setLength(0);
            } else if (f != focus) {
                assertEquals(3, now.getItemCount());
                // With three items a step back wraps around: from focus 0, (0 + 2) % 3 = 2 counts
                // as 'R', and any other change counts as 'L'.
                steps.append(f == (focus + 2) % 3 ? 'R' : 'L');
            }
            list = now;
            focus = f;
            Thread.sleep(5);
        }
        assertTrue(Phone.printed("devicecontrol: setLights 0 level 100"));

        final Carousel tilted = list;
        // A reload shows as the list field holding a different object from the one seen while
        // tilting.
        Phone.waitFor("the home carousel reloaded after the shake", 15000, () -> field(home, "list") != tilted);
    }

    /**
     * Reads a field declared on the object's own class, private ones included, but not an
     * inherited field.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
