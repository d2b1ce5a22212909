package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Horizontal strip scrolled by moving scrollState; item x values are 24.8 fixed point (value <<
 * 8). With at least minVisible items it becomes a ring that moves items from one end to the other
 * as the selection moves.
 */
public final class Carousel implements OffsetProvider {
	private AnimatedElement engine;
	private Vector items;
	private WidgetGroup scrollState;
	private int focusIndex;
	private int spacing, minVisible, maxVisible;
	private TimedEvent animation;
	private Controllable2 anchorItem;
	private boolean circular;
	private int selectedIndex, leftIndex, rightIndex;
	private int offset, animDuration;
	private long lastStepTime;
	private static long DEFAULT_STEP_DELAY = 100;
	private long stepDelay;
	/**
	 * -1 means no alpha set; addItem passes the stored value to new items only when it is
	 * positive.
	 */
	private int alpha = -1;

	public Carousel(AnimatedElement engine, int spacing,
					int minVisible, int maxVisible, int animDuration) {
		this.engine = engine;
		this.items = new Vector();
		this.scrollState = new WidgetGroup();
		this.focusIndex = 0;
		this.circular = false;
		this.spacing = spacing;
		// Both bounds are clamped to at least 1.
		this.minVisible = minVisible > 0 ? minVisible : 1;
		this.maxVisible = maxVisible > 0 ? maxVisible : 1;
		this.animDuration = animDuration;
		this.stepDelay = DEFAULT_STEP_DELAY;
	}

	public final void setStepDelay(long l) {
		stepDelay = l;
	}

	public final Widget getScrollState() {
		return scrollState;
	}

	public final void addItem(Controllable2 item) {
		item.setOffsetProvider(this);
		if (alpha > 0) item.setOpacity(alpha);
		items.addElement(item);
	}

	public final void clearItems() {
		if (animation != null) {
			// Stops the running scroll animation before the items are detached.
			animation.removed = true;
		}
		for (int i = 0; i < items.size(); i++) {
			Controllable2 item = (Controllable2)items.elementAt(i);
			if (item != null) {
				item.setOffsetProvider(null);
				item.setListener(null);
			}
		}
		items.removeAllElements();
	}

	public final void selectPrevious() {
		// Steps are ignored unless more than stepDelay has passed since the last accepted one.
		// Focus is cleared and lastStepTime updated even when an early return below rejects the
		// step.
		if (items.size() > 1 && GameEngine.getInstance().getLastTime() - lastStepTime > stepDelay) {
			lastStepTime = GameEngine.getInstance().getLastTime();
			unfocusAll();
			// Without a ring, refuses to move while focus is on the last item but the selection
			// has not reached it.
			if (!circular && focusIndex == items.size() - 1 && selectedIndex != items.size() - 1) {
				return;
			}
			focusIndex--;
			// Without a ring, wrapping to the last item is allowed only once the selection has
			// settled on the first.
			if (focusIndex < 0) {
				if (circular || selectedIndex == 0) {
					focusIndex = items.size() - 1;
				} else {
					return;
				}
			}
			animateTo(((Controllable2)items.elementAt(focusIndex)), false, 1);
		}
	}

	public final void selectNext() {
		if (items.size() > 1 && GameEngine.getInstance().getLastTime() - lastStepTime > stepDelay) { {
				lastStepTime = GameEngine.getInstance().getLastTime();
				unfocusAll();
				// Mirror of selectPrevious: blocked while focus is on the first item but the
				// selection is elsewhere.
				if (!circular && focusIndex == 0 && selectedIndex != 0) {
					return;
				}
				focusIndex++;
				if (focusIndex >= items.size()) {
					if (circular || selectedIndex == items.size() - 1) {
						focusIndex = 0;
					} else {
						return;
					}
				}
				animateTo(((Controllable2)items.elementAt(focusIndex)), true, 1);
			}
		}
	}

	public final void layout() {
		int i;
		// Ring mode needs at least minVisible items; only then are copies added.
		this.circular = this.items.size() >= this.minVisible;
		if (this.items.size() > 0) {
			if (circular) {
				// Each pass doubles the list with copies until it holds at least maxVisible + 2
				// items. For example, 3 items with maxVisible 5 grow to 6, then 12.
				while (items.size() >= minVisible && items.size() < maxVisible + 2) {
					int len = items.size();
					for (i = 0; i < len; i++) {
						Controllable2 source = (Controllable2)items.elementAt(i);
						Controllable2 clone = source.copy();
						items.addElement(clone);
					}
				}
			}
			Controllable2 last = (Controllable2)items.elementAt(0);
			int x;
			x = 0;
			last.setPosition(x, 0);
			for (i = 1; i < items.size(); i++) {
				Controllable2 item = (Controllable2)items.elementAt(i);
				// The centre-to-centre gap is half of both widths plus spacing, all in 24.8.
				// Widths 40 and 60 with spacing 4 give 54 << 8 = 13824.
				x = last.getX() + (((last.getContentHeight() << 8) + (item.getContentHeight() << 8)) / 2) + (spacing << 8);
				item.setPosition(x, 0);
				last = item;
			}
			if (circular) {
				rightIndex = 0;
				leftIndex = items.size() - 1;
				// Moves (maxVisible + 1) / 2 tail items to the left of item 0, for example 3 for
				// maxVisible 5, so the first item has neighbours on both sides.
				int padding = maxVisible + 1;
				padding /= 2;
				for (i = 0; i < padding; i++) {
					shift(false);
				}
				anchorItem = (Controllable2)items.elementAt(0);
			}
			// The shift calls above changed selectedIndex, so it is reset to item 0.
			selectedIndex = 0;
			((Controllable2)items.elementAt(0)).setActive(true);
			finishLayout();
		}
	}

	public final Controllable2 getRelativeItem(int relative) {
		if (items.size() > 0) {
			int targetIndex = selectedIndex + relative;
			// Returns null out of range without a ring; with one the index wraps. For example,
			// selected 1, relative -3 and 8 items give 6.
			if (targetIndex < 0 || targetIndex >= items.size()) {
				if (!circular) {
					return null;
				}
				while (targetIndex < 0) {
					targetIndex += items.size();
				}
				targetIndex %= items.size();
			}
			return ((Controllable2)items.elementAt(targetIndex));
		}
		return null;
	}

	public final Enumeration itemsEnumeration() {
		return this.items.elements();
	}

	public final int getItemCount() {
		return items.size();
	}

	public final void setAlpha(int i) {
		if (i < 0 || i > 255) {
			throw new IllegalArgumentException();
		}
		for (int j = 0; j < items.size(); j++) {
			((Controllable2)items.elementAt(j)).setOpacity(i);
		}
		// Stored so later addItem calls reuse it.
		alpha = i;
	}

	private void unfocusAll() {
		for (int i = 0; i < items.size(); i++) {
			((Controllable2)items.elementAt(i)).setActive(false);
		}
	}

	/**
	 * flag true moves toward the next item, so offset decreases. i is a step count used only in
	 * ring mode, where offset accumulates relative to the current anchor. Without a ring the
	 * target is absolute, so the item lands at scroll origin.
	 */
	private void animateTo(Controllable2 item, boolean flag, int i) {
		int x;
		if (animation != null) {
			animation.removed = true;
		}
		if (circular) {
			int width = (anchorItem.getContentHeight() << 8);
			width += (item.getContentHeight() << 8);
			width /= 2;
			width += spacing << 8;
			width *= i;
			offset += flag ? -width : width;
			x = offset;
		} else {
			x = -item.getX();
		}
		anchorItem = item;
		animation = engine.getTimeline().addTask(new CarouselScrollTask(this, scrollState.x, x, animDuration, item));
	}

	private void finishLayout() {
		for (int i = 0; i < items.size(); i++) {
			((Controllable2)items.elementAt(i)).refresh();
		}
	}

	/**
	 * Moves selectedIndex one step at a time toward whichever neighbour is closer to scroll
	 * origin, until the selected item is the closest. In ring mode each step also moves an end
	 * item through shift.
	 */
	private void settle() {
		int targetIndex;
		while (true) {
			if (circular) {
				if (selectedIndex < items.size() - 1) {
					targetIndex = selectedIndex + 1;
				} else {
					targetIndex = 0;
				}
				int prevItem;
				if (selectedIndex > 0) {
					prevItem = selectedIndex - 1;
				} else {
					prevItem = items.size() - 1;
				}
				Controllable2 item = (Controllable2)items.elementAt(selectedIndex);
				Controllable2 nextItem = (Controllable2)items.elementAt(targetIndex);
				Controllable2 previousItem = (Controllable2)items.elementAt(prevItem);
				int distance = Math.abs(item.getX() + scrollState.x);
				int nextDistance = Math.abs(nextItem.getX() + scrollState.x);
				int previousDistance = Math.abs(previousItem.getX() + scrollState.x);
				if (nextDistance < distance) {
					shift(true);
					continue;
				}
				if (previousDistance < distance) {
					shift(false);
					continue;
				}
				break;
			}

			int i = Math.abs(((Controllable2)items.elementAt(selectedIndex)).getX() + scrollState.x);
			if (selectedIndex > 0) {
				targetIndex = selectedIndex - 1;
				if (Math.abs(((Controllable2)items.elementAt(targetIndex)).getX() + scrollState.x) < i) {
					shift(false);
					continue;
				}
			}
			if (selectedIndex < items.size() - 1) {
				targetIndex = selectedIndex + 1;
				if (Math.abs(((Controllable2)items.elementAt(targetIndex)).getX() + scrollState.x) < i) {
					shift(true);
					continue;
				}
			}
			break;
		}
	}

	/**
	 * Moves selectedIndex one step with wrap. In ring mode, right places the rightIndex item just
	 * after the leftIndex item, and left places the leftIndex item just before the rightIndex
	 * item. rightIndex thus holds the leftmost placed item and leftIndex the rightmost.
	 */
	private void shift(boolean right) {
		if (right) {
			if (circular) {
				Controllable2 item = (Controllable2)items.elementAt(leftIndex);
				Controllable2 newItem = (Controllable2)items.elementAt(rightIndex);
				int x = newItem.getContentHeight() << 8;
				x += (item.getContentHeight() << 8);
				x /= 2;
				x += spacing << 8;
				x = item.getX() + x;
				newItem.setPosition(x, 0);
				leftIndex = rightIndex;
				if (rightIndex < items.size() - 1) {
					rightIndex++;
				} else {
					rightIndex = 0;
				}
			}
			if (selectedIndex < items.size() - 1) {
				selectedIndex++;
			} else {
				selectedIndex = 0;
			}
		} else {
			if (circular) {
				Controllable2 item = (Controllable2)items.elementAt(leftIndex);
				Controllable2 newItem = (Controllable2)items.elementAt(rightIndex);
				int x = newItem.getContentHeight() << 8;
				x += (item.getContentHeight() << 8);
				x /= 2;
				x += spacing << 8;
				x = newItem.getX() - x;
				item.setPosition(x, 0);
				rightIndex = leftIndex;
				if (leftIndex > 0) {
					leftIndex--;
				} else {
					leftIndex = items.size() - 1;
				}
			}
			if (selectedIndex > 0) {
				selectedIndex--;
			} else {
				selectedIndex = items.size() - 1;
			}
		}
	}

	public final void apply(Widget widget) {
		scrollState.addChild(widget);
	}

	/**
	 * On-screen x of the item relative to scroll origin; 0 for null.
	 */
	public final int measure(Controllable2 item) {
		if (item != null) {
			return scrollState.x + item.getX();
		}
		return 0;
	}

	public final void selectItem(Controllable2 item, boolean flag) {
		// Matching is by identity; an item not held here is ignored.
		int index = -1;
		for (int i = 0; i < items.size(); i++) {
			if (((Controllable2)items.elementAt(i)) == item) {
				index = i;
				break;
			}
		}
		if (index < 0) {
			return;
		}
		if (animation != null) {
			animation.removed = true;
		}
		// true jumps without animation. It puts the item at origin, lets settle fix selectedIndex,
		// and syncs offset so later animated steps start from here.
		if (flag) {
			unfocusAll();
			scrollState.setPosition(-item.getX(), scrollState.y);
			settle();
			item.setActive(true);
			finishLayout();
			focusIndex = index;
			offset = -item.getX();
			return;
		}
		if (circular) {
			// i1 counts forward steps to index and j backward steps, both wrapping. The shorter
			// wins, and ties go backward. For example, with 8 items, selected 6 and target 1,
			// forward is 3 and backward is 5, so it moves 3 forward.
			int i1;
			if (index > selectedIndex) {
				i1 = index - selectedIndex;
			} else {
				i1 = items.size() + index - selectedIndex;
			}
			int j;
			if (index < selectedIndex) {
				j = selectedIndex - index;
			} else {
				j = items.size() + selectedIndex - index;
			}
			boolean f = false;
			int k = j;
			if (j > i1) {
				f = true;
				k = i1;
			}
			focusIndex = index;
			animateTo(item, f, k);
		} else {
			boolean f = index > selectedIndex;
			// Without a ring animateTo ignores this step count.
			int i = Math.abs(index - selectedIndex);
			focusIndex = index;
			animateTo(item, f, i);
		}
	}

	public final void selectFirst() {
		if (items.size() > 0) {
			selectItem(((Controllable2)items.firstElement()), true);
		}
	}

	/**
	 * Package-level access to private members for other classes.
	 */
	static WidgetGroup scrollStateOf(Carousel carousel) {
		return carousel.scrollState;
	}

	static void settleFocus(Carousel carousel) {
		carousel.settle();
	}

	static void finishLayoutOf(Carousel carousel) {
		carousel.finishLayout();
	}
}
