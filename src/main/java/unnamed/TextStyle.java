package unnamed;

/**
 * Plain holder pairing a font with a color; it has no behaviour.
 */
public final class TextStyle {
    public TextMetrics font;
    public int color;
}
