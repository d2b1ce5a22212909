/*
 * A modal message screen: the title text sits in a dialog with a single command, and choosing that
 * command hands this screen, with its payload, to the ResultCallback. onActivate builds the label
 * and picks the dialog size. onUpdate adds the command and registers as listener, and onReset
 * removes the command again.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ItemCommandScreen extends Actor implements CommandListener {
	private StyledText label;
	private ResultCallback listener = null;
	private String title;
	private Command command = null;
	public Object payload;

	public ItemCommandScreen(String title, ResultCallback listener, Object payload) {
		setPriority(1);
		this.title = title;
		this.listener = listener;
		this.payload = payload;
		this.state = 2;
		this.phase = 8;
	}

  public final void onActivate() {
    this.label = new StyledText(this.title, GameConfig.plainFont, GameConfig.defaultPlainFont, 0);
    this.label.setWrapWidth(170);
    this.screenFixed = true;
    boolean shortText;
    // At wrap width 170, text of up to four lines uses the default dialog with the label top at
    // 99. Longer text uses the larger dialog, with the top at 46.
    if ((shortText = this.label.getLineCount() <= 4)) {
      this.addChild(new InfoDialog());
    } else {
      this.addChild(new InfoDialog(211, -93));
    }

    this.addChild(this.label);
    this.label.anchorFlags = 20;
    // Positions are in 8-bit fixed point. With screenLeft 100, the x value is (100 + 45) << 8 =
    // 37120.
    this.label.setPosition(screenLeft + 45 << 8, screenTop + (shortText ? 99 : 46) << 8);
  }

  public final void deactivate() {
    this.setPaused(true);
    super.deactivate();
  }

  public final void onStop() {
    this.removeAllChildren(true);
  }

  public final void draw(KeyState event) {
    GameEngine.getInstance();
    // Pending key state is discarded on every draw while this screen is up.
    GameEngine.clearKeys();
  }

  public final void tick() {
    super.tick();
    // The engine's idle timer is reset on every tick while this screen runs.
    GameEngine.getInstance().resetIdleTimer();
  }

  public final void onUpdate() {
    synchronized (this) {
      EngineCanvas canvas = GameEngine.getInstance().getCanvas();
      if (this.command == null) {
        // Command type 4 is Command.OK. It is created once and kept until onReset clears it, so
        // repeated updates don't add duplicates.
        this.command = new Command(Localization.getString(12), 4, 1);
        canvas.addCommand(this.command);
      }

      canvas.setCommandListener(this);
    }
  }

  public final void onReset() {
    synchronized (this) {
      EngineCanvas canvas = GameEngine.getInstance().getCanvas();
      if (this.command != null) {
        canvas.removeCommand(this.command);
      }

      this.command = null;
    }
  }

  public final void commandAction(Command cmd, Displayable screen) {
    GameEngine.getInstance().resetIdleTimer();
    // Only this screen's own command triggers the callback.
    if (cmd.equals(this.command)) {
      this.listener.onResult(this);
    }

  }
}
