package unnamed;

final class PageFadeOutTask extends AnimatedTask
{
  final GameListScreen screen;

  PageFadeOutTask(GameListScreen screen, int alpha)
  {
    super(alpha, 0, 100, 0);
    this.screen = screen;
  }

  public final void fire()
  {
    screen.currentAlpha = this.values[0];
    GameListScreen.applyValue(this.screen, this.screen.pageCounter, this.screen.currentAlpha);
    for (int i = 0; i < this.screen.itemSlots.size(); i++)
    {
      Cell itemSlot = (Cell) this.screen.itemSlots.elementAt(i);
      GameListScreen.applyValue(this.screen, itemSlot.target, this.screen.currentAlpha);
    }
  }

  /**
   * Lays out the current page, then schedules a PageFadeInTask with the last currentAlpha and keeps it
   * as pendingTask.
   */
  public final void onEnd()
  {
    this.screen.layoutItems(this.screen.pageIndex);
    this.screen.pendingTask = this.screen.getTimeline().addTask(new PageFadeInTask(this, this.screen.currentAlpha));
  }
}
