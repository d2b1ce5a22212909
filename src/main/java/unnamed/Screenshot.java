package unnamed;

/**
 * Adds nothing to StoreElement. All behaviour is inherited.
 */
public final class Screenshot extends StoreElement
{

}
