package unnamed;

final class FadeOutAndRemoveTask extends AnimatedTask {
    private final AlphaImage alphaImage;
    private final WidgetGroup parent;
    private final Widget widget;

    /**
     * Fades alpha from 255 to 0 over 100 with no delay and linear easing, then onEnd removes the
     * widget from its parent.
     */
    FadeOutAndRemoveTask(AlphaImage alphaImage, WidgetGroup parent, Widget widget) {
        super(255, 0, 100, 0);
        this.alphaImage = alphaImage;
        this.parent = parent;
        this.widget = widget;
    }

    public final void fire() {
        this.alphaImage.setAlpha(this.values[0]);
    }

    public final void onEnd() {
        this.parent.removeChild(this.widget);
    }
}
