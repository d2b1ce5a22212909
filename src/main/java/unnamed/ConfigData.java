package unnamed;

public final class ConfigData extends AbstractTable
{

    /**
     * Defaults: empty name, count and index zero.
     */
    String name = "";
    int count = 0;
    int index = 0;
}
