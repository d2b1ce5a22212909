/*
 * Base for screens that slide on and off screen, in positions shifted left by 8. activate marks
 * the actor on screen, and updateState picks the entry by state: it either places the actor one
 * screen width or height away and adds an enter tween back to its rest point, or shows it at once.
 * deactivate picks the exit by phase in the same way. restX and restY hold the rest point shared
 * by the enter and exit paths, and horizontalTween and verticalTween hold the running tween so a
 * new one can cancel it. Subclasses fill in the hooks; onUpdate and onReset run while holding the
 * actor's own lock.
 */
package unnamed;

public abstract class Actor extends AnimatedElement {
    protected boolean paused = false;
    /**
     * Entry style read by updateState: 0 and 1 slide in sideways, 2 and 3 slide in vertically, 4
     * shows at once, and any other value does nothing.
     */
    public int state;
    /**
     * Exit style read by deactivate: 5 to 8 slide out, 9 calls onIdle, 10 hides at once, and any
     * other value only runs onReset.
     */
    public int phase;
    boolean onScreen = false;
    /**
     * Stays -1 until a subclass stores a value; it is read through getResult.
     */
    protected int result = -1;
    AnimatedTask horizontalTween;
    AnimatedTask verticalTween;
    /**
     * Rest position saved before each tween; a cancelled tween snaps the actor back to it.
     */
    int restX;
    int restY;

    /**
     * The actor starts disabled and without input; the defaults 0 and 5 mean it enters from the
     * left and leaves to the right.
     */
    public Actor() {
        this.state = 0;
        this.phase = 5;
        this.setInputEnabled(false);
        this.setEnabled(false);
    }

    public void activate() {
        this.onScreen = true;
        this.updateState();
    }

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
            // No animation here: the actor is enabled and takes input right away, then onShow runs
            // onUpdate under the lock.
            case 4:
                this.setPosition(this.x, this.y);
                this.setEnabled(true);
                this.setInputEnabled(true);
                this.onShow();
        }

    }

    private void moveHorizontal(boolean enter) {
        int targetX;
        // An unfinished tween is flagged removed and the actor snaps back to its saved resting restX.
        // The new slide then starts from the rest point, not from mid-flight.
        if (this.horizontalTween != null) {
            this.horizontalTween.removed = true;
            this.setPosition(this.restX, this.y);
        }

        // After the snap-back, x equals the rest point, so it is saved again; e.g. rest x 1280
        // with a 240-pixel screen starts the actor at 1280 - 61440 = -60160.
        this.restX = this.x;
        if (enter) {
            targetX = this.restX - (Widget.screenWidth << 8);
        } else {
            targetX = this.restX + (Widget.screenWidth << 8);
        }

        // The actor is moved off screen and enabled before the tween is added, so it is already at
        // the start point when the tween begins.
        this.setPosition(targetX, this.y);
        this.setEnabled(true);
        this.horizontalTween = new HorizontalEnterTask(this, targetX, this.restX);
        this.getTimeline().addTask(this.horizontalTween);
    }

    protected void moveVertical(boolean enter) {
        int targetY;
        // Same snap-back as in moveHorizontal, here for the vertical tween.
        if (this.verticalTween != null) {
            this.verticalTween.removed = true;
            this.setPosition(this.x, this.restY);
        }

        this.restY = this.y;
        // enter true (state 3) starts one screen height below restY in these coordinates, i.e.
        // restY minus the height; false (state 2) starts restY plus the height.
        if (enter) {
            targetY = this.restY - (Widget.screenHeight << 8);
        } else {
            targetY = this.restY + (Widget.screenHeight << 8);
        }

        this.setPosition(this.x, targetY);
        this.setEnabled(true);
        this.verticalTween = new VerticalEnterTask(this, targetY, this.restY);
        this.getTimeline().addTask(this.verticalTween);
    }

    public void deactivate() {
        this.onScreen = false;
        // onReset holds the same lock that setPaused and onShow take.
        synchronized (this) {
            this.onReset();
        }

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
            // Phase 10 hides at once: input and drawing are switched off before onHide.
            case 10:
                this.setInputEnabled(false);
                this.setEnabled(false);
                this.setPosition(this.x, this.y);
                this.onHide();
        }
    }

    private void slideHorizontal(boolean left) {
        int targetX;
        if (this.horizontalTween != null) {
            this.horizontalTween.removed = true;
            this.setPosition(this.restX, this.y);
        }

        // Input is switched off first; unlike the enter path the position is not moved, because
        // the exit tween runs from restX outward.
        this.setInputEnabled(false);
        this.restX = this.x;
        // left true (phase 5) targets restX plus one screen width; false (phase 6) targets restX
        // minus it.
        if (left) {
            targetX = this.restX + (Widget.screenWidth << 8);
        } else {
            targetX = this.restX - (Widget.screenWidth << 8);
        }

        this.horizontalTween = new HorizontalExitTask(this, this.restX, targetX);
        this.getTimeline().addTask(this.horizontalTween);
    }

    /**
     * The actor is hidden before the slide starts, and restY keeps the resting y so a later tween can
     * snap back to it.
     */
    protected void slideVertical(boolean up) {
        int targetY;
        this.setInputEnabled(false);
        if (this.verticalTween != null) {
            this.verticalTween.removed = true;
            this.setPosition(this.x, this.restY);
        }

        this.restY = this.y;
        // up true (phase 8) adds one screen height to restY; false (phase 7) subtracts it.
        if (up) {
            targetY = this.restY + (Widget.screenHeight << 8);
        } else {
            targetY = this.restY - (Widget.screenHeight << 8);
        }

        this.verticalTween = new VerticalExitTask(this, this.restY, targetY);
        this.getTimeline().addTask(this.verticalTween);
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
