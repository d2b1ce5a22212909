// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// an open sensor (from Connector.open of a sensor URL) that delivers readings to one DataListener.
package javax.microedition.sensor;

import javax.microedition.io.Connection;

public interface SensorConnection extends Connection {
    void setDataListener(DataListener listener, int bufferSize);

    void removeDataListener();
}
