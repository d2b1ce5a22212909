package unnamed;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

/** The upgrade prompt: an install that cannot read the suite shows screen 11, and OK returns. */
public class FailedUpgradeTest {

    @Test
    public void anUnreadableSuiteShowsTheFailureAndOkReturnsToThePreviousScreen() throws Exception {
        UpgradeTest.untilPrompt();
        // The store is gone before Yes: the offered suite's address names a closed port.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closed = socket.getLocalPort();
        socket.close();
        Field offered = UpgradeChecker.class.getDeclaredField("mainResult");
        offered.setAccessible(true);
        offered.set(UpgradeChecker.getInstance(), "http://127.0.0.1:" + closed + "/download/main-2.0.jad");
        Phone.command(Localization.getString(12));
        Phone.waitForOutput("ams: install failed", 5000);
        Phone.waitForOutput("args=[startup_after_failed_upgrade]", 5000);
        Phone.waitFor("the failure screen", 5000, () -> current() instanceof ItemCommandScreen);

        Phone.command(Localization.getString(12));
        Phone.waitFor("the previous screen", 5000, () -> current() instanceof CarouselScreen);
    }

    private static Object current() throws Exception {
        Field f = HomescreenController.class.getDeclaredField("currentScreen");
        f.setAccessible(true);
        return f.get(HomescreenController.getInstance());
    }
}
