// Stand-in for the Sony Ericsson theme API (com.sonyericsson.theme), which MicroEmulator lacks:
// the current phone theme. Its resource 0 (the standby wallpaper) is the image /stubs/theme_wallpaper.png
// (stubs/data/theme_wallpaper.png); it keeps the one ThemeListener it is given, and change(Image)
// stands in for the user picking another theme: pickNext (F9 in the window) switches between
// stubs/data/theme_wallpaper.png and stubs/data/theme_wallpaper2.png.
package com.sonyericsson.theme;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class Theme {
    private static final String[] WALLPAPERS = { "/stubs/theme_wallpaper.png", "/stubs/theme_wallpaper2.png" };
    private static Theme current;

    private ThemeListener listener;
    private Image wallpaper;
    private int picked;

    private Theme() {
    }

    public static synchronized Theme getCurrentTheme() {
        if (current == null) {
            current = new Theme();
        }
        return current;
    }

    /** Resource 0 is the wallpaper Image; other ids, or an image that cannot be read, give null. */
    public Object getResource(int id) {
        if (id != 0) {
            return null;
        }
        if (wallpaper == null) {
            InputStream in = Theme.class.getResourceAsStream(WALLPAPERS[picked]);
            if (in == null) {
                return null;
            }
            try {
                try {
                    wallpaper = Image.createImage(in);
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                return null;
            }
        }
        return wallpaper;
    }

    /** The user picks the other of the two themes: its image becomes the wallpaper, as with change. */
    public static void pickNext() {
        Theme theme = getCurrentTheme();
        theme.picked = (theme.picked + 1) % WALLPAPERS.length;
        theme.wallpaper = null;
        change((Image) theme.getResource(0));
    }

    /** Keeps the listener; null unregisters. */
    public void setThemeListener(ThemeListener listener) {
        this.listener = listener;
        System.out.println("theme: setThemeListener " + (listener == null ? "null" : listener.getClass().getName()));
    }

    /**
     * The user picks another theme (on the phone, in its settings): resource 0 becomes the given
     * wallpaper and the kept listener gets a theme-change event (type 0).
     */
    public static void change(Image newWallpaper) {
        Theme theme = getCurrentTheme();
        theme.wallpaper = newWallpaper;
        ThemeListener l = theme.listener;
        System.out.println("theme: changed, event 0 to " + (l == null ? "no listener" : l.getClass().getName()));
        if (l != null) {
            l.themeEvent(new ThemeEventData(0));
        }
    }
}
