package unnamed;

final class ChainedStepAction extends FrameWobbleTask
{
  private final WobbleChainTask parent;

  ChainedStepAction(WobbleChainTask parent)
  {
    super(parent.panel, 3, 75);
    this.parent = parent;
  }

  /**
   * Last stage of the chain: queues a plain FrameWobbleTask with 1 and 40 on the same timeline.
   */
  public final void onEnd()
  {
    super.onEnd();
    this.parent.element.getTimeline().addTask(new FrameWobbleTask(this.parent.panel, 1, 40));
  }
}
