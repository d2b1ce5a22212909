// Stand-in for the Sony Ericsson homescreen API (com.sonyericsson.homescreen), which MicroEmulator lacks:
// a MIDlet that runs as a homescreen application and owns one Homescreen.
package com.sonyericsson.homescreen;

import javax.microedition.midlet.MIDlet;

public abstract class HomescreenMIDlet extends MIDlet {
    private Homescreen homescreen;

    public Homescreen getHomescreen() {
        if (homescreen == null) {
            homescreen = new Homescreen();
        }
        return homescreen;
    }
}
