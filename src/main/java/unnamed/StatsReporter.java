package unnamed;

import java.util.Timer;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Sends the bytes-loaded counters of MemoryCounters to a URL at a fixed interval. The report is a
 * GET of the URL with the query name=&lt;name&gt;&amp;counter1=&lt;n&gt;&amp;counter2=&lt;n&gt;
 * appended; the counters are zeroed as they are read, so each report holds what came after the
 * one before.
 */
public final class StatsReporter {
    private static Timer timer = null;
    private static String reportName;
    private static String reportUrl;

    /**
     * Schedules UsageReportTask every seconds, the first run one interval from now. A running
     * schedule is replaced.
     */
    public static synchronized void startReporting(String name, String url, int seconds) {
        stopReporting();
        reportName = name;
        reportUrl = url;
        long period = seconds * 1000L;
        timer = new Timer();
        timer.schedule(new UsageReportTask(), period, period);
    }

    public static synchronized void stopReporting() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reads and zeroes both counters and sends them. The counts of a failed send are not sent
     * again.
     */
    public static void sendReport() {
        // Both are set before the timer that runs this is scheduled.
        String name = reportName;
        String url = reportUrl;
        MemoryCounters counters = MemoryCounters.getInstance();
        int counter1 = counters.readCounter1();
        int counter2 = counters.readCounter2();
        String target = url + (url.indexOf('?') < 0 ? "?" : "&") + "name=" + name + "&counter1=" + counter1 + "&counter2=" + counter2;
        HttpConnection connection = null;
        try {
            connection = (HttpConnection) Connector.open(target);
            connection.setRequestMethod(HttpConnection.GET);
            connection.getResponseCode();
        } catch (Exception e) {
        } finally {
            try {
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception e) {
            }
        }
    }
}
