package unnamed;

final class FrameAdvanceTask extends PeriodicEvent {
    private final ListPanel owner;

    FrameAdvanceTask(ListPanel owner) {
        super(83);
        this.owner = owner;
    }

    /**
     * Shows the current frame, then advances, so the first call shows frame 0. The count wraps at
     * 12 to match ListPanel's strip.
     */
    public final void fire() {
        this.owner.loadingTask.frameIndex = this.owner.frame;
        this.owner.frame = (this.owner.frame + 1) % 12;
    }
}
