package unnamed;

final class SlideInTask extends AnimatedTask {

    private final ToolbarCarousel owner;

    SlideInTask(final ToolbarCarousel owner) {
        super(0, 511, 200, 0);
        this.owner = owner;
    }

    public final void fire() {
        int orot = 4 * SineTable.cos(values[0]) >> 8;
        ToolbarCarousel.setTargetRotation(owner, orot);
        ToolbarCarousel.getRightArrow(owner).setSizeAndDepth(2048, ToolbarCarousel.getTargetRotation(owner) + 768, 2);
    }

    public final void onEnd() {
        ToolbarCarousel.setTargetRotation(owner, 0);
        ToolbarCarousel.getRightArrow(owner).setSizeAndDepth(2048, 768, 2);
        ToolbarCarousel.clearSpinTask(owner);
    }

}
