// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// the registry of content handlers, held in memory. An application's own handler is registered (under
// its class name as ID) when it asks getServer for it; invoke hands an invocation to the handler with the
// invocation's ID and prints what it did, or that there is none.
package javax.microedition.content;

import java.io.IOException;
import java.util.Vector;

public class Registry {
    private static final Vector handlers = new Vector();

    private final String appID;

    private Registry(String appID) {
        this.appID = appID;
    }

    public static Registry getRegistry(String appID) {
        return new Registry(appID);
    }

    /** The server of the handler registered for classname; registers it first if it is not yet. */
    public static ContentHandlerServer getServer(String classname) throws ContentHandlerException {
        if (classname == null) {
            throw new ContentHandlerException("no class name");
        }
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                HandlerServer h = (HandlerServer) handlers.elementAt(i);
                if (h.classname.equals(classname)) {
                    return h;
                }
            }
            HandlerServer h = new HandlerServer(classname, classname);
            handlers.addElement(h);
            System.out.println("content: registered handler " + classname);
            return h;
        }
    }

    public boolean invoke(Invocation invocation) throws IllegalArgumentException, IOException, ContentHandlerException {
        if (invocation.getID() == null && invocation.getURL() == null && invocation.getType() == null) {
            throw new IllegalArgumentException("invocation has no ID, URL or type");
        }
        ContentHandler[] found = findHandler(invocation);
        if (found.length == 0) {
            System.out.println("content: invoke " + invocation + " from " + appID + ": no handler registered");
            throw new ContentHandlerException("no registered handler for " + invocation);
        }
        HandlerServer h = (HandlerServer) found[0];
        invocation.invokingAppName = appID;
        System.out.println("content: invoke " + invocation + " from " + appID + " handed to handler " + h.getID());
        h.deliver(invocation);
        return false;
    }

    public ContentHandler[] findHandler(Invocation invocation) throws IOException, ContentHandlerException {
        String id = invocation.getID();
        Vector result = new Vector();
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                HandlerServer h = (HandlerServer) handlers.elementAt(i);
                if (h.getID().equals(id)) {
                    result.addElement(h);
                }
            }
        }
        ContentHandler[] array = new ContentHandler[result.size()];
        result.copyInto(array);
        return array;
    }
}
