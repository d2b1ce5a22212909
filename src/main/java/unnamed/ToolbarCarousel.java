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

	/** Task for slideOut **/
	private TimedEvent rotateTask;

	/** Task for slideIn **/
	private TimedEvent spinTask;

	private int rotation;

	private int targetRotation;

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
		leftArrow.setSizeAndDepth(2048, -1024, 2);
		rightArrow.setTransform(6);
		rightArrow.setSizeAndDepth(2048, 768, 2);

		// Background is static
		background.setSizeAndDepth(0, 0, 1);

		addChild(background);
		addChild(leftArrow);
		addChild(rightArrow);
	}

	/**
	 * Adds an {@link BadgeView} to the carousel
	 * <p>
	 * The items are laid out again on the next call to
	 * {@link #listDescendants()} or when the focus moves.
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
			item.setSizeAndDepth(0, 0, 2);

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
		item.view.setSize(x, y);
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
			if (rotateTask != null) {
				rotateTask.finished = true;
				TaskScheduler.getInstance().removeTask(rotateTask);				
			}
			rotateTask = TaskScheduler.getInstance().addTask(
					new SlideOutTask(this));
		} else {
			if (spinTask != null) {
				spinTask.finished = true;
				TaskScheduler.getInstance().removeTask(spinTask);				
			}
			spinTask = TaskScheduler.getInstance().addTask(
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
				// The focused image is sized from offsetX/Y and the others from scaleX/Y, both
				// shifted into 24.8.
				if (comp.image != null) {
					comp.image.setSize(comp.offsetX << 8, comp.offsetY << 8);
				}
			} else {
				if (comp.image != null) {
					comp.image.setSize(comp.scaleX << 8, comp.scaleY << 8);
				}
			}

			// Target angle of the item after the turn
			int secondaryAngle = 0;

			int from = curr.angle;
			int over = d;
			boolean seek = right;

			// A negative step count turns the other way.
			while (over < 0) {
				over = -over;
				seek = !seek;
			}

			BadgeSlot subtrahend;
			// Items without a slot blend, which happens with more than three items, target angle
			// 0.
			if (curr.blend == null) {
				over = 0;
			} else {
				subtrahend = curr;

				if (over == 0) {
					secondaryAngle = curr.blend.getPixel();
				} else {
					// Each step moves the blend's offset one slot, wrapping at either end of
					// pixels. The target is then shifted by 360 so it is not behind the current
					// angle in the turning direction; for example, going from 315 to slot 0 gives
					// 360.
					while (over > 0) {
						over--;
						// Step to the next slot in the turning direction
						if (subtrahend.blend != null) {
							if (seek) {
								subtrahend.blend.offset++;
								if (subtrahend.blend.offset >= subtrahend.blend.pixels.length) {
									subtrahend.blend.offset = 0;
								}
							} else {
								subtrahend.blend.offset--;
								if (subtrahend.blend.offset < 0) {
									subtrahend.blend.offset = subtrahend.blend.pixels.length - 1;
								}
							}

							secondaryAngle = subtrahend.blend.getPixel();
							while (seek && secondaryAngle < subtrahend.angle) {
								secondaryAngle += 360;
							}
							while (!seek && secondaryAngle > subtrahend.angle) {
								secondaryAngle -= 360;
							}
						}
					}
				}

			}

			// Without a scheduler the items jump to their targets. Otherwise a ItemRotateTask animates
			// each one and is kept for cancellation.
			if (sched == null) {
				// Place directly if no task scheduler
				placeItemAt(curr, secondaryAngle);
			} else {
				TimedEvent task2 = sched.addTask(new ItemRotateTask(from,
						secondaryAngle, curr));

				pendingTasks.addElement(task2);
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
	public final void listDescendants() {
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
					placeItemAt(curr, curr.blend.getPixel());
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
	static void setRotation(ToolbarCarousel carousel, int rotation) {
		carousel.rotation = rotation;
	}

	static int getRotation(ToolbarCarousel carousel) {
		return carousel.rotation;
	}

	static void setTargetRotation(ToolbarCarousel carousel, int rotation) {
		carousel.targetRotation = rotation;
	}

	static int getTargetRotation(ToolbarCarousel carousel) {
		return carousel.targetRotation;
	}

	static Sprite getLeftArrow(ToolbarCarousel carousel) {
		return carousel.leftArrow;
	}

	static Sprite getRightArrow(ToolbarCarousel carousel) {
		return carousel.rightArrow;
	}

	static void clearRotateTask(ToolbarCarousel carousel) {
		carousel.rotateTask = null;
	}

	static void clearSpinTask(ToolbarCarousel carousel) {
		carousel.spinTask = null;
	}
}
