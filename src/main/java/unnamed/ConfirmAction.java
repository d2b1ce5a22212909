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
    screen.requestId = this.values[0];
    GameListScreen.applyValue(this.screen, this.screen.pageCounter, this.screen.requestId);
    for (int i = 0; i < this.screen.itemSlots.size(); i++)
    {
      Cell itemSlot = (Cell) this.screen.itemSlots.elementAt(i);
      GameListScreen.applyValue(this.screen, itemSlot.target, this.screen.requestId);
    }
  }

  /**
   * Lays out the current page, then schedules a RefreshTask with the last requestId and keeps it
   * as pendingTask.
   */
  public final void onEnd()
  {
    this.screen.layoutItems(this.screen.pageIndex);
    this.screen.pendingTask = this.screen.getTimeline().addTask(new RefreshTask(this, this.screen.requestId));
  }
}
