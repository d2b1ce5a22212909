// Stand-in for the "sensor:" URL protocol of the JSR 256 Mobile Sensor API, which MicroEmulator lacks.
// MicroEmulator 2.0.4's Connector (org.microemu.microedition.io.ConnectorImpl) opens a URL "X:rest" by
// loading org.microemu.cldc.X.Connection, or else com.sun.cdc.io.j2me.X.Protocol, and calling its
// openPrim(rest, mode, timeouts); so this class is what Connector.open("sensor:acceleration;...") uses.
// It prints each sensor opened.
package com.sun.cdc.io.j2me.sensor;

import javax.microedition.io.Connection;

import com.sun.cdc.io.ConnectionBaseInterface;

public class Protocol implements ConnectionBaseInterface {
    public Connection openPrim(String name, int mode, boolean timeouts) {
        if (!name.startsWith("acceleration")) {
            throw new IllegalArgumentException("no such sensor: sensor:" + name);
        }
        System.out.println("sensor: open sensor:" + name);
        return new AccelerometerConnection();
    }
}
