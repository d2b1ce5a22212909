package unnamed;

/**
 * An image request that also holds its bytes, stored by reference.
 */
final class RawDataItem extends ImageRequest {
    byte[] data;

    public RawDataItem(byte[] data, String name, Sprite image,
            Showable action) {
        super(name, image, action);
        this.data = data;
    }
}
