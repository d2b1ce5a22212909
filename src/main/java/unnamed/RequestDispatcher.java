package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.content.ContentHandlerException;
import javax.microedition.content.ContentHandlerServer;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;
import javax.microedition.content.RequestListener;

/**
 * Content handler request listener.
 *
 * <p>Pending requests from the {@link ContentHandlerServer} are taken
 * one by one and finished. {@link #dispatch} forwards an invocation
 * to {@code javax.microedition.content.Registry.invoke}; failures
 * are reported as {@code false}.
 */
public abstract class RequestDispatcher implements RequestListener {
	/** Application id passed to {@code Registry.getRegistry}. */
	String appName = "";

	/** The invocation server requests are taken from, or
	 * {@code null} if none is set. {@link #processRequests}
	 * checks this for null and short-circuits. */
	ContentHandlerServer server = null;

	public Vector requestListeners = new Vector();

	RequestDispatcher() {
	}

	/**
	 * Takes each pending request from {@link #server}, clears its
	 * args when a response is required and finishes it with
	 * status 5.
	 *
	 * Returns true if at least one request was processed in this
	 * call, false otherwise.
	 */
	public final boolean processRequests() {

		// With no server set, nothing is taken and the result is false.
		if (server == null) {
			return false;
		}

		boolean handled = false;

		// Passing false means this never blocks; null means nothing is pending.
		Invocation invocation = server.getRequest(false);

		while (invocation != null) {
			String url = invocation.getURL();
			String action = invocation.getAction();
			String type = invocation.getType();
			String[] args = invocation.getArgs();
			String enclosing = invocation.getInvokingAppName();

			try {
				invocation.getResponseRequired();
				if (invocation.getResponseRequired()) {
					// The response sent back by finish() then carries no arguments.
					invocation.setArgs(null);
				}
			} catch (Exception ex) {
			}

			// Every request is finished with status 5, whatever its action or type.
			server.finish(invocation, 5);

			invocation = server.getRequest(false);

			handled = true;
		}

		// The listeners in requestListeners are told that requests were taken.
		for (int i = 0; handled && i < requestListeners.size(); i++) {
			((Listener) requestListeners.elementAt(i)).onStateChanged(true);
		}

		return handled;
	}

	/**
	 * {@link javax.microedition.content.RequestListener} callback
	 * fired when the platform has pending requests. We just delegate
	 * to {@link #processRequests}.
	 */
	public void invocationRequestNotify(ContentHandlerServer serverParam) {
		// The serverParam argument is ignored; requests are always taken from the server field.
		processRequests();
	}

	/**
	 * Attempts to dispatch {@code invocation} to the platform's
	 * registry. Returns true on success, false on failure.
	 * Silently swallows {@code IllegalArgumentException},
	 * {@code NullPointerException}, {@code ContentHandlerException},
	 * {@code SecurityException}, and {@code IOException} — calling
	 * code treats them all as "couldn't dispatch".
	 */
	protected final boolean dispatch(Invocation invocation) {
		boolean success = false;

		try {
			// Looked up anew on each call using appName.
			Registry registry = Registry.getRegistry(appName);
			registry.invoke(invocation);

			// Set only when invoke returns without throwing; its boolean result is not examined.
			success = true;
		} catch (IllegalArgumentException e) {

		} catch (NullPointerException e) {

		} catch (ContentHandlerException e) {

		} catch (SecurityException e) {

		} catch (IOException e) {

		}

		return success;
	}
}
