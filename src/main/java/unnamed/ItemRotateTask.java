package unnamed;

final class ItemRotateTask extends AnimatedTask {

	private final PendingRequest state;

	ItemRotateTask(final int count, final int index, final PendingRequest state) {
		super(count, index, 300, 1);
		this.state = state;
	}

	public final void fire() {
		ToolbarCarousel.placeItemAt(state, values[0]);
	}

}
