package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.net.ServerSocket;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Connecting to the store after the disclaimer, off roaming. */
public class StoreConnectTest {

    @Test
    public void asksLocatorDepartmentAndListThenAddsPlayNowAndTop25Badges() throws Exception {
        Phone.start();
        Phone.acceptDisclaimer();

        Phone.waitForOutput("GET /locator?mnc=01&cmnc=01&mcc=240&cmcc=240&model=", 15000);
        // The stand-in may still be printing the rest of that line.
        Phone.waitForOutput("&lang=en-GB 200", 5000);
        Phone.waitForOutput("GET /department 200", 10000);
        Phone.waitForOutput("GET /lists/top25 200", 10000);
        // Three badges means the joypad badge plus the play-now and top-25 badges.
        Phone.waitFor("the Play-now and Top-25 badges beside the joypad badge", 10000, () -> Overlay.badges() == 3);
        assertTrue(SessionHandler.getInstance().isConnected());
        assertNull("loading indicator cleared", Overlay.loadingSprite());

        // A badge added twice is in the strip once.
        BadgeView badge = new BadgeView("/leftShop.png");
        Overlay.get().addItem(badge);
        Overlay.get().addItem(badge);
        // Three badges before plus one for the repeated instance gives 4.
        assertEquals(4, Overlay.badges());
        // A loading sheet of two rows, 50 wide, cut into 20x20 frames, has all four.
        Sprite sheet = new Sprite(Image.createImage(50, 40), 20, 20);
        // 50 / 20 rounds down to 2 columns and 40 / 20 gives 2 rows, so frames 0 to 3 exist and 3
        // is the bottom-right one.
        sheet.frameIndex = 3;
        assertNotNull(sheet.getCurrentImage());
    }

    @Test
    public void aStoreAnswerThatRedirectsToItselfFailsTheLoad() throws Exception {
        // The server thread counts requests into this array so the count stays readable after the
        // load ends.
        final int[] requests = {0};
        final ServerSocket server = Phone.redirectLoop(requests);
        // body starts non-null, so assertNull shows that load() returned null, not that it never
        // returned.
        final byte[][] body = {new byte[0]};
        Thread load = new Thread(() -> body[0] = new HttpLoader("http://127.0.0.1:" + server.getLocalPort() + "/loop").load());
        // As a daemon thread, a load that never returns does not keep the JVM running.
        load.setDaemon(true);
        load.start();
        load.join(5000);
        boolean returned = !load.isAlive();
        server.close();
        assertTrue("load() returned after " + requests[0] + " requests", returned);
        assertNull(body[0]);
        // At most 6 requests means the first one plus up to five redirects.
        assertFalse("redirects followed " + (requests[0] - 1), requests[0] > 6);
    }

    /** The store's answers are parsed as ApiClient does; numeric character references are decoded. */
    @Test
    public void decodesNumericCharacterReferences() throws Exception {
        XmlParser parser = new XmlParser();
        parser.maxDepth = -1;
        parser.state = 15;
        parser.reader = new StringReader("<?xml version=\"1.0\"?>\n<game><name>Caf&#233; &#x41;&amp;B</name></game>");
        parser.textBuffer = new StringBuffer();
        parser.entityBuffer = new StringBuffer();
        parser.stateStack = new IntStack();
        parser.elementStack = new Vector();
        parser.parse();
        // &#233; is decimal 233 (é), &#x41; is hex 41 ('A') and &amp; is '&', so the text becomes
        // "Café A&B".
        assertEquals("Caf\u00e9 A&B", parser.currentNode.findNode("name").getText());
    }
}
