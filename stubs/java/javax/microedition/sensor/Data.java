// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// the buffered values of one channel delivered to a DataListener.
package javax.microedition.sensor;

public interface Data {
    int[] getIntValues();
}
