// Stand-in for the JSR 211 Content Handler API (javax.microedition.content), which MicroEmulator lacks:
// one request to a content handler: what to act on (URL, type), which handler (ID), the action and arguments.
package javax.microedition.content;

public class Invocation {
    private String url;
    private String type;
    private String id;
    private boolean responseRequired = true;
    private String action;
    private String[] args;
    String invokingAppName;
    int status;

    public Invocation() {
    }

    public Invocation(String url, String type, String ID, boolean responseRequired, String action) {
        this.url = url;
        this.type = type;
        this.id = ID;
        this.responseRequired = responseRequired;
        this.action = action;
    }

    public String getURL() {
        return url;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String[] getArgs() {
        return args;
    }

    public String getInvokingAppName() {
        return invokingAppName;
    }

    public boolean getResponseRequired() {
        return responseRequired;
    }

    public void setArgs(String[] args) {
        this.args = args;
    }

    public void setID(String ID) {
        this.id = ID;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setResponseRequired(boolean responseRequired) {
        this.responseRequired = responseRequired;
    }

    /**
     * Package-private here, unlike JSR 211, where Invocation.getID is public.
     */
    String getID() {
        return id;
    }

    public String toString() {
        return "ID=" + id + " URL=" + url + " type=" + type + " action=" + action
                + " args=" + (args == null ? "null" : java.util.Arrays.asList(args).toString());
    }
}
