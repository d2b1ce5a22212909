package unnamed;

/**
 * Base64 encoding (RFC 2045 alphabet, '=' padding, no line breaks), as the HTTP Basic
 * Authorization header needs it.
 */
public final class Base64 {

    private static final byte[] ALPHABET =
        "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();

    /**
     * Every 3 input bytes become 4 output characters; a short last group is padded with '='.
     * For example "Man" gives "TWFu" and "Ma" gives "TWE=".
     */
    public static byte[] encode(byte[] data) {
        byte[] out = new byte[(data.length + 2) / 3 * 4];
        int o = 0;
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            out[o++] = ALPHABET[b0 >> 2];
            out[o++] = ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)];
            out[o++] = i + 1 < data.length ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : (byte) '=';
            out[o++] = i + 2 < data.length ? ALPHABET[b2 & 0x3f] : (byte) '=';
        }
        return out;
    }
}
