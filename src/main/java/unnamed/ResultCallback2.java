package unnamed;

/**
 * Callback that receives CarouselItem results through onResult and is told of completion through
 * onDone.
 */
public abstract interface ResultCallback2
{
  public abstract void onResult(CarouselItem item);

  public abstract void onDone();
}
