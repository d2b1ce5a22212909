package unnamed;

final class HorizontalEnterTask extends AnimatedTask {

    private final Actor scroller;

    HorizontalEnterTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }


    /**
     * Each frame moves to the current tween value on x. On start, vertical mode is switched on.
     */
    public final void fire() {
        scroller.setPosition(values[0], scroller.y);
    }

    public final void onEnd() {
        scroller.setVisible(true);
        scroller.onShow();
        scroller.verticalTween = null;
    }


}
