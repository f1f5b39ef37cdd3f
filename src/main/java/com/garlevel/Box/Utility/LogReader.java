/*
 * MIDlet that shows each record of the "LogReader" record store as a line of text in a Form. The
 * constructor opens or creates the store, reads the records into the form and closes the store,
 * and startApp then displays the form. Clear deletes the whole store and empties the form, and
 * Exit ends the MIDlet.
 */
package com.garlevel.Box.Utility;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class LogReader extends MIDlet implements CommandListener {

	private RecordStore store;
	private Form logForm;
	private Command clearCommand = new Command("Clear", Command.BACK, 1);
	private Command exitCommand = new Command("Exit", Command.ITEM, 1);

	public LogReader() {

		try {
			store = RecordStore.openRecordStore("LogReader", true);
		} catch (Exception e) {
			System.out.println("Error opening the recordstore " + e);
		}
		logForm = new Form("Log");
		logForm.addCommand(clearCommand);
		logForm.addCommand(exitCommand);
		logForm.setCommandListener(this);
		try {
			// If opening the store failed, store is null and this throws, leaving an empty form
			// with only a printed error.
			loadRecords();
		} catch (Exception e) {
			System.out.println("Error while reading the records");
		}
	}

	public void startApp() {

		Display.getDisplay(this).setCurrent(logForm);
	}

	public void destroyApp(boolean unconditional) {
		
	}

	public void pauseApp() {
	}

	private void loadRecords() throws RecordStoreException {
		int count = store.getNumRecords();
		byte[] data;
		for (int i = 0; i < count; i++) {
			// Record ids start at 1, so entry i is read as id i+1; this expects ids 1 to count
			// with no gaps.
			data = store.getRecord(i + 1);
			logForm.append(new String(data));
		}
		// Closing here lets the deleteRecordStore call in commandAction succeed, since an open
		// store cannot be deleted.
		store.closeRecordStore();
	}

	public void commandAction(Command c, Displayable d) {
		if (c == clearCommand) {
			try {
				RecordStore.deleteRecordStore("LogReader");
				store = null;
				logForm.deleteAll();
			} catch (Exception e) {
				System.out.println("Exception in clearrecords " + e);
			}
		} else if (c == exitCommand) {
			try {
				destroyApp(true);
				notifyDestroyed();
			} catch (Exception e) {
				
			}
		}
	}
}
