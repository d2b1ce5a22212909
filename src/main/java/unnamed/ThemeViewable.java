/*
 * Singleton Viewable that supplies a theme image only when the com.sonyericsson.theme classes load
 * at runtime. The private constructor probes for them with Class.forName and creates a
 * ThemeIconListener only if all three load. isAvailable, getImage and setImageCallback all depend
 * on that handler being present.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public final class ThemeViewable implements Viewable {
    private static ThemeViewable instance;
    private ThemeIconListener themeHandler;

    public static Viewable getInstance() {
        if (instance == null) {
            instance = new ThemeViewable();
        }

        return instance;
    }

    public final Image getImage() {
        return this.themeHandler != null ? this.themeHandler.getThemeImage() : null;
    }

    public final int getBackgroundColor(Display display) {
        // Both branches return the display's background colour, so having a handler does not
        // change the result.
        if (this.themeHandler != null) {
            return display.getColor(Display.COLOR_BACKGROUND);
        } else {
            return display.getColor(Display.COLOR_BACKGROUND);
        }
    }

    public final void setImageCallback(ImageCallback callback) {
        if (this.themeHandler != null) {
            ThemeIconListener handler = this.themeHandler;
            handler.listener = callback;
            // The handler registers itself as the theme listener when a callback is set, and
            // passes null when the callback is null.
            if (handler.theme != null) {
                handler.theme.setThemeListener(handler.listener == null ? null : handler);
            }
        }

    }

    public final boolean isAvailable() {
        return this.themeHandler != null;
    }

    private ThemeViewable() {
        // ClassNotFoundException is caught by the first branch and Errors by the second; either
        // way themeHandler stays null.
        try {
            Class.forName("com.sonyericsson.theme.Theme");
            Class.forName("com.sonyericsson.theme.ThemeListener");
            Class.forName("com.sonyericsson.theme.ThemeEventData");
            this.themeHandler = new ThemeIconListener();
        } catch (Exception e) {
        } catch (Throwable t) {
        }

    }
}
