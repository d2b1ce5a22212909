package unnamed;

/**
 * A list item that also holds a byte array, stored by reference.
 */
final class RawDataItem extends ListItem {
    byte[] data;

    public RawDataItem(byte[] data, String name, Sprite image,
            Showable action) {
        super(name, image, action);
        this.data = data;
    }
}
