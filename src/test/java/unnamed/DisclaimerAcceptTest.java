package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The disclaimer on first start, accepted with "do not show again" checked. */
public class DisclaimerAcceptTest {

    @Test
    public void acceptingWithTheBoxCheckedConnectsAndSkipsTheDisclaimerNextStart() throws Exception {
        Phone.start();
        Phone.screen(); // waits for the program's canvas
        final String accept = Localization.getString(12), check = Localization.getString(20);
        Phone.waitFor("the disclaimer's commands", 15000, () -> Phone.commands().contains(accept) && Phone.commands().contains(check));
        assertFalse("no store request before the answer", Phone.printed("GET /"));

        Phone.command(check);
        Phone.waitFor("the box checked", 5000, () -> Phone.commands().contains(Localization.getString(21)));
        Phone.command(accept);
        Phone.waitForOutput("GET /upgrade", 15000);

        // What the next start reads: record 1 of the disclaimer store holds byte 0, so onStart
        // goes straight to the home screen.
        RecordStore store = RecordStore.openRecordStore("Gsb-Record-Store-Disclamer", false);
        assertArrayEquals(new byte[] {0}, store.getRecord(1));
        store.closeRecordStore();
        assertFalse(DisclaimerScreen.shouldShowDisclaimer());
    }

    /** The dialog's frame: its template read from either form of line, stretched to the dialog's 219x105. */
    @Test
    public void readsTheFrameTemplatesAndStretchesThemToTheDialogSize() {
        StretchTemplateLoader loader = new StretchTemplateLoader();
        assertTrue(loader.loadTemplates("/frames.txt"));
        for (String name : new String[] {"Spaced", "Last"}) {
            assertTrue(name, loader.templates.containsKey(name));
            ProportionalScaler frame = ((StretchTemplate) loader.templates.get(name)).scaler;
            assertEquals(219, sum(ProportionalScaler.scaleCounts(frame.hSizes, frame.hModes, frame.hTotal, frame.hFixedTotal, 219)));
            assertEquals(105, sum(ProportionalScaler.scaleCounts(frame.vSizes, frame.vModes, frame.vTotal, frame.vFixedTotal, 105)));
        }
    }

    private static int sum(Vector sizes) {
        int n = 0;
        for (int i = 0; i < sizes.size(); i++) {
            n += ((Integer) sizes.elementAt(i)).intValue();
        }
        return n;
    }
}
