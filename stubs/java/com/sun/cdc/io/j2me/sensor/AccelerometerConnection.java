// Stand-in for the accelerometer of the JSR 256 Mobile Sensor API, which MicroEmulator lacks: an open
// "sensor:acceleration" connection. Once a DataListener is set, a thread plays back the readings of
// the resource /stubs/accel.txt (stubs/data/accel.txt), looping, and hands them to the listener in
// buffers of the requested size: one Data per channel (x, y, z), each holding bufferSize int values.
// It prints when it is closed.
//
// accel.txt: '#' lines and blank lines are ignored.
//   interval <ms>        time between two readings (default 40)
//   <count> <x> <y> <z>  the reading x y z (1/100 m/s^2, 981 = 1 g), held for count readings
package com.sun.cdc.io.j2me.sensor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;

class AccelerometerConnection implements SensorConnection {
    private Thread player;
    private volatile boolean closed;

    public synchronized void setDataListener(DataListener listener, int bufferSize) {
        if (closed) {
            throw new IllegalStateException("connection closed");
        }
        if (listener == null || bufferSize < 1) {
            throw new IllegalArgumentException("listener " + listener + ", buffer size " + bufferSize);
        }
        stopPlayer();
        player = new Thread(new Runnable() { public void run() { play(listener, bufferSize); } }, "accelerometer");
        player.setDaemon(true);
        player.start();
    }

    public synchronized void removeDataListener() {
        stopPlayer();
    }

    public synchronized void close() {
        System.out.println("sensor: close");
        closed = true;
        stopPlayer();
    }

    private void stopPlayer() {
        if (player != null) {
            player.interrupt();
            player = null;
        }
    }

    private void play(DataListener listener, int bufferSize) {
        Vector readings = new Vector(); // int[3] each
        long interval = 40;
        InputStream in = AccelerometerConnection.class.getResourceAsStream("/stubs/accel.txt");
        if (in == null) {
            System.out.println("sensor: /stubs/accel.txt not found, no readings");
            return;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = r.readLine()) != null) {
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+");
                if (f[0].equals("interval")) {
                    interval = Long.parseLong(f[1]);
                } else {
                    int[] reading = { Integer.parseInt(f[1]), Integer.parseInt(f[2]), Integer.parseInt(f[3]) };
                    for (int n = Integer.parseInt(f[0]); n > 0; n--) {
                        readings.addElement(reading);
                    }
                }
            }
            r.close();
        } catch (IOException | RuntimeException e) {
            System.out.println("sensor: bad /stubs/accel.txt: " + e);
            return;
        }
        if (readings.isEmpty()) {
            return;
        }
        int next = 0;
        while (!Thread.currentThread().isInterrupted()) {
            int[][] buffer = new int[3][bufferSize];
            for (int i = 0; i < bufferSize; i++) {
                try {
                    Thread.sleep(interval);
                } catch (InterruptedException e) {
                    return;
                }
                int[] reading = (int[]) readings.elementAt(next);
                next = (next + 1) % readings.size();
                for (int axis = 0; axis < 3; axis++) {
                    buffer[axis][i] = reading[axis];
                }
            }
            synchronized (this) {
                if (player != Thread.currentThread()) {
                    return;
                }
            }
            listener.dataReceived(this, new Data[] { new Values(buffer[0]), new Values(buffer[1]),
                    new Values(buffer[2]) }, false);
        }
    }

    /** The buffered values of one channel. */
    private static final class Values implements Data {
        private final int[] values;

        Values(int[] values) {
            this.values = values;
        }

        public int[] getIntValues() {
            return values;
        }
    }
}
