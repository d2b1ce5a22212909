// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// a registered content handler.
package javax.microedition.content;

public interface ContentHandler {
    String getID();
}
