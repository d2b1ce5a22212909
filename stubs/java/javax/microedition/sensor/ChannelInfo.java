// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// describes one channel (axis) of a sensor.
package javax.microedition.sensor;

public interface ChannelInfo {
    int getDataType();

    MeasurementRange[] getMeasurementRanges();
}
