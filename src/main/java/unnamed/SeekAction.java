package unnamed;

/**
 * Moves the carousel's scroll state from its current y offset to the -19200 (-75 px) offset that
 * rebuildLevel gives it outside tilt mode.
 */
final class SeekAction extends AnimatedTask {
    private final Carousel carousel;

    SeekAction(Carousel carousel) {
        super(carousel.getScrollState().height, -19200, 300, 1);
        this.carousel = carousel;
    }

    public final void fire() {
        this.carousel.getScrollState().setSize(0, this.values[0]);
    }
}
