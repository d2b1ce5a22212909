package unnamed;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job: the upgrade check (issue 16): the store stand-in holds the same version, so no prompt appears. */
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
    }
}
