package unnamed;

final class HorizontalTask extends AnimatedTask {

    private final Actor scroller;

    HorizontalTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }

    /**
     * Each frame moves the scroller to the current tween value on x and keeps y.
     */
    public final void fire() {
        scroller.setPosition(frameDelays[0], scroller.y);
    }

    /**
     * Snaps to restX and hides the scroller, then stops it as well if it is paused.
     */
    public final void onStart() {
        scroller.setEnabled(false);
        scroller.setPosition(scroller.restX, scroller.y);
        scroller.onHide();
        if (scroller.paused) {
            scroller.stop();
        }

        scroller.horizontalTween = null;
    }

}
