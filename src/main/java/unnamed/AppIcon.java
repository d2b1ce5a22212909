/*
 * Holds one application and entry point, and builds two images for them: an icon no larger than 16
 * pixels on either side, and a smaller translucent variant of it. loadIcon first asks the entry
 * point for its icon, then tries the "MIDlet-Icon" resource. If neither gives an image, or if any
 * step throws, it assigns the shared default images from ImageCache.
 */
package unnamed;

import com.sonyericsson.ams.Application;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class AppIcon {

  
  public Image icon;
  public Image smallIcon;
  public Application app;
  public Application.EntryPoint entryPoint;

  /**
   * If either argument is null, both app and entryPoint stay null, so loadIcon later takes only
   * the default images.
   */
  private AppIcon(Application application, Application.EntryPoint entryPoint, byte byte0) {

    if (application == null || entryPoint == null) {
      return;
    } else {
      app = application;
      this.entryPoint = entryPoint;
      return;
    }
  }

  public final void loadIcon(int pref) {
    if (entryPoint != null) {
      try {
        Image iconImage = entryPoint.getIconAsImage();
        if (iconImage == null) {
          String iconUrl = app.getProperty("MIDlet-Icon");
          InputStream iconStream = null;
          if (iconUrl != null && iconUrl.length() > 0) {
            iconStream = app.getResourceAsStream(iconUrl);
            // A relative icon path is retried with a leading slash, so "icon.png" is looked up
            // again as "/icon.png".
            if (iconStream == null && !iconUrl.startsWith("/")) {
              iconStream = app.getResourceAsStream((new StringBuffer()).append("/").append(iconUrl).toString());
            }
            if (iconStream != null) {
              try {
                iconImage = Image.createImage(iconStream);
              } finally {
                iconStream.close();
              }
            }
          }
          if (iconImage == null) {
            icon = ImageCache.defaultGameImage;
            smallIcon = ImageCache.badgeImage;
            return;
          }
        }
        int iconWidth = iconImage.getWidth();
        int iconHeight = iconImage.getHeight();
        // The longer side becomes 16 and the aspect ratio is kept. For 32x24, the height is
        // 24*16/32 = 12. For 24x32, the first height is 32*16/24 = 21, which exceeds 16, so the
        // height becomes 16 and the width 24*16/32 = 12.
        if (iconWidth > 16 || iconHeight > 16) {
          int scaledWidth = 16;
          int scaledHeight = (iconHeight << 4) / iconWidth;
          if (scaledHeight > 16) {
            scaledHeight = 16;
            scaledWidth = (iconWidth << 4) / iconHeight;
          }
          ScalableImage scaledImage = new ScalableImage(iconImage);
          scaledImage.setSize(scaledWidth, scaledHeight);
          scaledImage.setScaleMode(1);
          scaledImage.rescale();
          iconImage = scaledImage.toImage();
        }
        icon = iconImage;
        // The small variant starts from the already scaled icon. Its height is set to 12, and
        // transform 2 and alpha 224 are applied before it is turned back into an Image.
        RgbImage rgbImage = new RgbImage(icon);
        rgbImage.setHeight(12);
        rgbImage.transform = 2;
        rgbImage.setAlpha(224);
        rgbImage.applyTransform();
        smallIcon = rgbImage.toImage();
        return;
      } catch (Exception exception) {
        // fall back to the default icons below
      }
    }
    // Reached when entryPoint is null or when any step above threw an exception.
    icon = ImageCache.defaultGameImage;
    smallIcon = ImageCache.badgeImage;
  }

  AppIcon(Application application, Application.EntryPoint entryPoint) {
    this(application, entryPoint, (byte) 0);
  }
}
