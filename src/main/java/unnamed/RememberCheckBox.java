package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A box icon, a check mark that shows only when checked, and a label, stacked around a shared
 * centre.
 */
public final class RememberCheckBox extends WidgetGroup {
  private static final Image rememberIcon = TextUtil.loadImage("/remember_square.png");
  private static final Image rememberLineIcon;
  private Sprite checkBox;
  private Sprite checkMark;
  private StyledText label;
  private boolean checked;

  public RememberCheckBox(String text) {
    this.label = new StyledText(text, GameConfig.plainFont, GameConfig.defaultPlainFont, 0);
    this.checkBox = new Sprite(rememberIcon);
    this.checkMark = new Sprite(rememberLineIcon);
    // total is the box width plus a 6-pixel gap plus the label width. Example: box 20 and label
    // 14 give 40. The box sits at -20, the mark at -10 (centred on the box) and the label at +20,
    // all shifted into 8-bit fixed point.
    int total = this.checkBox.getContentWidth() + 6 + this.label.getContentWidth();
    this.checkBox.anchorFlags = 6;
    this.checkBox.setOffset(-(total / 2 << 8), 0);
    this.checkMark.anchorFlags = 3;
    this.checkMark.setOffset(-total / 2 + this.checkBox.getContentWidth() / 2 << 8, 0);
    this.label.anchorFlags = 10;
    this.label.setOffset(total / 2 << 8, 0);
    this.checked = false;
    this.checkMark.setEnabled(false);
    this.addChild(this.label);
    this.addChild(this.checkBox);
    this.addChild(this.checkMark);
  }

  public final void setChecked(boolean checked) {
    if (this.checked != checked) {
      this.checked = checked;
      this.checkMark.setEnabled(this.checked);
    }

  }

  /**
   * Returns whether the box is checked.
   */
  public final boolean isChecked() {
    return checked;
  }

  static {
    rememberLineIcon = TextUtil.loadImage("/remember_square_line.png");
  }
}
