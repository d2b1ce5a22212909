package unnamed;

final class FrameAdvanceTask extends PeriodicEvent {
    private final LoadingSpinner owner;

    FrameAdvanceTask(LoadingSpinner owner) {
        super(83);
        this.owner = owner;
    }

    /**
     * Shows the current frame, then advances, so the first call shows frame 0. The count wraps at
     * 12 to match LoadingSpinner's strip.
     */
    public final void fire() {
        this.owner.spinner.frameIndex = this.owner.frame;
        this.owner.frame = (this.owner.frame + 1) % 12;
    }
}
