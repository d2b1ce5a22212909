package unnamed;

final class HorizontalEnterTask extends AnimatedTask {

    private final Actor actor;

    HorizontalEnterTask(Actor actor, int start, int end) {
        super(start, end, 300, 1);
        this.actor = actor;
    }


    /**
     * Each frame moves to the current tween value on x. At the end the actor is shown.
     */
    public final void fire() {
        actor.setPosition(values[0], actor.y);
    }

    public final void onEnd() {
        actor.setInputEnabled(true);
        actor.onShow();
        actor.horizontalTween = null;
    }


}
