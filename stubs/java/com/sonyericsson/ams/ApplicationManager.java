// Stand-in for the Sony Ericsson application management API (com.sonyericsson.ams), which MicroEmulator
// lacks: lists the installed suites, read once from the resource /stubs/apps.txt (stubs/data/apps.txt),
// prints what it is asked to start, and installs as far as this machine can (installApplication).
//
// apps.txt: one suite per block; '#' lines and blank lines are ignored.
//   suite <name>                 starts a new suite
//   vendor <vendor>
//   entry <class name> [<icon>]  an entry point (MIDlet); the icon is a resource path of the suite
//   <Key>: <value>               any other line is a property (MIDlet-Name, MIDlet-Icon, SEMC-MIDlet-Hidden ...)
package com.sonyericsson.ams;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Properties;
import java.util.Vector;

public class ApplicationManager {
    private static ApplicationManager instance;

    private final Vector suites = new Vector();

    private ApplicationManager() {
        InputStream in = ApplicationManager.class.getResourceAsStream("/stubs/apps.txt");
        if (in == null) {
            System.out.println("ams: /stubs/apps.txt not found, no suites installed");
            return;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            Application app = null;
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("suite ")) {
                    app = new Application(line.substring(6).trim());
                    suites.addElement(app);
                } else if (app == null) {
                    continue;
                } else if (line.startsWith("vendor ")) {
                    app.vendor = line.substring(7).trim();
                } else if (line.startsWith("entry ")) {
                    String[] parts = line.substring(6).trim().split("\\s+");
                    app.addEntryPoint(parts[0], parts.length > 1 ? parts[1] : null);
                } else {
                    int colon = line.indexOf(':');
                    if (colon > 0) {
                        app.setProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            }
            r.close();
        } catch (IOException e) {
            System.out.println("ams: reading /stubs/apps.txt failed: " + e);
        }
    }

    public static synchronized ApplicationManager getApplicationManager() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    public Application getApplication(String name, String vendor) throws NoSuchApplicationException {
        for (int i = 0; i < suites.size(); i++) {
            Application app = (Application) suites.elementAt(i);
            if (app.getSuiteName().equals(name) && (vendor == null || vendor.equals(app.vendor))) {
                return app;
            }
        }
        throw new NoSuchApplicationException(name + " by " + vendor);
    }

    /**
     * Does the part of an install that can fail here: reads the descriptor at jadUrl and the archive
     * its MIDlet-Jar-URL names (jarUrl if it names none), and prints what it installed. Throws
     * IllegalStateException when either cannot be read.
     */
    public void installApplication(String jadUrl, String jarUrl, boolean flag) {
        System.out.println("ams: installApplication jad=" + jadUrl + " jar=" + jarUrl + " " + flag);
        try {
            Properties jad = new Properties();
            try (InputStream in = new URL(jadUrl).openStream()) {
                jad.load(new InputStreamReader(in, "UTF-8"));
            }
            URL jar = new URL(new URL(jadUrl), jad.getProperty("MIDlet-Jar-URL", jarUrl));
            int size = 0;
            byte[] buffer = new byte[4096];
            try (InputStream in = jar.openStream()) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    size += n;
                }
            }
            System.out.println("ams: installed \"" + jad.getProperty("MIDlet-Name") + "\" " + jad.getProperty("MIDlet-Version")
                    + " (" + size + " bytes from " + jar + ")");
        } catch (IOException e) {
            System.out.println("ams: install failed: " + e);
            throw new IllegalStateException("install failed: " + e);
        }
    }

    /** All installed suites, hidden ones included. */
    public Application[] getApplications() {
        Application[] result = new Application[suites.size()];
        suites.copyInto(result);
        return result;
    }

    /** Type 1: the suites that are not hidden (SEMC-MIDlet-Hidden not Y/yes/true); other types: all. */
    public Application[] getApplications(int type) {
        if (type != 1) {
            return getApplications();
        }
        Vector visible = new Vector();
        for (int i = 0; i < suites.size(); i++) {
            Application app = (Application) suites.elementAt(i);
            String hidden = app.getProperty("SEMC-MIDlet-Hidden");
            if (hidden == null || !(hidden.equalsIgnoreCase("y") || hidden.equalsIgnoreCase("yes")
                    || hidden.equalsIgnoreCase("true"))) {
                visible.addElement(app);
            }
        }
        Application[] result = new Application[visible.size()];
        visible.copyInto(result);
        return result;
    }
}
