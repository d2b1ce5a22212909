/*
 * First of three wobble stages: its end queues a ChainedStepAction on the element's timeline,
 * which in turn queues the last stage.
 */
package unnamed;

public final class WobbleChainTask extends FrameWobbleTask
{
  final AnimatedElement element;
  final ScrollPanel panel;

  public WobbleChainTask(ScrollPanel panel, AnimatedElement element)
  {
    super(panel, 15, 400);
    this.panel = panel;
    this.element = element;
  }

  public final void onEnd()
  {
    super.onEnd();
    this.element.getTimeline().addTask(new ChainedStepAction(this));
  }
}
