package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The operator shop page, screen 8. */
public class ShopPageTest {
    static final int LOGO = 0xFFFF00FF;

    @Test
    public void showsTheShopBadgeAndTheDownloadedLogoAndOpensTheOperatorLink() throws Exception {
        Phone.start("Gsb-Operator-Link: http://127.0.0.1:8480/shop",
                "Gsb-Operator-Logo-URI: http://127.0.0.1:8480/icons/logo.png");
        // A 35x35 logo, which the page scales into its 70x70 frame.
        BufferedImage logo = new BufferedImage(35, 35, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 35 * 35; i++) {
            logo.setRGB(i % 35, i / 35, LOGO);
        }
        ImageIO.write(logo, "png", new File(Phone.store, "logo.png"));
        Phone.screen();
        Phone.waitFor("the disclaimer", 15000, () -> Phone.commands().contains(Localization.getString(12)));
        Phone.command(Localization.getString(12));
        Phone.homescreenKey(2);
        final HomescreenController controller = HomescreenController.getInstance();
        Phone.waitFor("the shop badge in the overlay", 10000,
                () -> field(controller, "shopImage") != null && ((Widget) field(controller, "shopImage")).parent == carousel(controller));

        Phone.waitFor("the home screen taking keys", 10000, () -> ((AnimatedElement) field(controller, "homeScreen")).isInputEnabled());
        Phone.press(Phone.UP);
        Phone.waitForOutput("GET /icons/logo.png 200", 10000);
        // Scaled to 70x70 under the 70x70 frame, whose 2 px border covers the logo's edges.
        Phone.waitFor("the logo on the page, 70 wide within the frame", 10000, () -> logoWidth() == 70 - 2 * 2);
        assertSame(field(controller, "shopImage"), field(carousel(controller), "focused"));
        Phone.command(Localization.getString(10));
        Phone.waitFor("the platformRequest of the link", 5000, () -> Phone.out.toString()
                .matches("(?s).*handle the following URL: http://127\\.0\\.0\\.1:\\d+/shop\n.*"));
        assertFalse("no store login in shop mode", Phone.printed("GET /locator"));

        // The logo's ScalableImage, given a new image after it was painted, paints the new one.
        ScalableImage scaled = new ScalableImage(Image.createRGBImage(new int[] {LOGO}, 1, 1, false));
        Image shown = Image.createImage(1, 1);
        scaled.paint(shown.getGraphics(), 0, 0);
        scaled.setImage(Image.createRGBImage(new int[] {0xFF00FF00}, 1, 1, false));
        scaled.paint(shown.getGraphics(), 0, 0);
        int[] pixel = new int[1];
        shown.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        assertEquals(0xFF00FF00, pixel[0]);
    }

    /** The width of the logo on the screen (its longest run of pixels in a row), once it is taller than the 35x35 image. */
    private static int logoWidth() throws Exception {
        int[] pixels = Phone.screen();
        int width = GameEngine.getInstance().getCanvas().getWidth();
        int rows = 0, widest = 0;
        for (int y = 0; y < pixels.length / width; y++) {
            int run = 0, longest = 0;
            for (int x = 0; x < width; x++) {
                run = pixels[y * width + x] == LOGO ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
            if (longest > 0) {
                rows++;
                widest = Math.max(widest, longest);
            }
        }
        return rows > 35 ? widest : 0;
    }

    /** The badge strip of the overlay. */
    private static Object carousel(HomescreenController controller) throws Exception {
        return field(field(controller, "overlayPanel"), "carousel");
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
