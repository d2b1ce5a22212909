package unnamed;

final class CarouselStepTask extends PeriodicEvent {
    private int step;
    private final Carousel carousel;
    private final CarouselScreen screen;

    CarouselStepTask(CarouselScreen screen, Carousel carousel) {
        super(100);
        this.screen = screen;
        this.carousel = carousel;
        this.step = -3;
    }

    /**
     * Visits carousel positions -3 to 4 relative to the current item, then cancels on the next
     * call. Position 0 is skipped while the screen is active. Each ScrollPanel found gets a
     * WobbleChainTask on the screen's timeline.
     */
    public final void fire() {
        if (this.step > 4) {
            this.cancel();
        } else {
            if (this.step == 0 && CarouselScreen.isActiveState(this.screen)) {
                ++this.step;
            }

            Controllable2 item;
            if ((item = this.carousel.getRelativeItem(this.step)) instanceof ScrollPanel) {
                this.screen.getTimeline().addTask(new WobbleChainTask((ScrollPanel) item, this.screen));
            }
        }

        ++this.step;
    }

    /**
     * Flags the task removed; the scheduler drops it on its next run.
     */
    private void cancel() {
        this.removed = true;
    }
}
