/*
 * Shows a ranked list of items in a carousel on the homescreen, with a rank-number icon, a wrapped
 * title, paged labels and Exit, open-store and retry softkeys. onShow takes the session's last
 * result, and onEnter submits a UrlFetchTask whose onRequestDone stores the new list. The next
 * tick then rebuilds the carousel. On each later tick the screen follows the centred card to
 * update icon and title, and turns label pages every 3000 ms. The fields pendingTask, imageTask
 * and loadTask each hold at most one scheduled task, and each is cancelled before it is replaced.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public final class GameListScreen extends Actor implements ItemSelectionListener, ApiCallback, CommandListener, PositionListener {
    WidgetGroup layer;
    Sprite topIcon;
    Sprite titleText;
    Sprite indexIcon;
    Sprite bottomIcon;
    Sprite pageCounter;
    private Carousel carousel;
    /**
     * Holds either the page fade-out task from tick or the screen fade task from moveVertical or
     * slideVertical. While it is non-null, tick starts no page turn.
     */
    TimedEvent pendingTask;
    /**
     * Start alpha for the background sprites and for RevealingText labels, and the value handed to
     * every fade task.
     */
    int currentAlpha = 0;
    /**
     * Set true by moveVertical and slideVertical. While true, slideHorizontal returns at once.
     */
    boolean ignoreResults = false;
    private Command retryCommand;
    private Command openStoreCommand;
    private Command exitCommand;
    private boolean started = false;
    /**
     * True from onEnter until onRequestFailed or a successful rebuild in tick. While true, onEnter
     * sends nothing and tick skips the idle pause.
     */
    private boolean roamingRequested = false;
    private LoadingSpinner loadingBar = null;
    /**
     * Engine time of the last request, or of onActivate. tick measures refreshIntervalMillis from
     * it.
     */
    private long lastRequestTime;
    /**
     * Starts at -1 so that the first updateIcon call with a non-negative index builds the icon.
     */
    private int currentIconIndex = -1;
    private String currentTitle;
    TimedEvent loadTask;
    private boolean scrollActive = false;
    /**
     * Latest key mask from onPositionChanged. Bits 4 and 8 drive handleScroll in tick.
     */
    private int keyState = 0;
    /**
     * Milliseconds between repeated tilt scrolls. It starts at 300 per direction and drops by 25
     * per repeat, down to 100.
     */
    private int scrollDelay = 600;
    /**
     * Engine time of the next allowed repeat scroll. 0 means no tilt scroll is running.
     */
    private long nextScrollTime = 0L;
    private int scrollDirection = 0;
    /**
     * Cells with an x position and a target widget. layoutItems fills one label into each cell.
     */
    Vector itemSlots = new Vector();
    /**
     * Labels in page order. Slot s of page p reads index p * pageSize + s.
     */
    Vector itemLabels = new Vector();
    int pageSize;
    int pageCount;
    int pageIndex;
    boolean titleIsLong;
    /**
     * Wall-clock time from System.currentTimeMillis, not engine time, of the next page turn.
     */
    private long autoAdvanceAt;
    /**
     * Set true when the page index wraps to 0. While true, page turns leave the idle timer
     * running.
     */
    boolean firstPage = true;

    private ItemList itemList = null;
    private boolean itemsChanged = false;

    /**
     * Read and written under this object's lock, by onItemSelected, onItemDeselected, rebuildList
     * and commandAction.
     */
    private ImageItem selectedCard;
    /**
     * Rank of the card whose icon and title are showing. tick compares it with the centred card to
     * spot a change.
     */
    private int currentCardIndex;
    TimedEvent imageTask;

    public GameListScreen() {
        this.result = 6;
    }

    public final void onActivate() {
        // The layer gets the background, icon, title, label and counter sprites. The spinner and
        // the carousel strip are added to the actor itself.
        this.layer = new WidgetGroup();
        this.addChild(this.layer);
        // positions are in 8.8 fixed point
        this.topIcon = new Sprite(ImageCache.top25Background);
        // -3328 / 256 = -13 px up.
        this.topIcon.setOffset(0, -3328);
        // Both background sprites start at the alpha held in currentAlpha; applyValue can change it.
        AlphaImage topAlpha;
        (topAlpha = new AlphaImage(this.topIcon.getCurrentImage())).setAlpha(this.currentAlpha);
        this.topIcon.drawable = topAlpha;
        this.layer.addChild(this.topIcon);
        this.bottomIcon = new Sprite(ImageCache.top25Star);
        // 19200 / 256 = 75 px right and -15360 / 256 = -60 px. updateIcon puts the rank number at
        // the same offset over this star.
        this.bottomIcon.setOffset(19200, -15360);
        AlphaImage bottomAlpha;
        (bottomAlpha = new AlphaImage(this.bottomIcon.getCurrentImage())).setAlpha(this.currentAlpha);
        this.bottomIcon.drawable = bottomAlpha;
        this.layer.addChild(this.bottomIcon);
        // Starts the refresh-interval clock at activation, so the first automatic refresh in tick
        // comes one interval later.
        this.lastRequestTime = GameEngine.getInstance().getLastTime();
        this.loadingBar = new LoadingSpinner(this.getTimeline());
        // At (-95, 110) px. Hidden until onEnter starts a request.
        this.loadingBar.setPosition(-24320, 28160);
        this.loadingBar.setEnabled(false);
        this.addChild(this.loadingBar);
    }

    public final void onShow() {
        super.onShow();
        if (!this.started) {
            // Only on the first show does the session's last result get picked up. The flag makes
            // the next tick build the carousel from it.
            this.itemList = SessionHandler.getInstance().getLastResult();
            this.itemsChanged = true;
            this.started = true;
        }

        if (GameConfig.isTiltEnabled()) {
            // Registered on every show and removed in onHide, so tilt events arrive only while the
            // screen is shown.
            AccelerometerSensor.getInstance().addListener(this);
        }

    }

    public final void onHide() {
        super.onHide();
        if (GameConfig.isTiltEnabled()) {
            AccelerometerSensor.getInstance().removeListener(this);
        }

    }

    public final void tick() {
        super.tick();
        // Input handlers reset the idle timer, so this pauses the homescreen once the idle time
        // passes 15000 with no input. It is skipped while a request is in flight.
        if (!this.roamingRequested && GameEngine.getInstance().isRunning() && GameEngine.getInstance().isIdleTimerRunning() && GameEngine.getInstance().getIdleTime() > 15000L) {
            HomescreenController.getInstance().pause();
        } else {
            // An empty or null list leaves itemsChanged set and keeps the current carousel. The
            // rebuild happens here rather than in onRequestDone.
            if (this.itemsChanged && this.itemList != null && this.itemList.items.size() > 0) {
                this.rebuildList();
                this.loadingBar.setEnabled(false);
                this.itemsChanged = false;
                this.roamingRequested = false;
            } else if (GameConfig.refreshIntervalMillis > 0L && GameEngine.getInstance().getLastTime() - this.lastRequestTime > GameConfig.refreshIntervalMillis && super.onScreen && HomescreenController.getInstance().active) {
                this.onEnter();
            }

            if (this.pageCount > 1 && this.autoAdvanceAt <= System.currentTimeMillis()) {
                GameListScreen screen = this;
                // Example: pageCount 3 and pageIndex 2 make 3, which wraps to 0 and sets
                // firstPage. The fade task then runs from currentAlpha.
                if (this.pendingTask == null) {
                    ++screen.pageIndex;
                    if (screen.pageIndex >= screen.pageCount) {
                        screen.pageIndex = 0;
                        screen.firstPage = true;
                    }

                    screen.pendingTask = screen.getTimeline().addTask(new PageFadeOutTask(screen, screen.currentAlpha));
                }

                // Pushes the next turn 3000 ms away even when a fade already holds pendingTask, so
                // turns do not pile up on every tick.
                this.extendDelay();
                if (!this.firstPage) {
                    GameEngine.getInstance().resetIdleTimer();
                }
            }

            // scrollActive is set by tilt events in onPositionChanged. keyState bit 4 scrolls back
            // and bit 8 scrolls forward; with neither, the tilt is released.
            if (this.scrollActive && (this.keyState & 12) != 0) {
                if ((this.keyState & 4) != 0) {
                    this.handleScroll(-1);
                } else if ((this.keyState & 8) != 0) {
                    this.handleScroll(1);
                }
            } else {
                GameListScreen screen = this;
                this.scrollActive = false;
                screen.nextScrollTime = 0L;
            }

            CarouselItem current;
            ImageItem card;
            // Catches centre changes made by selectNext and selectPrevious. Icon and title are
            // updated here, but no LineWrapTask is scheduled, unlike in onItemSelected.
            if (this.carousel != null && (current = this.carousel.getRelativeItem(0)) != null && current instanceof ImageItem && (card = (ImageItem)current).rank != this.currentCardIndex) {
                this.currentCardIndex = card.rank;
                this.updateIcon(card.rank);
                this.activate(card.model.name);
                this.extendDelay();
            }

        }
    }

    /**
     * Synchronized because onItemSelected and commandAction also touch selectedCard and the softkeys
     * under this lock.
     */
    private synchronized void rebuildList() {
        // The same teardown as onItemDeselected: softkeys come off, label targets are hidden, the
        // delayed load is cancelled, and the old carousel's items are told to load, farthest
        // first.
        this.selectedCard = null;
        this.onReset();
        this.currentCardIndex = 0;
        this.slideHorizontal(true);
        this.cancelPending();
        this.moveHorizontal(false);
        if (this.carousel != null) {
            // The old strip is detached and emptied before the new carousel replaces it.
            this.removeChild(this.carousel.getStrip());
            this.carousel.clearItems();
            this.carousel = null;
        }

        this.carousel = new Carousel(this, 10, 7, 5, 300);
        // 14080 / 256 = 55 px down.
        this.carousel.getStrip().setPosition(0, 14080);

        for(int i = 0; i < this.itemList.items.size(); ++i) {
            ImageItem item;
            (item = new ImageItem(i + 1, "", Localization.getString(1))).setModel(this.itemList.getItem(i));
            item.callback = this;
            this.carousel.addItem(item);
        }

        this.carousel.layout();
        this.addChild(this.carousel.getStrip());
        // onReset then onUpdate re-creates the softkeys. If the screen is hidden or a prompt is
        // showing, none are added.
        this.onReset();
        this.onUpdate();
    }

    public final void draw(KeyState keys) {
        // Only one key is handled per call, in this priority: a digit, pound, star or menu key
        // pauses the homescreen; call or end refreshes the current screen; then up, down, left and
        // right.
        if (!keys.isKeyDown(KeyState.KEY_0) && !keys.isKeyDown(KeyState.KEY_1) && !keys.isKeyDown(KeyState.KEY_2) && !keys.isKeyDown(KeyState.KEY_3) && !keys.isKeyDown(KeyState.KEY_4) && !keys.isKeyDown(KeyState.KEY_5) && !keys.isKeyDown(KeyState.KEY_6) && !keys.isKeyDown(KeyState.KEY_7) && !keys.isKeyDown(KeyState.KEY_8) && !keys.isKeyDown(KeyState.KEY_9) && !keys.isKeyDown(KeyState.KEY_POUND) && !keys.isKeyDown(KeyState.KEY_STAR) && !keys.isKeyDown(KeyState.KEY_MENU)) {
            if (!keys.isKeyDown(KeyState.KEY_CALL) && !keys.isKeyDown(KeyState.KEY_END)) {
                if (keys.isKeyDown(KeyState.KEY_UP)) {
                    HomescreenController.getInstance().onScreenShown(this);
                } else if (keys.isKeyDown(KeyState.KEY_DOWN)) {
                    HomescreenController.getInstance().onScreenHidden(this);
                } else if (keys.isKeyDown(KeyState.KEY_LEFT)) {
                    if (this.carousel != null) {
                        this.carousel.selectPrevious();
                        // Recording the direction here means a later tilt the same way continues
                        // through handleScroll's repeat branch instead of restarting the scroll.
                        this.scrollDirection = -1;
                    }
                } else if (keys.isKeyDown(KeyState.KEY_RIGHT)) {
                    if (this.carousel != null) {
                        this.carousel.selectNext();
                        this.scrollDirection = 1;
                    }
                }

            } else {
                HomescreenController.getInstance().refreshCurrentScreen();
            }
        } else {
            HomescreenController.getInstance().pause();
        }
    }

    final void extendDelay() {
        // Uses the wall clock to match the check in tick. Each call moves the next page turn to
        // 3000 ms from now.
        this.autoAdvanceAt = System.currentTimeMillis() + 3000L;
    }

    /**
     * Kept in imageTask so slideHorizontal can cancel it. A wrap still pending is cancelled first:
     * two wraps due in the same frame run newest first, so the older text would win.
     */
    private synchronized void fetchUrl(String title, boolean reselected) {
        if (this.imageTask != null) {
            this.imageTask.finished = true;
            this.getTimeline().removeTask(this.imageTask);
        }
        this.imageTask = this.getTimeline().addTask(new LineWrapTask(this, title, reselected));
    }

    private void slideHorizontal(boolean force) {
        // While a vertical fade is running, this does nothing, so the fade task keeps its
        // pendingTask slot.
        if (!this.ignoreResults) {
            if (this.pendingTask != null) {
                this.pendingTask.finished = true;
                this.getTimeline().removeTask(this.pendingTask);
                this.pendingTask = null;
            }

            if (this.imageTask != null) {
                this.imageTask.finished = true;
                this.getTimeline().removeTask(this.imageTask);
            }

            for(int i = 0; i < this.itemSlots.size(); ++i) {
                Cell cell;
                if ((cell = (Cell)this.itemSlots.elementAt(i)).target != null) {
                    // Hides the label widgets without removing them. layoutItems removes and
                    // replaces them.
                    cell.target.setEnabled(false);
                }

                if (this.pageCounter != null) {
                    this.pageCounter.setEnabled(false);
                }
            }

        }
    }

    public final void onItemSelected(CarouselItem result) {
        synchronized(this) {
            // Stored before the type check, under the same lock that commandAction uses to read
            // it.
            this.selectedCard = (ImageItem)result;
        }

        if (result instanceof ImageItem) {
            ImageItem card = (ImageItem)result;
            this.currentCardIndex = card.rank;
            this.updateIcon(card.rank);
            this.activate(card.model.name);
            // false marks a fresh selection. onCardSelected passes true for a reselected card.
            this.fetchUrl(card.title, false);
            // Loads the selected card itself, before DelayedLoadTask runs.
            result.load();
        }

        // Any earlier DelayedLoadTask is cancelled first, so at most one is scheduled.
        GameListScreen screen = this;
        this.cancelPending();
        screen.loadTask = screen.getTimeline().addTask(new DelayedLoadTask(screen));
    }

    public final void onItemDeselected() {
        synchronized(this) {
            this.selectedCard = null;
        }

        // Hides labels and cancels pending tasks, then asks every carousel item within 12 of
        // centre to load, farthest first.
        this.slideHorizontal(true);
        this.cancelPending();
        this.moveHorizontal(false);
    }

    private void updateIcon(int index) {
        // Repeated calls with the same rank leave the sprite alone. A new rank replaces it in the
        // layer.
        if (index != this.currentIconIndex) {
            this.currentIconIndex = index;
            if (this.indexIcon != null) {
                this.layer.removeChild(this.indexIcon);
                this.indexIcon = null;
            }

            this.indexIcon = new Sprite(ImageCache.getNumberImage(index));
            this.indexIcon.anchorFlags = 3;
            this.indexIcon.setOffset(19200, -15360);
            AlphaImage alpha;
            (alpha = new AlphaImage(this.indexIcon.getCurrentImage())).setAlpha(255);
            this.indexIcon.drawable = alpha;
            this.layer.addChild(this.indexIcon);
        }

    }

    private void activate(String title) {
        // Rebuilt only when the text changes, so selecting the same name again costs nothing.
        if (!title.equals(this.currentTitle)) {
            this.currentTitle = title;
            if (this.titleText != null) {
                this.layer.removeChild(this.titleText);
                this.titleText = null;
            }

            StyledText text;
            ImageCache.addBorder(text = new StyledText(title, GameConfig.largeFont, 16777215), 0);
            // Wraps at 135 px with at most 2 lines. A two-line title sets titleIsLong, which also
            // pushes the label rows in layoutItems down one line.
            text.setWrapWidth(135);
            text.setWrapLimit(2);
            text.startScroll();
            text.setAlignCenter();
            this.titleIsLong = text.getLineCount() > 1;
            this.titleText = new Sprite(text.getImage());
            this.titleText.anchorFlags = 6;
            // -20480 / 256 = -80 px. The y offset is -12800 / 256 = -50 px for two lines and
            // -14592 / 256 = -57 px for one.
            this.titleText.setOffset(-20480, this.titleIsLong ? -12800 : -14592);
            AlphaImage alpha;
            (alpha = new AlphaImage(this.titleText.getCurrentImage())).setAlpha(255);
            this.titleText.drawable = alpha;
            this.layer.addChild(this.titleText);
        }

    }

    final void layoutItems(int page) {
        int lineHeight = GameConfig.plainFont.getLineHeight();
        // first row starts lower when the title takes two lines
        int y = this.titleIsLong ? lineHeight - 48 : -48;
        // Example: pageSize 4 and page 2 read labels 8 to 11.
        int labelIndex = page * this.pageSize;

        for(int slot = 0; slot < this.itemSlots.size(); ++slot) {
            Cell cell;
            // Old targets are removed first. An animated RevealingText has its reveal task flagged
            // removed and its frame reset.
            if ((cell = (Cell)this.itemSlots.elementAt(slot)).target != null) {
                this.layer.removeChild(cell.target);
                if (cell.target instanceof RevealingText) {
                    RevealingText old;
                    if ((old = (RevealingText)cell.target).revealTask != null) {
                        ((TimedEvent)old.revealTask).removed = true;
                    }

                    old.revealTask = null;
                    old.holding = 1;
                    old.setText(old.title);
                }

                cell.target = null;
            }

            int current = labelIndex;
            GameListScreen screen = this;
            // An index past the end, or an empty or null label list, gives "", which leaves the
            // slot empty.
            String label = this.itemLabels != null && !screen.itemLabels.isEmpty() && current >= 0 && current < screen.itemLabels.size() ? (String)screen.itemLabels.elementAt(current) : "";
            ++labelIndex;
            // A label equal to string 1 gets an animated RevealingText; any other non-empty label
            // gets a static sprite.
            if (!label.equals("") && !label.equals(Localization.getString(1))) {
                StyledText text;
                (text = new StyledText(label, GameConfig.plainFont, 16777215)).setWrapLimit(1);
                Sprite sprite = new Sprite(text.getImage());
                cell.target = sprite;
                AlphaImage alpha;
                (alpha = new AlphaImage(sprite.getCurrentImage())).setAlpha(255);
                sprite.drawable = alpha;
                this.layer.addChild(cell.target);
                // A lone label sits at a fixed -25 px. Otherwise labels go at the slot's x and
                // the running y.
                if (this.itemLabels.size() == 1) {
                    cell.target.anchorFlags = 17;
                    cell.target.setOffset(0, -6400);
                } else {
                    cell.target.anchorFlags = 20;
                    // y << 8 turns pixels into 8.8 fixed point. For example, -32 becomes -8192.
                    cell.target.setOffset(cell.x, y << 8);
                }
            } else if (label.equals(Localization.getString(1))) {
                RevealingText layerItem;
                (layerItem = new RevealingText(this, label, GameConfig.plainFont, GameConfig.defaultPlainFont, 16777215)).anchorFlags = 20;
                // The shift binds after the subtraction, so a 60 px label gives (0 - 30) << 8 =
                // -7680, which centres it.
                layerItem.setOffset(0 - GameConfig.plainFont.stringWidth(label) / 2 << 8, -6400);
                RevealingText animated = layerItem;
                // A new object's revealTask is cleared and the text reset before a fresh
                // TitleScrollEvent is scheduled on the screen's timeline.
                if (layerItem.revealTask != null) {
                    ((TimedEvent)animated.revealTask).removed = true;
                }

                animated.revealTask = null;
                animated.holding = 1;
                animated.setText(animated.title);
                animated.revealedLength = 0;
                animated.holdTime = 0L;
                animated.revealTask = new TitleScrollEvent(animated);
                animated.screen.getTimeline().addTask(animated.revealTask);
                // Unlike the static labels at 255, this label starts at currentAlpha so that it
                // joins the running fade.
                layerItem.setAlpha(this.currentAlpha);
                cell.target = layerItem;
                this.layer.addChild(cell.target);
            }

            // y grows for every slot, including empty ones, so rows keep fixed places.
            y += lineHeight;
        }

        if (this.pageCounter != null) {
            this.layer.removeChild(this.pageCounter);
            this.pageCounter = null;
        }

        if (this.pageCount > 1) {
            // Example: pageIndex 1 of pageCount 3 reads "(2/3)". It is drawn at (65, 20) px.
            String counterText = new StringBuffer().append("(").append(this.pageIndex + 1).append("/").append(this.pageCount).append(")").toString();
            StyledText counter = new StyledText(counterText, GameConfig.plainFont, 16777215);
            this.pageCounter = new Sprite(counter.getImage());
            this.pageCounter.anchorFlags = 3;
            this.pageCounter.setOffset(16640, 5120);
            AlphaImage alpha;
            (alpha = new AlphaImage(this.pageCounter.getCurrentImage())).setAlpha(255);
            this.pageCounter.drawable = alpha;
            this.layer.addChild(this.pageCounter);
        }

    }

    /**
     * Softkeys are added only while shown and while no prompt is showing. Each is created
     * once, so repeated calls add no duplicates. Command type 7 is EXIT and 4 is OK, all at
     * priority 1.
     */
    public final void onUpdate() {
        if (this.isInputEnabled() && !HomescreenController.getInstance().isPromptShowing()) {
            synchronized(this) {
                EngineCanvas canvas = GameEngine.getInstance().getCanvas();
                if (this.exitCommand == null) {
                    this.exitCommand = new Command(Localization.getString(7), 7, 1);
                    canvas.addCommand(this.exitCommand);
                }

                if (this.openStoreCommand == null) {
                    this.openStoreCommand = new Command(Localization.getString(16), 4, 1);
                    canvas.addCommand(this.openStoreCommand);
                }

                if (this.retryCommand == null) {
                    this.retryCommand = new Command(Localization.getString(14), 4, 1);
                    canvas.addCommand(this.retryCommand);
                }

                // Set even when every softkey already exists.
                canvas.setCommandListener(this);
            }
        }
    }

    public final void onReset() {
        synchronized(this) {
            Displayable displayable = GameEngine.getInstance().getCanvas();
            // Each softkey is nulled after removal, so the next onUpdate creates and adds it
            // again.
            if (this.exitCommand != null) {
                displayable.removeCommand(this.exitCommand);
                this.exitCommand = null;
            }

            if (this.openStoreCommand != null) {
                displayable.removeCommand(this.openStoreCommand);
                this.openStoreCommand = null;
            }

            if (this.retryCommand != null) {
                displayable.removeCommand(this.retryCommand);
                this.retryCommand = null;
            }

        }
    }

    public final void commandAction(Command command, Displayable displayable) {
        // Any softkey press counts as activity for the idle pause in tick.
        GameEngine.getInstance().resetIdleTimer();
        if (command.equals(this.exitCommand)) {
            HomescreenController.getInstance().pause();
        } else if (command.equals(this.openStoreCommand)) {
            synchronized(this) {
                // With no centred card selected, the open-store key does nothing.
                if (this.selectedCard != null) {
                    ImageItem card = this.selectedCard;
                    // Uses the store app when it is installed and browser integration is off.
                    // Otherwise it builds a detail URL for platformRequest. An exception from that
                    // request is caught and the screen stays as it is.
                    if (!GameConfig.useBrowserIntegration && AppLauncher.getInstance().isStoreInstalled()) {
                        AppLauncher.getInstance().openUrl(card.model.uri);
                    } else {
                        String url = SessionHandler.buildDetailUrl(card.model.uri, true);

                        try {
                            BaseMidlet.instance.platformRequest(url);
                        } catch (Exception e) {
                        }
                    }
                }

            }
        } else if (command.equals(this.retryCommand)) {
            this.onEnter();
        }

    }

    /**
     * At most one request at a time, and only while connected. roamingRequested is cleared by
     * onRequestFailed, or by tick after a rebuild.
     */
    public final void onEnter() {
        if (SessionHandler.getInstance().isConnected() && !this.roamingRequested) {
            // Resets the refresh clock when the request is sent, not when the reply arrives.
            this.lastRequestTime = GameEngine.getInstance().getLastTime();
            this.loadingBar.setEnabled(true);
            this.roamingRequested = true;
            UrlFetchTask request = new UrlFetchTask(SessionHandler.getInstance().getTop25Url(), this);
            SessionHandler.getInstance().submit(request);
        }

    }

    public final void onRequestFailed() {
        GameEngine.getInstance().resetIdleTimer();
        this.loadingBar.setEnabled(false);
        // Lets the next onEnter send a new request.
        this.roamingRequested = false;
    }

    public final void onRequestDone(ApiClient response) {
        GameEngine.getInstance().resetIdleTimer();
        // A non-zero errorCode counts as failure. On success the response is cast to UrlFetchTask
        // to take its result.
        boolean succeeded = response.errorCode == 0;
        if (!succeeded) {
            this.onRequestFailed();
        } else {
            this.itemList = ((UrlFetchTask)response).result;
            // The spinner and roamingRequested stay set until tick rebuilds. If the list arrives
            // empty, both stay set and the old carousel remains.
            this.itemsChanged = true;
        }

    }

    public final void setPosition(int x, int y) {
        super.setPosition(x, y);
        // Shifts the layer by the negated y that the actor received.
        this.layer.setOffset(0, -y);
    }

    /**
     * ignoreResults keeps slideHorizontal from running. The fade task takes the pendingTask
     * slot, and tick schedules no page turn while that slot is set.
     */
    protected final void moveVertical(boolean animated) {
        super.moveVertical(animated);
        if (this.pendingTask != null) {
            this.pendingTask.finished = true;
            this.getTimeline().removeTask(this.pendingTask);
        }

        this.ignoreResults = true;
        this.pendingTask = this.getTimeline().addTask(new ScreenFadeInTask(this, this.currentAlpha));
    }

    /**
     * Same as moveVertical, with ScreenFadeOutTask.
     */
    protected final void slideVertical(boolean animated) {
        super.slideVertical(animated);
        if (this.pendingTask != null) {
            this.pendingTask.finished = true;
            this.getTimeline().removeTask(this.pendingTask);
        }

        this.ignoreResults = true;
        this.pendingTask = this.getTimeline().addTask(new ScreenFadeOutTask(this, this.currentAlpha));
    }

    public final void onCardSelected(ImageItem card) {
        CarouselItem current;
        // Acts only when the given card is the one now centred, so calls for cards scrolled away
        // are ignored.
        if ((current = this.carousel.getRelativeItem(0)) != null && current instanceof ImageItem && current == card) {
            ImageItem selected;
            this.updateIcon((selected = (ImageItem)current).rank);
            this.activate(selected.model.name);
            this.fetchUrl(selected.title, true);
            this.extendDelay();
        }

    }

    public final synchronized void refresh() {
        if (this.carousel != null) {
            this.carousel.selectFirst();
        }

    }

    /**
     * Cancels the scheduled DelayedLoadTask, if any.
     */
    private void cancelPending() {
        if (this.loadTask != null) {
            this.loadTask.finished = true;
            this.getTimeline().removeTask(this.loadTask);
            this.loadTask = null;
        }

    }

    final synchronized void moveHorizontal(boolean nearestFirst) {
        if (this.carousel != null) {
            CarouselItem item;
            // The centre item is loaded first. Then up to 12 items on each side are loaded, left
            // before right at each offset.
            if ((item = this.carousel.getRelativeItem(0)) != null && item instanceof ImageItem) {
                ((ImageItem)item).startLoad();
            }

            int offset;
            // true goes from the nearest neighbours outward. false goes from offset 12 inward.
            if (nearestFirst) {
                for(offset = 1; offset <= 12; ++offset) {
                    if ((item = this.carousel.getRelativeItem(-offset)) != null && item instanceof ImageItem) {
                        ((ImageItem)item).startLoad();
                    }

                    if ((item = this.carousel.getRelativeItem(offset)) != null && item instanceof ImageItem) {
                        ((ImageItem)item).startLoad();
                    }
                }
            } else {
                for(offset = 12; offset >= 1; --offset) {
                    if ((item = this.carousel.getRelativeItem(-offset)) != null && item instanceof ImageItem) {
                        ((ImageItem)item).startLoad();
                    }

                    if ((item = this.carousel.getRelativeItem(offset)) != null && item instanceof ImageItem) {
                        ((ImageItem)item).startLoad();
                    }
                }
            }

        }
    }

    public final void onPositionChanged(int keys, int changed, boolean pressed) {
        this.keyState = keys;
        // A bit must have just changed and now be set. scrollActive is never cleared here; tick
        // clears it once both bits are released.
        if ((changed & 4) != 0 && (keys & 4) != 0 || (changed & 8) != 0 && (keys & 8) != 0) {
            this.scrollActive = true;
        }

    }

    private void handleScroll(int direction) {
        long now = GameEngine.getInstance().getLastTime();
        // Example: a first tilt at 1000 selects at once and waits until 1600. Repeats then come at
        // delays of 275, 250 and so on, reaching 100 after 8 repeats. Calls before nextScrollTime
        // in the same direction do nothing.
        if (this.nextScrollTime > 0L && now >= this.nextScrollTime && this.scrollDirection == direction) {
            GameEngine.getInstance();
            GameEngine.lightsOn();
            GameEngine.getInstance().resetIdleTimer();
            // repeated scrolling speeds up down to a minimum delay
            this.scrollDelay -= 25;
            this.scrollDelay = Math.max(this.scrollDelay, 100);
            this.nextScrollTime = now + (long)this.scrollDelay;
            if (this.carousel != null) {
                if (direction == -1) {
                    this.carousel.selectPrevious();
                } else {
                    this.carousel.selectNext();
                }
            }
        } else if (this.scrollDirection != direction || this.nextScrollTime <= 0L) {
            this.scrollDirection = direction;
            GameEngine.getInstance();
            GameEngine.lightsOn();
            GameEngine.getInstance().resetIdleTimer();
            this.scrollDelay = 300;
            this.nextScrollTime = now + 600L;
            if (this.carousel != null) {
                if (direction == -1) {
                    this.carousel.selectPrevious();
                } else {
                    this.carousel.selectNext();
                }
            }
        }

    }

    /**
     * Sets the alpha of a Sprite's AlphaImage or of a RevealingText. A null target
     * or any other type is left alone.
     */
    static void applyValue(GameListScreen screen, AnchoredWidget target, int value) {
        int alpha = value;
        AnchoredWidget sprite = target;
        if (target != null) {
            if (sprite instanceof Sprite) {
                AlphaImage image;
                // Expects every Sprite passed here to carry an AlphaImage drawable, as all sprites
                // built in this class do.
                if ((image = (AlphaImage)((Sprite)sprite).drawable) != null) {
                    image.setAlpha(alpha);
                }
            } else if (sprite instanceof RevealingText) {
                ((RevealingText)sprite).setAlpha(alpha);
            }
        }

    }

}
