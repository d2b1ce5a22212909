// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// the handler side of an application's own content handler: it takes the requests sent to it and finishes them.
package javax.microedition.content;

public interface ContentHandlerServer extends ContentHandler {
    Invocation getRequest(boolean wait);

    boolean finish(Invocation invocation, int status);

    void setListener(RequestListener listener);
}
