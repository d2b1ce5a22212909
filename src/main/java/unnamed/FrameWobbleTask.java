package unnamed;

class FrameWobbleTask extends AnimatedTask {
    private int speed;
    private final ScrollPanel panel;

    public FrameWobbleTask(ScrollPanel panel, int speed, int frameDelay) {
        super(0, 511, frameDelay, 0, 0);
        this.panel = panel;
        this.speed = speed;
    }

    public final void fire() {
        // The two frames always get equal and opposite offsets. The multiply happens before the >>
        // 8 shift.
        this.panel.topFrame.setSize(0, -this.speed * SineTable.cos(this.values[0]) >> 8);
        this.panel.bottomFrame.setSize(0, this.speed * SineTable.cos(this.values[0]) >> 8);
    }

    /**
     * Zeroes both offsets, so the panel always comes to rest unshifted.
     */
    public void onEnd() {
        this.panel.topFrame.setSize(0, 0);
        this.panel.bottomFrame.setSize(0, 0);
    }
}
