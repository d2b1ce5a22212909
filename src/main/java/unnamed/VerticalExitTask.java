package unnamed;

final class VerticalExitTask extends AnimatedTask
{
  private final Actor actor;

  /**
   * Moves the actor on y from start to end over 300. x stays fixed.
   */
  VerticalExitTask(Actor actor, int start, int end)
  {
    super(start, end, 300, 1);
    this.actor = actor;
  }

  public final void fire()
  {
    actor.setPosition(actor.x, this.values[0]);
  }

  /**
   * Ends at (x, restY) whatever the last step value was. verticalTween is cleared last.
   */
  public final void onEnd()
  {
    actor.setEnabled(false);
    actor.setPosition(actor.x, actor.restY);
    actor.onHide();
    if (actor.paused)
    {
      actor.stop();
    }
    actor.verticalTween = null;
  }
}
