package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Thin wrapper around GCF {@link HttpConnection}.
 *
 * {@link #load()} follows GET redirects manually, resolves relative
 * {@code Location} headers, sends an explicit {@code Connection: close}
 * header and buffers the body. Outcome is returned as a byte[]; null
 * means the request failed.
 *
 *  - {@link #requestHeaders}: caller-set request headers. Written
 *    into every connection opened by {@link #load()}.
 *  - {@link #date}: the response's {@code Date} header in unix
 *    seconds.
 */
public final class HttpLoader {
	/**
	 * Request URL. Used as the start of the GET redirect walk in
	 * {@link #load()}.
	 */
	private String url;

	/**
	 * Connection that answered without a redirect, or the one whose
	 * request failed. {@link #close()} closes it when non-null;
	 * {@link #load()} leaves it open and reads the {@code Date} header
	 * through it.
	 */
	private HttpConnection connection = null;

	/**
	 * Last response status code captured by {@link #load()}. Zero
	 * before the first request completes.
	 */
	private int responseCode = 0;

	/**
	 * Content-Length reported by the response, in bytes. -1 means
	 * the server did not send one; the body is then read till EOF
	 * into a {@link ByteArrayOutputStream}.
	 */
	private long contentLength = 0;

	/**
	 * Last response status message captured by {@link #load()}. Empty
	 * before the first request completes.
	 */
	private String responseMessage = "";

	/**
	 * Caller-set request headers. Copied into each connection opened
	 * by {@link #load()}, including those for redirects.
	 */
	public Hashtable requestHeaders = new Hashtable();

	/**
	 * Server time of the response, in seconds since the unix epoch.
	 * Parsed from the connection's {@code Date} header (0 when the
	 * header is absent); {@code System.currentTimeMillis()} is used
	 * when reading the header fails.
	 */
	public long date;

	/**
	 * Only stores the URL; nothing is opened until load().
	 */
	public HttpLoader(String url) {
		this.url = url;
	}

	/**
	 * Closes the connection opened by {@link #load}, if any.
	 */
	public final void close() {
		if (this.connection != null) {
			try {
				this.connection.close();
			} catch (IOException e) {
				// ignore -- closing is best-effort
			}
		}
	}

	/**
	 * Performs the GET (following at most five redirects), buffers the body, and
	 * populates {@link #date}. Returns the body bytes, or null if the
	 * request failed.
	 *
	 * Applies {@link #requestHeaders} onto the connection and sends
	 * an explicit {@code Connection: close} header.
	 */
	public final byte[] load() {
		byte[] data = null;
		InputStream in = null;
		try {
			// Follow redirects manually so the request headers are
			// set on every request.
			String target = url;
			int redirects = 0;
			// The walk ends when a non-redirect response arrives, or when a redirect has no
			// Location header. In that case target becomes null, connection stays null and load()
			// returns null. A sixth redirect in a row fails the load like any other IOException.
			while (target != null) {
				HttpConnection c = (HttpConnection) Connector.open(target,
						Connector.READ_WRITE, true);
				// Held from the start, so close() also releases a connection whose request fails.
				this.connection = c;
				// Set before the caller headers, so a caller entry named Connection replaces this
				// value.
				c.setRequestProperty("Connection", "close");
				Enumeration keys = requestHeaders.keys();
				while (keys.hasMoreElements()) {
					String name = (String) keys.nextElement();
					String value = (String) requestHeaders.get(name);
					c.setRequestProperty(name, value);
				}
				c.setRequestMethod(HttpConnection.GET);
				int code = c.getResponseCode();
				switch (code) {
					case HttpConnection.HTTP_MOVED_PERM:
					case HttpConnection.HTTP_MOVED_TEMP:
					case HttpConnection.HTTP_SEE_OTHER:
					case HttpConnection.HTTP_TEMP_REDIRECT: {
						String location = c.getHeaderField("Location");
						if (location != null && location.startsWith("/")) {
							StringBuffer sb = new StringBuffer();
							sb.append("http://");
							sb.append(c.getHost());
							sb.append(':');
							sb.append(c.getPort());
							sb.append(location);
							location = sb.toString();
						}
						// Each redirect connection is closed before the next one opens, so only
						// the final one stays open.
						c.close();
						this.connection = null;
						if (++redirects > 5) {
							throw new IOException("Too many redirects: " + location);
						}
						target = location;
						break;
					}
					default:
						// Kept open past load(); the caller releases it with close().
						this.connection = c;
						target = null;
						break;
				}
			}
			if (this.connection != null) {
				responseCode = this.connection.getResponseCode();
				responseMessage = this.connection.getResponseMessage();
				contentLength = this.connection.getLength();
				// Any status other than 200, including other 2xx codes, throws here. The catch
				// below swallows it, so load() returns null.
				if (responseCode != HttpConnection.HTTP_OK) {
					throw new IOException("HTTP connection to URL: '"
							+ this.connection.getURL()
							+ "' returned response: "
							+ String.valueOf(responseCode) + " "
							+ responseMessage);
				}
				in = this.connection.openInputStream();
				// The length is cast to int, so only values up to Integer.MAX_VALUE are read as
				// given.
				if (contentLength != -1) {
					data = readFully(in, (int) contentLength);
				} else {
					data = readAll(in);
				}
				if (data != null) {
					// Stats are counted only for bodies that were read.
					Stats.getInstance().addBytes(data.length);
				}

				try {
					// The default 0 gives date 0 when the header is absent; the header value is in
					// milliseconds and is divided into seconds.
					date = this.connection.getHeaderFieldDate("Date", 0) / 1000;
				} catch (IOException e) {
					date = System.currentTimeMillis() / 1000;
				}
			}

		} catch (IOException e) {

		} finally {
			// Only the stream is closed here; the connection stays open for close().
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {

			}
		}

		return data;
	}
	/**
	 * Reads exactly {@code length} bytes from {@code in} into a new
	 * byte[]. Loops over {@link InputStream#read} in chunks of at most
	 * 2048 bytes until {@code length} bytes have arrived. Used when the
	 * response carries a known {@code Content-Length}; for unknown
	 * lengths see {@link #readAll}.
	 */
	private static byte[] readFully(InputStream in, int length)
			throws IOException {
		// A negative length gives a zero-length buffer, and the loop below is never entered.
		// Otherwise the buffer holds at most 2048 bytes; for example, length 5000 is read in
		// pieces of 2048, 2048 and 904 bytes or smaller.
		int chunk = Math.min(Math.max(length, 0), 2048);
		byte[] temp = new byte[chunk];
		ByteArrayOutputStream res = new ByteArrayOutputStream(chunk);
		int bytesRead = 0;
		int offset = 0;
		while (offset < length) {
			bytesRead = in.read(temp, 0, Math.min(temp.length, length - offset));
			if (bytesRead < 0) {
				// A stream that ends before length bytes throws, so load() returns null instead of
				// a short body.
				throw new EOFException();
			}
			res.write(temp, 0, bytesRead);
			offset += bytesRead;
		}
		byte[] data = res.toByteArray();
		res.close();
		return data;
	}

	/**
	 * Buffers the response body into a new byte[] without knowing
	 * the total length up front. Reads 2048-byte chunks into a
	 * {@link ByteArrayOutputStream} until EOF, then updates
	 * {@link #contentLength} with the actual bytes read.
	 */
	private byte[] readAll(InputStream in) throws IOException {
		byte[] bytes;
		byte[] temp = new byte[2048];
		ByteArrayOutputStream res = new ByteArrayOutputStream();

		int read;
		while ((read = in.read(temp)) != -1) {
			res.write(temp, 0, read);
		}

		res.flush();

		bytes = res.toByteArray();

		res.close();

		// Replaces the -1 that sent load() here with the real body size.
		contentLength = bytes.length;

		return bytes;
	}

}
