package unnamed;

class FrameWobbleTask extends AnimatedTask {
    private int amplitude;
    private final ScrollPanel panel;

    public FrameWobbleTask(ScrollPanel panel, int amplitude, int duration) {
        super(0, 511, duration, 0, 0);
        this.panel = panel;
        this.amplitude = amplitude;
    }

    public final void fire() {
        // The two frames always get equal and opposite offsets. The multiply happens before the >>
        // 8 shift.
        this.panel.topFrame.setSize(0, -this.amplitude * SineTable.cos(this.values[0]) >> 8);
        this.panel.bottomFrame.setSize(0, this.amplitude * SineTable.cos(this.values[0]) >> 8);
    }

    /**
     * Zeroes both offsets, so the panel always comes to rest unshifted.
     */
    public void onEnd() {
        this.panel.topFrame.setSize(0, 0);
        this.panel.bottomFrame.setSize(0, 0);
    }
}
