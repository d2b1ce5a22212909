package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Yes/no prompt asked while roaming, with wrapped text over a dialog, answered through two
 * commands on the game canvas and reported to callback.
 */
public final class OptionScreen extends Actor implements CommandListener
{

    private Command yesCommand;
    private Command noCommand;
    private StyledText text;
    private String title;
    public Object payload;
    public SelectionListener callback;
    public boolean selected;

    public OptionScreen(String title, Object obj)
    {
        yesCommand = null;
        noCommand = null;
        callback = null;
        selected = false;
        super.result = 5;
        this.title = title;
        payload = obj;
        setPriority(2);
    }

    public final void onActivate()
    {
        text = new StyledText(title, GameConfig.plainFont, GameConfig.defaultPlainFont, 0);
        text.setWrapWidth(170);
        boolean flag;
        // Up to 4 wrapped lines use the default dialog and place the text 99 below centre instead
        // of 46.
        if((flag = text.getLineCount() <= 4))
        {
            addChild(new InfoDialog());
        } else
        {
            addChild(new InfoDialog(211, -93));
        }
        addChild(text);
        text.anchorFlags = 20;
        text.setPosition(45 + Widget.centerX << 8, (flag ? 99 : 46) + Widget.centerY << 8);
    }

    public final void onStop()
    {
        removeAllChildren(true);
    }

    public final void onUpdate()
    {
        synchronized(this)
        {
            Canvas2 canvas = GameEngine.getInstance().getCanvas();
            if(yesCommand == null && noCommand == null)
            {
                String s = Localization.getString(8);
                String s1;
                // The shorter of strings 8 and 7 becomes the "no" label.
                if((s1 = Localization.getString(7)).length() < s.length())
                {
                    s = s1;
                }
                yesCommand = new Command(Localization.getString(12), Command.OK, 1);
                noCommand = new Command(s, Command.CANCEL, 1);
                canvas.addCommand(yesCommand);
                canvas.addCommand(noCommand);
            }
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
            yesCommand = noCommand = null;
        }
    }

    public final void draw(KeyState keystate)
    {
        GameEngine.getInstance();
        GameEngine.flushCache();
    }

    public final void tick()
    {
        super.tick();
        GameEngine.getInstance().resetFrameTimer();
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        GameEngine.getInstance().resetFrameTimer();
        if(command.equals(yesCommand))
        {
            callback.onResult(true, this);
        } else if(command.equals(noCommand))
        {
            callback.onResult(false, this);
        }
    }
}
