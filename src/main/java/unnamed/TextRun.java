package unnamed;

/**
 * One run of laid-out text. Plain data holder with no behaviour; its fields start at 0 or null.
 */
public final class TextRun {
    public int x;
    public int y;
    public int width;
    public String label;
    public int textWidth;
    public TextStyle style;
    public int linkId;
}
