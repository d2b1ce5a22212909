package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/** Refreshing the lists on a timer, on the top-25 list. */
public class ListRefreshTest {

    @Test
    public void theShownListIsFetchedAgainOnceTheRefreshTimeHasPassed() throws Exception {
        Phone.start("Gsb-Automatic-Refresh-Time: 1");
        Phone.acceptDisclaimer();
        Phone.waitFor("the login at state 4", 20000, () -> SessionHandler.getInstance().isConnected());
        Phone.homescreenKey(2);
        Phone.waitFor("the home screen", 10000, () -> HomescreenController.getInstance().active && Phone.commands().size() > 0);
        Phone.press(Phone.UP);
        Phone.waitFor("the list", 10000, () -> GameListScreenTest.list() != null && GameListScreenTest.card(GameListScreenTest.list(), 0) != null);
        final GameListScreen list = GameListScreenTest.list();
        assertEquals("Harbour Racer", GameListScreenTest.card(list, 0).model.name);

        // The store's list changes: Night Patrol comes in first, Harbour Racer drops to sixth.
        File catalogue = new File(Phone.store, "catalogue.txt");
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        text = text.replace("rank: 1\n", "rank: 6\n").replace("rank: 0\n", "rank: 1\n");
        Files.write(catalogue.toPath(), text.getBytes(StandardCharsets.UTF_8));

        // The program's clock (GameEngine) runs on in 10 s steps while the user moves along the
        // list, which keeps the 15 s idle pause away. No refetch before the minute is up...
        for (int i = 0; i < 4; i++) {
            advanceClock(10000);
            Phone.press(i % 2 == 0 ? Phone.RIGHT : Phone.LEFT);
        }
        assertEquals(1, count("GET /lists/top25 200"));
        // ...and one after it, which shows the new list.
        for (int i = 0; i < 3; i++) {
            advanceClock(10000);
            Phone.press(i % 2 == 0 ? Phone.RIGHT : Phone.LEFT);
        }
        Phone.waitFor("the new list", 10000, () -> count("GET /lists/top25 200") == 2 && GameListScreenTest.card(list, 0) != null
                && "Night Patrol".equals(GameListScreenTest.card(list, 0).model.name)
                && GameListScreenTest.card(list, 5) != null && "Harbour Racer".equals(GameListScreenTest.card(list, 5).model.name));
    }

    /** Moves GameEngine's clock on by ms, as if the time passed before its next frame (it takes up to 20 s so). */
    static void advanceClock(long ms) throws Exception {
        Field base = GameEngine.class.getDeclaredField("baseTime");
        base.setAccessible(true);
        base.setLong(GameEngine.getInstance(), base.getLong(GameEngine.getInstance()) - ms);
        Thread.sleep(200);
    }

    static int count(String text) {
        synchronized (Phone.out) {
            int n = 0;
            for (int i = Phone.out.indexOf(text); i >= 0; i = Phone.out.indexOf(text, i + 1)) {
                n++;
            }
            return n;
        }
    }
}
