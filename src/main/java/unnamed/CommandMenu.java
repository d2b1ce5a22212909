/*
 * Shows a title text in an info dialog with two soft-key commands and reports the user's choice to
 * listener. onActivate builds the dialog, each onUpdate adds the commands once and claims the
 * canvas command listener, and onReset removes them so that the next update adds them again.
 * commandAction then calls listener.onResult with true for the yes command and false for the no
 * command, so listener must be set before a command can fire.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CommandMenu extends Actor implements CommandListener
{

    private Command yesCommand;
    private Command noCommand;
    private StyledText list;
    private String title;
    public Object payload;
    public SelectionListener listener;
    public boolean busy;

    public CommandMenu(String title, Object obj)
    {
        yesCommand = null;
        noCommand = null;
        listener = null;
        busy = false;
        super.result = 10;
        this.title = title;
        payload = obj;
        setPriority(2);
    }

    public final void onActivate()
    {
        list = new StyledText(title, GameConfig.plainFont, GameConfig.defaultPlainFont, 0);
        list.setWrapWidth(170);
        boolean flag;
        // Text that wraps into at most four lines at width 170 gets the default dialog and sits
        // lower, at y 99. Longer text gets the 211, -93 dialog and starts higher, at y 46.
        if((flag = list.getLineCount() <= 4))
        {
            addChild(new InfoDialog());
        } else
        {
            addChild(new InfoDialog(211, -93));
        }
        addChild(list);
        list.anchorFlags = 20;
        // Addition binds tighter than the shift, so each coordinate is (offset + screen edge) <<
        // 8, for example x = (45 + screenLeft) << 8.
        list.setPosition(45 + Widget.screenLeft << 8, (flag ? 99 : 46) + Widget.screenTop << 8);
    }

    public final void onStop()
    {
        removeAllChildren(true);
    }

    public final void onUpdate()
    {
        synchronized(this)
        {
            EngineCanvas canvas = GameEngine.getInstance().getCanvas();
            // The commands are created only when both are null, which is the first update after
            // construction or after onReset.
            if(yesCommand == null && noCommand == null)
            {
                String s = Localization.getString(8);
                String s1;
                // The no command uses whichever of localized strings 7 and 8 is shorter, and
                // string 8 on a tie.
                if((s1 = Localization.getString(7)).length() < s.length())
                {
                    s = s1;
                }
                // Command types 4 and 3 are the MIDP OK and CANCEL types.
                yesCommand = new Command(Localization.getString(12), 4, 1);
                noCommand = new Command(s, 3, 1);
                canvas.addCommand(yesCommand);
                canvas.addCommand(noCommand);
            }
            // The listener is set on every update, so this menu takes it back if another owner
            // replaced it.
            canvas.setCommandListener(this);
        }
    }

    public final void onReset()
    {
        synchronized(this)
        {
            Displayable canvas = GameEngine.getInstance().getCanvas();
            if(yesCommand != null)
            {
                canvas.removeCommand(yesCommand);
            }
            if(noCommand != null)
            {
                canvas.removeCommand(noCommand);
            }
            // Clearing both fields makes the next onUpdate add fresh commands.
            yesCommand = noCommand = null;
        }
    }

    public final void draw(KeyState keystate)
    {
        GameEngine.getInstance();
        GameEngine.clearKeys();
    }

    public final void tick()
    {
        super.tick();
        GameEngine.getInstance().resetIdleTimer();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        GameEngine.getInstance().resetIdleTimer();
        // Commands are matched with equals against the stored fields, so a command that matches
        // neither is ignored.
        if(command.equals(yesCommand))
        {
            listener.onResult(true, this);
        } else if(command.equals(noCommand))
        {
            listener.onResult(false, this);
        }
    }
}
