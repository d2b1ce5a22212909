package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Job: connecting to the store after the disclaimer (issue 11), off roaming. */
public class StoreConnectTest {

    @Test
    public void asksLocatorDepartmentAndListThenAddsPlayNowAndTop25Badges() throws Exception {
        Phone.start();
        Phone.acceptDisclaimer();

        Phone.waitForOutput("GET /locator?mnc=01&cmnc=01&mcc=240&cmcc=240&model=", 15000);
        assertTrue(Phone.printed("&lang=en-GB 200"));
        Phone.waitForOutput("GET /department 200", 10000);
        Phone.waitForOutput("GET /lists/top25 200", 10000);
        Phone.waitFor("the Play-now and Top-25 badges beside the joypad badge", 10000, () -> Overlay.badges() == 3);
        assertTrue(SessionHandler.getInstance().isConnected());
        assertNull("loading indicator cleared", Overlay.loadingSprite());

        // A badge added twice is in the strip once (issue 30).
        BadgeView badge = new BadgeView("/leftShop.png");
        Overlay.get().addItem(badge);
        Overlay.get().addItem(badge);
        assertEquals(4, Overlay.badges());
        // A loading sheet of two rows, 50 wide, cut into 20x20 frames, has all four (issue 30).
        Sprite sheet = new Sprite(Image.createImage(50, 40), 20, 20);
        sheet.frameIndex = 3;
        assertNotNull(sheet.getCurrentImage());
    }
}
