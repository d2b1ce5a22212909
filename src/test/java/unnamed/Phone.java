package unnamed;

import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: starts the program as run.sh does (the store stand-in on a free loopback port
 * with a copy of its catalogue, then the MIDlet in MicroEmulator's headless host with gsb.jad
 * pointed at it), records what the program and the stand-ins print, and presses the phone's keys.
 * Each test class runs in its own JVM (surefire reuseForks=false), since the host is static.
 */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, CALL = -36, END = -37;

    /** The store stand-in's catalogue folder of this run. */
    static File store;
    static final StringBuffer out = new StringBuffer();

    /** Phone properties as run.sh gives them; a test may System.setProperty others first. */
    static void defaults() {
        prop("com.sonyericsson.net.rat", "UMTS");
        prop("com.sonyericsson.net.mcc", "240");
        prop("com.sonyericsson.net.mnc", "01");
        prop("com.sonyericsson.net.cmcc", "240");
        prop("com.sonyericsson.net.cmnc", "01");
        prop("com.sonyericsson.net.isonhomeplmn", "true");
        prop("com.sonyericsson.java.platform", "JP-8.4");
        prop("microedition.locale", "en-GB");
    }

    private static void prop(String key, String value) {
        if (System.getProperty(key) == null) {
            System.setProperty(key, value);
        }
    }

    /** Starts store stand-in and MIDlet; jadLines ("Key: value") replace or add descriptor lines (":8480/" in them names the stand-in too). */
    static void start(String... jadLines) throws Exception {
        defaults();
        final PrintStream console = System.out;
        System.setOut(new PrintStream(new java.io.OutputStream() {
            public void write(int b) {
                console.write(b);
                synchronized (out) {
                    out.append((char) b);
                }
            }
        }, true));
        store = Files.createTempDirectory("store").toFile();
        for (File f : new File("stubs/data/server").listFiles()) {
            Files.copy(f.toPath(), new File(store, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int port = socket.getLocalPort();
        socket.close();
        server.StoreServer.main(new String[] {"" + port, store.getPath()});

        String jad = new String(Files.readAllBytes(new File("gsb.jad").toPath()), StandardCharsets.UTF_8);
        for (String line : jadLines) {
            String key = line.substring(0, line.indexOf(':') + 1);
            jad = jad.replaceAll("(?m)^" + java.util.regex.Pattern.quote(key) + ".*\\n", "") + line + "\n";
        }
        jad = jad.replace(":8480/", ":" + port + "/");
        File jadFile = File.createTempFile("gsb", ".jad");
        Files.write(jadFile.toPath(), jad.getBytes(StandardCharsets.UTF_8));
        Headless.main(new String[] {"--device", "stubs/device/device.xml", "--rms", "memory", "--appclassloader", "system",
                "com.sonyericsson.gsb.GsbMIDletHS", "--propertiesjad", jadFile.getPath()});
    }

    /** Waits up to ms for the condition, failing with what as the message. */
    static void waitFor(String what, long ms, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.call().booleanValue()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Waits until the program or a stand-in has printed text. */
    static void waitForOutput(final String text, long ms) throws Exception {
        waitFor("output '" + text + "'", ms, () -> printed(text));
    }

    static boolean printed(String text) {
        synchronized (out) {
            return out.indexOf(text) >= 0;
        }
    }

    private static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses and releases a phone key, with time for the engine's frames to see both. */
    static void press(int keyCode) throws Exception {
        display().keyPressed(keyCode);
        Thread.sleep(120);
        display().keyReleased(keyCode);
        Thread.sleep(120);
    }

    /** Presses a homescreen key (code 2, 3, 9, 11, 13 or 15), as the homescreen stand-in does for F3..F8. */
    static void homescreenKey(int code) throws Exception {
        Object homescreen = ((com.sonyericsson.homescreen.HomescreenMIDlet) MIDletBridge.getCurrentMIDlet())
                .getHomescreen();
        Method m = homescreen.getClass().getDeclaredMethod("press", int.class);
        m.setAccessible(true);
        m.invoke(homescreen, code);
        Thread.sleep(120);
    }

    /** Paints the current screen as the host does on a repaint, and returns its pixels (ARGB). */
    static int[] screen() throws Exception {
        waitFor("a screen", 10000, () -> display().getCurrent() != null);
        Displayable d = display().getCurrent();
        javax.microedition.lcdui.Image image = javax.microedition.lcdui.Image.createImage(d.getWidth(), d.getHeight());
        display().paint(image.getGraphics());
        int[] pixels = new int[d.getWidth() * d.getHeight()];
        image.getRGB(pixels, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
        return pixels;
    }

    /** The labels of the soft-key commands on the current screen. */
    static Vector commands() throws Exception {
        Displayable d = display().getCurrent();
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        Vector labels = new Vector();
        for (Object c : (Vector) m.invoke(d)) {
            labels.addElement(((Command) c).getLabel());
        }
        return labels;
    }

    /**
     * Chooses the soft-key command with this label, as the user does from the soft keys. A screen adds
     * its commands to the canvas before it makes itself the canvas's listener, and the host hands a
     * command to whatever listener is set; so this waits until the listener is the screen holding it.
     */
    static void command(String label) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        listener.setAccessible(true);
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            Displayable d = display().getCurrent();
            Object owner = listener.invoke(d);
            for (Object c : (Vector) m.invoke(d)) {
                if (((Command) c).getLabel().equals(label) && holds(owner, c)) {
                    display().commandAction((Command) c, d);
                    Thread.sleep(120);
                    return;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("no command " + label + " of the listener " + owner + " in " + commands());
            }
            Thread.sleep(20);
        }
    }

    /** Whether the listener keeps this command in one of its fields (the screens compare with those). */
    private static boolean holds(Object listener, Object command) throws Exception {
        for (Class<?> k = listener == null ? null : listener.getClass(); k != null; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                if (f.getType() == Command.class) {
                    f.setAccessible(true);
                    if (f.get(listener) == command) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Waits for the disclaimer of a first start and accepts it (string 12), as the user does. */
    static void acceptDisclaimer() throws Exception {
        screen(); // waits for the program's canvas
        waitFor("the disclaimer", 15000, () -> commands().contains(Localization.getString(12)));
        command(Localization.getString(12));
    }

    /**
     * Tilts the screen (bit 4 back, 8 forward), releases and tilts again before the 600 ms repeat
     * delay: each tilt must step its carousel, whose index focus gives, at once.
     */
    static void tiltTwice(PositionListener screen, int bit, final Callable<Integer> focus) throws Exception {
        final int first = focus.call().intValue();
        screen.onPositionChanged(bit, bit, false);
        waitFor("a step on the tilt", 1000, () -> focus.call().intValue() != first);
        screen.onPositionChanged(0, bit, false);
        Thread.sleep(150); // the carousel takes a step at most every 100 ms
        final int second = focus.call().intValue();
        screen.onPositionChanged(bit, bit, false);
        waitFor("a step on the second tilt", 300, () -> focus.call().intValue() != second);
        screen.onPositionChanged(0, bit, false);
    }

    /**
     * A loopback server that answers every request with a redirect back to its own /loop, counting
     * the requests; it closes itself after 10 s without a request.
     */
    static ServerSocket redirectLoop(final int[] requests) throws Exception {
        final ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
        server.setSoTimeout(10000);
        final String self = "http://127.0.0.1:" + server.getLocalPort() + "/loop";
        Thread serving = new Thread(() -> {
            try (ServerSocket listening = server) {
                while (true) {
                    try (Socket s = server.accept()) {
                        requests[0]++;
                        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
                        for (String line; (line = in.readLine()) != null && line.length() > 0; ) {
                        }
                        s.getOutputStream().write(("HTTP/1.1 302 Found\r\nLocation: " + self + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                    }
                }
            } catch (Exception e) {
                // closed by the test, or timed out
            }
        });
        serving.setDaemon(true);
        serving.start();
        return server;
    }
}
