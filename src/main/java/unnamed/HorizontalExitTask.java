package unnamed;

final class HorizontalExitTask extends AnimatedTask {

    private final Actor scroller;

    HorizontalExitTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }

    /**
     * Each frame moves the scroller to the current tween value on x and keeps y.
     */
    public final void fire() {
        scroller.setPosition(values[0], scroller.y);
    }

    /**
     * Snaps to x2 and hides the scroller, then stops it as well if it is paused.
     */
    public final void onEnd() {
        scroller.setEnabled(false);
        scroller.setPosition(scroller.x2, scroller.y);
        scroller.onHide();
        if (scroller.paused) {
            scroller.stop();
        }

        scroller.verticalTween = null;
    }

}
