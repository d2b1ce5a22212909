package unnamed;

/**
 * Declares no members of its own; everything comes from AbstractTable.
 */
public final class PlaceholderItem extends AbstractTable
{
}
