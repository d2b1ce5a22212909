package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/** Job: the top-25 list, screen 6 (issue 12). */
public class GameListScreenTest {

    static final String[] NAMES = {"Harbour Racer", "Tower of Blocks", "Space Courier", "Garden Golf", "Word Miner"};

    @Test
    public void showsTheTop25InRankOrderPagesTheDescriptionAndOpensTheSelectedGame() throws Exception {
        Phone.start();
        Phone.acceptDisclaimer();
        Phone.waitFor("the login at state 4", 20000, () -> SessionHandler.getInstance().isConnected());
        Phone.homescreenKey(2);
        Phone.waitFor("the home screen", 10000, () -> HomescreenController.getInstance().active && Phone.commands().size() > 0);
        Phone.press(Phone.UP);
        Phone.waitFor("the list screen with its cards", 10000, () -> list() != null && card(list(), 0) != null);
        final GameListScreen list = list();

        // The cards hold the stand-in's games in rank order, each with its rank and downloaded icon.
        Phone.waitFor("the icons", 10000, () -> field(card(list, 0), "image") != null && field(card(list, 4), "image") != null);
        for (int i = 0; i < NAMES.length; i++) {
            assertEquals(NAMES[i], card(list, i).model.description);
            assertEquals(i + 1, card(list, i).size);
        }
        assertEquals(null, card(list, 5));

        // The centred card's description, from its detail, is wrapped into two pages that turn.
        final String description = "Race speedboats through twelve harbours, from calm lagoons to stormy seas. Unlock faster boats as you win.";
        Phone.waitFor("the description wrapped", 10000, () -> join(list).equals(description) && list.pageCount == 2 && list.pageCounter != null);
        final int page = list.pageIndex;
        Phone.waitFor("the next page", 8000, () -> list.pageIndex != page);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.waitFor("Space Courier centred", 8000, () -> card(list, 0).size == 3 && join(list).startsWith("Deliver parcels"));
        Phone.command(Localization.getString(16));
        Phone.waitForOutput("MIDlet requests that the device handle the following URL: ", 5000);
        assertTrue(Phone.printed("detail?type=3&trackId=1003&"));
    }

    /** A card takes the icon of the asked size from its game's icons. */
    @Test
    public void findsTheIconOfTheAskedSize() {
        MediaInfo game = new MediaInfo();
        for (int size = 40; size <= 70; size += 30) {
            ConfigData icon = new ConfigData();
            icon.name = "/icon" + size + ".png";
            icon.count = icon.index = size;
            game.entries.addElement(icon);
        }
        assertEquals("/icon40.png", game.findDisplayName(40, 40));
        assertEquals("/icon70.png", game.findDisplayName(70, 70));
        assertEquals(null, game.findDisplayName(50, 50));
    }

    /** A label laid out without a wrap width, as the list's counter and labels are, is one line. */
    @Test
    public void countsTheLinesOfUnwrappedText() {
        StyledText label = new StyledText("Harbour Racer", BitmapFont.getFont("/sans_serif_europe_15_plain.dat"), 0);
        assertEquals(1, label.getLineCount());
    }

    static GameListScreen list() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof GameListScreen && ((GameListScreen) e).active2) {
                return (GameListScreen) e;
            }
        }
        return null;
    }

    /** The card at this offset from the centred one. */
    static ImageItem card(GameListScreen list, int offset) throws Exception {
        Carousel carousel = (Carousel) field(list, "carousel");
        return carousel == null ? null : (ImageItem) carousel.getRelativeItem(offset);
    }

    static String join(GameListScreen list) {
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < list.itemLabels.size(); i++) {
            text.append(i == 0 ? "" : " ").append(list.itemLabels.elementAt(i));
        }
        return text.toString();
    }

    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
