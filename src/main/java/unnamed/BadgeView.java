package unnamed;

public final class BadgeView extends WidgetGroup {

  int offsetX;
  int offsetY;
  int scaleX;
  int scaleY;
  Sprite image;

  public BadgeView(String id) {
    image = null;
    offsetX = 2;
    offsetY = 1;
    scaleX = 2;
    scaleY = 1;
    // An empty id leaves image null and adds no child sprite.
    if (id.length() == 0) {
      return;
    }
    image = new Sprite(TextUtil.loadImage(id));
    if (image != null) {
      // Scale factors are shifted left by 8, so 2 becomes 512 and 1 becomes 256.
      image.setSize(scaleX << 8, scaleY << 8);
      addChild(image);
    }
  }

  public final void setVisible(boolean visible) {
    Sprite sprite  = image;
    if (visible) {
      ImageCache.detachAnimation(sprite);
      Sprite sprite1 = null;
      ImageCache.detachAnimation(sprite1);
    } else {
      ImageCache.attachDefaultAnimation(sprite);
      Sprite sprite2 = null;
      ImageCache.attachDefaultAnimation(sprite2);
    }
  }
}
