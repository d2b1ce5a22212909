package unnamed;

/**
 * Declares no members of its own; everything comes from StoreElement.
 */
public final class GenreRef extends StoreElement
{
}
