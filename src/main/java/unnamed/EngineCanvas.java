/*
 * Canvas that forwards every key, visibility, paint and size event to the GameEngine singleton
 * without handling any of them itself.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class EngineCanvas extends Canvas {
    static EngineCanvas instance;

    EngineCanvas() {
    }

    public final void keyPressed(int keyCode) {
        GameEngine.getInstance().onKeyPressed(keyCode);
    }

    public final void keyReleased(int keyCode) {
        GameEngine.getInstance().onKeyReleased(keyCode);
    }

    protected final void keyRepeated(int keyCode) {
        GameEngine.getInstance().onKeyRepeated(keyCode);
    }

    /**
     * Becoming visible calls waitAndStart; being hidden calls onHide.
     */
    public final void showNotify() {
        GameEngine.getInstance().waitAndStart();
    }

    public final void hideNotify() {
        GameEngine.getInstance().onHide();
    }

    public final void paint(Graphics graphics) {
        GameEngine.getInstance().paintLayers(graphics);
    }

    /**
     * The passed width and height are not used; only updateScreenSize is called.
     */
    protected final void sizeChanged(int width, int height) {
        GameEngine.getInstance().updateScreenSize();
    }
}
