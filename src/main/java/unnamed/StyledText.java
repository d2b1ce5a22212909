package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Layout is lazy: setters set dirty and drop the cached image, and size or paint queries call
 * relayout first.
 */
public class StyledText extends Sprite2 {

  public int imageOffsetX, imageOffsetY;
  /**
   * Scroll states: 0 waits for animStart, 1 is scrolling, 2 rests until animResume and then
   * restarts at 0.
   */
  private int animState = 2;
  private long animStart;
  private long animResume;
  private int scrollOffset;
  private String text;
  private Vector runs;
  private TextMetrics font;
  private TextMetrics fallbackFont;//can be null
  private TextMetrics activeFont;
  private int defaultColor;
  /**
   * -1 means no wrapping: the text is laid out as one line and runs stays null.
   */
  private int wrapWidth = -1;
  private int wrapLimit = -1;
  /**
   * -1 means no height limit; visibleHeight then equals the full laid-out height.
   */
  private int maxHeight = -1;
  private int visibleHeight = -1;
  private boolean dirty = false;
  private int contentWidth;
  private int contentHeight;
  private int scrollMode = 0;
  private int alignment = 0;
  private int highlightBackground = -1;
  private int borderColor = -1;
  private int highlightColor = 16777215;
  private int activeLinkId = -1;
  private Vector spans = new Vector();
  private boolean cacheEnabled = true;
  private Image cachedImage = null;

  public StyledText() {
    setFonts(new SimpleFont(Font.getDefaultFont()), null);
  }

  /**
   * Text string with a single font and color
   *
   * @param text  - the string to be painted
   * @param font  - font used for painting the string
   * @param color - color used for painting the string
   */
  public StyledText(String text, TextMetrics font, int color) {
    init(text, font, null, color);
  }

  /**
   * Text string with a primary and fallback font and a single color
   *
   * @param text         - the string to be painted
   * @param font         - the primary font used for painting the string
   * @param fallbackFont - a font for use when the string
   *                     cannot be painted by the primary font
   * @param color        - color used for painting the string
   */
  public StyledText(String text, TextMetrics font, TextMetrics fallbackFont, int color) {
    init(text, font, fallbackFont, color);
  }

  private synchronized void init(String text, TextMetrics font, TextMetrics fallbackFont, int color) {
    setDefaultColor(color);
    setText(text);
    setFonts(font, fallbackFont);
  }

  public final synchronized void setText(String text) {
    // Returns early only for non-null text equal to the current text; null always marks the layout
    // dirty.
    if (!(text == null || !text.equals(this.text))) {
      return;
    }
    this.text = text;
    markDirty();
  }

  public final synchronized void setAlignCenter() {
    alignment = 1;
    markDirty();
  }

  public final synchronized void startScroll() {
    scrollMode = 1;
    animState = 2;
    scrollOffset = 0;
    markDirty();
  }

  /**
   * Adds a text span of a single color and position
   *
   * @param x     - x position of the text span from the text origin
   * @param y     - y position of the text span from the text origin
   * @param color - color used for painting the text span
   */
  public final synchronized void addSpan(int x, int y, int color) {
    spans.addElement(new TextSpan(x, y, color));
  }

  /**
   * @return TextMetrics - the active font used for painting the text string
   */
  private synchronized TextMetrics getFont() {
    relayout();
    return activeFont;
  }

  /**
   * Sets the text rendering fonts
   *
   * @param font         - the primary font used for painting the string
   * @param fallbackFont - a font for use when the string
   *                     cannot be painted by the primary font
   */
  private synchronized void setFonts(TextMetrics font, TextMetrics fallbackFont) {
    this.font = font;
    this.fallbackFont = fallbackFont;
    activeFont = font;
    markDirty();
  }

  /**
   * Sets the base color used for painting the text string
   *
   * @param color - color used for painting the text string
   */
  private synchronized void setDefaultColor(int color) {
    defaultColor = color;
    markDirty();
  }

  /**
   * Returns the laid-out text width; including wrapping
   *
   * @return int content width
   */
  public final synchronized int getContentHeight() {
    relayout();
    return contentWidth;
  }

  /**
   * Returns the laid-out text height; including wrapping
   *
   * @return int content height
   */
  public final synchronized int getContentWidth() {
    relayout();
    return contentHeight;
  }

  /**
   * Sets the width at which words will begin to wrap
   *
   * @param wrapWidth int maximum wrapping width
   */
  public final synchronized void setWrapWidth(int wrapWidth) {
    this.wrapWidth = wrapWidth;
    markDirty();
  }

  /**
   * Limits the number of lines the text can use to paint
   *
   * @param wrapLimit int maximum number of lines
   */
  public final synchronized void setWrapLimit(int wrapLimit) {
    this.wrapLimit = wrapLimit;
    markDirty();
  }

  /**
   * Clears the currently cached text image
   */
  private synchronized void clearCachedImage() {
    cachedImage = null;
  }

  /**
   * Forces the creation of the text graphic
   */
  private synchronized void ensureImage() {

    if (cacheEnabled && cachedImage == null) {
      relayout();

      if (activeFont != null && activeFont.isReady() && contentWidth > 0 && contentHeight > 0) {
        cachedImage = renderImage();
      }
    }
  }

  /**
   * Sets the render flag to update the graphic
   */
  private synchronized void markDirty() {
    dirty = true;
    clearCachedImage();
  }

  /**
   * Causes any layout changes to take effect
   */
  private synchronized void relayout() {

    if (!dirty) {
      return;
    }
    dirty = false;

    if (text == null || font == null) {
      runs = null;
      contentWidth = 0;
      contentHeight = 0;
    } else {
      // The unescaped string replaces text, so measuring and painting both use the unescaped form.
      text = TextUtil.unescape(text);

      if (wrapWidth == -1) {
        runs = null;

        // The fallback font is chosen only when font.canDisplay rejects the whole string.
        if (fallbackFont == null || font.canDisplay(text)) {
          activeFont = font;
        } else {
          activeFont = fallbackFont;
        }
      } else {
        activeFont = font;
        runs = wrapWidth == -1 ? null : TextUtil.wrapText(text, wrapWidth, activeFont, defaultColor, scrollMode, false, false, wrapLimit);

        if (runs != null && fallbackFont != null) {
          for (int i = 0; i < runs.size(); i++) {

            // If any wrapped line is rejected, the whole text is wrapped again with the fallback,
            // because line breaks depend on the font's widths.
            if (!font.canDisplay(((TextRun) runs.elementAt(i)).label)) {
              activeFont = fallbackFont;
              runs = wrapWidth == -1 ? null : TextUtil.wrapText(text, wrapWidth, activeFont, defaultColor, scrollMode, false, false, wrapLimit);
              break;
            }
          }
        }
      }

      if (runs == null) {
        contentWidth = activeFont.stringWidth(text);
        contentHeight = activeFont.getLineHeight();
      } else {
        contentWidth = 0;
        contentHeight = 0;

        for (int i = 0; i < runs.size(); i++) {
          TextRun frag;
          int width;
          // frag.x + frag.textWidth is the run's right edge here, in alignment and in the
          // highlight rectangles.
          if ((width = (frag = (TextRun) runs.elementAt(i)).x + frag.textWidth) > contentWidth) {
            contentWidth = width;
          }
          int maxHeight;
          if ((maxHeight = frag.y + frag.style.font.getLineHeight()) > contentHeight) {
            contentHeight = maxHeight;
          }
        }
        // Alignment runs after the loop because its offsets are measured against the final
        // contentWidth.
        applyAlignment();
      }
    }

    // getContentWidth() returns contentHeight, so this compares the laid-out height with
    // maxHeight.
    if (maxHeight != -1 && getContentWidth() > maxHeight) {
      int count = getFont().getLineHeight();
      int k = 0;

      // largest whole number of lines that fits in maxHeight
      while ((k += count) + count <= maxHeight) {
      }

      visibleHeight = k;
    } else {
      visibleHeight = getContentWidth();
    }
  }

  /**
   * Updates the current scroll incrementing if scrolling forward,
   * resting if in the delay state or resetting the state machine
   * if at the end of scroll
   *
   * @param now current milliseconds tick
   */
  private synchronized void updateScroll(long now) {

    // Only mode 3 animates. The other modes leave scrollOffset as it is.
    if (scrollMode == 3) {//progressive line scroll
      switch (animState) {
        case 1:
          if (0L != 0L) {
            int remaining = (contentHeight - getVisibleHeight());
            int offset = scrollOffset;

            if (offset >= remaining) {
              animResume = now + 0L;
              animState = 2;
              offset = remaining;
            }
            scrollOffset = offset;
          }
          break;
        case 2:

          if (now - animResume > 0L) {
            resetScroll(now);
          }
          break;
        case 0:

          if (now - animStart > 0L) {
            animState = 1;
          }
          break;
      }
    }
  }

  /**
   * Resets the text scroll
   *
   * @param startTime current milliseconds tick
   */
  private synchronized void resetScroll(long startTime) {

    animStart = startTime;
    animState = 0;
    scrollOffset = 0;
  }

  /**
   * Adjusts the x-coordinates for alignment
   */
  private synchronized void applyAlignment() {

    if (alignment == 0) {//no alignment
      return;
    }
    // Runs with the same y form one line. Walking backward, the first run met on each line sets
    // the offset from its right edge. Example: centering with contentWidth 100 and endX 60 shifts
    // that line by 20.
    int lastY = -1;
    int offsetX = 0;

    for (int i = runs.size() - 1; i >= 0; i--) {
      TextRun mark;

      if ((mark = (TextRun) runs.elementAt(i)).y != lastY) {
        lastY = mark.y;
        int endX = mark.x + mark.textWidth;
        switch (alignment) {
          case 1://align center

            offsetX = (contentWidth - endX) / 2;
            break;
          case 2://align right

            offsetX = contentWidth - endX;
            break;
          default:

            offsetX = 0;
            break;
        }
      }
      mark.x += offsetX;
    }
  }

  /**
   * Paints the text onto the graphics context
   *
   * @param gfx - the graphics interface reference
   */
  public synchronized void paint(Graphics gfx) {

    // Off-screen text skips layout and image building entirely.
    if (!isOnScreen()) {
      return;
    }
    relayout();
    int[] clipSnapshot = null;

    if (text != null) {
      ensureImage();

      // Drawing run by run is used when no image exists: caching is off, the font is not ready, or
      // the size is zero.
      if (cachedImage == null) {

        // Spans are drawn first in their own color and offset. i == -1 draws the main text last,
        // so it ends up on top.
        for (int i = spans.size() - 1; i >= -1; i--) {
          int absX = screenX;
          int absY = super.screenY;
          int spanColor = 0;

          if (i >= 0) {
            TextSpan span = (TextSpan) spans.elementAt(i);
            absX += span.offsetX;
            absY += span.offsetY;
            spanColor = span.color;
          }

          // The clip is saved before narrowing to the visible box so it can be restored after
          // drawing.
          if (scrollMode == 3 || maxHeight != -1) {
            clipSnapshot = new int[]{gfx.getClipX(), gfx.getClipY(), gfx.getClipWidth(),
                    gfx.getClipHeight()};
            updateScroll(GameEngine.getInstance().getLastTime());
            gfx.clipRect(absX, absY, wrapWidth, visibleHeight);
            // Scrolling shifts the content upward inside the fixed clip box.
            absY -= scrollOffset;
          }

          if (runs == null) {
            gfx.setColor(i >= 0 ? spanColor : defaultColor);
            activeFont.drawText(gfx, text, absX, absY, 20);// 20 = TOP | LEFT
          } else {

            for (int j = 0; j < runs.size(); j++) {
              TextRun run;
              int isActive;
              int bgColor;
              // A run is active when its linkId is non-negative and equal activeLinkId. A negative
              // background color skips the fill.
              if ((isActive = (run = (TextRun) runs.elementAt(j)).linkId >= 0
              && run.linkId == activeLinkId ? 1 : 0) != 0
              && (bgColor = i >= 0 ? spanColor : highlightBackground) >= 0) {
                gfx.setColor(bgColor);
                gfx.fillRect(absX + run.x - 2, absY + run.y - 1, run.textWidth + 2, run.style.font.getLineHeight());
              }
              TextMetrics font = run.style.font;

              if (isActive != 0) {
                gfx.setColor(i >= 0 ? spanColor : highlightColor);
              } else {
                gfx.setColor(i >= 0 ? spanColor : run.style.color);
              }
              font.drawText(gfx, run.label, absX + run.x, absY + run.y, 20);

              if (i < 0) {

                if (isActive != 0) {
                  int strokeColor;

                  if ((strokeColor = borderColor) >= 0) {
                    gfx.setColor(strokeColor);
                    gfx.drawRect(absX + run.x - 2, absY + run.y - 1, run.textWidth + 2, run.style.font.getLineHeight());
                  }
                } else if (run.linkId >= 0) {
                  // Linked runs that are not active get an underline 2 pixels below the font
                  // baseline.
                  int lineY = absY + run.y + activeFont.getBaseline() + 2;
                  gfx.setStrokeStyle(Graphics.SOLID);
                  gfx.drawLine(absX + run.x, lineY, absX + run.x + run.textWidth - 1, lineY);
                }
              }
            }
          }
          // Each pass narrows from the saved clip, not from the previous pass's box.
          if (clipSnapshot != null) {
            gfx.setClip(clipSnapshot[0], clipSnapshot[1], clipSnapshot[2], clipSnapshot[3]);
          }
        }
      } else {
        int absX = screenX;
        int absY = super.screenY;

        if (scrollMode == 3 || maxHeight != -1) {
          clipSnapshot = new int[]{gfx.getClipX(), gfx.getClipY(), gfx.getClipWidth(),
                  gfx.getClipHeight()};
          updateScroll(GameEngine.getInstance().getLastTime());
          gfx.clipRect(absX, absY, wrapWidth, visibleHeight);
          absY -= scrollOffset;
        }
        int drawX = absX + imageOffsetX;
        int drawY = absY + imageOffsetY;

        gfx.drawImage(cachedImage, drawX, drawY, 20);// 20 = TOP | LEFT

      }
    }

    if (clipSnapshot != null) {
      gfx.setClip(clipSnapshot[0], clipSnapshot[1], clipSnapshot[2], clipSnapshot[3]);
    }
  }

  /**
   * Builds the text into a direct pixel image ready for drawing
   *
   * @return Image - the current text graphic
   */
  private synchronized Image renderImage() {

    if (contentWidth > 0 && contentHeight > 0) {
      int minX = 0;
      int minY = 0;
      int maxX = 0;
      int maxY = 0;

      for (int i = spans.size() - 1; i >= 0; i--) {
        TextSpan span;

        if ((span = (TextSpan) spans.elementAt(i)).offsetX < minX) {//keep left-most span bound
          minX = span.offsetX;
        }

        if (span.offsetX > maxX) {//keep right-most span bound
          maxX = span.offsetX;
        }

        if (span.offsetY < minY) {//keep top-most span bound
          minY = span.offsetY;
        }

        if (span.offsetY > maxY) {//keep bottom-most span bound
          maxY = span.offsetY;
        }
      }
      // The extra 4 by 2 pixels hold the highlight box, which starts 2 left of and 1 above each
      // run. Example: contentWidth 50 with span x offsets 0 and 1 gives width 55.
      int width = contentWidth + maxX - minX + 4;
      int height = contentHeight + maxY - minY + 2;
      imageOffsetX = minX - 2;
      imageOffsetY = minY - 1;
      int[] rgbData = new int[width * height];

      for (int i = spans.size() - 1; i >= -1; i--) {
        int drawX = -imageOffsetX;
        int drawY = -imageOffsetY;
        int spanColor = 0;

        if (i >= 0) {
          TextSpan span = (TextSpan) spans.elementAt(i);
          drawX += span.offsetX;
          drawY += span.offsetY;
          spanColor = span.color;
        }

        if (runs == null) {
          // -16777216 is 0xFF000000, forcing full alpha so drawn pixels are opaque over the
          // transparent buffer.
          activeFont.renderToBuffer(text, -16777216 | (i >= 0 ? spanColor : defaultColor), rgbData, width, height, drawX, drawY);
        } else {

          for (int j = 0; j < runs.size(); j++) {
            TextRun run;
            int isActive;
            int bgColor;

            if ((isActive = (run = (TextRun) runs.elementAt(j)).linkId >= 0
            && run.linkId == activeLinkId ? 1 : 0) != 0
            && (bgColor = i >= 0 ? spanColor : highlightBackground) >= 0) {
              TextUtil.fillRect(-16777216 | bgColor, rgbData, width, height, drawX + run.x - 2, drawY + run.y - 1, run.textWidth + 2, run.style.font.getLineHeight());
            }
            TextMetrics font = run.style.font;
            int color;

            if (isActive != 0) {
              color = i >= 0 ? spanColor : highlightColor;
            } else {
              color = i >= 0 ? spanColor : run.style.color;
            }

            font.renderToBuffer(run.label, -16777216 | color, rgbData, width, height, drawX + run.x, drawY + run.y);

            if (i < 0) {

              if (isActive != 0) {
                int borderColor;
                if ((borderColor = this.borderColor) >= 0) {
                  TextUtil.drawRect(-16777216 | borderColor, rgbData, width, height, drawX + run.x - 2, drawY + run.y - 1, run.textWidth + 2, run.style.font.getLineHeight());
                }
              } else if (run.linkId >= 0) {
                int lineY = drawY + run.y + activeFont.getBaseline() + 2;
                TextUtil.fillHLine(-16777216 | color, rgbData, width, height, drawX + run.x, lineY, run.textWidth);
              }
            }
          }
        }
      }

      // With processAlpha true, pixels left at 0 stay fully transparent.
      return Image.createRGBImage(rgbData, width, height, true);
    }

    return null;
  }

  /**
   * @return int number of painted lines
   */
  public final synchronized int getLineCount() {
    relayout();

    // The line count is the last run's y divided by line height, plus one. Example: y 24 with
    // height 12 gives 3. Unwrapped text (runs null) is one line, or none when empty.
    return runs == null ? (text == null || text.length() == 0 ? 0 : 1)
            : runs.size() == 0 ? 0
            : (((TextRun) runs.lastElement()).y / activeFont.getLineHeight()) + 1;
  }

  /**
   * @return int visible height of the text
   */
  private synchronized int getVisibleHeight() {
    relayout();

    return (visibleHeight != -1) ? visibleHeight
            : getContentWidth();
  }

  /**
   * Renders the cached text image if it does not exist yet and returns it.
   *
   * @return the cached text graphic, or null if it could not be rendered
   */
  public final Image getImage() {
    // Not synchronized itself; ensureImage takes the lock while building.
    ensureImage();
    return cachedImage;
  }
}
