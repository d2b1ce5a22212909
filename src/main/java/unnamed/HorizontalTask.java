package unnamed;

final class HorizontalTask extends AnimatedTask {

    private final Actor scroller;

    HorizontalTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }

    /**
     * Each frame moves the scroller to the current tween value on x and keeps targetY.
     */
    public final void fire() {
        scroller.moveTo(frameDelays[0], scroller.targetY);
    }

    /**
     * Snaps to x2 and hides the scroller, then stops it as well if it is paused.
     */
    public final void onStart() {
        scroller.setHorizontalMode(false);
        scroller.moveTo(scroller.x2, scroller.targetY);
        scroller.onHide();
        if (scroller.paused) {
            scroller.stop();
        }

        scroller.verticalTween = null;
    }

}
