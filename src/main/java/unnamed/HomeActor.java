/*
 * Home screen actor that builds a toolbar carousel, a swirl background and a loading spinner. It
 * slides in and out by a fixed 9472 (37 << 8) to the left of its rest x. Carousel and activity
 * calls pass straight through to the carousel and background, and tick lays the carousel out when
 * dirty before the base tick.
 */
package unnamed;

public final class HomeActor extends Actor {
    private ToolbarCarousel carousel;
    private SwirlBackground background;
    private LoadingSpinner listPanel;
    /**
     * Rest x saved at the start of each slide; it is the end of the enter tween and the start of
     * the exit tween.
     */
    int targetX;

    /**
     * Positions are shifted left by 8. The + binds before <<, so the x value is (screenLeft + 18) <<
     * 8, and 14336 is 56 << 8.
     */
    public final void onActivate() {
        this.setInputEnabled(false);
        this.setPriority(1);
        this.carousel = new ToolbarCarousel();
        this.carousel.setEnabled(true);
        this.carousel.setPosition(Widget.screenLeft + 18 << 8, 14336);
        this.addChild(this.carousel);
        this.background = new SwirlBackground();
        this.background.start();
        this.listPanel = new LoadingSpinner(this.getTimeline());
        // -24320 is -95 << 8 and 28160 is 110 << 8; the spinner stays off until setLoading turns
        // it on.
        this.listPanel.setPosition(-24320, 28160);
        this.listPanel.setEnabled(false);
        this.addChild(this.listPanel);
    }

    /**
     * Unlike Actor.activate, this does not set onScreen.
     */
    public final void activate() {
        this.updateState();
    }

    /**
     * state is not read: entry is always a snap to 9472 left of the current x followed by a tween
     * back.
     */
    public final void updateState() {
        this.targetX = this.x;
        int x = this.targetX;
        this.setPosition(x - 9472, this.y);
        this.setEnabled(true);
        this.getTimeline().addTask(new HomeEnterTask(this, x - 9472, this.targetX));
    }

    /**
     * The position is not changed here; the exit tween runs from rest to 9472 left of it.
     */
    public final void deactivate() {
        this.targetX = this.x;
        int x = this.targetX;
        this.getTimeline().addTask(new HomeExitTask(this, this.targetX, x - 9472));
    }

    public final void onStop() {
        this.background.stop();
        this.background = null;
    }

    public final void focusItemAnimated(BadgeView item, boolean restoreState) {
        this.carousel.focusItemAnimated(item, this.getTimeline(), restoreState);
    }

    public final void focusItem(BadgeView item) {
        this.carousel.focusItem(item, this.getTimeline());
    }

    public final void addItem(BadgeView item) {
        this.carousel.addItem(item);
    }

    public final void draw(KeyState keyState) {
    }

    public final void tick() {
        // The carousel exists only after onActivate has run.
        if (this.carousel != null) {
            this.carousel.layoutIfDirty();
        }

        super.tick();
    }

    /**
     * Needs onActivate to have run and onStop not to have run since, because onStop clears the
     * background.
     */
    public final void setActive(boolean active, boolean animate) {
        this.carousel.setActive(active);
        this.background.setEnabled(active, animate);
    }

    public final void setLoading(boolean loading) {
        this.listPanel.setEnabled(loading);
    }
}
