package unnamed;

/**
 * Told by a CarouselItem when it becomes the selected one (onItemSelected) and when it
 * loses the selection (onItemDeselected).
 */
public abstract interface ItemSelectionListener
{
  public abstract void onItemSelected(CarouselItem item);

  public abstract void onItemDeselected();
}
