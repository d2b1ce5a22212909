package unnamed;

final class ConfirmAction extends AnimatedTask
{
  final GameListScreen screen;

  ConfirmAction(GameListScreen screen, int duration)
  {
    super(duration, 0, 100, 0);
    this.screen = screen;
  }

  public final void fire()
  {
    screen.currentAlpha = this.frameDelays[0];
    GameListScreen.applyValue(this.screen, this.screen.pageCounter, this.screen.currentAlpha);
    for (int i = 0; i < this.screen.itemSlots.size(); i++)
    {
      Cell itemSlot = (Cell) this.screen.itemSlots.elementAt(i);
      GameListScreen.applyValue(this.screen, itemSlot.target, this.screen.currentAlpha);
    }
  }

  /**
   * Lays out the current page, then schedules a RefreshTask with the last currentAlpha and keeps it
   * as pendingTask.
   */
  public final void onStart()
  {
    this.screen.layoutItems(this.screen.pageIndex);
    TaskScheduler eventScheduler = ((AnimatedElement) this.screen).getTimeline();
    RefreshTask task = new RefreshTask(this, this.screen.currentAlpha);
    this.screen.pendingTask = eventScheduler.addTask(task);
  }
}
