package unnamed;

final class ChainedStepAction extends ScrollSpeedTask
{
  private final DelayedChainAction parent;

  ChainedStepAction(DelayedChainAction parent)
  {
    super(parent.panel, 3, 75);
    this.parent = parent;
  }

  /**
   * Last stage of the chain: queues a plain ScrollSpeedTask with 1 and 40 on the same timeline.
   */
  public final void onEnd()
  {
    super.onEnd();
    this.parent.element.getTimeline().addTask(new ScrollSpeedTask(this.parent.panel, 1, 40));
  }
}
