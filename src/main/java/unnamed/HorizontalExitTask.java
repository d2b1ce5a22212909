package unnamed;

final class HorizontalExitTask extends AnimatedTask {

    private final Actor actor;

    HorizontalExitTask(Actor actor, int start, int end) {
        super(start, end, 300, 1);
        this.actor = actor;
    }

    /**
     * Each frame moves the actor to the current tween value on x and keeps y.
     */
    public final void fire() {
        actor.setPosition(values[0], actor.y);
    }

    /**
     * Snaps to restX and hides the actor, then stops it as well if it is paused.
     */
    public final void onEnd() {
        actor.setEnabled(false);
        actor.setPosition(actor.restX, actor.y);
        actor.onHide();
        if (actor.paused) {
            actor.stop();
        }

        actor.horizontalTween = null;
    }

}
