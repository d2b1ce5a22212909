package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** The installed-applications carousel, home screen 4. */
public class CarouselScreenTest {

    @Test
    public void listsTheInstalledAppsMovesThroughThemStartsOneAndShowsTheHiddenOne() throws Exception {
        Phone.start();
        Phone.acceptDisclaimer();
        Phone.homescreenKey(2);
        Phone.waitFor("the home screen", 10000, () -> home() != null);
        final CarouselScreen home = home();
        // Keys reach the screen once it has slid in.
        Phone.waitFor("three icons of two suites, the program's own left out", 10000, () -> icons(home) == 3 && title(home) != null
                && home.isInputEnabled());
        assertEquals("Word Grid", title(home));
        Object firstTitle = field(home, "titleImage");

        Phone.press(Phone.LEFT);
        Phone.waitFor("Block Drop selected", 5000, () -> "Block Drop".equals(title(home)));
        assertNotSame(firstTitle, field(home, "titleImage"));
        Phone.command(Localization.getString(13));
        Phone.waitForOutput("ams: start suite \"Block Drop\" (Example Games) MIDlet com.example.blockdrop.BlockDropMIDlet", 5000);

        Phone.press(Phone.RIGHT);
        Phone.waitFor("Word Grid selected", 5000, () -> "Word Grid".equals(title(home)));

        Phone.command(Localization.getString(16) + " " + Localization.getString(15));
        Phone.waitFor("the hidden suite listed", 10000, () -> icons(home) == 4);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.RIGHT);
        Phone.waitFor("Setup Helper selected", 5000, () -> "Setup Helper".equals(title(home)));
        Phone.command(Localization.getString(13));
        Phone.waitForOutput("MIDlet com.example.helper.SetupHelperMIDlet", 5000);
        assertTrue(Phone.commands().contains(Localization.getString(16) + " " + Localization.getString(11)));
        // gsb.jad has Gsb-Ticker-Accelerometer: off, so no shown screen opens the sensor.
        assertFalse(Phone.printed("sensor: open"));

        // A tilt back steps at once, and again after a release within the repeat delay.
        Phone.tiltTwice(home, 4, () -> focus(home));
    }

    /** A ring of items of different widths keeps each moved item its gap from its neighbour. */
    @Test
    public void theRingPlacesAMovedItemByBothWidths() {
        Carousel ring = new Carousel(null, 4, 2, 1, 0);
        Item[] items = {new Item(10), new Item(30), new Item(50)};
        for (Item item : items) {
            ring.addItem(item);
        }
        ring.layout(); // the 50 wide item goes left of the first
        ring.selectItem(items[1], true); // it comes round to the right of the 30 wide one
        assertEquals((30 + 50) / 2 + 4 << 8, items[2].x - items[1].x);
    }

    /** A carousel item of a fixed width. */
    private static final class Item implements CarouselItem {
        final int width;
        int x;

        Item(int width) {
            this.width = width;
        }

        public int getContentWidth() {
            return width;
        }

        public void setPosition(int x, int y) {
            this.x = x;
        }

        public int getX() {
            return x;
        }

        public void refresh() {
        }

        public void setActive(boolean flag) {
        }

        public void load() {
        }

        public CarouselItem copy() {
            return new Item(width);
        }

        public void setOffsetProvider(OffsetProvider provider) {
        }

        public void setListener(ItemSelectionListener listener) {
        }

        public void setOpacity(int opacity) {
        }
    }

    private static CarouselScreen home() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof CarouselScreen) {
                return (CarouselScreen) e;
            }
        }
        return null;
    }

    /** The index of the panel the carousel moves to. */
    private static int focus(CarouselScreen home) throws Exception {
        return ((Integer) field(field(home, "list"), "focusIndex")).intValue();
    }

    /** The icons the carousel shows: the loaded top frames of its panels. */
    private static int icons(CarouselScreen home) throws Exception {
        Carousel list = (Carousel) field(home, "list");
        if (list == null) {
            return -1;
        }
        Vector seen = new Vector();
        for (java.util.Enumeration e = list.itemsEnumeration(); e.hasMoreElements();) {
            ScrollPanel panel = (ScrollPanel) e.nextElement();
            if (panel.topFrame.getCurrentImage() != null && !seen.contains(panel.source)) {
                seen.addElement(panel.source);
            }
        }
        return seen.size();
    }

    /** The suite name shown as the title: that of the selected panel, while its title is shown. */
    private static String title(CarouselScreen home) throws Exception {
        ScrollPanel selected = (ScrollPanel) field(home, "selectedItem");
        Sprite title = (Sprite) field(home, "titleImage");
        if (selected == null || title == null || title.parent != home) {
            return null;
        }
        return selected.source.app.getSuiteName();
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
