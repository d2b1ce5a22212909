package unnamed;

import java.util.Vector;

/**
 * Rewraps text into the owner's item slots and splits it into pages. All work happens in onEnd,
 * and fire does nothing.
 */
final class LineWrapTask extends PeriodicEvent
{

    private final boolean refresh;
    private final String text;
    final GameListScreen owner;

    LineWrapTask(GameListScreen owner, String wrapText, boolean refresh)
    {
        super(0, 200);
        this.owner = owner;
        text = wrapText;
        this.refresh = refresh;
    }

    public final void fire()
    {
    }

    public final void onEnd()
    {

        String remainingText = text;
        Cell itemSlot;
        // Every slot's target is taken off the layer before the slot list is cleared, so no widget
        // is left in the layer without a slot.
        for(int i = 0; i < owner.itemSlots.size(); i++)
        {
            if((itemSlot = (Cell)owner.itemSlots.elementAt(i)).target != null)
            {
                owner.layer.removeChild(itemSlot.target);
                itemSlot.target = null;
            }
        }

        owner.itemSlots.removeAllElements();
        // Locales that need the phone's fonts never use the bitmap layout. The bitmap layout
        // always gets one more slot: 3 or 2 slots with a long title, 4 or 3 without.
        final boolean bitmap = !Localization.needsDeviceFonts() && GameSettings.getInstance().useBitmapFont();

        if(owner.titleIsLong)
        {
            if(bitmap)
            {
                owner.pageSize = 3;
                owner.itemSlots.addElement(new Cell(-20480, 150));
                owner.itemSlots.addElement(new Cell(-19456, 160));
                owner.itemSlots.addElement(new Cell(-12288, 135));
            } else
            {
                owner.pageSize = 2;
                owner.itemSlots.addElement(new Cell(-20480, 150));
                owner.itemSlots.addElement(new Cell(-19456, 160));
            }
        } else
        if(bitmap)
        {
            owner.pageSize = 4;
            owner.itemSlots.addElement(new Cell(-20480, 140));
            owner.itemSlots.addElement(new Cell(-20480, 150));
            owner.itemSlots.addElement(new Cell(-19456, 160));
            owner.itemSlots.addElement(new Cell(-12288, 135));
        } else
        {
            owner.pageSize = 3;
            owner.itemSlots.addElement(new Cell(-20480, 140));
            owner.itemSlots.addElement(new Cell(-20480, 150));
            owner.itemSlots.addElement(new Cell(-19456, 160));
        }
        owner.pageIndex = 0;
        owner.pageCount = 0;
        owner.itemLabels.removeAllElements();
        final int indicatorWidth = GameConfig.plainFont.stringWidth("...");
        // Cycles through the slots, one wrapped line each, until the text is used up
        for(int slot = 0; slot >= 0 && slot < owner.pageSize; slot++, slot = slot >= owner.pageSize ? 0 : slot)
        {
            // slot wraps back to 0 after the last slot, so this loop ends only through the
            // break below. The slot's height field is used as its line width.
            final int currentWidth = ((Cell)owner.itemSlots.elementAt(slot)).height;
            int maxLineWidth = currentWidth;
            // When the rest of the text does not fit, the width of "..." is added so the line can
            // hold the ellipsis without losing room for text.
            if(GameConfig.plainFont.stringWidth(remainingText) > currentWidth)
            {
                maxLineWidth = currentWidth + indicatorWidth;
            }
            final Vector lines = TextUtil.wrapText(remainingText, maxLineWidth, GameConfig.plainFont, 0xffffff, 2, false, false, 1);
            if(lines == null || lines.isEmpty())
            {
                // Rounds up. 7 labels with pageSize 3 give 7/3+1 = 3; 6 labels give 3, then 2
                // because 6%3 == 0; 0 labels give 0.
                owner.pageCount = owner.itemLabels.size() / owner.pageSize + 1;
                owner.pageCount = owner.itemLabels.size() % owner.pageSize != 0 ? owner.pageCount : owner.pageCount - 1;
                break;
            }
            String trimmed = ((TextRun)lines.elementAt(0)).label;
            // Drops an ellipsis added by the wrapper and keeps one that is really in the text.
            if(trimmed.endsWith("...") && !remainingText.startsWith(trimmed))
            {
                trimmed = trimmed.substring(0, trimmed.length() - 3);
            }
            trimmed = trimmed.trim();
            owner.itemLabels.addElement(trimmed);
            // Removes exactly the label's length from the front, so the trimmed label has to be a
            // prefix of the remaining text.
            remainingText = remainingText.substring(trimmed.length()).trim();
        }
        if(owner.pageCount <= 1)
        {
            owner.firstPage = true;
        } else
        {
            owner.firstPage = false;
        }
        owner.layoutItems(0);
        // With ignoreResults set, targets stay disabled and imageTask is not cleared.
        if(owner.ignoreResults)
        {
            return;
        }
        if(!refresh)
        {
            if(owner.pendingTask != null)
            {
                // Cancels and unschedules the previous sweep so that only one ColorSweepAction is
                // in pendingTask.
                owner.pendingTask.begun = true;
                owner.getTimeline().removeTask(owner.pendingTask);
                owner.pendingTask = null;
            }
            Cell cell;
            for(int i = 0; i < owner.itemSlots.size(); i++)
            {
                if((cell = (Cell)owner.itemSlots.elementAt(i)).target != null)
                {
                    cell.target.setEnabled(true);
                }
                if(owner.pageCounter != null)
                {
                    owner.pageCounter.setEnabled(true);
                }
            }

            owner.pendingTask = owner.getTimeline().addTask(new ColorSweepAction(this));
        } else
        {
            Cell cell;
            for(int i = 0; i < owner.itemSlots.size(); i++)
            {
                if((cell = (Cell)owner.itemSlots.elementAt(i)).target != null)
                {
                    cell.target.setEnabled(true);
                }
                if(owner.pageCounter != null)
                {
                    owner.pageCounter.setEnabled(true);
                }
            }

        }
        owner.imageTask = null;
    }
}
