package unnamed;

/**
 * Outside tilt mode no keys reach the canvas, so this steps its carousel to the next item every
 * 3 s until it is flagged removed.
 */
final class CarouselAutoStepTask extends PeriodicEvent {
    private final RecommendationsScreen canvas;

    CarouselAutoStepTask(RecommendationsScreen canvas) {
        super(3000);
        this.canvas = canvas;
    }

    public final void fire() {
        if (this.canvas.carousel != null) {
            this.canvas.carousel.selectNext();
        }
    }
}
