// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// thrown when an invocation cannot be handed on, for example when no handler is registered for it.
package javax.microedition.content;

import java.io.IOException;

public class ContentHandlerException extends IOException {
    public ContentHandlerException(String reason) {
        super(reason);
    }
}
