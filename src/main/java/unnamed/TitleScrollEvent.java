package unnamed;

public final class TitleScrollEvent extends PeriodicEvent {
    private final SpriteLayer layer;

    public TitleScrollEvent(SpriteLayer layer) {
        super(25, 0);
        this.layer = layer;
    }

    /**
     * Reveals the title one character per call. After the last step it shows the whole title and
     * holds it. The hold adds 25 per call up to 1500, which is 60 calls, and then the reveal
     * restarts.
     */
    public final void fire() {
        if (this.layer.frameColumn == 1) {
            this.layer.lastUpdateTime += 25L;
            if (this.layer.lastUpdateTime >= 1500L) {
                this.layer.frameColumn = 0;
            }
        } else {
            ++this.layer.frameRow;
            // Stops at length - 1 and then sets the full title, so the last character never
            // appears on its own step.
            if (this.layer.frameRow >= this.layer.title.length() - 1) {
                this.layer.frameRow = 0;
                this.layer.frameColumn = 1;
                this.layer.lastUpdateTime = 0L;
                this.layer.setText(this.layer.title);
            } else {
                this.layer.setText(this.layer.title.substring(0, this.layer.frameRow));
            }
        }

    }
}
