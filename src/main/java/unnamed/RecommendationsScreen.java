/*
 * Shows up to five fetched recommendations in a carousel, with a loading spinner and two arrow
 * sprites, and reacts to keys, soft commands and accelerometer tilt. onEnter sends a request,
 * onRequestDone stores the result and sets a flag, and tick later rebuilds the carousel from it,
 * while requestPending keeps a single request in flight. tiltMode chooses between two
 * presentations: full alpha with arrows and soft commands, or alpha 128 with an automatic stepping
 * task. currentItem and the commands are guarded by this object's monitor.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public final class RecommendationsScreen extends Actor implements ItemSelectionListener, Refreshable, ApiCallback, CommandListener, PositionListener {
	/**
	 * Null until the first result is rebuilt.
	 */
	Carousel carousel;
	Sprite leftArrow;
	Sprite rightArrow;
	/**
	 * Arrow fade-in task, scheduled in tilt mode after each selection.
	 */
	private TimedEvent pendingTask;
	/**
	 * Result passed from onRequestDone to rebuildLevel, which clears it.
	 */
	private ItemList fetchedItems = null;
	private boolean resultReady = false;
	private boolean requestPending = false;
	private LoadingSpinner loadingIndicator = null;
	private long requestStartTime;
	private TimedEvent stateTask = null;
	/**
	 * Set once onShow or refresh finds a request pending, after which neither starts another; the
	 * timed refresh and the retry command still can.
	 */
	private boolean finished = false;
	private TextItem currentItem;
	private Command startCommand;
	private Command installCommand;
	private Command retryCommand;
	boolean tiltMode = false;
	private boolean refreshPending = false;
	private TimedEvent sleepTask;
	/**
	 * Set by onPositionChanged when a new x tilt starts, and cleared by tick once no x tilt bit is
	 * held.
	 */
	private boolean shakeTriggered = false;
	/**
	 * Latest tilt mask; only the x bits 4 and 8 are read here.
	 */
	private int inputState = 0;
	/**
	 * Starts from 300 at each new direction and shrinks by 25 per repeat to 100. The initial 600
	 * is replaced before first use.
	 */
	private int repeatDelay = 600;
	/**
	 * 0 means no repeat is scheduled, so the next tilt moves at once.
	 */
	private long nextRepeatTime = 0L;
	/**
	 * -1 for previous and 1 for next, set by keys or tilt.
	 */
	private int lastDirection = 0;
	AnimatedTask idleTask;

	public RecommendationsScreen() {
		super.result = 7;
	}

	public final void onActivate() {
		// Tilt mode applies when the home screen controller is active or showRecommendedGames is off.
		tiltMode = HomescreenController.getInstance().active || !GameConfig.showRecommendedGames;
		loadingIndicator = new LoadingSpinner(((AnimatedElement) this).getTimeline());
		loadingIndicator.setPosition(-24320, 28160);
		// The spinner starts hidden; onEnter shows it and the end of each request hides it.
		loadingIndicator.setEnabled(false);
		((WidgetGroup) this).addChild(loadingIndicator);
	}

	public final void onShow() {
		super.onShow();
		// If a request is pending after onEnter, whether new or older, the screen is marked
		// finished. Otherwise it is added to the controller's pendingTasks unless already there.
		if (!finished) {
			onEnter();
			if (requestPending) {
				finished = true;
			} else {
				HomescreenController controller = HomescreenController.getInstance();
				RecommendationsScreen self = this;
				HomescreenController target = controller;
				if (!controller.pendingTasks.contains(self)) {
					target.pendingTasks.addElement(self);
				}
			}
		}

		// Paired with the removal in onHide, so readings arrive only while the screen is shown.
		if (GameConfig.isTiltEnabled()) {
			AccelerometerSensor.getInstance().addListener(this);
		}

	}

	public final void onHide() {
		super.onHide();
		if (carousel != null) {
			// The strip returns to offset 0 in tilt mode or 19200 otherwise, and positions -1 to 2
			// go back to alpha 255.
			carousel.getStrip().setOffset(0, this.tiltMode ? 0 : 19200);
			this.applyAlpha(255, true);
		}

		this.cancelPendingTask();
		if (this.tiltMode && carousel != null && carousel.getItemCount() > 1) {
			if (leftArrow != null) {
				leftArrow.setEnabled(true);
				((AlphaImage) leftArrow.drawable).setAlpha(255);
			}

			if (rightArrow != null) {
				rightArrow.setEnabled(true);
				((AlphaImage) rightArrow.drawable).setAlpha(255);
			}
		}

		if (GameConfig.isTiltEnabled()) {
			AccelerometerSensor.getInstance().removeListener(this);
		}

	}

	protected final void onIdle() {
		if (idleTask != null) {
			((TimedEvent) idleTask).removed = true;
			idleTask = null;
		}

		RecommendationsScreen self = this;
		// Running tweens are flagged removed and the widget snaps to its rest coordinate on that
		// axis.
		if (((Actor) self).horizontalTween != null) {
			((TimedEvent) ((Actor) self).horizontalTween).removed = true;
			((Widget) self).setPosition(((Actor) self).restX, ((Widget) self).y);
		}

		if (((Actor) self).verticalTween != null) {
			((TimedEvent) ((Actor) self).verticalTween).removed = true;
			((Widget) self).setPosition(((Widget) self).x, ((Actor) self).restY);
		}

		super.onIdle();
		((AnimatedElement) this).setInputEnabled(false);
		// The dismiss action gets the same alpha that rebuildLevel gives positions 0 and 1.
		int alpha = this.tiltMode ? 255 : 128;
		idleTask = new DismissAction(this, alpha);
		((AnimatedElement) this).getTimeline().addTask(idleTask);
	}

	/**
	 * Positions 0 and 1 relative to the selection get the given alpha. With includeEdges,
	 * positions -1 and 2 are first set to 255. Missing positions are skipped.
	 */
	final void applyAlpha(int alpha, boolean includeEdges) {
		if (carousel != null) {
			CarouselItem item;
			int index;
			if (includeEdges) {
				if ((item = carousel.getRelativeItem(-1)) != null) {
					item.setOpacity(255);
				}

				if ((item = carousel.getRelativeItem(2)) != null) {
					item.setOpacity(255);
				}
			}

			for (index = 0; index <= 1; ++index) {
				if ((item = carousel.getRelativeItem(index)) != null) {
					item.setOpacity(alpha);
				}
			}

		}
	}

	public final void draw(KeyState input) {
		// Key priority: any of these keys pauses, then call and end refresh, then up/down show or
		// hide, then left/right step the carousel.
		if (!input.isKeyDown(KeyState.KEY_0) && !input.isKeyDown(KeyState.KEY_1) && !input.isKeyDown(KeyState.KEY_2) && !input.isKeyDown(KeyState.KEY_3) && !input.isKeyDown(KeyState.KEY_4) && !input.isKeyDown(KeyState.KEY_5) && !input.isKeyDown(KeyState.KEY_6) && !input.isKeyDown(KeyState.KEY_7) && !input.isKeyDown(KeyState.KEY_8) && !input.isKeyDown(KeyState.KEY_9) && !input.isKeyDown(KeyState.KEY_POUND) && !input.isKeyDown(KeyState.KEY_STAR) && !input.isKeyDown(KeyState.KEY_MENU)) {
			if (!input.isKeyDown(KeyState.KEY_CALL) && !input.isKeyDown(KeyState.KEY_END)) {
				// Left and right also set lastDirection. A key opposite to a held tilt makes the
				// next repeatMove move at once and restart its timing.
				if (input.isKeyDown(KeyState.KEY_UP)) {
					HomescreenController.getInstance().onScreenShown(this);
				} else if (input.isKeyDown(KeyState.KEY_DOWN)) {
					HomescreenController.getInstance().onScreenHidden(this);
				} else if (input.isKeyDown(KeyState.KEY_LEFT)) {
					if (carousel != null) {
						carousel.selectPrevious();
						lastDirection = -1;
					}
				} else if (input.isKeyDown(KeyState.KEY_RIGHT) && carousel != null) {
					carousel.selectNext();
					lastDirection = 1;
				}

			} else {
				HomescreenController.getInstance().refreshCurrentScreen();
			}
		} else {
			HomescreenController.getInstance().pause();
		}
	}

	public final void tick() {
		// Only one of three branches runs per tick: a finished request is rebuilt, or else a mode
		// change is applied, or else the idle and refresh timers are checked.
		if (resultReady) {
			this.rebuildLevel();
			loadingIndicator.setEnabled(false);
			resultReady = false;
			// requestPending is cleared only after the rebuild, so a new request cannot replace
			// fetchedItems before they are used.
			requestPending = false;
		} else if (refreshPending) {
			RecommendationsScreen self = this;
			// Leaving tilt mode hides the arrows, dims positions 0 and 1, adds a SeekAction and
			// starts the stepping task. Entering tilt mode only stops that task.
			if (!tiltMode && self.leftArrow != null && self.rightArrow != null) {
				self.leftArrow.setEnabled(false);
				self.rightArrow.setEnabled(false);
			}

			if (self.carousel != null) {
				if (!self.tiltMode) {
					self.applyAlpha(128, false);
				}

				if (!self.tiltMode) {
					Carousel carousel = self.carousel;
					((AnimatedElement) self).getTimeline().addTask(new SeekAction(carousel));
				}
			}

			if (self.tiltMode) {
				self.cancelSleepTask();
			} else {
				self.scheduleSleepTask();
			}

			self.refreshPending = false;
		} else {
			if (this.tiltMode && !requestPending && GameEngine.getInstance().isRunning() && GameEngine.getInstance().isIdleTimerRunning()) {
				// In tilt mode, an idle time above 15000 pauses the controller. commandAction and
				// repeatMove reset this timer.
				if (GameEngine.getInstance().getIdleTime() > 15000) {
					HomescreenController.getInstance().pause();
					return;
				}
			}

			// Starts a new request once refreshIntervalMillis has passed since the last one began, but
			// only while this screen and the controller are active.
			if (GameConfig.refreshIntervalMillis > 0 && GameEngine.getInstance().getLastTime() - requestStartTime > GameConfig.refreshIntervalMillis && super.onScreen && HomescreenController.getInstance().active) {
				this.onEnter();
			}
		}

		if (tiltMode) {
			// From a fresh tilt until it is released, the held x reading drives repeatMove every
			// tick: bit 4 moves back, bit 8 forward. A release resets the repeat timing.
			if (shakeTriggered && (inputState & 12) != 0) {
				// Bit 4 means x above 300 and steps back. The sensor sets at most one of the two
				// bits.
				if ((inputState & 4) != 0) {
					repeatMove(-1);
				} else if ((inputState & 8) != 0) {
					repeatMove(1);
				}
			} else {
				shakeTriggered = false;
				// A cleared nextRepeatTime makes the next repeatMove call act at once.
				nextRepeatTime = 0L;
			}
		}

		super.tick();
	}

	public final void onEnter() {
		// requestPending allows only one request at a time. It is cleared by onRequestFailed, or by
		// tick after the rebuild.
		if (SessionHandler.getInstance().isConnected() && !requestPending) {
			// This start time is the base for the timed refresh in tick.
			requestStartTime = GameEngine.getInstance().getLastTime();
			loadingIndicator.setEnabled(true);
			requestPending = true;
			// This screen is the callback, so the request ends in onRequestDone.
			UrlFetchTask task = new UrlFetchTask(SessionHandler.getInstance().getRecommendationsUrl(), this);
			SessionHandler.getInstance().submit(task);
		}
	}

	public final void onUpdate() {
		// Each command is created once and stays until onReset removes it, and install is added
		// only while an item is selected. Types 7 and 4 are Command.EXIT and Command.OK.
		if (((AnimatedElement) this).isInputEnabled() && tiltMode && !HomescreenController.getInstance().isPromptShowing()) {
			synchronized (this) {
				EngineCanvas canvas = GameEngine.getInstance().getCanvas();
				if (startCommand == null) {
					startCommand = new Command(Localization.getString(7), 7, 1);
					canvas.addCommand(startCommand);
				}

				if (currentItem != null && installCommand == null) {
					installCommand = new Command(Localization.getString(16), 4, 1);
					canvas.addCommand(installCommand);
				}

				if (retryCommand == null) {
					retryCommand = new Command(Localization.getString(14), 4, 1);
					canvas.addCommand(retryCommand);
				}

				canvas.setCommandListener(this);
			}
		}
	}

	/**
	 * Nulling the fields lets the next onUpdate add fresh commands.
	 */
	public final void onReset() {
		synchronized (this) {
			EngineCanvas canvas = GameEngine.getInstance().getCanvas();
			if (startCommand != null) {
				canvas.removeCommand(startCommand);
				startCommand = null;
			}

			if (installCommand != null) {
				canvas.removeCommand(installCommand);
				installCommand = null;
			}

			if (retryCommand != null) {
				canvas.removeCommand(retryCommand);
				retryCommand = null;
			}

		}
	}

	public final void commandAction(Command command, Displayable display) {
		// Any command counts as activity for the tilt-mode idle pause in tick.
		GameEngine.getInstance().resetIdleTimer();
		if (((Object) command).equals(this.startCommand)) {
			HomescreenController.getInstance().pause();
		} else if (((Object) command).equals(this.installCommand)) {
			Object itemRef;
			// This is the monitor that onItemSelected and onItemDeselected use, so the selection
			// cannot change during the launch.
			synchronized (itemRef = this) {
				TextItem item = this.currentItem;
				// While the carousel steps, the old card has lost the selection before the new one
				// gains it, and a press then has no item to act on.
				if (item == null) {
					return;
				}
				// With useBrowserIntegration off and the store installed, the item action is launched
				// there. Otherwise its detail URL is opened, and failures are ignored.
				if (!GameConfig.useBrowserIntegration && AppLauncher.getInstance().isStoreInstalled()) {
					AppLauncher.getInstance().openUrl(item.model.uri);
				} else {
					String url = SessionHandler.buildDetailUrl(item.model.uri, true);
					try {
						((MIDlet) BaseMidlet.instance).platformRequest(url);
					} catch (Exception e) {
					}
				}

			}
		} else if (((Object) command).equals(this.retryCommand)) {
			this.onEnter();
		}

	}

	/**
	 * Only a real change sets refreshPending, and tick applies the new presentation on its next
	 * run.
	 */
	public final synchronized void setTiltMode(boolean mode) {
		if (this.tiltMode != mode) {
			this.tiltMode = mode;
			refreshPending = true;
		}
	}

	private void cancelSleepTask() {
		if (this.sleepTask != null) {
			((TimedEvent) sleepTask).removed = true;
			sleepTask = null;
		}

	}

	private void scheduleSleepTask() {
		this.cancelSleepTask();
		// Cancelling first keeps at most one stepping task on the timeline.
		sleepTask = ((AnimatedElement) this).getTimeline().addTask(new CarouselAutoStepTask(this));
	}

	public final void onItemSelected(CarouselItem item) {
		synchronized (this) {
			currentItem = (TextItem) item;
		}

		if (stateTask != null && item != null) {
			((TimedEvent) stateTask).removed = true;
		}

		// The selection task receives the neighbours at -1 and +1. This dereferences carousel, so
		// it must be set when this is called.
		stateTask = ((AnimatedElement) this).getTimeline().addTask(new ItemSelectTask(carousel.getRelativeItem(-1), item, carousel.getRelativeItem(1)));
		this.cancelPendingTask();
		// cancelPendingTask above drops any earlier fade before a new one is scheduled.
		if (tiltMode) {
			RecommendationsScreen self = this;
			if (self.leftArrow != null || self.rightArrow != null) {
				self.pendingTask = ((AnimatedElement) self).getTimeline().addTask(new ArrowFadeInTask(self));
			}
		}

	}

	public final void onItemDeselected() {
		synchronized (this) {
			currentItem = null;
		}

		if (stateTask != null) {
			((TimedEvent) stateTask).removed = true;
			stateTask = null;
		}

		this.cancelPendingTask();
		// Arrows are hidden between selections in both modes.
		if (leftArrow != null) {
			leftArrow.setEnabled(false);
		}

		if (rightArrow != null) {
			rightArrow.setEnabled(false);
		}

	}

	public final void refresh() {
		// Same start rule as onShow, but only while on screen and without queuing in pendingTasks.
		if (!finished && super.onScreen) {
			this.onEnter();
			if (requestPending) {
				finished = true;
			}
		}

	}

	private void cancelPendingTask() {
		if (this.pendingTask != null) {
			((AnimatedElement) this).getTimeline().removeTask(pendingTask);
			pendingTask = null;
		}

	}

	public final void onRequestFailed() {
		GameEngine.getInstance().resetIdleTimer();
		loadingIndicator.setEnabled(false);
		// Clearing the flag lets onEnter, the retry command or the timed refresh start another
		// request.
		requestPending = false;
	}

	public final void onRequestDone(ApiClient client) {
		GameEngine.getInstance().resetIdleTimer();
		// A nonzero errorCode is a failure. On success only the result and a flag are stored, and
		// tick does the rebuild.
		if (!(client.errorCode == 0)) {
			this.onRequestFailed();
		} else {
			fetchedItems = ((UrlFetchTask) client).result;
			resultReady = true;
		}
	}

	/**
	 * At most 5 items are taken, and fetchedItems is released afterwards. The arrows are created once
	 * and reused across rebuilds. onReset runs before onUpdate so commands are rebuilt;
	 * currentItem is null, so no install command is added yet.
	 */
	private synchronized void rebuildLevel() {
		this.currentItem = null;
		this.onReset();
		// The old strip is detached and its items cleared before a new carousel replaces it.
		if (carousel != null) {
			((WidgetGroup) this).removeChild(carousel.getStrip());
			carousel.clearItems();
			carousel = null;
		}

		carousel = new Carousel(this, 200, 2, 1, 400);
		carousel.setStepDelay(350L);
		carousel.getStrip().setPosition(0, 14080);
		carousel.getStrip().setOffset(0, tiltMode ? 0 : -19200);

		// Example: a result with 8 items fills the carousel with items 0 to 4, and one with 3
		// items uses all 3.
		for (int index = 0; index < fetchedItems.items.size() && index < 5; ++index) {
			TextItem item;
			(item = new TextItem(fetchedItems.getItem(index))).callback = this;
			carousel.addItem(item);
		}

		this.fetchedItems = null;
		this.applyAlpha(tiltMode ? 255 : 128, false);
		carousel.layout();
		((WidgetGroup) this).addChild(carousel.getStrip());
		AlphaImage alpha;
		// A null leftArrow means neither arrow exists yet, so both are created together. The right
		// one gets setTransform(3) and the opposite x position.
		if (leftArrow == null) {
			leftArrow = new Sprite(TextUtil.loadImage("/arrow.png"));
			leftArrow.setPosition(-11520, 14080);
			(alpha = new AlphaImage(leftArrow.getCurrentImage())).setAlpha(255);
			leftArrow.drawable = alpha;
			((WidgetGroup) this).addChild(leftArrow);
			rightArrow = new Sprite(TextUtil.loadImage("/arrow.png"));
			rightArrow.setTransform(3);
			rightArrow.setPosition(11520, 14080);
			(alpha = new AlphaImage(rightArrow.copyCurrentImage())).setAlpha(255);
			rightArrow.drawable = alpha;
			((WidgetGroup) this).addChild(rightArrow);
		}

		// The arrows show only in tilt mode, and the stepping task runs only outside it.
		leftArrow.setEnabled(this.tiltMode);
		rightArrow.setEnabled(this.tiltMode);
		if (tiltMode) {
			this.cancelSleepTask();
		} else {
			this.scheduleSleepTask();
		}

		this.onReset();
		this.onUpdate();
	}

	public final void onPositionChanged(int inputFlags, int gestureFlags, boolean tiltActive) {
		inputState = inputFlags;
		// The flag is set only when the same x bit is in both masks, meaning x is past ±300 and
		// moved by more than 50 that way since the last callback. Example: x going from 280 to 360
		// triggers, while a steady 360 leaves the flag as it was.
		if ((gestureFlags & 4) != 0 && (inputFlags & 4) != 0 || (gestureFlags & 8) != 0 && (inputFlags & 8) != 0) {
			shakeTriggered = true;
		}

	}

	// Moves the carousel, repeating faster while the same direction is held
	private void repeatMove(int direction) {
		long time = GameEngine.getInstance().getLastTime();
		// Example: the first call at t 0 moves and schedules t 600 with a delay of 300. At t 600
		// the delay becomes 275 and the next repeat is at t 875, reaching the 100 floor after
		// eight repeats. Same-direction calls before the scheduled time do nothing.
		if (nextRepeatTime > 0L && time >= nextRepeatTime && lastDirection == direction) {
			GameEngine.getInstance();
			// Each move also turns the lights on and resets the idle timer, so the tilt-mode idle
			// pause in tick does not fire while tilting.
			GameEngine.lightsOn();
			GameEngine.getInstance().resetIdleTimer();
			repeatDelay -= 25;
			repeatDelay = Math.max(repeatDelay, 100);
			nextRepeatTime = time + (long) repeatDelay;
			if (carousel != null) {
				if (direction == -1) {
					carousel.selectPrevious();
				} else {
					carousel.selectNext();
				}
			}
		} else if (lastDirection != direction || nextRepeatTime <= 0L) {
			// A new direction, or no schedule, moves at once and waits 600 before the first
			// repeat.
			lastDirection = direction;
			GameEngine.getInstance();
			GameEngine.lightsOn();
			GameEngine.getInstance().resetIdleTimer();
			repeatDelay = 300;
			nextRepeatTime = time + 600L;
			if (carousel != null) {
				if (direction == -1) {
					carousel.selectPrevious();
				} else {
					carousel.selectNext();
				}
			}
		}

	}

	public final void activate() {
		// A pending dismiss action from onIdle is flagged removed before the screen is
		// reactivated.
		if (idleTask != null) {
			((TimedEvent) idleTask).removed = true;
			idleTask = null;
		}

		super.activate();
	}
}
