/*
 * Asks an upgrade service, on a background thread, whether new versions of the main application
 * and the homescreen part exist, and installs them on request. The constructor builds two query
 * URLs, typed main and homescreen, from the configured base URL with any trailing '?' dropped. run
 * queries both and reports a single boolean to the listener, then drops the listener. Each query
 * follows redirects and yields either an http URL ending in .jad or .jar, or an empty string.
 * installUpgrade reads those stored results, so it needs a check to have finished first.
 */
package unnamed;

import com.sonyericsson.ams.ApplicationManager;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/*
 * Checks whether upgrades are available for the application.
 */
public final class UpgradeChecker implements Runnable {

	private final String baseUrl;
	private UpgradeListener listener;
	private String mainUrl;
	private String hsrUrl;
	private String mainResult;
	private String hsrResult;
	// Redirects followed for the URL being checked; past five, the check gives no upgrade.
	private int redirects;
	
	private static UpgradeChecker instance = null;

	private UpgradeChecker() {
		String bUrl = GameSettings.getInstance().getUpgradeBaseUrl();
		if (bUrl.endsWith("?")) {
			bUrl = bUrl.substring(0, bUrl.length() - 1);
		}
		baseUrl = bUrl;
		mainUrl = baseUrl + "?revision=" + PlatformInfo.version + "&type=main&connect_to_service=" + GameConfig.connectToService;
		hsrUrl = baseUrl + "?revision=" + PlatformInfo.version + "&type=homescreen&connect_to_service=" + GameConfig.connectToService;
	}

	public static UpgradeChecker getInstance() {
		// The base URL is read only when the instance is first created, so later settings changes
		// do not affect the query URLs.
		if (instance == null) {
			instance = new UpgradeChecker();
		}
		return instance;
	}

	/**
	 * Starts the upgrade check in a background thread; the listener receives the result.
	 * @param listener is the upgrade listener.
	 */
	public final void startCheck(final UpgradeListener listener) {
		// Each call starts a new thread, and its listener replaces any earlier one.
		this.listener = listener;
		new Thread(this).start();
	}

	public final void run() {
		// The counter is reset before each URL, so each check gets its own allowance of five
		// redirects.
		redirects = 0;
		mainResult = fetchUpgradeUrl(mainUrl);
		redirects = 0;
		hsrResult = fetchUpgradeUrl(hsrUrl);
		boolean updateAvailable = (mainResult.length() > 0) || (hsrResult.length() > 0);
		if (listener != null) {
			listener.onUpgradeCheckResult(updateAvailable);
			listener = null;
		}
	}

	private String fetchUpgradeUrl(final String url) {
		HttpConnection conn = null;
		String varURL = "";
		try {
			conn = (HttpConnection) Connector.open(url);
			conn.setRequestMethod(HttpConnection.GET);
			conn.setRequestProperty("Accept", "*/*");
			int code = conn.getResponseCode();
			// A 200 response produces no upgrade URL; only a temporary redirect whose target ends
			// in .jad or .jar produces one.
			if (code == HttpConnection.HTTP_OK) {
			} else if (code == HttpConnection.HTTP_MOVED_PERM && redirects++ < 5) {
				final String location = conn.getHeaderField("Location");
				try {
					conn.close();
					conn = null;
				} catch (IOException ex) {
				}
				return fetchUpgradeUrl(location);
			} else if (code == HttpConnection.HTTP_MOVED_TEMP) {
				// A missing Location header makes endsWith throw; the exception is caught, which
				// gives an empty result. A followable http target is fetched again, and anything
				// else becomes the candidate.
				final String redirectUrl = conn.getHeaderField("Location");
				if (!redirectUrl.endsWith(".jad") && !redirectUrl.endsWith(".jar")
						&& redirectUrl.startsWith("http") && redirects++ < 5) {
					try {
						conn.close();
						conn = null;
					} catch (IOException ex) {
					}
					return fetchUpgradeUrl(redirectUrl);
				} else {
					varURL = redirectUrl;
				}
			}
		} catch (IllegalArgumentException ex) {
		} catch (ConnectionNotFoundException ex) {
		} catch (IOException ex) {
		} catch (SecurityException ex) {
		} catch (Exception ex) {
		} finally {
			try {
				if (conn != null) {
					conn.close();
				}
			} catch (IOException ex) {
			}
		}
		// Only an http URL ending in .jad or .jar is kept; everything else, including failures,
		// becomes empty.
		if (!(varURL.startsWith("http") && (varURL.endsWith(".jad") || varURL.endsWith(".jar")))) {
			varURL = "";
		}
		return varURL;
	}

	/**
	 * Installs the upgrades found by the last check.
	 */
	public final void installUpgrade() {
		try {
			if ((mainResult.length() == 0) && (hsrResult.length() == 0)) {
				throw new Exception("There is no valid upgrade URL");
			}
			// Runs launcher action 0 before installing, and installs the main part before the
			// homescreen part.
			AppLauncher.getInstance().launchAction(0);
			if (mainResult.length() > 0) {
				installUrl(mainResult);
			}
			if (hsrResult.length() > 0) {
				installUrl(hsrResult);
			}
		} catch (Throwable thrown) {
			// sneakyThrow always throws, so this throw never completes; any failure reaches the
			// caller unchanged, even though the method declares no checked exceptions.
			throw sneakyThrow(thrown);
		}
	}

	private static void installUrl(final String upgradeURL) {
		String jadUrl = null;
		String jarUrl = null;

		// Derives the partner URL by swapping the extension: a URL ending in app.jad gives one
		// ending in app.jar, and the reverse. Any other URL is ignored.
		if (upgradeURL.endsWith(".jad")) {
			jadUrl = upgradeURL;
			jarUrl = upgradeURL.substring(0, jadUrl.length() - ".jad".length()) + ".jar";
		} else if (upgradeURL.endsWith(".jar")) {
			jarUrl = upgradeURL;
			jadUrl = upgradeURL.substring(0, jarUrl.length() - ".jar".length()) + ".jad";
		} else {
			return;
		}

		ApplicationManager.getApplicationManager().installApplication(jadUrl, jarUrl, true);		
	}

	// Rethrows any throwable, checked or not, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
