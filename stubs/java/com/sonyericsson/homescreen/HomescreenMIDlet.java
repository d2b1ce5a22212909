// Stand-in for the Sony Ericsson homescreen API (com.sonyericsson.homescreen), which MicroEmulator lacks:
// a MIDlet that runs as a homescreen application and owns one Homescreen. As the phone's standby
// screen does, the host clears the screen behind the homescreen MIDlet on every repaint and, while the
// MIDlet has made the homescreen transparent, paints the standby wallpaper (the current theme's
// resource 0) there, centred on the whole display (status and soft-key bars included), so what the
// MIDlet leaves unpainted never shows earlier frames.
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
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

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
                        if (homescreen.transparent && wallpaper != null) {
                            J2SEDeviceDisplay device = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
                            Rectangle screen = device.getDisplayRectangle();
                            Rectangle canvas = device.getDisplayPaintable();
                            g.drawImage(wallpaper, screen.x + screen.width / 2 - canvas.x, screen.y + screen.height / 2 - canvas.y,
                                    Graphics.HCENTER | Graphics.VCENTER);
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
