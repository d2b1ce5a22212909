package unnamed;

/**
 * Told by a Controllable2 item when it becomes the selected one (onItemSelected) and when it
 * loses the selection (onItemDeselected).
 */
public abstract interface ItemSelectionListener
{
  public abstract void onItemSelected(Controllable2 item);

  public abstract void onItemDeselected();
}
