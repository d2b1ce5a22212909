package unnamed;

/**
 * Yes/no prompt asked while roaming (string 6): a CommandMenu of its own class, since the
 * controller tells the roaming prompt and the upgrade prompt apart by class, with result 5.
 */
public final class OptionScreen extends CommandMenu
{

    public OptionScreen(String title, Object obj)
    {
        super(title, obj);
        super.result = 5;
    }
}
