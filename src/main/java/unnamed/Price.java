package unnamed;

/**
 * Adds nothing to StoreElement. All behaviour is inherited.
 */
public final class Price extends StoreElement
{

}
