// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// told when a content handler server has a request pending.
package javax.microedition.content;

public interface RequestListener {
    void invocationRequestNotify(ContentHandlerServer server);
}
