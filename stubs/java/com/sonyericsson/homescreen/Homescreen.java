// Stand-in for the Sony Ericsson homescreen API (com.sonyericsson.homescreen), which MicroEmulator lacks:
// the homescreen surface of a homescreen MIDlet. It keeps the key assignments, transparency and standby
// state it is told (printing each change), and passes presses of assigned keys to its KeyListeners.
//
// Desktop keys (window mode only; nothing is registered when java.awt.headless is true):
//   F3 -> code 2 (left soft key)    F4 -> code 3 (right soft key)
//   F5 -> code 9, F6 -> code 11, F7 -> code 13, F8 -> code 15 (rocker keys)
// (F1/F2 stay MicroEmulator's own soft keys.) A press reaches the listeners only if that code was
// assigned with setKey. F9 stands for the user picking another theme in the phone's settings
// (Theme.pickNext).
package com.sonyericsson.homescreen;

import java.awt.GraphicsEnvironment;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.sonyericsson.theme.Theme;

public class Homescreen {
    private static final int[] DESKTOP_KEYS = { KeyEvent.VK_F3, KeyEvent.VK_F4, KeyEvent.VK_F5,
            KeyEvent.VK_F6, KeyEvent.VK_F7, KeyEvent.VK_F8 };
    private static final int[] CODES = { 2, 3, 9, 11, 13, 15 };

    private final Hashtable keys = new Hashtable(); // Integer code -> label String, Image, or "" (none given)
    private final Vector listeners = new Vector();
    boolean transparent;
    private boolean standbyInformation;
    private boolean inStandby;

    Homescreen() {
        if (!GraphicsEnvironment.isHeadless()) {
            KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(new java.awt.KeyEventDispatcher() { public boolean dispatchKeyEvent(KeyEvent e) {
                if (e.getID() == KeyEvent.KEY_PRESSED) {
                    if (e.getKeyCode() == KeyEvent.VK_F9) {
                        Theme.pickNext();
                        return true;
                    }
                    for (int i = 0; i < DESKTOP_KEYS.length; i++) {
                        if (e.getKeyCode() == DESKTOP_KEYS[i]) {
                            press(CODES[i]);
                            return true;
                        }
                    }
                }
                return false;
            }});
        }
    }

    /** Delivers a press of a homescreen key to the listeners, if the key is assigned. */
    void press(int code) {
        if (!keys.containsKey(new Integer(code))) {
            System.out.println("homescreen: key " + code + " pressed, not assigned");
            return;
        }
        System.out.println("homescreen: key " + code + " pressed");
        Object[] ls;
        synchronized (listeners) {
            ls = listeners.toArray();
        }
        for (int i = 0; i < ls.length; i++) {
            ((KeyListener) ls[i]).keyPressed(code);
        }
    }

    public void setStandbyInformation(boolean on) {
        standbyInformation = on;
        System.out.println("homescreen: setStandbyInformation " + on);
    }

    public void setTransparent(boolean on) {
        transparent = on;
        System.out.println("homescreen: setTransparent " + on);
    }

    public void setKey(int code, String label) {
        keys.put(new Integer(code), label == null ? "" : label);
        System.out.println("homescreen: setKey " + code + " label " + label);
    }

    public void setKey(int code, Image icon) {
        keys.put(new Integer(code), icon == null ? (Object) "" : icon);
        System.out.println("homescreen: setKey " + code + " icon "
                + (icon == null ? "null" : icon.getWidth() + "x" + icon.getHeight()));
    }

    public void setKey(int code) {
        keys.put(new Integer(code), "");
        System.out.println("homescreen: setKey " + code);
    }

    public void addKeyListener(KeyListener listener) {
        listeners.addElement(listener);
        System.out.println("homescreen: addKeyListener " + listener.getClass().getName());
    }

    public void enterStandby() {
        inStandby = true;
        System.out.println("homescreen: enterStandby");
    }

    public void leaveStandby() {
        inStandby = false;
        System.out.println("homescreen: leaveStandby");
    }
}
