package unnamed;

final class VerticalEnterTask extends AnimatedTask {

    private final Actor actor;

    VerticalEnterTask(Actor actor, int start, int end) {
        super(start, end, 300, 1);
        this.actor = actor;
    }


    /**
     * Each frame moves the actor to the current tween value on y and keeps x.
     */
    public final void fire() {
        actor.setPosition(actor.x, values[0]);
    }

    /**
     * Enables the actor's key input and shows it.
     */
    public final void onEnd() {
        actor.setInputEnabled(true);
        actor.onShow();
        actor.verticalTween = null;
    }


}
