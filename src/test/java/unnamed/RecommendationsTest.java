/*
 * Takes the user's path to the recommendations screen and checks its cards and its View command,
 * then exercises the download, cache and image-fetch helpers directly. The screen is found among
 * the running animated elements, and its private fields are read and set by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Test;

/** The recommendations, screen 7. */
public class RecommendationsTest {

    @Test
    public void showsThreeRecommendedCardsAndOpensTheSelectedGamesDetail() throws Exception {
        Phone.start();
        File catalogue = new File(Phone.store, "catalogue.txt");
        String text = new String(Files.readAllBytes(catalogue.toPath()), StandardCharsets.UTF_8);
        // The edit lands before the disclaimer is accepted, so before the program's first store
        // request. The game ranked 0 stops being recommended, which the three-card count and the
        // id check below rely on.
        Files.write(catalogue.toPath(), text.replace("rank: 0\nrecommended: yes", "rank: 0\nrecommended: no")
                .getBytes(StandardCharsets.UTF_8));
        Phone.acceptDisclaimer();
        Phone.waitFor("the recommendations beside home", 15000, () -> canvas() != null && canvas().carousel != null);

        Phone.homescreenKey(2);
        Phone.waitFor("the controller active", 5000, () -> HomescreenController.getInstance().active);
        Phone.press(Phone.UP);
        Phone.waitFor("the top-25 list", 5000, () -> {
            for (Object e : AnimatedElement.snapshotRunning()) {
                if (e instanceof GameListScreen && ((GameListScreen) e).onScreen && ((GameListScreen) e).isInputEnabled()) {
                    return true;
                }
            }
            return false;
        });
        // This second UP is sent only once the list takes input, and it moves on from the list to
        // the recommendations.
        Phone.press(Phone.UP);
        final RecommendationsScreen canvas = canvas();
        Phone.waitFor("the recommendations shown with OK", 10000,
                () -> canvas.onScreen && canvas.isInputEnabled() && Phone.commands().contains(Localization.getString(16)));
        assertEquals(3, canvas.carousel.getItemCount());
        Phone.waitFor("three cards with their icons", 10000, () -> {
            for (int i = 0; i < 3; i++) {
                // A card whose header sprite still shows ImageCache.defaultImage70 has no
                // downloaded icon yet; the wait ends when none of the three does.
                if (((Sprite) field(canvas.carousel.getRelativeItem(i), "headerPanel")).getCurrentImage() == ImageCache.defaultImage70) {
                    return false;
                }
            }
            return true;
        });

        // Mid-step, the old card has lost the selection before the next gains it: View does nothing.
        final Object before = field(canvas, "currentItem");
        set(canvas, "currentItem", null);
        // With currentItem null, as between one card losing the selection and the next gaining it,
        // View must ask for no URL. The old card is put back afterwards so the RIGHT press steps
        // from it.
        Phone.command(Localization.getString(16));
        assertFalse(Phone.printed("MIDlet requests that the device handle the following URL: "));
        set(canvas, "currentItem", before);

        Phone.press(Phone.RIGHT);
        Phone.waitFor("the next card selected with its badge", 5000, () -> field(canvas, "currentItem") != null
                && field(canvas, "currentItem") != before && ((TextItem) field(canvas, "currentItem")).labelPanel.isEnabled());
        String uri = ((TextItem) field(canvas, "currentItem")).model.uri;
        // The id is the segment between the last two slashes: a uri ending in /1003/info gives
        // 1003.
        String id = uri.substring(uri.lastIndexOf('/', uri.lastIndexOf('/') - 1) + 1, uri.lastIndexOf('/'));
        assertTrue(id, id.equals("1001") || id.equals("1003") || id.equals("1004"));
        Phone.command(Localization.getString(16));
        Phone.waitForOutput("MIDlet requests that the device handle the following URL: ", 5000);
        assertTrue(Phone.printed("detail?type=3&trackId=" + id + "&"));

        // The parts that loaded the icons. Two callbacks wait for one image and one is taken back
        // while it is queued (the loader threads wait for the manager's lock): the other still gets it.
        DownloadManager downloads = new DownloadManager();
        final Vector got = new Vector();
        DataCallback first = (url, data, status) -> got.addElement("first");
        // Holding the manager's lock keeps its loader threads waiting, so both callbacks are
        // queued for the same image and the first is removed before any load can run.
        synchronized (downloads) {
            downloads.download("/arrow.png", first);
            downloads.download("/arrow.png", (url, data, status) -> got.addElement("second " + status + " " + data.length));
            downloads.removeListener("/arrow.png", first);
        }
        Phone.waitFor("the image for the other callback", 5000, () -> got.contains("second 0 " + new File("src/main/resources/arrow.png").length()));
        // A single entry shows the removed callback was never called.
        assertEquals(1, got.size());
        // An icon the store does not have (404) is a failed download.
        String locator = BaseMidlet.instance.getAppProperty("Gsb-StoreLocator-Uri");
        downloads.download(locator.replace("/locator?", "/icons/none.png"), (url, data, status) -> got.addElement("missing " + status));
        Phone.waitFor("the missing icon's answer", 5000, () -> got.size() == 2);
        assertEquals("missing 2", got.elementAt(1));
        // An icon cached again with more bytes while the cache is near its limit and it is the oldest entry.
        ResourceCache cache = new ResourceCache();
        cache.setMaxSize(100);
        cache.put("a", new byte[40]);
        cache.put("b", new byte[40]);
        byte[] larger = new byte[70];
        // Entries a and b make 80 bytes. Storing 70 bytes under a brings the total to 40 + 70 =
        // 110, over the limit of 100, so b is evicted, leaving a with the new array and a total of
        // 70.
        cache.put("a", larger);
        assertSame(larger, cache.getData("a"));
        assertFalse(cache.containsKey("b"));
        assertEquals(70, cache.getTotalSize());
        // A fetch whose sprite was requested again (which cleared activeTask) finishes afterwards.
        UrlImageCache images = new UrlImageCache(event -> { });
        // activeTask is already null here, as after a repeated request; finishing the task late
        // must leave it null.
        UrlImageCache.finishTask(images, new ImageRequest("http://127.0.0.1/a.jpg", null, null), true);
        assertNull(images.activeTask);
    }

    /**
     * Returns the first RecommendationsScreen among the running animated elements, or null before
     * one is running.
     */
    private static RecommendationsScreen canvas() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof RecommendationsScreen) {
                return (RecommendationsScreen) e;
            }
        }
        return null;
    }

    /**
     * Looks only in the object's own class, not its superclasses, so the field must be declared
     * there.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Object o, String name, Object value) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
