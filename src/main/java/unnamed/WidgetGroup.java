package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Children are kept in insertion order; paint order comes from sortedChildren, a cached copy that
 * is rebuilt only after membership changes.
 */
public class WidgetGroup extends Widget {
	Vector children = new Vector(3);
	Widget[] sortedChildren;

	/**
	 * Appends a child element to the widget group
	 *
	 * @param widget - the widget element to add
	 */
	public final void addChild(Widget widget) {

		children.addElement(widget);
		widget.setParent(this);
		synchronized (this) {
			// Dropping the cache under the same lock paint holds makes the next paint copy the new
			// child list.
			sortedChildren = null;
		}
	}

	/**
	 * Removes reference to a single widget from the group
	 *
	 * @param widget - the widget element to remove
	 */
	public final void removeChild(Widget widget) {

		if (widget != null) {
			widget.setParent(null);//disconnect model
			children.removeElement(widget);

			// Nested groups are emptied as well, so no descendant keeps a parent link into the
			// detached subtree.
			if (widget instanceof WidgetGroup) {//remove all children
				((WidgetGroup) widget).removeAllChildren(true);
			}
			synchronized (this) {
				sortedChildren = null;
			}
		}
	}

	/**
	 * Removes all references to child widgets; nested groups are always
	 * emptied as well
	 *
	 * @param recursive - recursive child deletion flag
	 */
	public final void removeAllChildren(boolean recursive) {

		for (int i = 0; i < children.size(); i++) {
			Widget widget;

			if ((widget = (Widget) children.elementAt(i)) != null) {
				widget.setParent(null);

				if (widget instanceof WidgetGroup) {
					((WidgetGroup) widget).removeAllChildren(true);
				}
			}
		}
		// Elements are cleared only after the loop, so indices stay valid while each child is
		// detached.
		children.removeAllElements();
		synchronized (this) {
			sortedChildren = null;
		}
	}

	/**
	 * Relays layout information to all children
	 *
	 * @param scrollState - scrolling direction and position
	 */
	public final void layout(ScrollState scrollState) {

		try {
			for (int i = 0; i < children.size(); i++) {
				Widget widget = (Widget) children.elementAt(i);

				if (widget.isEnabled()) {//enabled flag
					widget.layout(scrollState);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns a flat list of all descendants (children + grandchildren + ...)
	 *
	 * @return Vector of Widget
	 */
	private Vector listDescendants() {

		Vector descendants = new Vector();
		collectDescendants(this, descendants);
		return descendants;
	}

	/**
	 * Computes the full bounding width of this group from left to right
	 *
	 * @return int content width
	 */
	public int getContentWidth() {

		int left = Integer.MAX_VALUE;
		int right = Integer.MIN_VALUE;
		Vector descendants;

		for (int i = 0, len = (descendants = listDescendants()).size(); i < len; i++) {
			Widget widget;

			if ((widget = (Widget) descendants.elementAt(i)) instanceof AnchoredWidget) {
				AnchoredWidget sprite;
				// The position is shifted right by 8 before use, e.g. 2560 >> 8 = 10.
				int x = ((sprite = (AnchoredWidget) widget).getAbsoluteX() >> 8) - sprite.getAnchorOffsetX();
				int width = sprite.getContentWidth();
				if (x < left) {//keep left-most bounds
					left = x;
				}

				if (x + width > right) {//keep right-most bounds
					right = x + width;
				}
			}
		}
		// With no AnchoredWidget descendants, left and right keep their MAX/MIN starting values and the
		// width is 0.
		return (right > left) ? right - left : 0;
	}

	/**
	 * Computes the full bounding height of this group from top to bottom
	 *
	 * @return int content height
	 */
	public final int getContentHeight() {

		int top = Integer.MAX_VALUE;
		int bottom = Integer.MIN_VALUE;
		Vector descendants;

		for (int i = 0, len = (descendants = listDescendants()).size(); i < len; i++) {
			Widget widget;

			if ((widget = (Widget) descendants.elementAt(i)) instanceof AnchoredWidget) {
				AnchoredWidget sprite;
				int y = ((sprite = (AnchoredWidget) widget).getAbsoluteY() >> 8) - sprite.getAnchorOffsetY();
				int height = sprite.getContentHeight();
				if (y < top) {//keep top-most bounds
					top = y;
				}

				if (y + height > bottom) {//keep bottom-most bounds
					bottom = y + height;
				}
			}
		}
		return (bottom > top) ? bottom - top : 0;
	}

	/**
	 * Draws all widget elements from rear to front z—order
	 *
	 * @param gfx - the graphics interface reference
	 */
	public void paint(Graphics gfx) {
		int i, len;
		Widget widget;

		synchronized (this) {

			// Between membership changes the previous, already sorted array is reused, so the
			// per-frame sort has little to do.
			if (sortedChildren == null) {//rebuild child list
				sortedChildren = new Widget[children.size()];
				children.copyInto(sortedChildren);
			}
			// Sorting runs on every paint because depths can change without any child being added
			// or removed.
			sortByZOrder(sortedChildren);//re—sort and cache child list

			for (i = 0, len = sortedChildren.length; i < len; i++) {
				if ((widget = sortedChildren[i]).isEnabled()) {
					widget.paint(gfx);
				}
			}
		}
	}

	/**
	 * Recursively collects all descendants of this group into the target vector
	 *
	 * @param root - current group being descended
	 * @param out  - vector to collect Widget references into
	 */
	private static void collectDescendants(WidgetGroup root, Vector out) {

		for (int i = 0; i < root.children.size(); i++) {
			Widget widget = (Widget) root.children.elementAt(i);
			out.addElement(widget);

			if (widget instanceof WidgetGroup) {
				collectDescendants((WidgetGroup) widget, out);
			}
		}
	}

	/**
	 * Sorts a Widget array by depth ascending so higher z objects paint last.
	 * Uses an insertion sort that gives stable ordering for elements of equal
	 * depth meaning objects will be re—ordered in the list only if z—order is
	 * actually different.
	 *
	 * @param arr Widget[] to sort in—place
	 */
	static void sortByZOrder(Widget[] arr) {

		int i, len = arr.length;
		for (i = 1; i < len; i++) {
			Widget key = arr[i];
			int value = key.getDepth();
			int j;
			// A strict > leaves equal-depth widgets in place, so an already sorted array costs one
			// comparison per element.
			for (j = i - 1; j >= 0 && arr[j].getDepth() > value; j--) {
				arr[j + 1] = arr[j];
			}

			arr[j + 1] = key;
		}
	}
}
