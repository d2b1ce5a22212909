/*
 * Shows an animated spinner. Enabling it loads a 12-frame strip image, wraps it in a Sprite and
 * schedules a FrameAdvanceTask that steps the sprite's frame; disabling it removes the task and
 * the sprite. frame is shared with that task, and detaching the spinner from its parent disables
 * it so the task stops.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class LoadingSpinner extends WidgetGroup {
    Sprite spinner = null;
    private PeriodicEvent animTask = null;
    private TaskScheduler scheduler;
    private boolean useSmall;
    int frame;

    public LoadingSpinner(TaskScheduler scheduler) {
        this.scheduler = scheduler;
        this.screenFixed = true;
        // useSmall is set only here, so the strip loaded is /loadSmall.png.
        this.useSmall = true;
    }

    public final void setEnabled(boolean enabled) {
        // Re-enabling first removes the old task and sprite so that only one of each is live, and
        // frame restarts at 0.
        if (enabled) {
            if (this.animTask != null && this.scheduler != null) {
                this.scheduler.removeTask(this.animTask);
                this.animTask = null;
            }

            if (this.spinner != null) {
                this.removeChild(this.spinner);
            }
            
            Image image = TextUtil.loadImage(this.useSmall ? "/loadSmall.png" : "/load.png");
            // The strip is split into 12 equal frames of full height; e.g. a 240-pixel-wide image
            // gives 20-pixel frames.
            this.spinner = new Sprite(image, image.getWidth() / 12, image.getHeight());
            this.frame = 0;
            // Without a scheduler the sprite is shown but no frame task is added.
            if (this.scheduler != null) {
                this.animTask = new FrameAdvanceTask(this);
                this.scheduler.addTask(this.animTask);
            }

            this.addChild(this.spinner);
        } else {
            if (this.animTask != null && this.scheduler != null) {
                this.scheduler.removeTask(this.animTask);
                this.animTask = null;
            }

            this.removeChild(this.spinner);
            this.spinner = null;
        }

    }

    public final void setParent(Widget parent) {
        super.setParent(parent);
        if (parent == null) {
            this.setEnabled(false);
        }

    }
}
