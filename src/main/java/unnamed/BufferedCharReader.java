/*
 * A Reader that pulls characters from a wrapped reader in blocks of 1024 and serves reads from
 * that block. bufferPos and bufferCount track the unread part of the buffer. fillBuffer refills
 * only when the buffer is empty, and once the wrapped reader returns a negative count it latches
 * eof, after which reads return -1. mark and reset are passed to the wrapped reader, and reset
 * also discards any buffered characters.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public final class BufferedCharReader extends Reader {

	private Reader in;
	private char[] buffer;
	private int bufferCount;
	private int bufferPos;
	private boolean eof;

	private BufferedCharReader(final Reader in) {
		super();
		this.in = in;
		buffer = new char[1024];
		bufferCount = 0;
		bufferPos = 0;
		eof = false;
	}

	public final synchronized int read() throws IOException {
		if ((bufferCount > 0) || (fillBuffer() > 0)) {
			bufferCount--;
			return buffer[bufferPos++];
		} else {
			return -1;
		}
	}

	public final synchronized int read(final char[] c) throws IOException {
		return read(c, 0, c.length);
	}

	/**
	 * Loops until len characters have been copied. If input ends first, it returns the partial
	 * count, or -1 if nothing was read. A zero-length fill also ends this call but does not latch
	 * eof.
	 */
	public final synchronized int read(final char[] c, int offset, int len) throws IOException {
		int readCount = 0;
		while (len > 0) {
			if ((bufferCount > 0) || (fillBuffer() > 0)) {
				final int amt = Math.min(len, bufferCount);
				for (int i = 0; i < amt; i++) {
					c[offset++] = buffer[bufferPos++];
				}
				bufferCount -= amt;
				len -= amt;
				readCount += amt;
			} else {
				if (readCount > 0) {
					return readCount;
				} else {
					return -1;
				}
			}
		}
		return readCount;
	}

	public final synchronized long skip(final long count) throws IOException {
		if (count < 0) {
			throw new IllegalArgumentException();
		}

		// First skip from our buffer
		int skipCount = (int) Math.min(count, bufferCount);
		bufferCount -= skipCount;
		bufferPos += skipCount;

		// Next skip from the input reader
		final long remaining = count - skipCount;
		if (remaining <= 0) {
			return skipCount;
		}
		return (skipCount + in.skip(remaining));
	}

	public final boolean ready() throws IOException {
		return in.ready();
	}

	public final boolean markSupported() {
		return in.markSupported();
	}

	public final void mark(final int readAheadLimit) throws IOException {
		in.mark(readAheadLimit);
	}

	public final synchronized void reset() throws IOException {
		in.reset();
		bufferCount = 0;
		bufferPos = 0;
		eof = false;
	}

	public final synchronized void close() throws IOException {
		in.close();
		buffer = null;
		bufferCount = 0;
		bufferPos = 0;
		eof = false;
	}

	private synchronized int fillBuffer() throws IOException {
		if (eof) {
			return -1;
		}
		bufferPos = 0;
		bufferCount = 0;
		bufferCount = in.read(buffer, 0, buffer.length);
		eof = (bufferCount < 0);
		return bufferCount;
	}

    public BufferedCharReader(final Reader rin, final byte b) {
        this(rin);
    }

}
