package unnamed;

final class PageFadeInTask extends AnimatedTask {

    private final PageFadeOutTask fadeOut;
    PageFadeInTask(PageFadeOutTask fadeOut, int alpha) {
        super(alpha, 255, 100, 0);
        this.fadeOut = fadeOut;
    }

    /**
     * Each frame applies the current tween value as currentAlpha to the page counter and to every
     * item slot.
     */
    public final void fire() {
        // set current alpha
        fadeOut.screen.currentAlpha = values[0];
        GameListScreen.applyValue(fadeOut.screen, fadeOut.screen.pageCounter, fadeOut.screen.currentAlpha);

        // update all item alpha values
        for (int i = 0; i < fadeOut.screen.itemSlots.size(); i++) {
            Cell cell = (Cell) fadeOut.screen.itemSlots.elementAt(i);
            GameListScreen.applyValue(fadeOut.screen, cell.target, fadeOut.screen.currentAlpha);
        }
    }

    /**
     * Clears pendingTask and extends the delay.
     */
    public final void onEnd() {
        fadeOut.screen.pendingTask = null;
        fadeOut.screen.extendDelay();

    }

}
