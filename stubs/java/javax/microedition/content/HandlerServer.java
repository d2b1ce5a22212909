// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// the in-memory handler a Registry keeps for an application class; its requests wait in a queue
// (not part of JSR 211, plumbing of the stand-in).
package javax.microedition.content;

import java.util.Vector;

class HandlerServer implements ContentHandlerServer {
    final String classname;
    private final String id;
    private final Vector queue = new Vector();
    private RequestListener listener;

    HandlerServer(String classname, String id) {
        this.classname = classname;
        this.id = id;
    }

    public String getID() {
        return id;
    }

    /** Queues a request and tells the listener, on its own thread as a phone would. */
    void deliver(Invocation invocation) {
        synchronized (this) {
            queue.addElement(invocation);
            notifyAll();
        }
        notifyListener();
    }

    private void notifyListener() {
        final RequestListener l = listener;
        if (l != null) {
            new Thread(() -> l.invocationRequestNotify(HandlerServer.this), "content-handler " + id).start();
        }
    }

    public synchronized Invocation getRequest(boolean wait) {
        while (wait && queue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                return null;
            }
        }
        if (queue.isEmpty()) {
            return null;
        }
        Invocation invocation = (Invocation) queue.elementAt(0);
        queue.removeElementAt(0);
        return invocation;
    }

    public boolean finish(Invocation invocation, int status) {
        invocation.status = status;
        System.out.println("content: handler " + id + " finished " + invocation + " with status " + status
                + (invocation.getResponseRequired() ? ", response to " + invocation.getInvokingAppName() : ""));
        return false;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
        boolean pending;
        synchronized (this) {
            pending = !queue.isEmpty();
        }
        if (pending) {
            notifyListener();
        }
    }
}
