/*
 * Drives the log viewer in the emulator over its "LogReader" record store. A first start on an
 * empty store shows an empty form and exits on the right soft key. Two records are then written
 * straight into the store, and a second start must list both. The left soft key empties the form
 * and deletes the store, which a failed open without create proves.
 */
package com.garlevel.Box.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

import support.Emu;

public class LogReaderTest {

   @Test
   public void listsEachRecordClearsTheStoreAndExits() throws Exception {
      Emu.clearRms();
      MIDlet empty = Emu.start("com.garlevel.Box.Utility.LogReader");
      assertEquals(0, ((Form) Emu.current(empty)).size());
      // The records are written after the first start, so only the second start can show them.
      RecordStore rs = RecordStore.openRecordStore("LogReader", true);
      rs.addRecord("first".getBytes(), 0, 5);
      rs.addRecord("second".getBytes(), 0, 6);
      rs.closeRecordStore();
      Emu.press("SOFT2");
      assertTrue(Emu.destroyed(empty));

      MIDlet m = Emu.start("com.garlevel.Box.Utility.LogReader");
      Form log = (Form) Emu.current(m);
      assertEquals("Log", log.getTitle());
      assertEquals(2, log.size());
      // Item 1 holding "second" shows the records are listed in the order they were added.
      assertEquals("second", ((StringItem) log.get(1)).getText());
      assertEquals("Clear", Emu.softLabel("SOFT1"));
      assertEquals("Exit", Emu.softLabel("SOFT2"));

      Emu.press("SOFT1");
      assertEquals(0, log.size());
      try {
         RecordStore.openRecordStore("LogReader", false);
         throw new AssertionError("store still there");
      } catch (RecordStoreNotFoundException expected) {
         // Clear deleted it
      }
      Emu.press("SOFT2");
      assertTrue(Emu.destroyed(m));
   }
}
