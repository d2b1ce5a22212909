/*
 * Pairs a badge view with its angle and colour blend.
 */
package unnamed;

final class BadgeSlot {

	BadgeView view;
	int angle;
	ColorBlend blend;

	BadgeSlot(final BadgeView view) {
		super();
		this.view = view;
	}

}
