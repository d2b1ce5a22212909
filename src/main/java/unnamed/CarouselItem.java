package unnamed;

/**
 * An item of a Carousel: it reports its size, takes a position, listener and opacity, loads its
 * content on demand, and can return a copy.
 */
public interface CarouselItem
{
    int getContentWidth();

    void setPosition(int x, int y);

    int getX();

    void refresh();

    void setActive(boolean active);

    void load();

    CarouselItem copy();

    void setOffsetProvider(OffsetProvider provider);

    void setListener(ItemSelectionListener listener);

    void setOpacity(int opacity);
}
