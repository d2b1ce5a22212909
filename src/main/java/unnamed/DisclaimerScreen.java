/*
 * Shows disclaimer text inside an InfoDialog with an opt-out checkbox and three softkey commands,
 * and stores the opt-out in a record store that shouldShowDisclaimer reads back. onActivate builds
 * the widgets. onUpdate lazily adds the accept, decline and checkbox-toggle commands and makes
 * this screen the canvas command listener, and onReset removes them again. commandAction reports
 * accept or decline to listener, which must be set beforehand; on a toggle it rebuilds the
 * commands so the toggle label follows the checkbox.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class DisclaimerScreen extends Actor implements CommandListener
{
    /**
     * Accept command. Reports to the listener that the user has accepted.
     */
    private Command acceptCommand;

    /**
     * Decline command. Reports to the listener that the user has not accepted.
     */
    private Command declineCommand;

    /**
     * Toggles the "don't show again" checkbox.
     */
    private Command optOutCommand;
    public SelectionListener listener;
    private StyledText mainBox;
    private String title;

    private RememberCheckBox optOutCheckbox;

    /**
     * Returns false only when record 1 exists and its first byte is 0, which is what accepting
     * with the box checked writes. A missing store or record, an empty record, a non-zero byte or
     * any RecordStoreException gives true.
     */
    public static boolean shouldShowDisclaimer() {
        try {
            final RecordStore openRecordStore = RecordStore.openRecordStore("Gsb-Record-Store-Disclamer", false);
            final byte[] record = openRecordStore.getRecord(1);
            if (record == null || record.length <= 0) {
                openRecordStore.closeRecordStore();
                return true;
            }
            openRecordStore.closeRecordStore();
            if (record[0] != 0) {
                return true;
            }
        }
        catch (RecordStoreException ex) {
            return true;
        }
        return false;
    }

    public DisclaimerScreen(final String title) {
        this.acceptCommand = null;
        this.declineCommand = null;
        this.optOutCommand = null;
        this.listener = null;
        super.result = 12;
        this.title = title;
        this.setPriority(2);
    }

    public final void onActivate() {
        this.mainBox = new StyledText(this.title, GameConfig.plainFont, GameConfig.defaultPlainFont, 0);
        this.mainBox.setWrapWidth(170);
        // Text of three or fewer wrapped lines gets the default dialog and starts lower, at y 99.
        // Longer text gets the taller dialog with the icon raised and starts at y 72.
        final boolean fewLines = this.mainBox.getLineCount() <= 3;
        if (fewLines) {
            this.addChild(new InfoDialog());
        }
        else {
            this.addChild(new InfoDialog(157, -66));
        }
        this.addChild(this.mainBox);
        this.mainBox.anchorFlags = 20;
        this.mainBox.setPosition(Widget.screenLeft + 45 << 8, Widget.screenTop + (fewLines ? 99 : 72) << 8);
        this.optOutCheckbox = new RememberCheckBox(Localization.getString(22));
        // The checkbox sits below the text, offset by both getContentHeight values in fixed point.
        this.optOutCheckbox.setPosition(0, this.mainBox.y + (this.mainBox.getContentHeight() + this.optOutCheckbox.getContentHeight() << 8));
        this.addChild(this.optOutCheckbox);
    }

    public final void onStop() {
        super.removeAllChildren(true);
    }

    public final void onUpdate() {
        synchronized (this) {
            final EngineCanvas canvas = GameEngine.getInstance().getCanvas();
            // Commands are created only while their field is null, so repeated onUpdate calls add
            // each command once; onReset clears the fields so the commands can be rebuilt.
            if (this.optOutCommand == null) {
                // isChecked reports the checkbox state here, since commandAction toggles it
                // through setChecked. String 21 is used when it is true, 20 when false.
                this.optOutCommand = new Command(Localization.getString(this.optOutCheckbox.isChecked() ? 21 : 20), 4, 1);
                canvas.addCommand(this.optOutCommand);
            }
            if (this.acceptCommand == null && this.declineCommand == null) {
                final String fallbackLabel = Localization.getString(8);
                String declineLabel;
                // the shorter of the two labels is used for the decline command
                if ((declineLabel = Localization.getString(7)).length() >= fallbackLabel.length()) {
                    declineLabel = fallbackLabel;
                }
                // Accept uses Command.OK (4) and decline Command.CANCEL (3), both at priority 1.
                canvas.addCommand(this.acceptCommand = new Command(Localization.getString(12), 4, 1));
                canvas.addCommand(this.declineCommand = new Command(declineLabel, 3, 1));
            }
            // Called on every update, so this screen is the canvas command listener again after
            // each rebuild.
            canvas.setCommandListener(this);
        }
    }

    public final void onReset() {
        synchronized (this) {
            final EngineCanvas canvas = GameEngine.getInstance().getCanvas();
            if (this.acceptCommand != null) {
                canvas.removeCommand(this.acceptCommand);
            }
            if (this.declineCommand != null) {
                canvas.removeCommand(this.declineCommand);
            }
            if (this.optOutCommand != null) {
                canvas.removeCommand(this.optOutCommand);
            }
            this.acceptCommand = null;
            this.declineCommand = null;
            this.optOutCommand = null;
        }
    }

    /**
     * Draws nothing itself and discards pending key input on each frame.
     */
    public final void draw(final KeyState keyState) {
        GameEngine.getInstance();
        GameEngine.clearKeys();
    }

    public final void tick() {
        super.tick();
        // Resets the engine's idle timer on every tick while this screen runs.
        GameEngine.getInstance().resetIdleTimer();
    }

    public final void commandAction(final Command command, final Displayable displayable) {
        GameEngine.getInstance().resetIdleTimer();
        if (command.equals(this.acceptCommand)) {
            // The opt-out is written only on accept with the box checked; the stored byte 0 makes
            // shouldShowDisclaimer return false later.
            if (this.optOutCheckbox.isChecked()) {
                try {
                    final RecordStore openRecordStore = RecordStore.openRecordStore("Gsb-Record-Store-Disclamer", true, 1, true);
                    final byte[] array = { 0 };
                    // An existing store has its record 1 overwritten; a new empty store gets the
                    // byte as its first record, which RMS numbers 1.
                    if (openRecordStore.getNumRecords() > 0) {
                        openRecordStore.setRecord(1, array, 0, array.length);
                        openRecordStore.closeRecordStore();
                    }
                    else {
                        openRecordStore.addRecord(array, 0, array.length);
                        openRecordStore.closeRecordStore();
                    }
                }
                catch (RecordStoreException ex) {}
            }
            // A failed write is ignored, so acceptance is still reported.
            this.listener.onResult(true, this);
        }
        else if (command.equals(this.declineCommand)) {
            this.listener.onResult(false, this);
        }
        else if (command.equals(this.optOutCommand)) {
            // Flips the box, then onReset and onUpdate remove and recreate all three commands so
            // the toggle command shows string 21 or 20 for the new state.
            this.optOutCheckbox.setChecked(!this.optOutCheckbox.isChecked());
            this.onReset();
            this.onUpdate();
        }
    }
}
