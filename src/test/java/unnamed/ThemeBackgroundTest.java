package unnamed;

import static org.junit.Assert.assertTrue;

import java.util.HashSet;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.sonyericsson.theme.Theme;

/** The theme background: with transparency (JP-8.5) the overlay draws the theme's image. */
public class ThemeBackgroundTest {

    /** Screen pixels whose colour (alpha ignored) is one of the colours of the image. */
    private static int pixelsOf(Image image) throws Exception {
        int[] argb = new int[image.getWidth() * image.getHeight()];
        image.getRGB(argb, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        HashSet<Integer> colours = new HashSet<Integer>();
        for (int p : argb) {
            colours.add(p & 0xFFFFFF);
        }
        int n = 0;
        for (int p : Phone.screen()) {
            if (colours.contains(p & 0xFFFFFF)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theOverlayDrawsTheThemeImageAndTheNewOneAfterAThemeChange() throws Exception {
        System.setProperty("com.sonyericsson.java.platform", "JP-8.5");
        Phone.start();
        Phone.waitForOutput("theme: setThemeListener unnamed.ThemeIconListener", 15000);
        final int quarter = Phone.screen().length / 4;
        Phone.homescreenKey(2); // the user opens the program: the homescreen stops being transparent
        final Image wallpaper = (Image) Theme.getCurrentTheme().getResource(0);
        Phone.waitFor("the theme's image on screen", 10000, () -> pixelsOf(wallpaper) > quarter);

        int[] green = new int[240 * 320];
        java.util.Arrays.fill(green, 0xFF20C040);
        final Image newWallpaper = Image.createRGBImage(green, 240, 320, false);
        Theme.change(newWallpaper); // a type-0 event to the listener the program registered
        Phone.waitFor("the new theme's image on screen", 10000, () -> pixelsOf(newWallpaper) > quarter);
        assertTrue("the old image is gone", pixelsOf(wallpaper) < quarter / 10);
    }
}
