/*
 * Measures a carousel item's offset and prepares a widget for that item.
 */
package unnamed;

public interface OffsetProvider
{

    int measure(final CarouselItem item);

    void apply(final Widget widget);
}
