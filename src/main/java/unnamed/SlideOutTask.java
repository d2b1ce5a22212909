/*
 * An animation task for the carousel's left arrow. Each fire derives a shift from the cosine of
 * the animated value and subtracts it from the arrow's offset of -1024. onEnd restores -1024 and
 * clears the owner's task reference.
 */
package unnamed;

final class SlideOutTask extends AnimatedTask {

	private final ToolbarCarousel owner;

	SlideOutTask(final ToolbarCarousel owner) {
		super(0, 511, 200, 0);
		this.owner = owner;
	}

	public final void fire() {
		final int orot = 4 * SineTable.cos(values[0]) >> 8;
		ToolbarCarousel.setLeftArrowShift(owner, orot);
		ToolbarCarousel.getLeftArrow(owner).setOffsetAndDepth(2048, -1024 - ToolbarCarousel.getLeftArrowShift(owner), 2);
	}

	public final void onEnd() {
		ToolbarCarousel.setLeftArrowShift(owner, 0);
		ToolbarCarousel.getLeftArrow(owner).setOffsetAndDepth(2048, -1024, 2);
		ToolbarCarousel.clearLeftArrowTask(owner);
	}

}
