package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The top-25 list, screen 6. */
public class GameListScreenTest {

    static final String[] NAMES = {"Harbour Racer", "Tower of Blocks", "Space Courier", "Garden Golf", "Word Miner"};

    @Test
    public void showsTheTop25InRankOrderPagesTheDescriptionAndOpensTheSelectedGame() throws Exception {
        Phone.start();
        // Word Miner's icon is a 32x32 one, which fits its card unscaled.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", new File(Phone.store, "1005.png"));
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
            assertEquals(NAMES[i], card(list, i).model.name);
            assertEquals(i + 1, card(list, i).rank);
        }
        assertEquals(null, card(list, 5));
        Phone.waitFor("the small icon shown as it is", 5000,
                () -> ((Sprite) field(card(list, 4), "iconPanel")).getCurrentImage().getWidth() == 32);

        // A reflection flipped without a setHeight: the bottom row comes to the top.
        RgbImage flip = new RgbImage(Image.createRGBImage(new int[] {0xFFFF0000, 0xFF0000FF}, 1, 2, true));
        flip.setAlpha(256);
        flip.applyTransform();
        int[] rows = new int[2];
        flip.toImage().getRGB(rows, 0, 1, 0, 0, 1, 2);
        assertArrayEquals(new int[] {0xFF0000FF, 0xFFFF0000}, rows);
        // Mode 2 halves a 10x10 image of vertical bars to 5x5 and resamples that to 2x2: the rows stay alike.
        int[] bars = new int[100];
        for (int i = 0; i < bars.length; i++) {
            bars[i] = i % 10 < 6 ? 0xFF000000 : 0xFFFFFFFF;
        }
        ScalableImage halved = new ScalableImage(Image.createRGBImage(bars, 10, 10, true));
        halved.setSize(2, 2);
        halved.setScaleMode(2);
        halved.rescale();
        int[] scaled = new int[4];
        halved.toImage().getRGB(scaled, 0, 2, 0, 0, 2, 2);
        assertArrayEquals(new int[] {scaled[0], scaled[1]}, new int[] {scaled[2], scaled[3]});

        // The centred card's description, from its detail, is wrapped into two pages that turn.
        final String description = "Race speedboats through twelve harbours, from calm lagoons to stormy seas. Unlock faster boats as you win.";
        Phone.waitFor("the description wrapped", 10000, () -> join(list).equals(description) && list.pageCount == 2 && list.pageCounter != null);
        final int page = list.pageIndex;
        Phone.waitFor("the next page", 8000, () -> list.pageIndex != page);

        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.waitFor("Space Courier centred", 8000, () -> card(list, 0).rank == 3 && join(list).startsWith("Deliver parcels"));
        Phone.command(Localization.getString(16));
        Phone.waitForOutput("MIDlet requests that the device handle the following URL: ", 5000);
        assertTrue(Phone.printed("detail?type=3&trackId=1003&"));

        // A tilt forward steps at once, and again after a release within the repeat delay.
        Phone.tiltTwice(list, 8, () -> focus(list));
    }

    /** A card takes the icon of the asked size from its game's icons. */
    @Test
    public void findsTheIconOfTheAskedSize() {
        MediaInfo game = new MediaInfo();
        for (int size = 40; size <= 70; size += 30) {
            Icon icon = new Icon();
            icon.uri = "/icon" + size + ".png";
            icon.width = icon.height = size;
            game.icons.addElement(icon);
        }
        assertEquals("/icon40.png", game.findIconUri(40, 40));
        assertEquals("/icon70.png", game.findIconUri(70, 70));
        assertEquals(null, game.findIconUri(50, 50));
    }

    /** A label laid out without a wrap width, as the list's counter and labels are, is one line. */
    @Test
    public void countsTheLinesOfUnwrappedText() {
        StyledText label = new StyledText("Harbour Racer", BitmapFont.getFont("/sans_serif_europe_15_plain.dat"), 0);
        assertEquals(1, label.getLineCount());
    }

    static GameListScreen list() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof GameListScreen && ((GameListScreen) e).onScreen) {
                return (GameListScreen) e;
            }
        }
        return null;
    }

    /** The index of the card the carousel moves to. */
    static int focus(GameListScreen list) throws Exception {
        return ((Integer) field(field(list, "carousel"), "focusIndex")).intValue();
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
