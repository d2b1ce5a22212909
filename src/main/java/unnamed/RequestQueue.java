/*
 * Collects ApiClient requests and runs them one at a time on a background thread. enqueue notifies
 * the ApListener host after each addition. The vectors and the worker field are changed under the
 * queue's own monitor, while execute() runs outside it. A failure in execute sets errorCode to 2
 * and fires the callback, and exceptions from that callback are swallowed so the loop goes on.
 */
package unnamed;

import java.util.Vector;

/**
 * Requests wait in incoming until setCarouselEnabled(true) moves them to ready for a single worker thread.
 * setCarouselEnabled(false) fires the callbacks of waiting requests without running them.
 */
public final class RequestQueue implements NetworkUser, Runnable {

    private ApiClient current= null;
    private Vector incoming = new Vector();
    private Vector ready = new Vector();
    private Vector deferred = new Vector();
    private Thread worker = null;
    private ApListener host= null;

    public RequestQueue(ApListener host) {
        this.host = host;
    }

    public final void enqueue(ApiClient apiclient) {
        synchronized (this) {
            incoming.addElement(apiclient);
        }
        // The host is notified after the lock is released, with the queue itself as the event
        // source.
        host.onEvent(this);
    }

    public final void setCarouselEnabled(boolean toggle) {
        if( toggle ) {
            synchronized (this) {
                for( int a = 0; a < incoming.size(); a++ ) {
                    ApiClient client = (ApiClient) incoming.elementAt(a);
                    ready.addElement(client);
                }
                incoming.removeAllElements();
            }
            // A thread is started only when no worker is draining; run() clears worker once ready
            // is empty.
            if( worker == null ) {
                worker = new Thread(this);
                worker.start();
            }

        } else {
            synchronized (this) {
                for (int a = 0; a < incoming.size(); a++) {
                    ApiClient client = (ApiClient) incoming.elementAt(a);
                    // Callbacks fire while the monitor is held and leave errorCode unchanged, so
                    // requests dropped here keep whatever code they already had.
                    client.fireCallback();
                }
                incoming.removeAllElements();
            }
        }
    }

    /**
     * Drains ready in FIFO order. worker is cleared under the lock when the queue empties, so a
     * later setCarouselEnabled(true) starts a new thread.
     */
    public final void run() {
        scanDeferred(true);
        do {
            synchronized (this) {
                if (ready.size() > 0) {
                    // Taking the first element and removing it gives FIFO order.
                    current = (ApiClient) ready.firstElement();
                    ready.removeElementAt(0);
                } else {
                    current = null;
                    worker = null;
                }
            }

            if (current == null) {
                break;
            }

            try {
                current.execute();
                // The session is touched only when responseDate is not -1.
                if(current.responseDate != -1L) {
                	SessionHandler.getInstance();
                    SessionHandler.touch();
                }
            } catch (Exception e) {
                // errorCode is set before the callback so the listener sees a failure; ImageItem,
                // for example, treats any non-zero code as a failure and retries once.
                current.errorCode = 2;
                try {
                    current.fireCallback();
                } catch (Exception ignored) {
                } catch (Throwable ignored) {
                }

            } catch (Throwable throwable) {
                current.errorCode = 2;
                try {
                    current.fireCallback();
                } catch (Exception ignored) {
                } catch (Throwable ignored) {
                }

            }
        } while (true);
        scanDeferred(false);
    }

    private void scanDeferred(boolean isInit) {
        for( int a = 0; a < deferred.size(); a++ ) {
            deferred.elementAt(a);
        }
    }



}
