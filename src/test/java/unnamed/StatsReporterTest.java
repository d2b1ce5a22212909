package unnamed;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;
import org.microemu.app.launcher.Launcher;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Count-and-send path of the bytes-loaded report: a body read by HttpLoader is counted, moved
 * into MemoryCounters by ImageCache2, and sent and zeroed by StatsReporter.
 */
public class StatsReporterTest {

    @Test
    public void reportsTheBytesReadAndStartsAgainFromZero() throws Exception {
        final MemoryRecordStoreManager stores = new MemoryRecordStoreManager();
        MIDletBridge.setMicroEmulator(new MicroEmulator() {
            public org.microemu.RecordStoreManager getRecordStoreManager() { return stores; }
            public Launcher getLauncher() { return null; }
            public String getAppProperty(String key) { return null; }
            public InputStream getResourceAsStream(String name) { return null; }
            public void notifyDestroyed(MIDletContext context) { }
            public void destroyMIDletContext(MIDletContext context) { }
            public int checkPermission(String permission) { return 1; }
            public boolean platformRequest(String url) { return false; }
        });

        final Vector reports = new Vector();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data", ex -> {
            ex.sendResponseHeaders(200, 1234);
            OutputStream out = ex.getResponseBody();
            out.write(new byte[1234]);
            out.close();
        });
        server.createContext("/report", ex -> {
            reports.addElement(ex.getRequestURI().getQuery());
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(1234, new HttpLoader(base + "/data").load().length);
            new ImageCache2(null).deliver("not-requested", null, 1);

            StatsReporter.startReporting("gamecarousel", base + "/report", 3600);
            StatsReporter.sendReport();
            StatsReporter.sendReport();
            StatsReporter.stopReporting();

            assertEquals(2, reports.size());
            assertEquals("name=gamecarousel&counter1=1234&counter2=0", reports.elementAt(0));
            assertEquals("name=gamecarousel&counter1=0&counter2=0", reports.elementAt(1));
        } finally {
            server.stop(0);
        }
    }
}
