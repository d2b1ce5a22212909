package unnamed;

/**
 * Fades the canvas's items and arrows from the given alpha down to 0, then hides the canvas.
 */
final class DismissAction extends AnimatedTask {
    private final RecommendationsScreen canvas;

    DismissAction(RecommendationsScreen canvas, int alpha) {
        super(alpha, 0, 300, 0);
        this.canvas = canvas;
    }

    public final void fire() {
        this.canvas.applyAlpha(this.values[0], false);
        if (this.canvas.leftArrow != null) {
            ((AlphaImage) this.canvas.leftArrow.drawable).setAlpha(this.values[0]);
        }

        if (this.canvas.rightArrow != null) {
            ((AlphaImage) this.canvas.rightArrow.drawable).setAlpha(this.values[0]);
        }
    }

    /**
     * Once faded out, the canvas is disabled and onHide puts items and arrows back for the next
     * show.
     */
    public final void onEnd() {
        this.canvas.setEnabled(false);
        this.canvas.onHide();
        this.canvas.idleTask = null;
    }
}
