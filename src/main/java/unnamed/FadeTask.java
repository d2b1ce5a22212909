package unnamed;

final class FadeTask extends AnimatedTask {

	private final BadgeSlot state;

	FadeTask(final int count, final int index, final BadgeSlot state) {
		super(count, index, 300, 1);
		this.state = state;
	}

	public final void fire() {
		ToolbarCarousel.placeItemAt(state, frameDelays[0]);
	}

}
