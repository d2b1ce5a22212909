package unnamed;

/**
 * Base class of events run by the task scheduler.
 */
public abstract class TimedEvent {
	
	public boolean finished;

	public boolean removed;

	public int[] values;
	
	int[] previousValues;
	boolean begun;

	boolean ending;

	boolean ended;
	
	boolean hasRun;

	/** Time at which the event is due */
	long dueTime;
	
	long currentTime;

	/** Fires this event */
	public abstract void fire();
	
	public void onBegin() {
	}
	
	public void onEnd() {
	}
	
	public void onTime(long now) {
	}
	
	void checkDue(long now) {
	}
	
	/**
	 * By default the event fires on every dispatch; PeriodicEvent overrides this to fire only
	 * after a period has elapsed.
	 */
	void dispatch() {
		fire();
	}
}
