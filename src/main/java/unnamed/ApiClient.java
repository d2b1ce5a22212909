/*
 * Sends an authenticated HTTP request and parses the XML response into a TreeNode tree, recording
 * the outcome in errorCode. A successful parse sets 0 and returns the root. A load that yields no
 * data sets 2002. A parse that fails or yields no root sets 2001. A response containing an
 * error_code element takes that element's number. Subclasses implement execute, and fireCallback
 * reports a failure to the registered callback. request takes a header table whose optional "Url"
 * entry names the target; the other entries are sent as request headers. Parsing reuses the shared
 * XmlParser.instance, and its fields are reset before each parse.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ApiClient {

    /**
     * Holds 1 until the first request finishes; after that it holds the outcome of the most recent
     * request.
     */
    public int errorCode = 1;
    public ApiCallback callback = null;
    /**
     * -1 means no date is known; it is reset to -1 before each load and set from the connection
     * only when load returns without throwing.
     */
    public long responseDate = -1L;
    private HttpLoader connection = null;

    public abstract void execute();

    public final void fireCallback() {
        if (callback != null) {
            callback.onRequestFailed();
        }
    }

    /**
     * Passes this client as the handler that the parser is given.
     */
    public final TreeNode request(Hashtable headers) {
        return doRequest(headers, -1, null, this, 10);
    }

    private TreeNode doRequest(Hashtable headers, int count, String contentType, ApiClient cb, int timeout) {
        String urlString = "";
        try {
            if (false) {
                throw new AuthException();
            }
            // The Url entry is removed from the caller's table so it is not sent as a header;
            // without it, urlString stays empty.
            String url = (String) headers.get("Url");
            if (url != null) {
                headers.remove("Url");
            }
            // This also changes the caller's table: every request adds an Authorization header
            // holding Base64-encoded credentials.
            headers.put("Authorization", "Basic " + new String(Base64.encode("API_USER:API_PASSWORD".getBytes())));
            if (url != null) {
                urlString = url;
            }
        } catch (AuthException ex) {
            this.errorCode = 2003;
            return null;
        }
        responseDate = -1L;
        byte[] data = null;
        try {
            connection = new HttpLoader(urlString);
            for (Enumeration e = headers.keys(); e.hasMoreElements();) {
                String key = (String) e.nextElement();
                connection.requestHeaders.put(key, headers.get(key));
            }
            // Any exception thrown during the load leaves data null, which is reported as 2002
            // below; the connection is closed whether or not the load succeeded.
            data = connection.load();
            responseDate = connection.date;
        } catch (IllegalArgumentException ex) {
        } catch (SecurityException ex) {
        } catch (Exception ex) {
        } finally {
            if (connection != null) {
                connection.close();
            }
        }
        if (data == null) {
            errorCode = 2002;
            return null;
        }

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        TreeNode result = null;
        try {
            if (XmlParser.instance == null) {
                XmlParser.instance = new XmlParser();
            }
            XmlParser parser = XmlParser.instance;
            // Every parser field is set before parse, so no state from an earlier response carries
            // into this one.
            parser.maxDepth = 0xffffffff;
            parser.lineNumber = 1;
            parser.columnNumber = 0;
            parser.state = 15;
            parser.quoteChar = 34;
            parser.sleepInterval = 10;
            parser.handler = cb;
            parser.reader = new BufferedCharReader(new InputStreamReader(bais, "UTF-8"), (byte) 0);
            parser.textBuffer = new StringBuffer(512);
            parser.entityBuffer = new StringBuffer(64);
            parser.stateStack = new IntStack();
            parser.elementStack = new Vector();
            parser.parse();
            // The root is taken, and then the parser's node references are cleared, so the shared
            // parser does not keep the tree alive.
            TreeNode parsedRoot = parser.currentNode;
            parser.currentNode = null;
            parser.parentNode = null;
            result = parsedRoot;
            if (result == null) {
                errorCode = 2001;
                return null;
            }
            // A non-numeric error_code value makes parseInt throw, and the catch below turns that
            // into 2001.
            TreeNode errorNode = result.findNode("error_code");
            if (errorNode != null) {
                errorCode = Integer.parseInt(errorNode.getText());
                return null;
            }
        } catch (Exception e) {
            errorCode = 2001;
            return null;
        }
        errorCode = 0;
        return result;
    }
}
