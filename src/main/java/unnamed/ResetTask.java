package unnamed;

final class ResetTask extends AnimatedTask {

    private final Actor scroller;

    ResetTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }


    /**
     * Each frame moves to the current tween value on x. On start, vertical mode is switched on.
     */
    public final void fire() {
        scroller.setPosition(frameDelays[0], scroller.y);
    }

    public final void onStart() {
        scroller.setVisible(true);
        scroller.onShow();
        scroller.horizontalTween = null;
    }


}
