package unnamed;

import java.util.Vector;

/** Test helper: what the running overlay (HomeActor) holds. */
final class Overlay {

    static HomeActor get() {
        for (Object e : AnimatedElement.snapshotRunning()) {
            if (e instanceof HomeActor) {
                return (HomeActor) e;
            }
        }
        return null;
    }

    /** The number of badges in the overlay's strip. */
    static int badges() {
        return count(get());
    }

    private static int count(WidgetGroup group) {
        int n = 0;
        Vector children = group == null ? new Vector() : group.children;
        for (int i = 0; i < children.size(); i++) {
            Object child = children.elementAt(i);
            n += child instanceof BadgeView ? 1 : child instanceof WidgetGroup ? count((WidgetGroup) child) : 0;
        }
        return n;
    }

    /** The spinning loading sprite of the overlay, or null when it shows no loading. */
    static Sprite loadingSprite() {
        Vector children = get().children;
        for (int i = 0; i < children.size(); i++) {
            if (children.elementAt(i) instanceof LoadingSpinner) {
                return ((LoadingSpinner) children.elementAt(i)).spinner;
            }
        }
        return null;
    }
}
