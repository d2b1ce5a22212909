/*
 * Drives the running program through its screens by key presses and checks each stop through
 * reflection on private fields of HomescreenController. Every step waits on the at helper, which
 * reads those fields with the field helper. The disclaimer must be accepted and the top-25 badge
 * must exist before the cycle starts.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Moving between screens with the overlay badge following, and back to passive. */
public class ScreenCycleTest {

    @Test
    public void upAndDownWalkTheScreensWithTheirBadgeAndADigitReturnsToPassive() throws Exception {
        Phone.start();
        Phone.screen();
        Phone.waitFor("the disclaimer", 15000, () -> Phone.commands().contains("OK"));
        Phone.command("OK");
        final HomescreenController controller = HomescreenController.getInstance();
        // A later stop compares the overlay's focus with top25Image, so the walk waits until that
        // field is set by the store login.
        Phone.waitFor("the top-25 badge after the store login", 20000, () -> field(controller, "top25Image") != null);
        Phone.homescreenKey(2);
        Phone.waitFor("active on home", 10000, () -> controller.active && at(controller, "homeScreen", "leftJoypadImage"));

        // Three UP presses go home, top-25, recommendations and back to home, so the order wraps;
        // DOWN from home then goes straight to the recommendations.
        Phone.press(Phone.UP);
        Phone.waitFor("the top-25", 10000, () -> at(controller, "listScreen", "top25Image"));
        Phone.press(Phone.UP);
        Phone.waitFor("the recommendations", 10000, () -> at(controller, "recommendationsScreen", "playNowImage"));
        Phone.press(Phone.UP);
        Phone.waitFor("home again", 10000, () -> at(controller, "homeScreen", "leftJoypadImage"));
        Phone.press(Phone.DOWN);
        Phone.waitFor("the recommendations", 10000, () -> at(controller, "recommendationsScreen", "playNowImage"));

        // Only output printed after this mark is searched, so an enterStandby from before the
        // digit press cannot satisfy the assertion.
        final int mark = Phone.out.length();
        Phone.press('5');
        Phone.waitFor("passive on home", 10000, () -> !controller.active && at(controller, "homeScreen", "leftJoypadImage"));
        assertTrue(Phone.out.indexOf("homescreen: enterStandby", mark) >= 0);
    }

    /**
     * Whether the screen in this controller field is current and takes keys, with the overlay's
     * focus on the badge in that field.
     */
    private static boolean at(HomescreenController controller, String screen, String badge) throws Exception {
        Object current = field(controller, "currentScreen");
        // The comparisons use ==, so the current screen and the focused badge must be the very
        // objects held in the named fields.
        return current != null && current == field(controller, screen) && ((AnimatedElement) current).isInputEnabled()
                && field(field(field(controller, "overlayPanel"), "carousel"), "focused") == field(controller, badge);
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
