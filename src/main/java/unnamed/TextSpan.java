package unnamed;

/**
 * One extra copy of a StyledText, drawn at an offset from the text origin in its own color.
 */
final class TextSpan {
    int offsetX;
    int offsetY;
    int color;

    TextSpan(int x, int y, int color) {
        this.offsetX = x;
        this.offsetY = y;
        this.color = color;
    }
}
