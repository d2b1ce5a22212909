/*
 * An animation task for the carousel's right arrow. Each fire derives a shift from the cosine of
 * the animated value and adds it to the arrow's depth offset. onEnd puts the arrow back at 768 and
 * clears the owner's task reference.
 */
package unnamed;

final class SlideInTask extends AnimatedTask {

    private final ToolbarCarousel owner;

    SlideInTask(final ToolbarCarousel owner) {
        super(0, 511, 200, 0);
        this.owner = owner;
    }

    public final void fire() {
        // Multiplication binds before the shift, so this is (4*cos)>>8, which is the cosine
        // divided by 64; a table value of 256 gives 4.
        int orot = 4 * SineTable.cos(values[0]) >> 8;
        ToolbarCarousel.setRightArrowShift(owner, orot);
        ToolbarCarousel.getRightArrow(owner).setOffsetAndDepth(2048, ToolbarCarousel.getRightArrowShift(owner) + 768, 2);
    }

    public final void onEnd() {
        ToolbarCarousel.setRightArrowShift(owner, 0);
        ToolbarCarousel.getRightArrow(owner).setOffsetAndDepth(2048, 768, 2);
        ToolbarCarousel.clearRightArrowTask(owner);
    }

}
