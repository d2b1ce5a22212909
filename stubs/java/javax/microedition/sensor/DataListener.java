// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// receives the buffered readings of a SensorConnection.
package javax.microedition.sensor;

public interface DataListener {
    void dataReceived(SensorConnection sensor, Data[] data, boolean isDataLost);
}
