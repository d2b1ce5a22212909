// Stand-in for the Sony Ericsson homescreen API (com.sonyericsson.homescreen), which MicroEmulator lacks:
// the listener a homescreen application registers to hear the keys assigned with Homescreen.setKey.
package com.sonyericsson.homescreen;

public interface KeyListener {
    void keyPressed(int keyCode);
}
