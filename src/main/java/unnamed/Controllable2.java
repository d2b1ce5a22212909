package unnamed;

/**
 * Content that reports its size, takes a position, listener and opacity, and can return a copy.
 */
public interface Controllable2
{
    int getContentHeight();

    void setPosition(int rawScrollY, int row);

    int getX();

    void refresh();

    void setActive(boolean flag);

    void onStop();

    Controllable2 copy();

    void setOffsetProvider(OffsetProvider offsetprovider);

    void setListener(ItemSelectionListener pagelistener);

    void setOpacity(int opacity);
}
