/*
 * Shares one accelerometer connection among registered PositionListener objects. It opens the
 * connection when the first listener is added and closes it when the last one is removed. Each
 * sensor callback reduces the readings to one value per axis and stores them with their change
 * since the previous callback under dataLock. It then turns the values and changes into two
 * direction bit masks plus a flag for a large reading, and passes them to every listener while
 * holding listenerLock.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.sensor.ChannelInfo;
import javax.microedition.sensor.Data;
import javax.microedition.sensor.DataListener;
import javax.microedition.sensor.SensorConnection;
import javax.microedition.sensor.SensorInfo;
import javax.microedition.sensor.SensorManager;

public final class AccelerometerSensor implements DataListener {
	private static AccelerometerSensor instance = null;
	private SensorConnection connection = null;
	private int accelX = 0;
	private int accelY = 0;
	private int accelZ = 0;
	private int deltaX = 0;
	private int deltaY = 0;
	private int deltaZ = 0;
	private Object dataLock = new Object();
	private Object listenerLock = new Object();
	private Vector listeners = new Vector();

	private AccelerometerSensor() {
		System.getProperty("microedition.sensor.version");
	}

	/**
	 * Tries each acceleration sensor in the order findSensors returns them and keeps the first
	 * that opens and accepts the listener. An exception from one candidate moves on to the next,
	 * and the method returns false when none succeeds.
	 */
	private boolean openAccelerometer() {
		SensorInfo[] infos = SensorManager.findSensors("acceleration", null);

		for (int i = 0; i < infos.length; ++i) {
			String url = infos[i].getUrl();

			try {
				this.connection = (SensorConnection) Connector.open(url);
				this.connection.setDataListener(this, 5);
				// The user-sensor query below only reads descriptions, so unless it throws, the
				// method returns true with the connection already open.
				SensorInfo[] userInfos = SensorManager.findSensors("acceleration", "user");

				for (int j = 0; j < userInfos.length; ++j) {
					SensorInfo ui;
					(ui = userInfos[j]).getUrl();
					ui.getPropertyNames();
					ChannelInfo[] channels;
					if ((channels = ui.getChannelInfos()).length != 3) {
						return true;
					}

					for (int k = 0; k < channels.length; ++k) {
						ChannelInfo ch;
						(ch = channels[k]).getDataType();
						ch.getMeasurementRanges();
					}
				}

				return true;
			} catch (IllegalArgumentException e) {
			} catch (ConnectionNotFoundException e) {
			} catch (IOException | SecurityException e) {
			} catch (Exception e) {
			}
		}

		this.connection = null;
		return false;
	}

	public static AccelerometerSensor getInstance() {
		if (instance == null) {
			instance = new AccelerometerSensor();
		}

		return instance;
	}

	/**
	 * Only the first listener opens the sensor, and this happens under listenerLock. If opening
	 * fails, the listener is still registered but gets no callbacks while connection is null.
	 */
	public final void addListener(PositionListener listener) {
		synchronized (listenerLock) {
			if (listeners.size() == 0) {
				openAccelerometer();
			}

			listeners.removeElement(listener);
			listeners.addElement(listener);
		}
	}

	public final void removeListener(PositionListener listener) {
		synchronized (listenerLock) {
			listeners.removeElement(listener);
			// The last removal detaches the callback before closing, and close failures are
			// ignored.
			if (listeners.size() == 0) {
				if (connection != null) {
					connection.removeDataListener();

					try {
						((Connection) connection).close();
					} catch (Exception e) {
					}
				}

				connection = null;
			}

		}
	}

	public final void dataReceived(SensorConnection connection, Data[] dataSet, boolean lost) {
		if (dataSet != null && dataSet.length != 0 && connection == this.connection) {
			int rawX = 0;
			int rawY = 0;
			int rawZ = 0;
			// Channels 0, 1 and 2 are taken as x, y and z, a missing channel counts as 0, and each
			// channel's values are reduced to one int by HttpRequest.average.
			if (dataSet.length > 0) {
				rawX = HttpRequest.average(dataSet[0].getIntValues());
			}

			if (dataSet.length > 1) {
				rawY = HttpRequest.average(dataSet[1].getIntValues());
			}

			if (dataSet.length > 2) {
				rawZ = HttpRequest.average(dataSet[2].getIntValues());
			}

			// The first callback compares against the initial zeros. Example: a previous x of 200
			// and a new x of 350 give deltaX 150.
			synchronized (dataLock) {
				deltaX = rawX - accelX;
				deltaY = rawY - accelY;
				deltaZ = rawZ - accelZ;
				accelX = rawX;
				accelY = rawY;
				accelZ = rawZ;
			}

			AccelerometerSensor self = this;
			int lx;
			int ly;
			int lz;
			int dx;
			int dy;
			int dz;
			synchronized (dataLock) {
				lx = accelX;
				ly = accelY;
				lz = accelZ;
				dx = deltaX;
				dy = deltaY;
				dz = deltaZ;
			}

			// Direction bits from the current reading
			int z = lz;
			int y = ly;
			int x = lx;
			// The limits are exclusive. x above 300 sets 4 and below -300 sets 8, y gives 1 or 2,
			// and z gives 0x10 or 0x20. Example: x 400, y 0, z -500 gives 0x24.
			int tiltMask = 0;
			if (x > 300) {
				tiltMask = 4;
			} else if (x < -300) {
				tiltMask = 8;
			}

			if (y > 300) {
				tiltMask |= 1;
			} else if (y < -300) {
				tiltMask |= 2;
			}

			if (z > 300) {
				tiltMask |= 0x10;
			} else if (z < -300) {
				tiltMask |= 0x20;
			}

			// Direction bits from the change since the previous reading
			int tiltBits = tiltMask;
			int dz1 = dz;
			int dy1 = dy;
			int dx1 = dx;
			// Same layout with a limit of 50, but z is reversed: a rise above 50 sets 0x20.
			// Example: x moving from 280 to 360 (delta 80) sets 4.
			int moveMask = 0;
			if (dx1 > 50) {
				moveMask = 4;
			} else if (dx1 < -50) {
				moveMask = 8;
			}

			if (dy1 > 50) {
				moveMask |= 1;
			} else if (dy1 < -50) {
				moveMask |= 2;
			}

			if (dz1 > 50) {
				moveMask |= 0x20;
			} else if (dz1 < -50) {
				moveMask |= 0x10;
			}

			int deltaBits = moveMask;
			int dzFinal = lz;
			int dyFinal = ly;
			int dxFinal = lx;
			// True when any axis lies beyond ±1177.2 (1.2 × 981.0). For example, x 1200 gives
			// about 1.22.
			boolean tiltDetected = dxFinal / 981.0 > 1.2 || dxFinal / 981.0 < -1.2 || dyFinal / 981.0 > 1.2 || dyFinal / 981.0 < -1.2 || dzFinal / 981.0 > 1.2 || dzFinal / 981.0 < -1.2;
			// Registration on other threads waits until every listener has been called.
			synchronized (self.listenerLock) {
				for (int i = 0; i < self.listeners.size(); ++i) {
					((PositionListener) self.listeners.elementAt(i)).onPositionChanged(tiltBits, deltaBits, tiltDetected);
				}

			}
		}
	}
}
