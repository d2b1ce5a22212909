/*
 * Sends content-handler invocations from the running MIDlet to other applications, and checks
 * whether one handler ID is registered. The single instance comes from getInstance. When a
 * content-handler server can be obtained for this application's class name, the instance registers
 * itself as that server's listener. launchAction and openUrl build an Invocation and pass it to
 * the inherited dispatch, while isStoreInstalled only queries the registry.
 */
package unnamed;

import javax.microedition.content.ContentHandler;
import javax.microedition.content.Invocation;
import javax.microedition.content.Registry;

public final class AppLauncher extends RequestDispatcher
{
	private AppLauncher ()
	{
		appName = BaseMidlet.instance.getClass ().getName ();
		if (server == null)
		{
			try
			{
				// A failure here leaves server null, so the listener registration below is skipped
				// instead of the constructor failing.
				server = Registry.getServer (appName);
			} catch (Exception e)
			{
			}
		}
		if (server != null)
		{
			server.setListener (this);
		}
	}

	private static AppLauncher instance = null;

	public static AppLauncher getInstance ()
	{
		if (instance == null)
		{
			instance = new AppLauncher ();
		}
		return instance;
	}

	public final boolean launchAction (int action)
	{
		String targetID = null,
			   actionStr = null,
			   actionArg = null;
		
		// Only action codes 0 and 1 are supported; any other value returns false before an
		// Invocation is built.
		switch (action)
		{
			case 0:
				targetID = "gamingcarousel://shutdown_for_upgrade";
				actionStr = "gamingcarousel/action";
				actionArg = "shutdown_for_upgrade";
				break;
			case 1:
				targetID = "gamingcarousel://startup_after_failed_upgrade";
				actionStr = "gamingcarousel/action";
				actionArg = "startup_after_failed_upgrade";
				break;
			default:
				return false;
		}

		String[] actionArgs = new String[] { actionArg };

		// The arguments are URL, content type, handler ID, responseRequired false and the action
		// name, so no reply is requested.
		Invocation request = new Invocation (
				targetID,
				actionStr,
				"com.sonyericsson.gsb.GsbLauncherMIDlet",
				false,
				"send");
		request.setArgs (actionArgs);

		return dispatch (request);
	}

	public final boolean openUrl (String url)
	{
		Invocation request = new Invocation ();
		request.setID (
				"com.sonyericsson.playnowstore.midlet.PlayNowStoreMIDlet");
		request.setURL (url);
		request.setResponseRequired (false);
		
		return dispatch (request);
	}

	public final boolean isStoreInstalled ()
	{
		Invocation invocation = new Invocation();
		invocation.setID ("com.sonyericsson.playnowstore.midlet.PlayNowStoreMIDlet");

		Registry registry = Registry.getRegistry (appName);
		try
		{
			ContentHandler[] handlers = registry.findHandler (invocation);

			for (int i = 0;
					handlers != null && i < handlers.length;
					i++)
			{
				String handler = null;
				// A match needs exact ID equality, and a handler with a null ID is skipped; any
				// Throwable from the lookup counts as not installed.
				if (((handler = handlers[i].getID ()) != null)
						&&  (handler.equals (
								"com.sonyericsson.playnowstore.midlet.PlayNowStoreMIDlet")))
				{
					return true;
				}
			}
		} catch (Throwable e)
		{
			return false;
		}

		return false;
	}
}
