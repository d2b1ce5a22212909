// Stand-in for the JSR 256 Mobile Sensor API (javax.microedition.sensor), which MicroEmulator lacks:
// finds the sensors of the device. The emulated device has one: a 3-axis accelerometer (quantity
// "acceleration", context type "user") whose readings are played back from stubs/data/accel.txt by
// com.sun.cdc.io.j2me.sensor.Protocol, the class MicroEmulator's Connector loads for "sensor:" URLs.
package javax.microedition.sensor;

public final class SensorManager {
    private static final SensorInfo ACCELEROMETER = new SensorInfo() {
        private final ChannelInfo[] channels = { new Axis(), new Axis(), new Axis() };

        public String getUrl() {
            return "sensor:acceleration;contextType=user;model=stub";
        }

        public String[] getPropertyNames() {
            return new String[0];
        }

        public ChannelInfo[] getChannelInfos() {
            return channels;
        }
    };

    /** One axis: integer values in 1/100 m/s^2 (981 is 1 g), from -2 g to +2 g. */
    private static final class Axis implements ChannelInfo {
        public int getDataType() {
            return 2; // JSR 256 ChannelInfo.TYPE_INT
        }

        public MeasurementRange[] getMeasurementRanges() {
            return new MeasurementRange[] { new MeasurementRange(-1962, 1962, 1) };
        }
    }

    private SensorManager() {
    }

    /** The sensors of that quantity and context type (null matches any); never null. */
    public static SensorInfo[] findSensors(String quantity, String contextType) {
        if ((quantity == null || quantity.equals("acceleration"))
                && (contextType == null || contextType.equals("user"))) {
            return new SensorInfo[] { ACCELEROMETER };
        }
        return new SensorInfo[0];
    }
}
