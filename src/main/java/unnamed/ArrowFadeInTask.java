package unnamed;

/**
 * Shows the arrows again once a new item is selected in tilt mode, fading them in from 0 to 255.
 * onItemDeselected disables them when the selection is lost.
 */
final class ArrowFadeInTask extends AnimatedTask {
    private final RecommendationsScreen canvas;

    ArrowFadeInTask(RecommendationsScreen canvas) {
        super(0, 255, 300, 0);
        this.canvas = canvas;
    }

    /**
     * Runs once, before the first step.
     */
    public final void onBegin() {
        if (this.canvas.leftArrow != null) {
            ((AlphaImage) this.canvas.leftArrow.drawable).setAlpha(0);
            this.canvas.leftArrow.setEnabled(true);
        }

        if (this.canvas.rightArrow != null) {
            ((AlphaImage) this.canvas.rightArrow.drawable).setAlpha(0);
            this.canvas.rightArrow.setEnabled(true);
        }
    }

    public final void fire() {
        if (this.canvas.leftArrow != null) {
            ((AlphaImage) this.canvas.leftArrow.drawable).setAlpha(this.values[0]);
        }

        if (this.canvas.rightArrow != null) {
            ((AlphaImage) this.canvas.rightArrow.drawable).setAlpha(this.values[0]);
        }
    }
}
