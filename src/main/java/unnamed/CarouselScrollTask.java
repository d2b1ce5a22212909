package unnamed;

final class CarouselScrollTask extends AnimatedTask
{
  private final Controllable2 controllable;
  private final Carousel carousel;

  CarouselScrollTask(Carousel carousel, int startPos, int endPos, int duration, Controllable2 controllable)
  {
    super(startPos, endPos, duration, 32);
    this.carousel = carousel;
    this.controllable = controllable;
  }

  /**
   * Deliberately empty: the begin hook leaves the controllable's state as it is.
   */
  public final void onBegin()
  {

  }

  /**
   * Moves the carousel to the current value on x, keeping y.
   */
  public final void fire()
  {
    Carousel.scrollStateOf(this.carousel).setPosition(this.values[0], Carousel.scrollStateOf(this.carousel).y);
    Carousel.settleFocus(this.carousel);
    Carousel.finishLayoutOf(this.carousel);
  }

  /**
   * The final position is applied and the controllable re-enabled before the layout is finished.
   */
  public final void onEnd()
  {
    Carousel.scrollStateOf(this.carousel).setPosition(this.values[0], Carousel.scrollStateOf(this.carousel).y);
    Carousel.settleFocus(this.carousel);
    this.controllable.setActive(true);
    Carousel.finishLayoutOf(this.carousel);
  }
}
