package unnamed;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Parses lines such as "btn: img.png | 4:no, 8:repeat | 4:no" into templates keyed by name; here
 * the path becomes "/img.png".
 */
public final class StretchTemplateLoader {

	public Hashtable templates = new Hashtable();

	/**
	 * Returns false for a malformed line. A repeated name replaces the earlier entry.
	 */
	private boolean parseTemplateLine(String line) {

		try {
			int nameEnd = line.indexOf(':');

			if (nameEnd < 0) {
				return false;
			}

			// Name is the part before the colon
			String name = line.substring(0, nameEnd).trim();

			int secondPipeIndex = line.indexOf('|', nameEnd + 1);
			if (secondPipeIndex < 0) {
				return false;
			}

			// Path is the part between the colon and the pipe
			String path = "/"
					+ line.substring(nameEnd + 1, secondPipeIndex).trim();

			// Calculate horizontal and vertical ranges
			int offset = secondPipeIndex + 1;
			int tmp;

			ProportionalScaler hRange = new ProportionalScaler();
			boolean error = false;
			while (!error) {
				if ((tmp = parseRange(line, offset, hRange, true)) == 0) {
					// The last horizontal range ended at a '|', and the vertical ranges start just
					// after it. With no pipe there, the line is rejected.
					int pipeToVertical = line.indexOf('|', offset);
					if (pipeToVertical <= 0) {
						error = true;
					}
					offset = pipeToVertical + 1;
					break;
				} else if (tmp < 0) {
					error = true;
					continue;
				}
				offset = tmp;
			}

			// Vertical ranges go into the same scaler, in its v fields.
			while (!error) {
				if ((tmp = parseRange(line, offset, hRange, false)) == 0) {
					break;
				} else if (tmp < 0) {
					error = true;
					continue;
				}
				offset = tmp;
			}

			if (!error) {
				// Now store template data
				StretchTemplate data = new StretchTemplate(path, hRange);
				templates.put(name, data);
			}

			return !error;

		} catch (Throwable e) {
			// If ANY exception occurs, that means the data is corrupt.
			return false;
		}
	}

	/**
	 * @param data
	 * @param offset
	 * @param range
	 * @param hor
	 *            {@code true} if horizontal, false if vertical
	 * @return Returns -1 on parse error, 0 if no further range follows,
	 *         otherwise the offset of the next range.
	 */
	private static int parseRange(String data, int offset,
			ProportionalScaler range, boolean hor) {
		int numVal = 0;
		char ch;

		// Spaces before the number are skipped, as in "| 4:no, 8:repeat". Reading past the end of
		// the line throws, and parseTemplateLine treats that as a bad line. For example, "12:"
		// gives 12.
		while (data.charAt(offset) == ' ') {
			offset++;
		}
		while (Character.isDigit(ch = data.charAt(offset++))) {
			numVal = 10 * numVal + (ch - '0');
		}

		// The number must be followed by a colon.
		if (ch != ':') {
			return -1;
		}

		int start = offset;
		int len = 0;
		// Only a ',' says that another range follows; a '|' or the end of the line ends the list.
		boolean noMore = true;

		while (offset < data.length()) {
			char c = data.charAt(offset++);

			if (c == ',') {
				noMore = false;
				break;
			} else if (c == '|') {
				break;
			}

			len++;
		}

		// The mode is "no" or "repeat" in any case. "4:no, 8:repeat" gives hTotal 12, hFixedTotal
		// 4 and hRepeats true.
		String modValue = data.substring(start, start + len).trim();
		boolean repeating = true;

		if (modValue.equalsIgnoreCase("no")) {
			repeating = false;
		} else if (modValue.equalsIgnoreCase("repeat")) {
			repeating = true;
		} else {
			// Not "no" or "repeat", so parse error
			return -1;
		}

		if (hor) {
			range.scaled.addElement(new Integer(numVal));
			range.rounded.addElement(new Integer(repeating ? 1 : 0));
			range.low += numVal;
			if (!repeating) {
				range.cursor += numVal;
			} else {
				range.dirty = true;
			}
		} else {
			range.values.addElement(new Integer(numVal));
			range.weights.addElement(new Integer(repeating ? 1 : 0));
			range.high += numVal;
			if (!repeating) {
				range.count += numVal;
			} else {
				range.full = true;
			}
		}

		if (noMore) {
			// Signal end of ranges
			return 0;
		}

		// The offset points just past the comma.
		return offset;
	}

	/**
	 * Loads the spec of the image collage to be used for different canvas
	 * stretches.
	 * 
	 * @return result of loading the file
	 */
	public final boolean loadTemplates(String resourceName) {

		// open file
		InputStream file;
		try {
			// A missing resource returns false and leaves the templates untouched.
			if ((file = getClass().getResourceAsStream(resourceName)) == null) {
				return false;
			}
		} catch (Throwable t) {
			return false;
		}

		byte[] buffer = new byte[512];
		boolean ok = true;
		int numBytes = 0;

		try {
			int c;
			// Reading stops at the first bad line, but templates parsed before it stay in the
			// table.
			while ((c = file.read()) != -1 && ok) {
				if (c == 10) {
					// Line break
					String line = new String(buffer, 0, numBytes).trim();

					// Skip comment lines
					if (!line.startsWith("//") && !line.startsWith(";")) {
						if (!line.equals("")) {
							ok = parseTemplateLine(line);
						}
					}

					numBytes = 0;
				} else if (c == 13) {
					// Skip carriage-returns
				} else {
					// Longer lines are cut at 512 bytes.
					if (numBytes < 512) {
						buffer[numBytes++] = (byte) c;
					}
				}
			}
			// The last line may end without a line break.
			String line = new String(buffer, 0, numBytes).trim();
			if (ok && !line.equals("") && !line.startsWith("//") && !line.startsWith(";")) {
				ok = parseTemplateLine(line);
			}
		} catch (Throwable t) {
			// on parse error - corruption
			ok = false;
		}

		try {
			file.close();
		} catch (Throwable t) {
			// don't care
		}

		return ok;
	}

}
