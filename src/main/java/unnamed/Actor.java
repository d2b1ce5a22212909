package unnamed;

/**
 * Values of state 0 to 4 choose how the actor enters in updateState, and values of phase 5 to 10
 * choose how it leaves in deactivate. Offsets are screen sizes shifted left by 8, in the same
 * units that setPosition takes.
 */
public abstract class Actor extends AnimatedElement {
    protected boolean paused = false;
    public int state;
    public int phase;
    boolean active2 = false;
    protected int result = -1;
    AnimatedTask verticalTween;
    AnimatedTask horizontalTween;
    int x2;
    int y2;

    /**
     * Starts hidden and disabled, with state 0 and phase 5, until activate runs.
     */
    public Actor() {
        this.state = 0;
        this.phase = 5;
        this.setInputEnabled(false);
        this.setEnabled(false);
    }

    public void activate() {
        this.active2 = true;
        this.updateState();
    }

    /**
     * States 0 and 1 slide in sideways from opposite sides, and 2 and 3 slide in vertically. State
     * 4 appears in place with no tween and calls onShow. Any other value does nothing.
     */
    public void updateState() {
        switch(this.state) {
            case 0:
                this.moveHorizontal(true);
                break;
            case 1:
                this.moveHorizontal(false);
                break;
            case 2:
                this.moveVertical(false);
                break;
            case 3:
                this.moveVertical(true);
                break;
            case 4:
                this.setPosition(this.x, this.y);
                this.setEnabled(true);
                this.setInputEnabled(true);
                this.onShow();
        }

    }

    private void moveHorizontal(boolean enter) {
        int targetY;
        // An unfinished tween is flagged removed and the actor snaps back to its saved resting x2.
        // The new slide then starts from the rest point, not from mid-flight.
        if (this.verticalTween != null) {
            this.verticalTween.removed = true;
            this.setPosition(this.x2, this.y);
        }

        this.x2 = this.x;
        if (enter) {
            // For example, screenWidth 240 gives an offset of 61440, one full screen to the left.
            targetY = this.x2 - (Widget.screenWidth << 8);
        } else {
            targetY = this.x2 + (Widget.screenWidth << 8);
        }

        // The actor is placed off-screen before it is enabled, so it never shows a frame at its
        // resting spot.
        this.setPosition(targetY, this.y);
        this.setEnabled(true);
        this.verticalTween = new HorizontalEnterTask(this, targetY, this.x2);
        this.getTimeline().addTask(this.verticalTween);
    }

    protected void moveVertical(boolean enter) {
        int targetY;
        if (this.horizontalTween != null) {
            this.horizontalTween.removed = true;
            this.setPosition(this.x, this.y2);
        }

        this.y2 = this.y;
        if (enter) {
            targetY = this.y2 - (Widget.screenHeight << 8);
        } else {
            targetY = this.y2 + (Widget.screenHeight << 8);
        }

        this.setPosition(this.x, targetY);
        this.setEnabled(true);
        this.horizontalTween = new VerticalEnterTask(this, targetY, this.y2);
        this.getTimeline().addTask(this.horizontalTween);
    }

    /**
     * onReset runs holding this actor's monitor, the same lock that onShow holds for onUpdate.
     */
    public void deactivate() {
        this.active2 = false;
        synchronized (this) {
            this.onReset();
        }

        // Phase 9 only calls onIdle, phase 10 hides the actor in place with no tween, and unlisted
        // values do nothing.
        switch(this.phase) {
            case 5:
                this.slideHorizontal(true);
                break;
            case 6:
                this.slideHorizontal(false);
                break;
            case 7:
                this.slideVertical(false);
                break;
            case 8:
                this.slideVertical(true);
                break;
            case 9:
                this.onIdle();
                break;
            case 10:
                this.setInputEnabled(false);
                this.setEnabled(false);
                this.setPosition(this.x, this.y);
                this.onHide();
        }
    }

    private void slideHorizontal(boolean left) {
        int targetX;
        if (this.verticalTween != null) {
            this.verticalTween.removed = true;
            this.setPosition(this.x2, this.y);
        }

        this.setInputEnabled(false);
        this.x2 = this.x;
        if (left) {
            targetX = this.x2 + (Widget.screenWidth << 8);
        } else {
            targetX = this.x2 - (Widget.screenWidth << 8);
        }

        this.verticalTween = new HorizontalExitTask(this, this.x2, targetX);
        this.getTimeline().addTask(this.verticalTween);
    }

    /**
     * The actor is hidden before the slide starts, and y2 keeps the resting y so a later tween can
     * snap back to it.
     */
    protected void slideVertical(boolean up) {
        int targetY;
        this.setInputEnabled(false);
        if (this.horizontalTween != null) {
            this.horizontalTween.removed = true;
            this.setPosition(this.x, this.y2);
        }

        this.y2 = this.y;
        if (up) {
            targetY = this.y2 + (Widget.screenHeight << 8);
        } else {
            targetY = this.y2 - (Widget.screenHeight << 8);
        }

        this.horizontalTween = new VerticalExitTask(this, this.y2, targetY);
        this.getTimeline().addTask(this.horizontalTween);
    }

    protected void onIdle() {
    }

    public final void setPaused(boolean paused) {
        synchronized (this) {
            this.paused = paused;
        }
    }

    public final int getResult() {
        return this.result;
    }

    public void onShow() {
        synchronized (this) {
            this.onUpdate();
        }
    }

    public void onHide() {
    }

    public void onEnter() {
    }

    public void onUpdate() {
    }

    public void onReset() {
    }
}
