package unnamed;

final class VerticalEnterTask extends AnimatedTask {

    private final Actor scroller;

    VerticalEnterTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }


    /**
     * Each frame moves the scroller to the current tween value on y and keeps x.
     */
    public final void fire() {
        scroller.setPosition(scroller.x, values[0]);
    }

    /**
     * Switches vertical mode on and shows the scroller.
     */
    public final void onEnd() {
        scroller.setVisible(true);
        scroller.onShow();
        scroller.horizontalTween = null;
    }


}
