package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Static helpers: resource images, string splitting, text wrapping, fills on ARGB pixel buffers
 * and the running tally of bytes read from the network.
 */
public final class TextUtil {

    /**
     * Appended by wrapText to a cut last line. LineWrapTask strips exactly this string again.
     */
    private static final String ELLIPSIS = "...";

    private static long bytesCount = 0;

    /**
     * Loads an image from the application resources.
     *
     * @return the image, or null when the resource is missing or cannot be decoded
     */
    public static Image loadImage(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Splits at every separator and keeps empty pieces, so "a;;b" gives "a", "" and "b".
     *
     * @return the pieces, or null for null text
     */
    public static String[] split(String text, char separator) {
        if (text == null) {
            return null;
        }
        Vector parts = new Vector();
        int start = 0;
        int end;

        while ((end = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, end));
            start = end + 1;
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Splits a comma-separated list; each element is trimmed.
     */
    public static String[] splitCsv(String text) {
        String[] parts = split(text, ',');

        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /**
     * Turns each two-character sequence backslash-n into a line break. Every other character,
     * a lone backslash included, is kept, so unescaping an unescaped string changes nothing.
     */
    public static String unescape(String text) {
        int index = text.indexOf("\\n");

        if (index < 0) {
            return text;
        }
        StringBuffer buffer = new StringBuffer(text.length());
        int start = 0;

        while (index >= 0) {
            buffer.append(text.substring(start, index)).append('\n');
            start = index + 2;
            index = text.indexOf("\\n", start);
        }
        buffer.append(text.substring(start));
        return buffer.toString();
    }

    /**
     * Word-wraps text into lines no wider than maxWidth and returns one TextRun per line:
     * label is the line text, x is 0, y is the line index times the font's line height,
     * textWidth is the run's pixel width, style pairs the font with the color and linkId is
     * -1 (not a link).
     * <p>
     * A line breaks at the last space that fits, or between characters when no space does, and
     * always takes at least one character; the spaces at a break are dropped and a '\n' ends a
     * line. At most maxLines lines are made (-1 means no limit). In mode 2, when text is left
     * over after the last allowed line, that line is wrapped to leave room for "..." and "..." is
     * appended to it. Empty text gives an empty Vector. The two flags are false at every call
     * site and are not read.
     */
    public static Vector wrapText(String text, int maxWidth, TextMetrics font, int color, int mode, boolean flag1, boolean flag2, int maxLines) {
        Vector runs = new Vector();
        TextStyle style = new TextStyle();
        style.font = font;
        style.color = color;
        int lineHeight = font.getLineHeight();
        int length = text.length();
        int start = 0;
        int line = 0;

        while (start < length && (maxLines < 0 || line < maxLines)) {
            int end = text.indexOf('\n', start);

            if (end < 0) {
                end = length;
            }
            int lineEnd = breakLine(text, start, end, maxWidth, font);
            int next = lineEnd;

            if (lineEnd == end) {
                // skip the line break itself
                if (next < length) {
                    next++;
                }
            } else {
                while (next < length && text.charAt(next) == ' ') {
                    next++;
                }
            }
            String label;

            if (mode == 2 && line == maxLines - 1 && next < length) {
                lineEnd = breakLine(text, start, end, maxWidth - font.stringWidth(ELLIPSIS), font);
                label = text.substring(start, trimEnd(text, start, lineEnd)) + ELLIPSIS;
            } else {
                label = text.substring(start, trimEnd(text, start, lineEnd));
            }
            TextRun run = new TextRun();
            run.label = label;
            run.x = 0;
            run.y = line * lineHeight;
            run.textWidth = font.stringWidth(label);
            run.style = style;
            run.linkId = -1;
            runs.addElement(run);
            line++;
            start = next;
        }
        return runs;
    }

    /**
     * Returns where the line starting at start ends (exclusive), at most at end.
     */
    private static int breakLine(String text, int start, int end, int maxWidth, TextMetrics font) {
        int fit = font.fitChars(maxWidth, text, start, end - start);

        if (start + fit >= end) {
            return end;
        }
        // The first character that does not fit may itself be the space to break at.
        int space = text.lastIndexOf(' ', start + fit);

        if (space > start) {
            return space;
        }
        return start + (fit > 0 ? fit : 1);
    }

    /**
     * Moves lineEnd back over trailing spaces, not past start.
     */
    private static int trimEnd(String text, int start, int lineEnd) {
        while (lineEnd > start && text.charAt(lineEnd - 1) == ' ') {
            lineEnd--;
        }
        return lineEnd;
    }

    /**
     * Fills a rectangle in a row-major ARGB buffer of width by height pixels, clipped to it.
     */
    public static void fillRect(int argb, int[] buffer, int width, int height, int x, int y, int rectWidth, int rectHeight) {
        int left = x < 0 ? 0 : x;
        int top = y < 0 ? 0 : y;
        int right = x + rectWidth > width ? width : x + rectWidth;
        int bottom = y + rectHeight > height ? height : y + rectHeight;

        for (int row = top; row < bottom; row++) {
            for (int col = left; col < right; col++) {
                buffer[row * width + col] = argb;
            }
        }
    }

    /**
     * Outlines a rectangle like Graphics.drawRect, covering rectWidth + 1 by rectHeight + 1
     * pixels, clipped to the buffer.
     */
    public static void drawRect(int argb, int[] buffer, int width, int height, int x, int y, int rectWidth, int rectHeight) {
        fillHLine(argb, buffer, width, height, x, y, rectWidth + 1);
        fillHLine(argb, buffer, width, height, x, y + rectHeight, rectWidth + 1);
        fillRect(argb, buffer, width, height, x, y, 1, rectHeight + 1);
        fillRect(argb, buffer, width, height, x + rectWidth, y, 1, rectHeight + 1);
    }

    /**
     * Draws a horizontal line of the given length in pixels, clipped to the buffer.
     */
    public static void fillHLine(int argb, int[] buffer, int width, int height, int x, int y, int length) {
        fillRect(argb, buffer, width, height, x, y, length, 1);
    }

    /**
     * Adds to the tally of bytes read from the network.
     */
    public static synchronized void addBytes(int count) {
        bytesCount += count;
    }

    /**
     * Returns the tally and resets it to 0.
     */
    public static synchronized long takeBytes() {
        long count = bytesCount;
        bytesCount = 0;
        return count;
    }

    /**
     * Returns the tally without resetting it.
     */
    public static synchronized long getBytesCount() {
        return bytesCount;
    }
}
