package unnamed;

final class ChainedStepAction extends ScrollAction
{
  private final DelayedChainAction parent;

  ChainedStepAction(DelayedChainAction parent)
  {
    super(parent.panel, 3, 75);
    this.parent = parent;
  }

  /**
   * Last stage of the chain: queues a plain ScrollAction with 1 and 40 on the same timeline.
   */
  public final void onFinish()
  {
    super.onFinish();
    EventScheduler eventScheduler = this.parent.element.getTimeline();
    ScrollAction action = new ScrollAction(this.parent.panel, 1, 40);
    eventScheduler.add(action);
  }
}
