// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// describes a sensor found by SensorManager.findSensors; its URL opens it with javax.microedition.io.Connector.
package javax.microedition.sensor;

public interface SensorInfo {
    String getUrl();

    String[] getPropertyNames();

    ChannelInfo[] getChannelInfos();
}
