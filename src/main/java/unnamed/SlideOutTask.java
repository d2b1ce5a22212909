package unnamed;

final class SlideOutTask extends AnimatedTask {

	private final ToolbarCarousel owner;

	SlideOutTask(final ToolbarCarousel owner) {
		super(0, 511, 200, 0);
		this.owner = owner;
	}

	public final void fire() {
		final int orot = 4 * SineTable.cos(values[0]) >> 8;
		ToolbarCarousel.setRotation(owner, orot);
		ToolbarCarousel.getLeftArrow(owner).setSizeAndDepth(2048, -1024 - ToolbarCarousel.getRotation(owner), 2);
	}

	public final void onEnd() {
		ToolbarCarousel.setRotation(owner, 0);
		ToolbarCarousel.getLeftArrow(owner).setSizeAndDepth(2048, -1024, 2);
		ToolbarCarousel.clearRotateTask(owner);
	}

}
