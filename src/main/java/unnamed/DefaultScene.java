package unnamed;

/**
 * Adds nothing to AbstractTable. All behaviour is inherited.
 */
public final class DefaultScene extends AbstractTable
{

}
