package unnamed;

final class SaveAction extends AnimatedTask
{
  private final Actor actor;

  /**
   * Moves the actor on y from start to end over 300. x stays fixed.
   */
  SaveAction(Actor actor, int start, int end)
  {
    super(start, end, 300, 1);
    this.actor = actor;
  }

  public final void onStep()
  {
    actor.setPosition(actor.x1, this.frameDelays[0]);
  }

  /**
   * Ends at (x1, y2) whatever the last step value was. horizontalTween is cleared last.
   */
  public final void onFinish()
  {
    actor.setAnimating(false);
    actor.setPosition(actor.x1, actor.y2);
    actor.onHide();
    if (actor.paused)
    {
      actor.stopAnimation();
    }
    actor.horizontalTween = null;
  }
}
