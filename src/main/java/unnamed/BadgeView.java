/*
 * A widget group that shows one sprite, loaded by id and placed at a fixed offset. setVisible
 * attaches or detaches the shared default animation from ImageCache for that sprite. An empty id
 * leaves image null and adds no child.
 */
package unnamed;

public final class BadgeView extends WidgetGroup {

  int focusedOffsetX;
  int focusedOffsetY;
  int normalOffsetX;
  int normalOffsetY;
  Sprite image;

  public BadgeView(String id) {
    image = null;
    focusedOffsetX = 2;
    focusedOffsetY = 1;
    normalOffsetX = 2;
    normalOffsetY = 1;
    if (id.length() == 0) {
      return;
    }
    image = new Sprite(TextUtil.loadImage(id));
    if (image != null) {
      // Offsets are shifted left by 8, so 2 becomes 512 and 1 becomes 256.
      image.setOffset(normalOffsetX << 8, normalOffsetY << 8);
      addChild(image);
    }
  }

  /**
   * Showing the view detaches the animation and hiding it attaches the animation. Each of these
   * calls is also made a second time with null.
   */
  public final void setVisible(boolean visible) {
    if (visible) {
      ImageCache.detachAnimation(image);
      ImageCache.detachAnimation(null);
    } else {
      ImageCache.attachDefaultAnimation(image);
      ImageCache.attachDefaultAnimation(null);
    }
  }
}
