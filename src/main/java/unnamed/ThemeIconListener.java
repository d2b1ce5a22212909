/*
 * Takes resource 0 of the theme that is current at construction and crops it to the layout from
 * ImageCache. When a theme event of type 0 arrives, it passes the result to the ImageCallback.
 * Because the theme is captured once in the constructor, later events read that same theme object.
 * Any exception or error while loading gives null.
 */
package unnamed;

import com.sonyericsson.theme.Theme;
import com.sonyericsson.theme.ThemeEventData;
import com.sonyericsson.theme.ThemeListener;

import javax.microedition.lcdui.Image;

final class ThemeIconListener implements ThemeListener {

  ImageCallback listener;
  Theme theme;

  public ThemeIconListener() {
    super();
    theme = Theme.getCurrentTheme();
  }

  public final void themeEvent(ThemeEventData data) {
    if ((data.getType() != 0) || (listener == null)) {
      return;
    } else {
      listener.onImage(getThemeImage());
      return;
    }
  }

  public final Image getThemeImage() {
    Image image = null;
    if (theme != null) {
      try {
        Image image1 = (Image) theme.getResource(0);
        if (image1 != null) {
          int cropX = 0;
          int cropY = 0;
          int width = image1.getWidth();
          int height = image1.getHeight();
          int layout[] = ImageCache.getLayout();
          // The image is centred vertically over the sum of layout[1..3], and any part above
          // layout[2] is cut off. For layout values 20, 30 and 250 and an image height of 260, top
          // = (300 - 260) / 2 = 20 and overflow = 30 - 20 = 10. Ten rows are cut, leaving a height
          // of 250.
          int top = ((layout[1] + layout[2]) + layout[3]) - height;
          top /= 2;
          int overflow = layout[2] - top;
          if (overflow > 0) {
            cropY = overflow;
            height -= cropY;
          }
          // An image wider than layout[0] loses equal parts on both sides. A width of 260 against
          // 240 crops 10 pixels from each side.
          if (width > layout[0]) {
            cropX = (width - layout[0]) / 2;
            width = layout[0];
          }
          // An image that needs no cropping is returned as is, not copied.
          if ((((cropX != 0) || (cropY != 0)) || (width != image1.getWidth()))
                  || (height != image1.getHeight())) {
            image = Image.createImage(image1, cropX, cropY, width, height, 0);
            return image;
          }
          image = image1;
        }
      } catch (Exception ex) {
        return null;
      } catch (Throwable et) {
        return null;
      }
    }
    return image;
  }
}
