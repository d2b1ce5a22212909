package unnamed;

/**
 * Adds nothing to AbstractTable. All behaviour is inherited.
 */
public final class DefaultMenu extends AbstractTable
{

}
