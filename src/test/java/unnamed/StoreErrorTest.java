package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** Error path of connecting to the store: the first store answer is an error_code. */
public class StoreErrorTest {

    @Test
    public void anErrorCodeAnswerEndsInState6WithoutBadges() throws Exception {
        // The stand-in answers an unknown game's detail with <error><error_code>404</error_code></error>;
        // the locator setting points there.
        Phone.start("Gsb-StoreLocator-Uri: http://127.0.0.1:8480/games/none/detail?");
        Phone.acceptDisclaimer();

        Phone.waitForOutput("GET /games/none/detail?mnc=01&", 15000);
        final Field state = SessionHandler.class.getDeclaredField("state");
        state.setAccessible(true);
        Phone.waitFor("session state 6", 10000, () -> state.getInt(SessionHandler.getInstance()) == 6);
        assertEquals("only the joypad badge", 1, Overlay.badges());
        assertNull("loading indicator cleared", Overlay.loadingSprite());
        assertFalse(Phone.printed("GET /department"));
    }
}
