// Stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl, which MicroEmulator lacks:
// records and prints the backlight level asked for.
package com.nokia.mid.ui;

public class DeviceControl {
    private static int lights = -1;
    private static int level;

    private DeviceControl() {
    }

    public static void setLights(int num, int level) {
        DeviceControl.lights = num;
        DeviceControl.level = level;
        System.out.println("devicecontrol: setLights " + num + " level " + level);
    }
}
