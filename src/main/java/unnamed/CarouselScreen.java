/*
 * Shows the installed applications as a horizontal carousel, with soft commands to launch the
 * selected one, leave, reload and toggle whether hidden applications are listed. onEnter starts a
 * CarouselLoadThread at most once at a time, and the static helpers buildCarousel, setCarousel and
 * setRefreshPending fill pendingList and raise refreshPending from outside the instance. The next
 * tick swaps pendingList into list, picks a starting selection and clears loading so another load
 * may start. The show-hidden choice is kept in record 1 of a record store and cached in
 * showHidden. Each tick also runs the idle pause, the timed refresh, automatic scrolling and the
 * tilt-driven repeat scrolling fed by onPositionChanged.
 */
package unnamed;

import com.sonyericsson.ams.Application;
import com.sonyericsson.ams.ApplicationManager;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The carousel of installed applications.
 */
public final class CarouselScreen extends Actor
        implements ItemSelectionListener, CommandListener, PositionListener {

    /**
     * Whether the carousel has input focus; it decides the list alpha, the title and background
     * visibility, the automatic scroll gap and whether tilt scrolling runs.
     */
    private boolean inputActive = false;
    private Carousel list;
    /**
     * List handed over through setCarousel; tick moves it into list only once refreshPending is
     * set.
     */
    private Carousel pendingList;
    /**
     * Engine time of the last automatic scroll step, used by tick to space the steps.
     */
    private long lastCheckTime;
    private Sprite titleImage;
    private AlphaImage titleEffect;
    /**
     * True between activate and deactivate; automatic scrolling runs only while it is set.
     */
    private boolean screenShown = false;
    /**
     * Running automatic scroll step, kept so cancelScroll can finish it when the user moves the
     * list.
     */
    private TimedEvent scrollTask;
    private Sprite backgroundImage;
    private Command playCommand;
    private Command exitCommand;
    private Command reloadCommand;
    private Command toggleCommand;
    /**
     * Whether the last loaded list had no items; the play command is left out while it is true.
     */
    private boolean empty = false;
    private boolean refreshPending = false;
    /**
     * Stays true from onEnter until tick has swapped in the new list, so only one load thread
     * runs at a time.
     */
    private boolean loading = false;
    private LoadingSpinner progressBar = null;
    /**
     * Engine time when the last load started; the timed refresh in tick counts from here.
     */
    private long lastRefreshTime;
    private ScrollPanel selectedItem;
    /**
     * Item chosen as the start selection after a load; setActive selects it again when focus is
     * lost.
     */
    private CarouselItem selectedEntry;
    /**
     * Set by onPositionChanged when a tilt bit turns on, cleared by tick once neither tilt bit is
     * set.
     */
    private boolean keyHeld = false;
    private int keyState = 0;
    /**
     * Current gap in ms between repeated tilt steps, shortened by scrollBy on each repeat.
     */
    private int repeatDelay = 600;
    private long nextRepeatTime = 0;
    private int repeatDirection = 0;
    /**
     * Cached show-hidden setting; null until isShowHidden reads it or save writes it.
     */
    private Boolean showHidden = null;
    /** Name of the record store for the settings */
    private static String recordStoreName = "Gsb-Record-Store";

    public CarouselScreen() {
        super.result = 4;
    }

    public final void onActivate() {
        inputActive = HomescreenController.getInstance().active;
        progressBar = new LoadingSpinner(getTimeline());
        // Equal to -95 * 256 and 110 * 256, the same scale as the 55 * 256 and 30 * 256 used for
        // the strip and title.
        progressBar.setPosition(-24320, 28160);
        progressBar.setEnabled(false);
        addChild(progressBar);

        // The spinner has to exist first, since onEnter enables it.
        onEnter();
    }

    /**
     * Reads the setting once and caches it. A missing store throws a RecordStoreException, which
     * gives false, as does an empty record; any nonzero first byte gives true.
     */
    private boolean isShowHidden() {
        // Check the stored value
        if (showHidden == null) {
            RecordStore recordStore;
            try {
                recordStore = RecordStore.openRecordStore(recordStoreName, false);
                byte[] data = recordStore.getRecord(1);
                if (data != null && data.length > 0) {
                    showHidden = new Boolean(data[0] != 0);
                } else {
                    showHidden = new Boolean(false);
                }
                recordStore.closeRecordStore();
            } catch (RecordStoreException e) {
                showHidden = new Boolean(false);
            }
        }
        return showHidden.booleanValue();
    }

    /**
     * One AppIcon is added per non-null entry point, so an application with three entry points
     * gives three icons. Hidden applications are dropped by the getApplications call and by the
     * property check unless showing hidden ones.
     */
    private Vector loadApplications() {
        // Collect an entry for every entry point of the visible applications
        Vector result = new Vector();
        Application[] apps = null;
        boolean showHidden = isShowHidden();

        if (showHidden) {
            apps = ApplicationManager.getApplicationManager().getApplications();
        } else {
            apps = ApplicationManager.getApplicationManager().getApplications(1);
        }

        for (int index = 0; apps != null && index < apps.length; index++) {
            if (apps[index] != null) {
                // Applications marked SEMC-MIDlet-Hidden Y, in any case, are skipped unless
                // hidden ones are shown.
                String value = apps[index].getProperty("SEMC-MIDlet-Hidden");
                if (showHidden || value == null || !value.equalsIgnoreCase("Y")) {
                    value = apps[index].getProperty("MIDlet-Name");
                    // Applications whose MIDlet-Name is exactly "Game Carousel" are left out of
                    // the list.
                    if (value == null || !value.equals("Game Carousel")) {
                        Application.EntryPoint[] entryPoints = apps[index].getEntryPoints();
                        if (entryPoints != null) {
                            for (int j = 0; j < entryPoints.length; j++) {
                                if (entryPoints[j] != null) {
                                    AppIcon entry = new AppIcon(apps[index],
                                            entryPoints[j]);
                                    result.addElement(entry);
                                }
                            }
                        }
                        try {
                            // Runs once for each application that passes the filters, even one
                            // with no entry points, so 50 listed applications add at least 500 ms
                            // to the load.
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Handles key presses rather than drawing: the first matching group wins and only one action
     * runs per call. Digits, star, pound and menu pause; call and end refresh; up and down report
     * the screen shown or hidden.
     */
    public final void draw(KeyState state) {
        // Keys that leave the carousel
        if (state.isKeyDown(KeyState.KEY_0)
                || state.isKeyDown(KeyState.KEY_1)
                || state.isKeyDown(KeyState.KEY_2)
                || state.isKeyDown(KeyState.KEY_3)
                || state.isKeyDown(KeyState.KEY_4)
                || state.isKeyDown(KeyState.KEY_5)
                || state.isKeyDown(KeyState.KEY_6)
                || state.isKeyDown(KeyState.KEY_7)
                || state.isKeyDown(KeyState.KEY_8)
                || state.isKeyDown(KeyState.KEY_9)
                || state.isKeyDown(KeyState.KEY_POUND)
                || state.isKeyDown(KeyState.KEY_STAR)
                || state.isKeyDown(KeyState.KEY_MENU)) {
            HomescreenController.getInstance().pause();
            return;
        }

        if (state.isKeyDown(KeyState.KEY_CALL)
                || state.isKeyDown(KeyState.KEY_END)) {
            HomescreenController.getInstance().refreshCurrentScreen();
            return;
        }

        if (state.isKeyDown(KeyState.KEY_UP)) {
            HomescreenController.getInstance().onScreenShown(this);
            return;
        }

        if (state.isKeyDown(KeyState.KEY_DOWN)) {
            HomescreenController.getInstance().onScreenHidden(this);
            return;
        }

        if (state.isKeyDown(KeyState.KEY_LEFT)) {
            if (list != null) {
                list.selectPrevious();
                // Recording the direction lets a tilt in the same direction continue as a repeat
                // in scrollBy instead of restarting with a fresh step.
                repeatDirection = -1;
            }
            // Any pending automatic step is finished so it does not move the list right after the
            // user did.
            cancelScroll();
            return;
        }

        if (state.isKeyDown(KeyState.KEY_RIGHT)) {
            if (list != null) {
                list.selectNext();
                repeatDirection = 1;
            }
            cancelScroll();
        }
    }

    public final void onEnter() {
        // The flag stays set until tick swaps in the new list, so reloads requested meanwhile
        // (commands, timed refresh, toggle) are ignored.
        if (!loading) {
            lastRefreshTime = GameEngine.getInstance().getLastTime();
            loading = true;
            progressBar.setEnabled(true);
            CarouselLoadThread refreshThread = new CarouselLoadThread(this);
            refreshThread.start();
        }
    }

    /**
     * Adds only the commands that are missing, so repeated calls do not duplicate them; onReset
     * must run first to rebuild one, such as the toggle label after the setting changes.
     */
    public final void onUpdate() {
        if (!isInputEnabled() || HomescreenController.getInstance().isPromptShowing()) {
            return;
        }
        synchronized (this) {
            EngineCanvas canvas = GameEngine.getInstance().getCanvas();
            if (playCommand == null && !empty) {
                playCommand = new Command(Localization.getString(13), Command.OK, 1);
                canvas.addCommand(playCommand);
            }
            if (exitCommand == null) {
                exitCommand = new Command(Localization.getString(7), Command.BACK, 1);
                canvas.addCommand(exitCommand);
            }
            if (reloadCommand == null) {
                reloadCommand = new Command(Localization.getString(14), Command.OK, 2);
                canvas.addCommand(reloadCommand);
            }
            if (toggleCommand == null) {
                // The toggle label is string 16 followed by string 11 or 15, chosen from the
                // current setting.
                int showHidden = isShowHidden() ? 11 : 15;
                toggleCommand = new Command(Localization.getString(16) + " "
                        + Localization.getString(showHidden), Command.OK, 2);
                canvas.addCommand(toggleCommand);
            }
            canvas.setCommandListener(this);
        }
    }

    /**
     * Removes every command and nulls its field so the next onUpdate creates it again.
     */
    public final void onReset() {
        synchronized (this) {
            EngineCanvas canvas = GameEngine.getInstance().getCanvas();
            if (playCommand != null) {
                canvas.removeCommand(playCommand);
                playCommand = null;
            }
            if (exitCommand != null) {
                canvas.removeCommand(exitCommand);
                exitCommand = null;
            }
            if (reloadCommand != null) {
                canvas.removeCommand(reloadCommand);
                reloadCommand = null;
            }
            if (toggleCommand != null) {
                canvas.removeCommand(toggleCommand);
                toggleCommand = null;
            }
        }
    }

    public final void commandAction(Command c, Displayable d) {
        GameEngine.getInstance().resetIdleTimer();
        // Play starts the selected item's entry point by class name, passing an empty string when
        // the class name is null.
        if (c.equals(playCommand)) {
            if (selectedItem != null) {
                AppIcon appPanel = selectedItem.source;
                if (appPanel.app != null && appPanel.entryPoint != null) {
                    appPanel.app.start(appPanel.entryPoint != null
                            && appPanel.entryPoint.className != null
                            ? appPanel.entryPoint.className : "");
                }
            }
        } else if (c.equals(exitCommand)) {
            HomescreenController.getInstance().pause();
        } else if (c.equals(reloadCommand)) {
            onEnter();
        } else if (c.equals(toggleCommand)) {
            // save updates the cache and reloads the list; onReset then onUpdate rebuild the
            // toggle command so its label follows the new value.
            boolean showHidden = !isShowHidden();
            save(showHidden);
            onReset();
            onUpdate();
        }
    }

    /**
     * Does nothing when the value matches the cache. The cache is updated before the write, so a
     * failed write still changes the setting for this session and still reloads.
     */
    private void save(boolean showHidden) {
        if (this.showHidden == null || this.showHidden.booleanValue() != showHidden) {
            this.showHidden = new Boolean(showHidden);

            RecordStore recordStore;
            try {
                // Creates the store if needed, with authorization mode 1 (AUTHMODE_ANY) and
                // writable set.
                recordStore = RecordStore.openRecordStore(recordStoreName, true, 1, true);
                byte[] data = new byte[1];
                data[0] = (byte) (showHidden ? 1 : 0);
                if (recordStore.getNumRecords() > 0) {
                    recordStore.setRecord(1, data, 0, data.length);
                    recordStore.closeRecordStore();
                } else {
                    // In a new store the first added record gets id 1, the id isShowHidden reads.
                    recordStore.addRecord(data, 0, data.length);
                    recordStore.closeRecordStore();
                }
            } catch (RecordStoreException e) {
                // do nothing
            }

            onEnter();
        }
    }

    public final boolean isInputActive() {
        return inputActive;
    }

    /**
     * Acts only when the focus changes. Both branches drop the commands; on activation they come
     * back only when update is true, otherwise a later onUpdate must add them.
     */
    public final void setActive(boolean active, boolean update) {
        if (active != inputActive) {
            inputActive = active;
            GameEngine.getInstance().resetIdleTimer();
            if (active) {
                onReset();
                if (update) {
                    onUpdate();
                }
            } else {
                onReset();
            }
            if (!inputActive) {
                if (list != null && selectedEntry != null) {
                    list.selectItem(selectedEntry, false);
                }
            }
            // Update the visibility of the title, background and items
            moveHorizontal(inputActive);
        }
        inputActive = active;
    }

    /**
     * Applies the focus state to the view: the background shows only when focused and the list is
     * non-empty, the list is drawn at alpha 255 focused and 128 otherwise, and each ScrollPanel's
     * hideWhenCentered is set to the opposite of active.
     */
    private void moveHorizontal(boolean active) {
        if (backgroundImage != null) {
            // Display only if there are elements
            backgroundImage.setEnabled(!empty && active);
        }
        if (titleImage != null) {
            titleImage.setEnabled(active);
        }
        if (list != null) {
            list.setAlpha(active ? 255 : 128);
            Enumeration enumeration = list.itemsEnumeration();
            while (enumeration.hasMoreElements()) {
                Object element = enumeration.nextElement();
                if (element instanceof ScrollPanel) {
                    ScrollPanel ap = (ScrollPanel) element;
                    boolean show = !active;
                    // Only panels whose flag changes are touched: turning it on enables the bottom
                    // frame, turning it off refreshes the panel.
                    if (show != ap.hideWhenCentered) {
                        ap.hideWhenCentered = show;
                        if (ap.hideWhenCentered && ap.bottomFrame != null) {
                            ap.bottomFrame.setEnabled(true);
                        } else if (!ap.hideWhenCentered && ap.bottomFrame != null) {
                            ap.refresh();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onItemSelected(CarouselItem item) {
        // A selected item that is not a ScrollPanel clears the selection but leaves the current
        // title in place.
        if (item instanceof ScrollPanel) {
            selectedItem = (ScrollPanel) item;
            AppIcon appPanel = selectedItem.source;
            showTitle(appPanel.app != null ? appPanel.app.getSuiteName() : "Testing text");
        } else {
            selectedItem = null;
        }
    }

    @Override
    public final void onItemDeselected() {
        clearTitle();
        selectedItem = null;
    }

    private void showTitle(String text) {
        // Any previous title fades out first, so two titles can briefly overlap during the fade.
        clearTitle();
        StyledText widget = new StyledText(text, GameConfig.largeFont,
                0xFFFFFF);
        ImageCache.addBorder(widget, 0);
        widget.setAlignCenter();
        // Text wraps at 190 pixels and is cut to at most 3 lines.
        widget.setWrapWidth(190);
        widget.setWrapLimit(3);
        widget.startScroll();
        titleImage = new Sprite(widget.getImage());
        titleImage.anchorFlags = 33;
        titleImage.setPosition(0, 30 * 256);
        // Hidden when the carousel lacks focus, matching moveHorizontal.
        titleImage.setEnabled(inputActive);

        addChild(titleImage);

        titleEffect = new AlphaImage(titleImage.getCurrentImage());
        // The sprite draws through the AlphaImage so FadeInTask can animate its alpha.
        titleImage.drawable = titleEffect;

        // Start the animated title fade in
        getTimeline().addTask(new FadeInTask(titleEffect));
    }

    /**
     * With a fade effect the old sprite is removed by FadeOutAndRemoveTask when the fade ends;
     * without one it is removed at once.
     */
    private void clearTitle() {
        if (titleEffect != null) {
            // Start the animated title fade out
            getTimeline().addTask(new FadeOutAndRemoveTask(titleEffect, this, titleImage));
        } else if (titleImage != null) {
            removeChild(titleImage);
        }
    }

    public final void tick() {
        super.tick();
        // The old strip is removed and cleared before the new one is added, so two lists are never
        // on screen together. pendingList must be set before refreshPending, or list becomes null
        // here.
        if (refreshPending) {
            progressBar.setEnabled(false);
            if (this.list != null) {
                cancelScroll();
                removeChild(this.list.getStrip());
                this.list.clearItems();
                this.list = null;
            }
            selectedItem = null;
            clearTitle();

            if (backgroundImage == null) {
                // The background is built once and kept across reloads.
                backgroundImage = new Sprite(TextUtil.loadImage("/iconBG.png"));
                backgroundImage.setPosition(0, 55 * 256);
                backgroundImage.setEnabled(inputActive);
                addChild(backgroundImage);
            }

            list = pendingList;
            addChild(this.list.getStrip());

            list.layout();
            int count = list.getItemCount();

            boolean empty = count == 0;
            // A change between empty and non-empty rebuilds the commands so the play command
            // appears or goes away.
            if (this.empty != empty) {
                this.empty = empty;
                onReset();
                onUpdate();
            }

            if (empty) {
                showTitle(Localization.getString(2));
            }

            // For 1 to 8 items the start selection is the middle index (count - 1) / 2, except
            // that 7 items use 2 instead of 3: 5 items give 2, 8 give 3. With 0 or 9 or more there
            // is no start selection.
            if (count > 0 && count < 9) {
                if (count == 7) {
                    selectedEntry = list.getRelativeItem(2);
                } else {
                    selectedEntry = list.getRelativeItem((count - 1) / 2);
                }
                list.selectItem(selectedEntry, true);
            } else {
                selectedEntry = null;
            }

            moveHorizontal(inputActive);

            // Cleared last, so a new load can start only after the swap is complete.
            refreshPending = false;
            loading = false;
            GameEngine.getInstance().resetIdleTimer();
        }
        // At most one of these runs per tick: pause after an idle time above 15000, then the timed
        // refresh, then automatic scrolling.
        if (inputActive && !loading && GameEngine.getInstance().isRunning()
                && GameEngine.getInstance().isIdleTimerRunning()
                && GameEngine.getInstance().getIdleTime() > 15000) {
            HomescreenController.getInstance().pause();
        } else if (GameConfig.refreshIntervalMillis > 0
                && GameEngine.getInstance().getLastTime() - lastRefreshTime > GameConfig.refreshIntervalMillis
                && super.onScreen && HomescreenController.getInstance().active) {
            // onEnter resets lastRefreshTime, so this fires once per interval; during a load it is
            // a no-op.
            onEnter();
        } else {
            boolean shouldScroll = false;
            if (screenShown) {
                // Automatic scrolling waits 4000 while active and 2000 while inactive, measured
                // both from the last check and from the idle timer.
                int scrollerGap = inputActive ? 4000 : 2000;
                // Example while focused: last check at 1000, now 5500 and idle time 4200 both
                // exceed 4000, so a step is scheduled.
                shouldScroll = GameEngine.getInstance().getLastTime() - lastCheckTime > scrollerGap
                        && GameEngine.getInstance().getIdleTime() > scrollerGap;
            }
            if (shouldScroll) {
                // Updated even when there is no list, so checks stay spaced out.
                lastCheckTime = GameEngine.getInstance().getLastTime();
                if (list != null) {
                    scrollTask = getTimeline().addTask(new CarouselStepTask(this, list));
                }
            }
        }
        // keyHeld is set in onPositionChanged. Bit 4 scrolls back and bit 8 scrolls forward; with
        // neither, the tilt is released.
        if (inputActive) {
            if (keyHeld && (keyState & 12) != 0) {
                if ((keyState & 4) != 0) {
                    scrollBy(-1);
                } else if ((keyState & 8) != 0) {
                    scrollBy(1);
                }
            } else {
                // Clearing nextRepeatTime makes the next tilt start with an immediate step in
                // scrollBy.
                keyHeld = false;
                nextRepeatTime = 0;
            }
        }
    }

    @Override
    public final void activate() {
        screenShown = true;
        super.activate();
    }

    @Override
    public final void deactivate() {
        screenShown = false;
        super.deactivate();
    }

    /**
     * Marks the task finished and forgets it; calling it with no task does nothing.
     */
    private void cancelScroll() {
        if (scrollTask != null) {
            scrollTask.finished = true;
            scrollTask = null;
        }
    }

    @Override
    public final void onPositionChanged(int state, int changed, boolean fromUser) {
        keyState = state;
        if ((changed & 4) != 0 && (state & 4) != 0
                || (changed & 8) != 0 && (state & 8) != 0) {
            keyHeld = true;
        }
    }

    /**
     * The first step in a direction is immediate and the first repeat waits 600 ms (300 * 2); each
     * repeat then cuts the gap by 25 down to 100. From t = 1000: next at 1600, then the gap is 275
     * (next 1875), then 250 (next 2125). Between due times neither branch runs; a change of
     * direction restarts.
     */
    private void scrollBy(int dx) {
        long time = GameEngine.getInstance().getLastTime();
        if (nextRepeatTime > 0 && time >= nextRepeatTime && repeatDirection == dx) {
            GameEngine.getInstance().lightsOn();
            GameEngine.getInstance().resetIdleTimer();
            repeatDelay -= 25;
            repeatDelay = Math.max(repeatDelay, 100);
            nextRepeatTime = time + repeatDelay;
            if (list != null) {
                if (dx == -1) {
                    list.selectPrevious();
                } else {
                    list.selectNext();
                }
            }
        } else if (repeatDirection != dx || nextRepeatTime <= 0) {
            repeatDirection = dx;
            GameEngine.getInstance().lightsOn();
            GameEngine.getInstance().resetIdleTimer();
            repeatDelay = 300;
            nextRepeatTime = time + repeatDelay * 2;
            if (list != null) {
                if (dx == -1) {
                    list.selectPrevious();
                } else {
                    list.selectNext();
                }
            }
        }
    }

    @Override
    public final void onShow() {
        super.onShow();
        // Listener registration is tied to the tilt setting and undone the same way in onHide.
        if (GameConfig.isTiltEnabled()) {
            AccelerometerSensor.getInstance().addListener(this);
        }
    }

    @Override
    public final void onHide() {
        super.onHide();
        if (GameConfig.isTiltEnabled()) {
            AccelerometerSensor.getInstance().removeListener(this);
        }
    }

    /**
     * Stores the list for tick to pick up; tick uses it only after setRefreshPending.
     */
    static Carousel setCarousel(CarouselScreen screen, Carousel carousel) {
        return screen.pendingList = carousel;
    }

    /**
     * Builds a carousel of ScrollPanels from loadApplications, with this screen as each item's
     * listener; this includes the 10 ms pause per application. With no applications an empty
     * carousel is returned, which tick treats as the empty case.
     */
    static Carousel buildCarousel(CarouselScreen screen) {
        Vector vector = screen.loadApplications();
        Carousel carousel;
        (carousel = new Carousel(screen, 10, 9, 9, 350)).getStrip().setPosition(0, 55 * 256);
        if (vector != null && !vector.isEmpty()) {
            Vector appPanels = new Vector();
            for (int i = 0; i < vector.size(); i++) {
                if (vector.elementAt(i) instanceof AppIcon) {
                    AppIcon appPanel = (AppIcon) vector.elementAt(i);
                    ScrollPanel applicationPanel = new ScrollPanel(appPanel);
                    appPanels.addElement(applicationPanel);
                }
            }
            for (int i = 0; i < appPanels.size(); i++) {
                CarouselItem applicationPanel = (CarouselItem) appPanels.elementAt(i);
                applicationPanel.setListener(screen);
                carousel.addItem(applicationPanel);
            }
            return carousel;
        }
        return carousel;
    }

    static boolean setRefreshPending(CarouselScreen screen) {
        return screen.refreshPending = true;
    }

    static boolean isActiveState(CarouselScreen screen) {
        return screen.inputActive;
    }
}
