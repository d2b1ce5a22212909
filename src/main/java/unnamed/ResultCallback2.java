package unnamed;

/**
 * Callback that receives Controllable2 results through onResult and is told of completion through
 * onDone.
 */
public abstract interface ResultCallback2
{
  public abstract void onResult(Controllable2 controllable2);

  public abstract void onDone();
}
