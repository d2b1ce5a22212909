package unnamed;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class ShopScreen extends Actor implements Showable, CommandListener {
	private LoadingSpinner list = null;
	private Command primaryCommand;
	private Command secondaryCommand;
	private boolean loading = false;
	private Sprite thumbnailPanel;
	private Sprite sidePanel;

	public ShopScreen() {
		super.result = 8;
	}

	public final void onActivate() {
		list = new LoadingSpinner(getTimeline());
		list.setPosition(-24320, 28160);
		list.setEnabled(false);
		addChild(list);

		thumbnailPanel = new Sprite(ImageCache.defaultImage70);
		thumbnailPanel.setPosition(0, 14080);
		addChild(thumbnailPanel);

		sidePanel = new Sprite(ImageCache.recommendedFrame);
		sidePanel.setPosition(0, 14080);
		addChild(sidePanel);
		onEnter();
	}

	/**
	 Handles key events for screen navigation
	 */
	public final void draw(KeyState keyState) {

		// Checks run in order, so an earlier key pair wins. Up and down are considered only when
		// neither call nor end is down.
		if (keyState.isKeyDown(KeyState.KEY_0) || keyState.isKeyDown(KeyState.KEY_1)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_2) || keyState.isKeyDown(KeyState.KEY_3)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_4) || keyState.isKeyDown(KeyState.KEY_5)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_6) || keyState.isKeyDown(KeyState.KEY_7)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_8) || keyState.isKeyDown(KeyState.KEY_9)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_POUND) || keyState.isKeyDown(KeyState.KEY_STAR)) {
			HomescreenController.getInstance().pause();
		} else if (keyState.isKeyDown(KeyState.KEY_MENU)) {
			HomescreenController.getInstance().pause();
		} else if (!keyState.isKeyDown(KeyState.KEY_CALL) && !keyState.isKeyDown(KeyState.KEY_END)) {
			if (keyState.isKeyDown(KeyState.KEY_UP)) {
				HomescreenController.getInstance().onScreenShown(this);
			} else if (keyState.isKeyDown(KeyState.KEY_DOWN)) {
				HomescreenController.getInstance().onScreenHidden(this);
			}
		} else {
			HomescreenController.getInstance().refreshCurrentScreen();
		}
	}

	public final void tick() {

		// An image load in progress suppresses the pause even after the idle time exceeds 15000.
		if (!loading && GameEngine.getInstance().isRunning()
				&& GameEngine.getInstance().isIdleTimerRunning()
				&& GameEngine.getInstance().getIdleTime() > 15000L) {
			HomescreenController.getInstance().pause();
		} else {
			super.tick();
		}
	}

	/**
	 * Loads the thumbnail image from a resource path or through the image cache
	 */
	public final void onEnter() {
		String fontImage;

		// A path starting with "/" loads directly. Otherwise the image is requested with this
		// screen as the callback, and the list stays enabled until show or hide.
		if (!loading && (fontImage = GameConfig.operatorLogoUri) != null && fontImage.length() > 0) {
			if (fontImage.startsWith("/")) {
				thumbnailPanel.setImage(TextUtil.loadImage(fontImage));
			} else {
				list.setEnabled(true);
				loading = true;
				UrlImageCache.getInstance().requestImage(thumbnailPanel, fontImage, this);
			}
		}
	}

	/**
	 Recreate screen commands and add button listener
	 */
	public final void onUpdate() {

		if (this.isInputEnabled()) {
			synchronized (this) {
				EngineCanvas canvas = GameEngine.getInstance().getCanvas();

				// Commands are created once. onReset nulls them so the next onUpdate adds them to
				// the canvas again.
				if (primaryCommand == null) {
					primaryCommand = new Command(Localization.getString(7), 7, 1);
					canvas.addCommand(primaryCommand);
				}

				if (secondaryCommand == null) {
					secondaryCommand = new Command(Localization.getString(10), 4, 1);
					canvas.addCommand(secondaryCommand);
				}
				canvas.setCommandListener(this);
			}
		}
	}

	/**
	 Cull screen commands and remove listener
	 */
	public final void onReset() {

		synchronized (this) {
			Displayable canvas = GameEngine.getInstance().getCanvas();

			if (primaryCommand != null) {
				canvas.removeCommand(primaryCommand);
				primaryCommand = null;
			}

			if (secondaryCommand != null) {
				canvas.removeCommand(secondaryCommand);
				secondaryCommand = null;
			}
		}
	}

	/**
	 * @param command  command from MIDP.CommandListener
	 * @param canvas2  the displayable the command came from
	 */
	public final void commandAction(Command command, Displayable canvas2) {
		// Any command resets the idle timer, which restarts the idle check in tick.
		GameEngine.getInstance().resetIdleTimer();

		if (command.equals(primaryCommand)) {
			HomescreenController.getInstance().pause();
		} else if (command.equals(secondaryCommand)) {
			String uri = GameConfig.operatorLink;
			try {

				// An empty or null link sends no platform request.
				if (uri != null && uri.length() > 0) {
					BaseMidlet.instance.platformRequest(uri);
				}
			} catch (ConnectionNotFoundException e) {
			}
		}
	}

	public final void show() {

		// Images that are not exactly 70 by 70 are wrapped in a ScalableImage sized to 70 by 70.
		if (thumbnailPanel.getCurrentImage().getHeight() != 70 || thumbnailPanel.getCurrentImage().getWidth() != 70) {
			ScalableImage scalable;
			(scalable = new ScalableImage(thumbnailPanel.getCurrentImage())).setSize(70, 70);
			thumbnailPanel.drawable = scalable;
		}
		list.setEnabled(false);
		loading = false;
	}

	public final void hide() {
		list.setEnabled(false);
		loading = false;
	}
}
