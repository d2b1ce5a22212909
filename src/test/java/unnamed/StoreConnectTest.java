package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Vector;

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
        assertEquals("Caf\u00e9 A&B", parser.currentNode.findNode("name").getTitle());
    }
}
