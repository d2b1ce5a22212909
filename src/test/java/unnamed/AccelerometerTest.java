package unnamed;

import java.lang.reflect.Field;
import org.junit.Test;

public class AccelerometerTest {
    @Test
    public void explore() throws Exception {
        Phone.start("Gsb-Ticker-Accelerometer: both");
        Phone.screen();
        Phone.waitFor("the disclaimer", 15000, () -> Phone.commands().contains(Localization.getString(12)));
        Phone.command(Localization.getString(12));
        Phone.homescreenKey(2);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(1000);
            Object cur = field(HomescreenController.getInstance(), "currentScreen");
            Object sel = cur instanceof CarouselScreen ? field(cur, "selectedItem") : null;
            System.out.println("T+" + i + " cur=" + cur + " sel=" + (sel == null ? null : ((ScrollPanel) sel).source.app.getSuiteName()) + " active=" + HomescreenController.getInstance().active);
        }
    }
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
