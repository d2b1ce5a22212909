package unnamed;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** The disclaimer on first start, declined: nothing goes to the store. */
public class DisclaimerDeclineTest {

    @Test
    public void decliningMakesNoStoreRequest() throws Exception {
        Phone.start();
        Phone.screen(); // waits for the program's canvas
        final String accept = Localization.getString(12);
        // The decline command carries the shorter of strings 7 and 8.
        String no = Localization.getString(7);
        if (no.length() >= Localization.getString(8).length()) {
            no = Localization.getString(8);
        }
        final String decline = no;
        Phone.waitFor("the disclaimer's commands", 15000, () -> Phone.commands().contains(decline));

        Phone.command(decline);
        Phone.waitFor("the disclaimer closed", 10000, () -> !Phone.commands().contains(accept));
        Thread.sleep(3000); // an accept has its first request out well within this time
        assertFalse("no store request after a decline", Phone.printed("GET /"));
    }
}
