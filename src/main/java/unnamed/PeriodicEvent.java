package unnamed;

public abstract class PeriodicEvent extends TimedEvent {
	
	private int periodMs;
	
	/** 
	 * Offset of the first due time from the start time.
	 */
	private int offset;
	
	private long nextFire;

	private boolean pending;

	public PeriodicEvent(int millis) {
		this(millis, 0);
	}
	
	/**
	 * With last time 1000, offset 200 and period 500, dueTime is 1200 and nextFire is 1700.
	 */
	public PeriodicEvent(int millis, int offset) {
		this.periodMs = millis;
		this.offset  = offset;
		long now = GameEngine.getInstance().getLastTime();
		dueTime = now + offset;
		nextFire = dueTime + periodMs;
	}
	
	/** Re-bases the schedule on the given time */
	public final void onTime(long now) {
		dueTime = now + offset;
		nextFire = dueTime + periodMs;
	}

	/** Fires the event if a period has elapsed since the last check */
	public final void dispatch() {
		if (pending) {
			fire();
			pending = false;
		}
	}

	/**
	 * Marks the event as finished if it has no period, otherwise advances the
	 * next fire time past the given time.
	 */
	public final void checkDue(long time) {
		// A period of zero or less finishes the event without firing it.
		if (periodMs <= 0) {
			finished = true;
			return;
		}
		// Missed periods are skipped but fire only once. With nextFire 1700, time 2900 and period
		// 500, nextFire steps to 2200, 2700 and 3200, and pending is set once.
		if (time >= nextFire) {
			for (;;) {
				nextFire += periodMs;
				if (nextFire > time) {
					pending = true;
					break;
				}
			}
		}
	}

}
