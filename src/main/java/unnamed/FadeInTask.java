/*
 * Fades an AlphaImage from alpha 0 to 255 over 100 after a delay of 100, with linear easing,
 * applying the value on each fire.
 */
package unnamed;

final class FadeInTask extends AnimatedTask {
    private final AlphaImage alphaImage;

    FadeInTask(AlphaImage image) {
        super(0, 255, 100, 100, 0);
        this.alphaImage = image;
    }

    public final void fire() {
        this.alphaImage.setAlpha(this.values[0]);
    }
}
