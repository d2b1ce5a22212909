package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * The bytes-loaded usage report. The lists and icons the program reads are
 * counted, and the report its timer sends holds what the stand-in served, then starts from zero.
 */
public class StatsReporterTest {

    private static final Pattern REPORT = Pattern.compile(
            "bytes-loaded report: name=gamecarousel&counter1=(\\d+)&counter2=0 \\(bytes served since the last report: (\\d+)\\)");

    @Test
    public void reportsTheBytesServedAndStartsAgainFromZero() throws Exception {
        Phone.start("Gsb-Bytes-Loaded-Report-Interval: 1");
        Phone.acceptDisclaimer();

        // The four recommended games' icons come last; each delivered icon moves the tally into
        // the counters.
        Phone.waitFor("the lists and the four recommended icons", 20000, () -> count("GET /icons/") == 4);
        final int[] settled = {0};
        Phone.waitFor("the tally moved into the counters", 10000,
                () -> (settled[0] = TextUtil.getBytesCount() == 0 ? settled[0] + 1 : 0) >= 4);
        assertTrue(Phone.printed("GET /lists/top25 200") && Phone.printed("GET /lists/recommendations 200"));

        // The interval is an hour: run the task the program's timer runs.
        new UsageReportTask().run();
        Phone.waitForOutput("GET /report?", 5000);
        new UsageReportTask().run();
        Phone.waitFor("the second report", 5000, () -> count("GET /report?") == 2);

        Matcher m = REPORT.matcher(Phone.out.toString());
        assertTrue(m.find());
        assertTrue(Integer.parseInt(m.group(1)) > 0);
        assertEquals("the count matches what was served", m.group(2), m.group(1));
        assertTrue(m.find());
        assertEquals("0", m.group(1));
        assertEquals("0", m.group(2));
    }

    private static int count(String text) {
        String out = Phone.out.toString();
        int n = 0;
        for (int i = out.indexOf(text); i >= 0; i = out.indexOf(text, i + 1)) {
            n++;
        }
        return n;
    }
}
