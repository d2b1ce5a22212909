package unnamed;

/**
 * Fades in the label of the newly selected item up to the item's opacity, and hides the labels of
 * its two neighbours. A deselected item fades its own label out (LabelFadeOutTask).
 */
final class ItemSelectTask extends AnimatedTask {
    private final Controllable2 previous;
    private final Controllable2 item;
    private final Controllable2 next;

    ItemSelectTask(Controllable2 previous, Controllable2 item, Controllable2 next) {
        super(0, item instanceof TextItem ? ((TextItem) item).opacity : 255, 130, 0);
        this.previous = previous;
        this.item = item;
        this.next = next;
    }

    /**
     * Runs once, before the first step. The selected item and its two neighbours, the cards that
     * can come into view, request their icons (each item does so at most once).
     */
    public final void onBegin() {
        if (this.previous != null) {
            this.previous.onStop();
        }

        if (this.item != null) {
            this.item.onStop();
        }

        if (this.next != null) {
            this.next.onStop();
        }

        if (this.previous instanceof TextItem) {
            ((TextItem) this.previous).labelPanel.setEnabled(false);
        }

        if (this.next instanceof TextItem) {
            ((TextItem) this.next).labelPanel.setEnabled(false);
        }

        if (this.item instanceof TextItem) {
            ((AlphaImage) ((TextItem) this.item).labelPanel.drawable).setAlpha(0);
            ((TextItem) this.item).labelPanel.setEnabled(true);
        }
    }

    public final void fire() {
        if (this.item instanceof TextItem) {
            ((AlphaImage) ((TextItem) this.item).labelPanel.drawable).setAlpha(this.values[0]);
        }
    }
}
