package unnamed;

final class VerticalTask extends AnimatedTask {

    private final Actor scroller;

    VerticalTask(Actor scroller, int start, int end) {
        super(start, end, 300, 1);
        this.scroller = scroller;
    }


    /**
     * Each frame moves the scroller to the current tween value on y and keeps x.
     */
    public final void fire() {
        scroller.setPosition(scroller.x, frameDelays[0]);
    }

    /**
     * Switches vertical mode on and shows the scroller.
     */
    public final void onStart() {
        scroller.setVisible(true);
        scroller.onShow();
        scroller.verticalTween = null;
    }


}
