package unnamed;

final class RefreshTask extends AnimatedTask {

    private final ConfirmAction presenter;
    RefreshTask(ConfirmAction viewer, int time) {
        super(time, 255, 100, 0);
        presenter = viewer;
    }

    /**
     * Each frame applies the current tween value as currentAlpha to the page counter and to every
     * item slot.
     */
    public final void fire() {
        // set request id
        presenter.screen.currentAlpha = frameDelays[0];
        GameListScreen.applyValue(presenter.screen, presenter.screen.pageCounter, presenter.screen.currentAlpha);

        // update all item alpha values
        for (int i = 0; i < presenter.screen.itemSlots.size(); i++) {
            Cell cell = (Cell) presenter.screen.itemSlots.elementAt(i);
            GameListScreen.applyValue(presenter.screen, cell.target, presenter.screen.currentAlpha);
        }
    }

    /**
     * Clears pendingTask and extends the delay.
     */
    public final void onStart() {
        presenter.screen.pendingTask = null;
        presenter.screen.extendDelay();

    }

}
