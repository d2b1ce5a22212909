package unnamed;

final class ColorSweepAction extends AnimatedTask
{
  private final LineWrapTask task;

  ColorSweepAction(LineWrapTask task)
  {
    super(0, 255, 100, 0, 0);
    this.task = task;
  }

  /**
   * Each step stores the current value in owner.currentAlpha and applies it to the page counter and
   * every item slot.
   */
  public final void fire()
  {
    task.owner.currentAlpha = values[0];
    GameListScreen.applyValue(this.task.owner, this.task.owner.pageCounter, this.task.owner.currentAlpha);
    for (int i = 0; i < this.task.owner.itemSlots.size(); i++)
    {
      Cell itemSlot = (Cell) this.task.owner.itemSlots.elementAt(i);
      GameListScreen.applyValue(this.task.owner, itemSlot.target, this.task.owner.currentAlpha);
    }
  }

  /**
   * Clears pendingTask before extendDelay runs.
   */
  public final void onEnd()
  {
    this.task.owner.pendingTask = null;
    this.task.owner.extendDelay();
  }
}
