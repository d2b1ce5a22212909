package unnamed;

final class ToggleAction extends AnimatedTask
{
  private final Controllable2 controllable;
  private final Carousel carousel;

  ToggleAction(Carousel carousel, int startPos, int endPos, int duration, Controllable2 controllable)
  {
    super(startPos, endPos, duration, 32);
    this.carousel = carousel;
    this.controllable = controllable;
  }

  /**
   * Deliberately empty: a cancelled toggle leaves the controllable's enabled state as it is.
   */
  public final void onCancel()
  {

  }

  /**
   * Moves the carousel to the current value on x, keeping y at minY.
   */
  public final void onStep()
  {
    Carousel.scrollStateOf(this.carousel).setPosition(this.frameDelays[0], Carousel.scrollStateOf(this.carousel).minY);
    Carousel.settleFocus(this.carousel);
    Carousel.finishLayoutOf(this.carousel);
  }

  /**
   * The final position is applied and the controllable re-enabled before the layout is finished.
   */
  public final void onFinish()
  {
    Carousel.scrollStateOf(this.carousel).setPosition(this.frameDelays[0], Carousel.scrollStateOf(this.carousel).minY);
    Carousel.settleFocus(this.carousel);
    this.controllable.setEnabled(true);
    Carousel.finishLayoutOf(this.carousel);
  }
}
