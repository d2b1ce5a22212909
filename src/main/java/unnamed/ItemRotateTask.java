/*
 * Tweens a badge slot between two angles, placing it through ToolbarCarousel at each step's
 * current angle.
 */
package unnamed;

final class ItemRotateTask extends AnimatedTask {

	private final BadgeSlot item;

	ItemRotateTask(final int fromAngle, final int toAngle, final BadgeSlot item) {
		super(fromAngle, toAngle, 300, 1);
		this.item = item;
	}

	public final void fire() {
		ToolbarCarousel.placeItemAt(item, values[0]);
	}

}
