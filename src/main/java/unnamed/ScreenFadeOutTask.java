/*
 * Fades the whole list screen out from the given alpha toward 0, sending each step's value through
 * currentAlpha to the same title, icons, page counter and item slots as ScreenFadeInTask.
 */
package unnamed;

final class ScreenFadeOutTask extends AnimatedTask
{
  private final GameListScreen screen;

  ScreenFadeOutTask(GameListScreen screen, int alpha)
  {
    super(alpha, 0, 100, 0);
    this.screen = screen;
  }

  public final void fire()
  {
    screen.currentAlpha = this.values[0];
    GameListScreen.applyValue(this.screen, this.screen.titleText, this.screen.currentAlpha);
    GameListScreen.applyValue(this.screen, this.screen.indexIcon, this.screen.currentAlpha);
    GameListScreen.applyValue(this.screen, this.screen.bottomIcon, this.screen.currentAlpha);
    GameListScreen.applyValue(this.screen, this.screen.pageCounter, this.screen.currentAlpha);
    GameListScreen.applyValue(this.screen, this.screen.topIcon, this.screen.currentAlpha);
    for (int i = 0; i < this.screen.itemSlots.size(); i++)
    {
      Cell itemSlot = (Cell) this.screen.itemSlots.elementAt(i);
      GameListScreen.applyValue(this.screen, itemSlot.target, this.screen.currentAlpha);
    }
  }

  /**
   * Ends the same way as ScreenFadeInTask: pendingTask is cleared and ignoreResults turned off,
   * with no final apply.
   */
  public final void onEnd()
  {
    this.screen.pendingTask = null;
    this.screen.ignoreResults = false;
  }
}
