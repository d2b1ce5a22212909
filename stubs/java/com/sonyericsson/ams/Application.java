// Stand-in for the Sony Ericsson application management API (com.sonyericsson.ams), which MicroEmulator
// lacks: one installed MIDlet suite, as read by ApplicationManager from /stubs/apps.txt. Its resources
// (icons) are the files under stubs/data, read from the classpath under /stubs/.
package com.sonyericsson.ams;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public class Application {
    /** One MIDlet of the suite. */
    public static class EntryPoint {
        public String className;
        private final Application suite;
        private final String iconPath;

        EntryPoint(Application suite, String className, String iconPath) {
            this.suite = suite;
            this.className = className;
            this.iconPath = iconPath;
        }

        /** The entry point's own icon, or null when it has none or it does not decode. */
        public Image getIconAsImage() {
            if (iconPath == null) {
                return null;
            }
            InputStream in = suite.getResourceAsStream(iconPath);
            if (in == null) {
                return null;
            }
            try {
                try {
                    return Image.createImage(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
    }

    private final String name;
    String vendor;
    private final Hashtable properties = new Hashtable();
    private final Vector entryPoints = new Vector();

    Application(String name) {
        this.name = name;
    }

    void setProperty(String key, String value) {
        properties.put(key, value);
    }

    void addEntryPoint(String className, String iconPath) {
        entryPoints.addElement(new EntryPoint(this, className, iconPath));
    }

    public String getProperty(String key) {
        return (String) properties.get(key);
    }

    /** A resource of the suite; "x.png" and "/x.png" both name stubs/data/x.png. */
    public InputStream getResourceAsStream(String resource) {
        String path = resource.startsWith("/") ? resource.substring(1) : resource;
        return Application.class.getResourceAsStream("/stubs/" + path);
    }

    public EntryPoint[] getEntryPoints() {
        EntryPoint[] result = new EntryPoint[entryPoints.size()];
        entryPoints.copyInto(result);
        return result;
    }

    public void start(String className) {
        System.out.println("ams: start suite \"" + name + "\" (" + vendor + ") MIDlet " + className);
    }

    public String getSuiteName() {
        return name;
    }
}
