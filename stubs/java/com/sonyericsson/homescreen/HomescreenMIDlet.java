// Stand-in for the Sony Ericsson homescreen API (com.sonyericsson.homescreen), which MicroEmulator lacks:
// a MIDlet that runs as a homescreen application and owns one Homescreen. As the phone's standby
// screen does, the host paints the standby wallpaper (the current theme's resource 0) behind the
// homescreen MIDlet's screen on every repaint, so what the MIDlet leaves unpainted shows the
// wallpaper rather than earlier frames.
package com.sonyericsson.homescreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.sonyericsson.theme.Theme;

public abstract class HomescreenMIDlet extends MIDlet {
    private Homescreen homescreen;

    public Homescreen getHomescreen() {
        if (homescreen == null) {
            homescreen = new Homescreen();
            final MIDletAccess access = MIDletBridge.getMIDletAccess(this);
            final DisplayAccess display = access.getDisplayAccess();
            access.setDisplayAccess((DisplayAccess) Proxy.newProxyInstance(DisplayAccess.class.getClassLoader(),
                    new Class[] {DisplayAccess.class}, new InvocationHandler() {
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getName().equals("paint")) {
                        Graphics g = (Graphics) args[0];
                        g.setColor(0);
                        g.fillRect(0, 0, g.getClipX() + g.getClipWidth(), g.getClipY() + g.getClipHeight());
                        Image wallpaper = (Image) Theme.getCurrentTheme().getResource(0);
                        if (wallpaper != null) {
                            g.drawImage(wallpaper, 0, 0, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                    try {
                        return method.invoke(display, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }
            }));
        }
        return homescreen;
    }
}
