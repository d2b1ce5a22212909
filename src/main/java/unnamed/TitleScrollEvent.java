/*
 * Every 25 it reveals one more character of the layer's title. When the revealed part reaches the
 * title length minus one, it shows the full title and holds it for 1500 before starting over.
 */
package unnamed;

public final class TitleScrollEvent extends PeriodicEvent {
    private final RevealingText layer;

    public TitleScrollEvent(RevealingText layer) {
        super(25, 0);
        this.layer = layer;
    }

    public final void fire() {
        if (this.layer.holding == 1) {
            this.layer.holdTime += 25L;
            // 60 fires of 25 reach 1500 and end the hold.
            if (this.layer.holdTime >= 1500L) {
                this.layer.holding = 0;
            }
        } else {
            ++this.layer.revealedLength;
            // E.g. for "Hello" the layer shows "H", "He" and "Hel"; at 4 it resets to 0 and shows
            // "Hello" in full.
            if (this.layer.revealedLength >= this.layer.title.length() - 1) {
                this.layer.revealedLength = 0;
                this.layer.holding = 1;
                this.layer.holdTime = 0L;
                this.layer.setText(this.layer.title);
            } else {
                this.layer.setText(this.layer.title.substring(0, this.layer.revealedLength));
            }
        }

    }
}
