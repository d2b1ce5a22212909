/*
 * Show and hide hooks; ImageItem and TextItem implement them, each with an empty hide.
 */
package unnamed;

public interface Showable {
    public abstract void show();

    public abstract void hide();

}
