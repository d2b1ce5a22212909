package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont implements TextMetrics {

	private String fontName;
	private int height;
	private int baseline;
	private int glyphCount;
	private Hashtable glyphs;
	private byte[] bitmapData;
	private Character defaultChar;
	
	private static Vector fonts = new Vector();

	/**
	 * Get a font by name. If the font is already loaded, it is returned from the cache.
	 * 
	 * @param fontName is the name of the font file.
	 * @return a font object, or null if it could not be loaded.
	 */
	public static BitmapFont getFont(final String fontName) {
		synchronized (fonts) {
			for (int i = 0; i < fonts.size(); i++) {
				final BitmapFont font = (BitmapFont) fonts.elementAt(i);
				if (font.fontName.equalsIgnoreCase(fontName)) {
					return font;
				}
			}
			final BitmapFont font = new BitmapFont(fontName);
			if (font.height <= 0) {
				return null;
			}
			fonts.addElement(font);
			return font;
		}
	}

	private static int unsignedByte(final byte sb) {
		if (sb < 0) {
			return sb + 256;
		}
		return sb;
	}

	/**
	 * Reads len bytes into buf, over as many reads as the stream needs; stops early at the end of
	 * the stream.
	 */
	private static void readFully(final InputStream in, final byte[] buf, final int len) throws IOException {
		for (int n = 0, r; n < len && (r = in.read(buf, n, len - n)) > 0; n += r) {
		}
	}

	/**
	 * Loads a font from the application resource directory.
	 */
	private BitmapFont(final String fontName) {
		this.fontName = fontName;
		defaultChar = new Character((char) 0);
		boolean ok = true;

		final InputStream fin = getClass().getResourceAsStream(fontName);
		if (fin == null) {
			ok = false;
		} else {

			// Read header
			final byte[] hdr = new byte[6];
			try {
				readFully(fin, hdr, 6);
			} catch (final Exception ex) {
				ok = false;
			}
			if (ok) {
				height = unsignedByte(hdr[0]);
				baseline = unsignedByte(hdr[1]);
				glyphCount = (unsignedByte(hdr[3]) | (unsignedByte(hdr[4]) << 8));

				// Read glyph list
				final int cidxlen = unsignedByte(hdr[5]);
				final byte[] cidx = new byte[cidxlen + (glyphCount * 5)];
				try {
					readFully(fin, cidx, cidxlen + (glyphCount * 5));
				} catch (final Exception ex) {
					ok = false;
				}
				if (ok) {
					try {
						new String(cidx, 0, cidxlen, "UTF-8");
					} catch (final Exception ex) {
						ok = false;
					}
				}
				if (ok) {
					glyphs = new Hashtable(glyphCount);
					int ptr = cidxlen;
					int posn = 0;
					for (int i = 0; i < glyphCount; i++) {
						final int code = (char) (unsignedByte(cidx[ptr]) | (unsignedByte(cidx[ptr + 1]) << 8));
						ptr += 2;
						final int glidx = (unsignedByte(cidx[ptr]) | (unsignedByte(cidx[ptr + 1]) << 16) | (unsignedByte(cidx[ptr + 2]) << 8));
						ptr += 3;
						final ScreenRegion glyph = new ScreenRegion(this, height, glidx, posn);
						glyphs.put(new Character((char) code), glyph);
						posn += glyph.area();
					}

					// Read bitmap data
					final int size = (posn + 7) / 8;
					bitmapData = new byte[size];
					try {
						readFully(fin, bitmapData, size);
					} catch (final Exception ex) {
						ok = false;
					}
				}
			}
			try {
				fin.close();
			} catch (final Exception ex) {
			}
		}
		if (!ok) {
			this.fontName = null;
			height = 0;
			glyphCount = 0;
			glyphs = null;
			bitmapData = null;
		}
	}

	public final int getLineHeight() {
		return height;
	}

	public final int getBaseline() {
		return baseline;
	}

	private ScreenRegion getGlyph(final char ch) {
		if (glyphs == null) {
			return null;
		}
		ScreenRegion glyph = (ScreenRegion) glyphs.get(new Character(ch));
		if (glyph == null) {
			glyph = (ScreenRegion) glyphs.get(defaultChar);
		}
		return glyph;
	}

	private int getAdvance(final char ch) {
		final ScreenRegion glyph = getGlyph(ch);
		if (glyph == null) {
			return 0;
		} else {
			return glyph.sourceWidth;
		}
	}

	public final int stringWidth(final String text) {
		int width = 0;
		final int length = text.length();
		for (int i = 0; i < length; i++) {
			width += getAdvance(text.charAt(i));
		}
		return width;
	}

	public final int substringWidth(final String text, final int index, final int length) {
		int width = 0;
		for (int i = 0; i < length; i++) {
			width += getAdvance(text.charAt(i + index));
		}
		return width;
	}

	public final int fitChars(final int availableWidth, final String text, final int index, final int length) {
		int width = 0;
		for (int i = 0; i < length; i++) {
			width += getAdvance(text.charAt(index + i));
			if (width > availableWidth) {
				return i;
			}
		}
		return length;
	}

	public final boolean canDisplay(final String text) {
		final int len = text.length();
		for (int i = 0; i < len; i++) {
			final char ch = text.charAt(i);
			if (!glyphs.containsKey(new Character(ch))) {
				return false;
			}
		}
		return true;
	}

	private void drawGlyph(final ScreenRegion gdata, final int col, final int[] buf, int ofs, final int x_org, final int y_org) {
		int byte_pos = gdata.index / 8;
		int mask = 1 << (7 - (gdata.index % 8));
		final int skip = y_org - gdata.width;
		ofs = ofs + (y_org * x_org);
		for (int y = gdata.height; y > 0; y--) {
			for (int x = gdata.width; x > 0; x--) {
				if ((bitmapData[byte_pos] & mask) != 0) {
					buf[ofs] = col;
				}
				ofs++;
				if (mask == 1) {
					byte_pos++;
					mask = 128;
				} else {
					mask >>= 1;
				}
			}
			ofs += skip;
		}
	}

	public final void drawText(final Graphics g, final String text, final int x0, final int y0, final int col) {
		final int len = text.length();
		int x = x0;
		int y = y0;
		final int cx = g.getClipY();
		if ((y + height <= cx) || (y > (cx + g.getClipHeight()))) {
			return;
		}
		final int cd = (g.getClipX() + g.getClipWidth());
		final int ac = g.getClipX();
		final int cargb = g.getColor() | 0xff000000;
		for (int i = 0; (i < len) && (x <= cd); i++) {
			final ScreenRegion gdata = getGlyph(text.charAt(i));
			if (gdata == null) {
				continue;
			}
			final int adv = gdata.sourceWidth;
			if ((x + adv <= ac) || (gdata.index < 0)) {
				x += adv;
				continue;
			}
			final int[] buf = new int[gdata.width * gdata.height];
			drawGlyph(gdata, cargb, buf, 0, 0, gdata.width);
			g.drawRGB(buf, 0, gdata.width, x + gdata.left, y + gdata.top, gdata.width, gdata.height, true);
			x += adv;
		}
	}

	public final void markReady() {
	}

	public final boolean isReady() {
		return true;
	}

	public final void renderToBuffer(final String text, final int col, final int[] prgb, final int width, final int height, final int x0, final int y0) {
		final int len = text.length();
		int x = x0;
		final int y = y0;
		for (int i = 0; i < len; i++) {
			final ScreenRegion gdata = getGlyph(text.charAt(i));
			if (gdata == null) {
				continue;
			}
			drawGlyph(gdata, col, prgb, x + gdata.left, y + gdata.top, width);
			x += gdata.sourceWidth;
		}
	}

}
