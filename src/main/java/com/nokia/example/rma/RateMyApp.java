package com.nokia.example.rma;

import util.DialogHelper;
import util.LocalizedStrings;
import util.RecordStoreUtil;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * <p>Main class of the RateMyApp example application.</p>
 *
 * <p>Save and load a record store containing a one-byte value, containing the
 * rating prompt counter.</p>
 *
 */
public class RateMyApp extends MIDlet implements CommandListener {

    /**
     * Commands are compared by identity in commandAction and rebuilt on every startApp.
     */
    private static Command exitCommand;
    private static Command rateCommand;
    private static Command rateNowCommand;
    private static Command laterCommand;
    private static Command cancelCommand;
    private AppStrings strings;
    private Form mainForm = null;

    private DialogHelper dialogHelper = null;

    /**
     * Constructor. Creates the new MIDlet.
     */
    public RateMyApp() {}

    /**
     * Initialize the MIDlet. Load strings and create commands,
     * then launch the UI.
     *
     * @see MIDlet#startApp()
     */
    protected void startApp() {
        // Load strings
        strings = AppStrings.load(null);

        // Create command objects
        exitCommand = new Command(LocalizedStrings.localize(strings.get("EXIT")), Command.EXIT, 1);
        rateCommand = new Command(LocalizedStrings.localize(strings.get("RATE US")), Command.SCREEN, 1);
        rateNowCommand = new Command(strings.get("RATE US"), Command.OK, 2);
        laterCommand = new Command(strings.get("LATER"), Command.CANCEL, 3);
        cancelCommand = new Command(strings.get("CANCEL"), Command.CANCEL, 4);

        dialogHelper = new DialogHelper(this);
        mainForm = new Form(strings.get("Ninja Scroll"));
        mainForm.addCommand(exitCommand);
        mainForm.addCommand(rateCommand);
        mainForm.setCommandListener(this);
        StringItem item = new StringItem(strings.get("Ninja Scroll"), strings.get("Love the App"));
        mainForm.append(item);
        dialogHelper.show(mainForm);
        // startApp runs again after every resume from pause, and each run counts one prompt
        // through this call.
        checkRatingPrompt();
    }

    /**
     * Destroy the MIDlet.
     * @param unconditional is unconditional.
     * @see MIDlet#destroyApp(boolean)
     */
    protected void destroyApp(boolean unconditional) {}

    /**
     * Pause the MIDlet.
     * @see MIDlet#pauseApp()
     */
    protected void pauseApp() {}

    /**
     * Handle command actions.
     * @param c the command.
     * @param d the displayable object.
     * @see CommandListener#commandAction(Command, Displayable)
     */
    public void commandAction(Command c, Displayable d) {

        if (c == exitCommand) {
            dialogHelper.close();
            return;
        } else if (c == rateCommand) {
            // Count a prompt and show the rating alert if due
            checkRatingPrompt();
            return;
        } else if (c == rateNowCommand) {
            // "Rate now" command in alert dialog
            dialogHelper.close();
            boolean ratingRequestSuccesful = false;
            try {
                // In MIDP, platformRequest returns true when the MIDlet must exit before the
                // request can be handled. That is why true destroys the MIDlet and false only
                // pauses it.
                ratingRequestSuccesful = this.platformRequest("http://store.ovi.mobi/content/256340" + "/comments/add");
                // Don't prompt for rating anymore
                int ratingCount = 11;
                // 11 is the stop value that checkRatingPrompt tests, so no later call shows the
                // alert again.
                saveRatingCount(ratingCount);
                if (!ratingRequestSuccesful) {
                    notifyPaused();
                } else {
                    notifyDestroyed();
                }
            } catch (Exception e) {
                // If an error occurs for some reason, alert the user using the error message.
                Alert alert = new Alert(strings.get("Error while rating"));
                alert.setString(strings.get("Rating unsuccesfull"));
                alert.setType(AlertType.ERROR);
                alert.setTimeout(3000);
                // The error alert shows for 3 seconds, then mainForm comes back.
                Display.getDisplay(this).setCurrent(alert, mainForm);
            }
            return;
        } else if (c == laterCommand  || c == cancelCommand) {
            // "Later" or "Cancel" commands in alert
            dialogHelper.close();
            return;
        }
    }

    /**
     * Check whether we are still prompting for ratings, and whether
     * to show any prompts at the moment, and if so show the correct one.
     */
    private void checkRatingPrompt() {
        // Read the current counter value
        int currentRatingCount = 0;
        // The counter is the first byte of the stored data. With no data the counter starts at 0.
        byte[] data = RecordStoreUtil.read("RateMyApp");
        if (data != null) {
            currentRatingCount = data[0];
        }

        // Stop prompting after 11 prompts
        if (currentRatingCount >= 11) {
            return;
        }

        // Increase the prompt count by 1
        saveRatingCount(currentRatingCount + 1);

        // After 5 prompts show "later" command
        if (currentRatingCount + 1 == 5) {
            // Only the exact values 5 and 10 show an alert, and every other call just increments
            // the count. For example, the 5th call stores 5 and offers Later, the 10th stores 10
            // and offers Cancel, and the 11th stores 11 and ends prompting.
            showRatingAlert(false);
        }

        // After 10 promts show "cancel" command
        if (currentRatingCount + 1 == 10) {
            showRatingAlert(true);
        }
        return;
    }


    /**
     * Show an alert dialog asking users to rate
     * @param second true to use cancel command, false for later
     */
    private void showRatingAlert(boolean second) {
        Alert alert = new Alert(strings.get("Rate Ninja Scroll"));
        alert.setString(strings.get("Why not rate it 5 stars in the store?"));
        // With the FOREVER timeout the alert stays up until a command is chosen, and this listener
        // then handles Rate now, Later or Cancel.
        alert.setCommandListener(this);
        alert.addCommand(rateNowCommand);
        alert.addCommand(second ? cancelCommand : laterCommand);
        alert.setTimeout(Alert.FOREVER);
        dialogHelper.show(alert);
    }

    /**
     * Save the rating counter value to a record store.
     * @param count the rating count.
     */
    private static void saveRatingCount(int count) {
        byte[] data = new byte[1];
        // The cast keeps the low 8 bits. The values written here (1 to 11) fit and read back
        // unchanged.
        data[0] = (byte) count;
        String name = "RateMyApp";
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(name, true);
            // Deleting and recreating the store leaves it holding exactly one record, the new
            // counter.
            if (rs.getNumRecords() != 0) {
                rs.closeRecordStore();
                RecordStore.deleteRecordStore(name);
                rs = RecordStore.openRecordStore(name, true);
            }
            rs.addRecord(data, 0, data.length);
            rs.closeRecordStore();

        } catch (RecordStoreException rse) {
            // On any store error the store is closed and dropped, discarding the old counter. A
            // failure of that close or delete is ignored.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (RecordStoreException e) {
            }
            try {
                RecordStore.deleteRecordStore(name);
            } catch (RecordStoreException e) {
                        }
        }
    }
}
