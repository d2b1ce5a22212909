/*
 * Tweens one int for TimedEvent subclasses, which read values[0] in fire. The constructor stamps
 * the start from the engine's last time plus delay, and onTime restamps it from the given time.
 * checkDue computes the current value and sets finished once the end time is reached.
 */
package unnamed;

/**
 * Moves a value from start to end over duration after delay. The current value is in
 * values[0] and the previous one in previousValues[0].
 */
public abstract class AnimatedTask extends TimedEvent {
    /**
     * The high nibble picks the timing curve (16 squares t, 48 raises it to the fourth power, 32
     * eases out); a low nibble of 1 selects the sine-shaped blend.
     */
    private int easing;
    private int[] from;
    private int[] to;
    private long endTime;
    private int delay;
    private int duration;

    public AnimatedTask(int from, int to, int duration, int easing) {
        this(from, to, duration, 0, easing);
    }

    public AnimatedTask(int from, int to, int duration, int delay, int easing) {
        this.easing = easing;
        this.from = new int[]{from};
        this.to = new int[]{to};
        this.duration = duration;
        this.delay = delay;
        this.values = new int[this.from.length];
        this.previousValues = new int[this.from.length];
        System.arraycopy(this.from, 0, this.values, 0, this.from.length);
        System.arraycopy(this.from, 0, this.previousValues, 0, this.from.length);
        this.dueTime = GameEngine.getInstance().getLastTime() + delay;
        this.endTime = this.dueTime + duration;
    }

    public final void onTime(long now) {
        this.dueTime = now + this.delay;
        this.endTime = this.dueTime + this.duration;
    }

    public final void checkDue(long now) {
        // Once now reaches endTime the value lands exactly on the target, whatever the easing.
        if (now >= this.endTime) {
            for(int i = 0; i < this.values.length; ++i) {
                this.previousValues[i] = this.values[i];
                this.values[i] = this.to[i];
            }
            finished = true;

        } else {
            for(int i = 0; i < this.values.length; ++i) {
                this.previousValues[i] = this.values[i];
                // Progress in 12-bit fixed point, 0 at dueTime and 4096 at endTime; e.g. 50 into a
                // duration of 100 gives 2048.
                int t = (int)((now - this.dueTime << 12) / (this.endTime - this.dueTime));
                int start = this.from[i];
                int end = this.to[i];
                if ((this.easing & 240) == 16) {
                    t = t * t >> 12;
                } else if ((this.easing & 240) == 48) {
                    t = t * t >> 12;
                    t *= t;
                    t = t >> 12;
                } else if ((this.easing & 240) == 32) {
                    t = 4096 - t;
                    // Subtraction binds before the shift, so this is 4096 minus (4096 - t) squared
                    // over 4096, a curve that is fast at first and slows near the end.
                    t = 16777216 - t * t >> 12;
                }

                if ((this.easing & 15) == 1) {
                    // t is scaled down to 0..512 for SineTable.sin, and amount is the weight of
                    // end out of 65536 in a rounded fixed-point blend of start and end.
                    long amount = 65536 - SineTable.sin(t << 9 >> 12) >> 1;
                    this.values[i] = (int)((start * (65536L - amount) + end * amount << 1) + 65536L >> 17);
                } else {
                    // Linear blend with rounding; e.g. start 0, end 255 and t 2048 give 522240 >>
                    // 11 = 255, then (255 + 1) >> 1 = 128.
                    this.values[i] = start + ((t * (end - start) >> 11) + 1 >> 1);
                }
            }

        }
    }
}
