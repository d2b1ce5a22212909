/*
 * Stands in for the online game store the program talks to: the store locator, the games
 * department, the top-25 and recommendations game lists, each game's detail, the 70x70 icons,
 * the upgrade probe with its .jad/.jar, and the bytes-loaded report. Everything it answers is
 * built from the catalogue file (stubs/data/server/catalogue.txt), which is read again whenever
 * it changes. It listens on the loopback address only.
 *
 * Usage: java server.StoreServer [port (8480)] [data directory (stubs/data/server)]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Serves every path through one HTTP context that hands each exchange to handle, which rereads the
 * catalogue if the file changed and answers by exact path. The answers form a chain: the locator
 * links to the department, the department to both lists, and each list entry to its detail page
 * and icon. Every link is built from the Host the client used, so it points back at this server.
 * The upgrade probe redirects to a descriptor under /download, whose jar URL leads to a second
 * download. send counts the body bytes of every answer into a shared counter, and the bytes-loaded
 * report reads and resets it.
 */
public class StoreServer {

    // The literals StoreCatalog matches (ignoring case) for the games department and its two lists.
    static final String URN_GAMES = "urn:sonyericsson:pnopen:store:department:games";
    static final String URN_TOP25 = URN_GAMES + ":top25:paid";
    static final String URN_RECO = URN_GAMES + ":recommendations";

    /** One game of the catalogue. */
    static class Game {
        /**
         * Every field but id defaults to an empty string, so esc and icons never see null; a game
         * with no icon line gets no icons element.
         */
        String id, title = "", publisher = "", description = "", icon = "";
        /**
         * The default rank of 0 keeps a game off the top-25 list, which takes only ranks 1 to 25.
         */
        int rank;
        boolean recommended;
    }

    private final File dataDir;
    private final File catalogueFile;
    /**
     * For a file time at or after the epoch the stamp is zero or more, so -1 makes the first
     * catalogue call read the file.
     */
    private long loadedStamp = -1;
    /**
     * Taken from a version line placed before the first id line; it falls back to 1.0.0 on each
     * reload that has none.
     */
    private String version = "1.0.0";
    /**
     * A reload builds a new list and replaces this one, never changing a list in place, so a list
     * that catalogue already returned stays as it was while a request uses it.
     */
    private List<Game> games = new ArrayList<Game>();
    // Body bytes sent since the last bytes-loaded report, to set against the count it reports.
    private final AtomicLong served = new AtomicLong();

    StoreServer(File dataDir) {
        this.dataDir = dataDir;
        this.catalogueFile = new File(dataDir, "catalogue.txt");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8480;
        final StoreServer store = new StoreServer(new File(args.length > 1 ? args[1] : "stubs/data/server"));
        // Reading the file here makes a missing or unreadable catalogue stop main with an
        // IOException, before anything listens.
        store.catalogue();
        // Bound to the loopback address, so only this machine can connect; a backlog of 0 leaves
        // the queue length to the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", ex -> {
            try {
                store.handle(ex);
            } catch (Exception e) {
                e.printStackTrace();
                store.send(ex, 500, "text/plain", "server error\n".getBytes(StandardCharsets.UTF_8));
            } finally {
                ex.close();
            }
        });
        // Up to four requests run at once, so catalogue is synchronized and the byte counter is
        // atomic.
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        System.out.println("store stand-in listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + port + "/ with " + store.catalogueFile);
    }

    /** Reads the catalogue file again when its time or size changed; returns the games. */
    synchronized List<Game> catalogue() throws IOException {
        // Folds modification time and size into one number, so an edit that keeps both goes
        // unnoticed. For example, time 1000 ms and size 50 give 31050.
        long stamp = catalogueFile.lastModified() * 31 + catalogueFile.length();
        if (stamp != loadedStamp) {
            List<Game> read = new ArrayList<Game>();
            String readVersion = "1.0.0";
            Game game = null;
            // A failed read throws here, as does a non-integer rank below. Either way the previous
            // games, version and stamp stay, because they are assigned only after the loop.
            for (String line : Files.readAllLines(catalogueFile.toPath(), StandardCharsets.UTF_8)) {
                line = line.trim();
                int colon = line.indexOf(':');
                // Only the first colon splits a line, so a value may hold colons: "description:
                // Level: 3" gives the value "Level: 3".
                if (line.length() == 0 || line.startsWith("#") || colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim().toLowerCase();
                String value = line.substring(colon + 1).trim();
                // An id line starts a new game, and the lines after it fill that game until the
                // next id line. Duplicate ids both stay listed, but find returns only the first.
                if (key.equals("id")) {
                    game = new Game();
                    game.id = value;
                    read.add(game);
                } else if (game == null) {
                    if (key.equals("version")) {
                        readVersion = value;
                    }
                } else if (key.equals("title")) {
                    game.title = value;
                } else if (key.equals("publisher")) {
                    game.publisher = value;
                } else if (key.equals("description")) {
                    game.description = value;
                } else if (key.equals("icon")) {
                    game.icon = value;
                } else if (key.equals("rank")) {
                    game.rank = Integer.parseInt(value);
                } else if (key.equals("recommended")) {
                    // Any other value, such as "no", keeps the game off the recommendations list.
                    game.recommended = value.equalsIgnoreCase("yes") || value.equals("1") || value.equalsIgnoreCase("true");
                }
            }
            games = read;
            version = readVersion;
            loadedStamp = stamp;
            System.out.println("catalogue loaded: " + read.size() + " games, version " + readVersion);
        }
        return games;
    }

    void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        // Without a Host header, links use the socket's local address and port instead.
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort();
        }
        String base = "http://" + host;
        List<Game> all = catalogue();
        // "/games/abc/detail" splits into "", "games", "abc", "detail", which the length and index
        // checks below rely on.
        String[] part = path.split("/");
        if (path.equals("/locator")) {
            sendXml(ex, "<store><departments>\n<department-ref urn=\"" + URN_GAMES + "\" uri=\"" + base + "/department\"/>\n</departments></store>");
        } else if (path.equals("/department")) {
            sendXml(ex, "<game-department><gamelists>\n<gamelist-ref urn=\"" + URN_TOP25 + "\" uri=\"" + base + "/lists/top25\"/>\n"
                    + "<gamelist-ref urn=\"" + URN_RECO + "\" uri=\"" + base + "/lists/recommendations\"/>\n</gamelists></game-department>");
        } else if (path.equals("/lists/top25") || path.equals("/lists/recommendations")) {
            boolean top = path.endsWith("top25");
            List<Game> list = new ArrayList<Game>();
            for (Game g : all) {
                if (top ? g.rank >= 1 && g.rank <= 25 : g.recommended) {
                    list.add(g);
                }
            }
            if (top) {
                // Ranks here lie between 1 and 25, so the subtraction cannot overflow, and
                // List.sort is stable, so equal ranks keep catalogue order.
                list.sort((a, b) -> a.rank - b.rank);
            }
            StringBuilder xml = new StringBuilder("<gamelist urn=\"" + (top ? URN_TOP25 : URN_RECO) + "\" page=\"1\"><games>\n");
            for (Game g : list) {
                xml.append("<game-ref uri=\"").append(base).append("/games/").append(esc(g.id)).append("/detail\" title=\"").append(esc(g.title))
                        .append("\" publisher=\"").append(esc(g.publisher)).append("\">").append(icons(base, g)).append("</game-ref>\n");
            }
            sendXml(ex, xml.append("</games></gamelist>").toString());
        } else if (part.length == 4 && part[1].equals("games") && part[3].equals("detail")) {
            Game g = find(all, part[2]);
            if (g == null) {
                // An unknown id still gets status 200, with 404 carried only inside the error
                // document.
                sendXml(ex, "<error><error_code>404</error_code></error>");
            } else {
                sendXml(ex, "<game title=\"" + esc(g.title) + "\" publisher=\"" + esc(g.publisher) + "\"><description>" + esc(g.description)
                        + "</description>" + icons(base, g) + "</game>");
            }
        } else if (part.length == 3 && part[1].equals("icons") && new File(dataDir, part[2]).isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir, part[2]).toPath()));
        } else if (path.equals("/upgrade")) {
            String revision = param(query, "revision");
            String type = param(query, "type");
            String held = this.version;
            // A redirect is sent only when the held version is higher than the given revision. For
            // example, version 1.2.0 against revision 1.1 compares 2 with 1 and redirects to
            // /download/main-1.2.0.jad when no type is given. A missing, equal or higher revision
            // gets an empty 200.
            if (revision != null && compare(held, revision) > 0) {
                ex.getResponseHeaders().set("Location", base + "/download/" + (type == null ? "main" : type) + "-" + held + ".jad");
                send(ex, 302, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "text/plain", new byte[0]);
            }
        } else if (part.length == 3 && part[1].equals("download") && (path.endsWith(".jad") || path.endsWith(".jar"))) {
            // Drops the four-character extension and takes the version after the first hyphen:
            // "main-1.2.0.jad" gives "main-1.2.0" and "1.2.0". With no hyphen, indexOf returns -1
            // and the whole name becomes the version.
            String name = part[2].substring(0, part[2].length() - 4);
            String suiteVersion = name.substring(name.indexOf('-') + 1);
            // The jar is built for both suffixes, so the descriptor can state its exact
            // MIDlet-Jar-Size.
            byte[] jar = placeholderJar(name, suiteVersion);
            if (path.endsWith(".jar")) {
                send(ex, 200, "application/java-archive", jar);
            } else {
                String jad = "MIDlet-Name: " + name + "\nMIDlet-Vendor: store stand-in\nMIDlet-Version: " + suiteVersion
                        + "\nMIDlet-Jar-URL: " + base + "/download/" + name + ".jar\nMIDlet-Jar-Size: " + jar.length
                        + "\nMicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n";
                send(ex, 200, "text/vnd.sun.j2me.app-descriptor", jad.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/report")) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // getAndSet(0) reads and clears the counter in one step, so bytes sent by concurrent
            // requests are counted in exactly one report.
            System.out.println("bytes-loaded report: " + query + (body.size() == 0 ? "" : " body " + new String(body.toByteArray(), StandardCharsets.UTF_8))
                    + " (bytes served since the last report: " + served.getAndSet(0) + ")");
            send(ex, 200, "text/plain", new byte[0]);
        } else {
            send(ex, 404, "text/plain", ("not found: " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    static Game find(List<Game> all, String id) {
        for (Game g : all) {
            if (g.id.equals(id)) {
                return g;
            }
        }
        return null;
    }

    static String icons(String base, Game g) {
        // The icon is announced as 70x70 whatever the file's real size.
        return g.icon.length() == 0 ? "" : "<icons><icon uri=\"" + base + "/icons/" + esc(g.icon) + "\" w=\"70\" h=\"70\"/></icons>";
    }

    /** Escapes text for the program's XML parser, which knows only the named entities. */
    static String esc(String s) {
        // The ampersand must be replaced first; otherwise the entities added for the other
        // characters would have their own '&' turned into "&amp;".
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Returns the raw, still percent-encoded value of the first pair with that name, or null; a
     * bare name without '=' never matches.
     */
    static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    /** Compares dotted version numbers part by part; a missing or non-numeric part counts as 0. */
    static int compare(String a, String b) {
        // Returns the first nonzero difference, and callers use only its sign. For example, "1.10"
        // against "1.9" compares 10 with 9 and gives 1, where a string comparison would rank it
        // lower.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = number(x, i) - number(y, i);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    static int number(String[] parts, int i) {
        try {
            // Past the end of the shorter version a part counts as 0, so "1.0" equals "1".
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A suite archive holding only a manifest with the name and version (a placeholder). */
    static byte[] placeholderJar(String name, String suiteVersion) throws IOException {
        Manifest manifest = new Manifest();
        Attributes main = manifest.getMainAttributes();
        main.put(Attributes.Name.MANIFEST_VERSION, "1.0");
        main.putValue("MIDlet-Name", name);
        main.putValue("MIDlet-Vendor", "store stand-in");
        main.putValue("MIDlet-Version", suiteVersion);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The constructor writes the manifest, so closing at once leaves an archive that holds
        // only META-INF/MANIFEST.MF.
        new JarOutputStream(out, manifest).close();
        return out.toByteArray();
    }

    void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the whole body with a fixed length, and prints the request line and the status. */
    void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // An empty body is announced as -1, which HttpServer sends as no body; a length of 0 would
        // switch to chunked encoding.
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
        // Counts body bytes only, not headers, toward the next bytes-loaded report.
        served.addAndGet(body.length);
        String query = ex.getRequestURI().getRawQuery();
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + (query == null ? "" : "?" + query) + " " + status);
    }
}
