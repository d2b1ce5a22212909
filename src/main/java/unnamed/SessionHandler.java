/*
 * Runs a two-step login and holds its results. login, allowed only from state 0 or 6, moves to
 * state 1 and queues a StoreCatalog request. On success onRequestDone stores the catalog's two
 * list URLs and queues a UrlFetchTask for the top-25 URL, and a non-empty result from that fetch
 * is kept and moves the session to state 4. stateLock guards the state, URLs, result and current
 * request, while listenerLock guards the listener list.
 */
package unnamed;

import java.util.Vector;

/**
 * Singleton holding the API session state. Registered SessionStateListeners are
 * notified whenever the state changes.
 */
public final class SessionHandler implements ApiCallback
{
    private Object stateLock, listenerLock;
    private RequestQueue connector;

    /**
     * The paid top-25 list URL that the store catalog gave.
     */
    private String top25Url;

    /**
     * The recommendations list URL that the store catalog gave.
     */
    private String recommendationsUrl;

    /**
     * This variable holds the last result from the API call.
     */
    private ItemList lastResult;

    /**
     * Singleton instance.
     */
    private static SessionHandler instance;

    /**
     * Values follow the names in login's switch: 0 not connected, 1 authenticating, 3
     * authenticated, 4 connected, 5 disconnecting, 6 error not connected, 7 succeeded; this class
     * sets only 0, 1, 4 and 6.
     */
    private int state;

    /**
     * Vector of listeners.
     */
    private Vector listeners;

    private ApiClient currentRequest;

    /**
     * create must run first; until then getInstance throws RuntimeException.
     */
    public static SessionHandler getInstance() {
        if (SessionHandler.instance == null) {
            throw new RuntimeException("Session Handler not created!");
        }
        return SessionHandler.instance;
    }

    /**
     * Only the first call builds the instance; later calls and their listener are ignored.
     */
    public static void create(final ApListener listener) {
        if (SessionHandler.instance == null) {
            SessionHandler.instance = new SessionHandler(listener);
        }
    }

    private SessionHandler(final ApListener listener) {
        this.state = 0;
        this.listeners = new Vector();
        this.currentRequest = null;
        this.stateLock = new Object();
        this.listenerLock = new Object();
        this.connector = null;
        this.top25Url = "";
        this.recommendationsUrl = "";
        this.lastResult = null;
        this.connector = new RequestQueue(listener);
    }

    public final void submit(final ApiClient connection) {
        this.connector.enqueue(connection);
    }

    public final void addListener(final SessionStateListener l) {
        synchronized (this.listenerLock) {
            // Removing first keeps each listener in the list once, and re-adding an existing one
            // moves it to the end of the notification order.
            this.listeners.removeElement(l);
            this.listeners.addElement(l);
        }
    }

    public final boolean isConnected() {
        synchronized (this.stateLock) {
            return this.state == 4;
        }
    }

    /**
     * Does nothing for an unchanged state; otherwise each listener is told the new state, in
     * registration order, on the calling thread while listenerLock is held.
     */
    private void setState(final int state) {
        if (this.state == state) {
            return;
        }
        synchronized (this.stateLock) {
            this.state = state;
        }
        synchronized (this.listenerLock) {
            for (int i = 0; i < this.listeners.size(); ++i) {
                ((SessionStateListener)this.listeners.elementAt(i)).onSessionStateChanged(this.state);
            }
        }
    }

    public final void login(final String base, final String mcc, final String mnc, final String currentMcc, final String currentMnc, final String lang, final String model) throws SessionStateException {
        // States 0 and 6 are accepted, so a login may be retried after an error; any other state
        // throws with both state names, so from state 4 the message ends "but it was
        // SESSION_CONNECTED".
        if (this.state != 0 && this.state != 6) {
            final StringBuffer sb = new StringBuffer();
            sb.append("Required state for action was ");
            sb.append("SESSION_NOT_CONNECTED");
            sb.append(" but it was ");
            String str;
            switch (this.state) {
                case 0: {
                    str = "SESSION_NOT_CONNECTED";
                    break;
                }
                case 3: {
                    str = "SESSION_AUTHENTICATED";
                    break;
                }
                case 5: {
                    str = "SESSION_DISCONNECTING";
                    break;
                }
                case 1: {
                    str = "SESSION_AUTHENTICATING";
                    break;
                }
                case 4: {
                    str = "SESSION_CONNECTED";
                    break;
                }
                case 6: {
                    str = "SESSION_ERROR_NOT_CONNECTED";
                    break;
                }
                case 7: {
                    str = "SESSION_SUCCEDED";
                    break;
                }
                default: {
                    str = "State value not recognized";
                    break;
                }
            }
            sb.append(str);
            throw new SessionStateException(sb.toString());
        }
        this.setState(1);
        synchronized (this.stateLock) {
            this.currentRequest = new StoreCatalog(base, mcc, mnc, currentMcc, currentMnc, lang, model, this);
        }
        this.connector.enqueue(this.currentRequest);
    }

    public final void onRequestFailed() {
        synchronized (this.stateLock) {
            this.currentRequest = null;
        }
        // A failed request clears the current request but resets to state 0 only if the session is
        // not connected.
        if (!this.isConnected()) {
            this.setState(0);
        }
    }

    public final void onRequestDone(final ApiClient request) {
        synchronized (this.stateLock) {
            touch();
            // Error code 2004 drops back to state 0, and any other error or request type goes to
            // state 6; both apply only below state 4, so a connected session keeps its state.
            if (request.errorCode == 2004) {
                this.currentRequest = null;
                if (this.state < 4) {
                    this.setState(0);
                }
            }
            else if (request.errorCode == 0 && request instanceof StoreCatalog) {
                this.top25Url = ((StoreCatalog)request).top25Url;
                this.recommendationsUrl = ((StoreCatalog)request).recommendationsUrl;
                // The second login step: the new request becomes currentRequest and is queued for
                // the top-25 URL.
                this.connector.enqueue(this.currentRequest = new UrlFetchTask(this.top25Url, this));
            }
            else if (request.errorCode == 0 && request instanceof UrlFetchTask) {
                this.currentRequest = null;
                final ItemList result;
                // A null result or an empty item list counts as failure and gives state 6, and
                // lastResult keeps its previous value.
                if ((result = ((UrlFetchTask)request).result) != null && result.items.size() > 0) {
                    this.lastResult = result;
                    this.setState(4);
                }
                else {
                    this.setState(6);
                }
            }
            else {
                this.currentRequest = null;
                if (this.state < 4) {
                    this.setState(6);
                }
            }
        }
    }

    public static void touch() {
        System.currentTimeMillis();
    }

    /**
     * URLs are empty strings until a catalog request succeeds; lastResult is null until a fetch
     * returns items.
     */
    public final String getRecommendationsUrl() {
        synchronized (this.stateLock) {
            return this.recommendationsUrl;
        }
    }

    public final String getTop25Url() {
        synchronized (this.stateLock) {
            return this.top25Url;
        }
    }

    public final ItemList getLastResult() {
        synchronized (this.stateLock) {
            return this.lastResult;
        }
    }

    /**
     * Takes the path segment between the last two '/' characters (47) and appends it as trackId to
     * a fixed detail-page query; for example, "a/b/123/x" gives slash 7, last 3 and trackId 123.
     * With fewer than two slashes it returns null.
     */
    public static String buildDetailUrl(final String url, final boolean flag) {
        final int slash = url.lastIndexOf(47);
        final int last;
        if (slash <= (last = url.lastIndexOf(47, slash - 1)) || slash == -1 || last == -1) {
            return null;
        }
        final String substring = url.substring(last + 1, slash);
        final StringBuffer sb = new StringBuffer();
        sb.append("http://m.playnow-arena.com/playnow5-mobile/detail?type=");
        sb.append("3");
        sb.append("&trackId=");
        sb.append(substring);
        sb.append("&bypasslogin=1");
        return sb.toString();
    }
}
