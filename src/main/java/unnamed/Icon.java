package unnamed;

public final class Icon extends StoreElement
{

    /**
     * Defaults: empty uri, width and height zero.
     */
    String uri = "";
    int width = 0;
    int height = 0;
}
