/*
 * Sends url as the "Url" parameter through request, parses a returned tree into result, and then
 * notifies callback when one is set, on success or error. A null url becomes the empty string, and
 * a parse that gives null sets errorCode 1.
 */
package unnamed;

import java.util.Hashtable;

public final class UrlRequestTask extends ApiClient
{

    public GameElement result;
    private String url;

    public UrlRequestTask(final String url, final ApiCallback listener)
    {
        this.url = ((url == null) ? "" : url);
        super.callback = listener;
    }

    public final void execute()
    {
        final Hashtable params = new Hashtable();
        params.put("Url", url);
        final TreeNode element = this.request(params);
        // Parsing is skipped when request reported an error or returned nothing, and result then
        // keeps its earlier value.
        if(super.errorCode == 0 && element != null)
        {
            this.result = (GameElement)ElementFactory.getInstance().parseElement(0, element);
            if(this.result == null)
            {
                super.errorCode = 1;
            }
        }
        if(this.callback != null)
        {
            this.callback.onRequestDone(this);
        }
    }
}
