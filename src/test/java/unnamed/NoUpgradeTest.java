package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** The upgrade check: the store stand-in holds the same version, so no prompt appears. */
public class NoUpgradeTest {

    @Test
    public void asksNothingWhenTheStoreHoldsTheSameVersion() throws Exception {
        Phone.start();
        Phone.screen();
        Phone.homescreenKey(2);
        Phone.acceptDisclaimer();

        Phone.waitForOutput("GET /upgrade?revision=1.0.0&type=homescreen&connect_to_service= 200", 10000);
        final Field listener = UpgradeChecker.class.getDeclaredField("listener");
        listener.setAccessible(true);
        Phone.waitFor("the answer to the controller", 5000, () -> listener.get(UpgradeChecker.getInstance()) == null);
        assertNull("no upgrade prompt", UpgradeTest.prompt());

        // An upgrade URL that redirects to itself ends the check after five redirects, with no upgrade.
        final int[] requests = {0};
        java.net.ServerSocket server = Phone.redirectLoop(requests);
        for (String url : new String[] {"mainUrl", "hsrUrl"}) {
            Field f = UpgradeChecker.class.getDeclaredField(url);
            f.setAccessible(true);
            f.set(UpgradeChecker.getInstance(), "http://127.0.0.1:" + server.getLocalPort() + "/loop");
        }
        UpgradeChecker.getInstance().run();
        server.close();
        assertEquals("two URLs, each asked once and redirected five times", 12, requests[0]);
    }
}
