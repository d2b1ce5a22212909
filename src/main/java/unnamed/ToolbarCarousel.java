package unnamed;

import java.util.Vector;

/**
 * Popup carousel of the homescreen toolbar: a background, two arrows and the
 * items placed on a circle.
 */
public final class ToolbarCarousel extends WidgetGroup {

	/** Item holders, one per added badge */
	private Vector items = new Vector();

	/** The background */
	private Sprite background;

	/** The arrows */
	private Sprite leftArrow;
	private Sprite rightArrow;

	/**
	 * Bit set of {@link #flagVisible} and {@link #flagEnabled}.
	 */
	private int activeFlags;

	/**
	 * The arrows are enabled only when both bits are set, that is activeFlags == 3.
	 */
	private static int flagVisible = 1 << 0;
	private static int flagEnabled = 1 << 1;

	/** Slot angles for the current number of items */
	private int[] angles;

	/** The item with the focus. One of the {@link BadgeView}s */
	private BadgeView focused = null;

	/** The SlideOutTask that nudges the left arrow **/
	private TimedEvent leftArrowTask;

	/** The SlideInTask that nudges the right arrow **/
	private TimedEvent rightArrowTask;

	private int leftArrowShift;

	private int rightArrowShift;

	/** Set when items were added and the layout must be redone */
	private boolean dirty = false;

	/** Whether the carousel is shown */
	private boolean active;

	/** Rotate tasks still pending */
	private Vector pendingTasks = new Vector();

	public ToolbarCarousel() {
		// Init background 
		background = new Sprite(TextUtil.loadImage("/toolbar_HS_background.png"));

		// Arrows
		leftArrow = new Sprite(TextUtil.loadImage("/arrow.png"));
		rightArrow = new Sprite(TextUtil.loadImage("/arrow.png"));

		leftArrow.setTransform(5);
		leftArrow.setOffsetAndDepth(2048, -1024, 2);
		rightArrow.setTransform(6);
		rightArrow.setOffsetAndDepth(2048, 768, 2);

		// Background is static
		background.setOffsetAndDepth(0, 0, 1);

		addChild(background);
		addChild(leftArrow);
		addChild(rightArrow);
	}

	/**
	 * Adds an {@link BadgeView} to the carousel
	 * <p>
	 * The items are laid out again on the next call to
	 * {@link #layoutIfDirty()} or when the focus moves.
	 * </p>
	 * 
	 * @param item
	 *            the item to add
	 */
	public final void addItem(BadgeView item) {

		// Null and duplicate items are ignored. A new badge stays disabled until layoutItems
		// enables it.
		if (item != null && !children.contains(item)) {
			item.setEnabled(false);
			item.setOffsetAndDepth(0, 0, 2);

			addChild(item);
			// The holder keeps the item's current angle and slot blend.
			items.addElement(new BadgeSlot(item));
			dirty = true;
		}
	}

	/**
	 * Places the item on the circle at the given angle in degrees. The
	 * position is in 24.8 fixed point.
	 */
	static void placeItemAt(BadgeSlot item, int angle) {
		// Normalize angle

		while (angle > 359) {
			// This normalises the angle into 0..359; 405 becomes 45 and -45 becomes 315.
			angle -= 360;
		}
		while (angle < 0) {
			angle += 360;
		}

		double rad = Math.toRadians(angle);
		// The position lies on a radius-35 circle around (-43, -2) and is truncated toward zero
		// before the shift. Angle 0 gives (-8, -2), stored as (-2048, -512).
		int x = (int) (35.0 * Math.cos(rad) + -43.0) << 8;
		int y = (int) (35.0 * Math.sin(rad) + -2.0) << 8;

		item.angle = angle;
		item.view.setOffset(x, y);
	}

	/**
	 * Moves the focus to another item, turning the shorter way.
	 * 
	 * @param item
	 *            the item to focus
	 * @param sched
	 *            scheduler for the animation, or null to place the items
	 *            directly
	 */
	public final void focusItem(BadgeView item, TaskScheduler sched) {
		if (item != focused) {
			// Turns right only when that takes fewer steps; a tie turns left. With no focused item
			// both counts are 0, so every item keeps its slot.
			focusItemAnimated(item, sched, stepsBetween(focused, item, true) < stepsBetween(
					focused, item, false));
		}
	}

	public final void focusItemAnimated(BadgeView item, TaskScheduler sched, boolean right) {
		// The layout is redone first, so the slots match the current item count.
		if (dirty) {
			layoutItems();
		}
		if (item == focused) {
			return;
		}

		// Replace the running slide task of this direction
		if (right) {
			if (leftArrowTask != null) {
				leftArrowTask.finished = true;
				TaskScheduler.getInstance().removeTask(leftArrowTask);				
			}
			leftArrowTask = TaskScheduler.getInstance().addTask(
					new SlideOutTask(this));
		} else {
			if (rightArrowTask != null) {
				rightArrowTask.finished = true;
				TaskScheduler.getInstance().removeTask(rightArrowTask);				
			}
			rightArrowTask = TaskScheduler.getInstance().addTask(
					new SlideInTask(this));
		}

		// Precalculate the diff
		int d = stepsBetween(focused, item, right);

		// Cancel rotate tasks still pending
		for (int i = 0; i < pendingTasks.size(); i++) {
			((TimedEvent) pendingTasks.elementAt(i)).removed = true;
		}
		// Rotations from an earlier turn are flagged removed, so they do not move items alongside the
		// new ones.
		pendingTasks.removeAllElements();

		for (int i = 0; i < items.size(); i++) {
			BadgeSlot curr = ((BadgeSlot) items.elementAt(i));
			BadgeView comp = curr.view;

			boolean focus = comp == item;

			if (focus) {
				// The focused image is offset by focusedOffsetX/Y and the others by normalOffsetX/Y,
				// both shifted into 24.8.
				if (comp.image != null) {
					comp.image.setOffset(comp.focusedOffsetX << 8, comp.focusedOffsetY << 8);
				}
			} else {
				if (comp.image != null) {
					comp.image.setOffset(comp.normalOffsetX << 8, comp.normalOffsetY << 8);
				}
			}

			// Target angle of the item after the turn
			int targetAngle = 0;

			int from = curr.angle;
			int over = d;
			boolean seek = right;

			// A negative step count turns the other way.
			while (over < 0) {
				over = -over;
				seek = !seek;
			}

			// Items without a slot blend, which happens with more than three items, target angle
			// 0.
			if (curr.blend == null) {
				over = 0;
			} else {
				if (over == 0) {
					targetAngle = curr.blend.getAngle();
				} else {
					// Each step moves the blend's index one slot, wrapping at either end of
					// angles. The target is then shifted by 360 so it is not behind the current
					// angle in the turning direction; for example, going from 315 to slot 0 gives
					// 360.
					while (over > 0) {
						over--;
						// Step to the next slot in the turning direction
						if (curr.blend != null) {
							if (seek) {
								curr.blend.index++;
								if (curr.blend.index >= curr.blend.angles.length) {
									curr.blend.index = 0;
								}
							} else {
								curr.blend.index--;
								if (curr.blend.index < 0) {
									curr.blend.index = curr.blend.angles.length - 1;
								}
							}

							targetAngle = curr.blend.getAngle();
							while (seek && targetAngle < curr.angle) {
								targetAngle += 360;
							}
							while (!seek && targetAngle > curr.angle) {
								targetAngle -= 360;
							}
						}
					}
				}

			}

			// Without a scheduler the items jump to their targets. Otherwise a ItemRotateTask animates
			// each one and is kept for cancellation.
			if (sched == null) {
				// Place directly if no task scheduler
				placeItemAt(curr, targetAngle);
			} else {
				TimedEvent task = sched.addTask(new ItemRotateTask(from,
						targetAngle, curr));

				pendingTasks.addElement(task);
			}
		}
		focused = item;
	}

	/**
	 * Returns the number of steps from one item to the other in the given
	 * direction.
	 * 
	 * @param fromWhich
	 *            the item to start from
	 * @param toWhich
	 *            the item to reach
	 * @param right
	 *            direction of the steps
	 * @return the number of steps, or 0 if the item cannot be reached
	 */
	private int stepsBetween(BadgeView fromWhich, BadgeView toWhich, boolean right) {
		// Turning right walks to lower indices. With items at 0, 45 and 315, going from index 0 to
		// index 2 takes 1 step right but 2 steps left. The result is 0 if the start item is
		// absent, equals the target, or the target is not found.
		int ticks = 0;
		int pos = -1;

		for (int p = 0; p < items.size(); p++) {
			if (((BadgeSlot) items.elementAt(p)).view == fromWhich) {
				pos = p;
			}
		}

		if (pos >= 0) {
			BadgeView p = fromWhich;

			while (p != toWhich) {
				// Step to the next item, wrapping around
				pos = pos + (right ? -1 : +1);
				if (pos < 0) {
					pos = items.size() - 1;
				} else if (pos >= items.size()) {
					pos = 0;
				}
				p = ((BadgeSlot) items.elementAt(pos)).view;

				ticks++;
				// Target not found after a full round
				if (ticks >= items.size()) {
					return 0;
				}
			}
		}

		return ticks;
	}

	/**
	 * Lays out the items again if items were added since the last layout.
	 */
	public final void layoutIfDirty() {
		if (dirty) {
			layoutItems();
		}
	}

	private void layoutItems() {
		int size;
		// Slot angles exist only for one to three items. With more, no blend is set and the items
		// are neither placed nor enabled.
		angles = (size = items.size()) == 1 ? new int[] { 0 } : (size == 2 ? new int[] {
				0, 180 } : (size == 3 ? new int[] { 0, 45, 315 } : null));

		if (angles != null) {
			for (int i = 0; i < items.size(); i++) {
				BadgeSlot curr = (BadgeSlot) items.elementAt(i);

				curr.blend = new ColorBlend(angles, i);

				if (curr.blend != null) {
					placeItemAt(curr, curr.blend.getAngle());
				}

				curr.view.setVisible(active);
				curr.view.setEnabled(true);
			}
		}

		// The arrows need more than one item.
		if (items.size() > 1) {
			setFlag(flagEnabled, true);
		} else {
			setFlag(flagEnabled, false);
		}

		dirty = false;
	}

	/**
	 * Shows or hides the carousel.
	 * 
	 * @param state
	 *            on if true
	 */
	public final void setActive(boolean state) {

		if (state) {
			ImageCache.detachAnimation(background);
			setFlag(flagVisible, true);
		} else {
			ImageCache.attachDefaultAnimation(background);
			setFlag(flagVisible, false);
		}

		for (int i = 0; i < items.size(); i++) {
			((BadgeSlot) items.elementAt(i)).view.setVisible(state);
		}
		// Remembered so that items laid out later take the carousel's visibility.
		active = state;
	}

	/**
	 * Updates the status flags; the arrows are enabled only when the
	 * carousel is visible and has more than one item.
	 * 
	 * @param item
	 * @param state
	 */
	private void setFlag(int item, boolean state) {
		if (state) {
			activeFlags |= item;
		} else {
			activeFlags &= ~item;
		}

		// Reevaluate and set arrow state
		boolean on = activeFlags == flagVisible + flagEnabled;

		leftArrow.setEnabled(on);
		rightArrow.setEnabled(on);

	}

	/**
	 * Package-level access to private members for the slide tasks.
	 */
	static void setLeftArrowShift(ToolbarCarousel carousel, int shift) {
		carousel.leftArrowShift = shift;
	}

	static int getLeftArrowShift(ToolbarCarousel carousel) {
		return carousel.leftArrowShift;
	}

	static void setRightArrowShift(ToolbarCarousel carousel, int shift) {
		carousel.rightArrowShift = shift;
	}

	static int getRightArrowShift(ToolbarCarousel carousel) {
		return carousel.rightArrowShift;
	}

	static Sprite getLeftArrow(ToolbarCarousel carousel) {
		return carousel.leftArrow;
	}

	static Sprite getRightArrow(ToolbarCarousel carousel) {
		return carousel.rightArrow;
	}

	static void clearLeftArrowTask(ToolbarCarousel carousel) {
		carousel.leftArrowTask = null;
	}

	static void clearRightArrowTask(ToolbarCarousel carousel) {
		carousel.rightArrowTask = null;
	}
}
