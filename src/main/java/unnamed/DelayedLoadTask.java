/*
 * Does nothing on each step; only its end matters, which moves the list screen horizontally and
 * clears its loadTask.
 */
package unnamed;

final class DelayedLoadTask extends AnimatedTask
{
  private final GameListScreen screen;

  DelayedLoadTask(GameListScreen listScreen)
  {
    super(0, 10, 500, 0);
    this.screen = listScreen;
  }

  public final void fire()
  {
  }

  public final void onEnd()
  {
    this.screen.moveHorizontal(true);
    this.screen.loadTask = null;
  }
}
