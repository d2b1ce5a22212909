/*
 * Holds one image request: a name, the Sprite to fill and a Showable action. width and height
 * start at -1 until set.
 */
package unnamed;

class ImageRequest {
    public String name;
    public Sprite image;
    public Showable action;
    public int width;
    public int height;

    public ImageRequest(String name, Sprite image, Showable action) {
        this.name = name;
        this.image = image;
        this.action = action;
        this.width = -1;
        this.height = -1;
    }
}
