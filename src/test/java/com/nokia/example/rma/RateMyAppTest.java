/*
 * Checks a rating-prompt MIDlet that keeps a counter in the first byte of record 1 of its
 * "RateMyApp" store. Each start and each RATE US press on the form adds one. At 5 an Alert offers
 * LATER, and at 10 an Alert offers CANCEL and RATE US. Choosing RATE US on that Alert stops the
 * counting.
 */
package com.nokia.example.rma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import support.Emu;

public class RateMyAppTest {
   private static final String MIDLET = "com.nokia.example.rma.RateMyApp";

   @Before
   public void clean() {
      Emu.clearRms();
   }

   /**
    * Opens without create, so it throws if the MIDlet never saved the store; the byte read is
    * signed, which holds for counts up to 11.
    */
   private static int count() throws Exception {
      RecordStore rs = RecordStore.openRecordStore("RateMyApp", false);
      try {
         return rs.getRecord(1)[0];
      } finally {
         rs.closeRecordStore();
      }
   }

   @Test
   public void promptsAlertAtFiveAndTenAndStopAfterRateNow() throws Exception {
      MIDlet m = Emu.start(MIDLET);
      assertTrue(Emu.current(m) instanceof Form);
      assertEquals("EXIT", Emu.softLabel("SOFT1"));
      assertEquals("RATE US", Emu.softLabel("SOFT2"));
      // The start itself counts as 1, and three presses then reach 4 with no prompt yet.
      assertEquals(1, count());
      for (int i = 0; i < 3; i++) {
         Emu.press("SOFT2");
      }
      assertEquals(4, count());
      assertTrue(Emu.current(m) instanceof Form);
      Emu.press("SOFT2");
      assertEquals(5, count());
      assertTrue(Emu.current(m) instanceof Alert);
      assertEquals("LATER", Emu.softLabel("SOFT1"));
      Emu.press("SOFT1");
      assertTrue(Emu.current(m) instanceof Form);
      for (int i = 0; i < 5; i++) {
         Emu.press("SOFT2");
      }
      assertEquals(10, count());
      assertTrue(Emu.current(m) instanceof Alert);
      assertEquals("CANCEL", Emu.softLabel("SOFT1"));
      assertEquals("RATE US", Emu.softLabel("SOFT2"));
      Emu.press("SOFT2");
      assertTrue(Emu.current(m) instanceof Form);
      // Rating from the second Alert counts once more, to 11, and later presses leave the counter
      // unchanged.
      assertEquals(11, count());
      Emu.press("SOFT2");
      assertEquals(11, count());
      assertTrue(Emu.current(m) instanceof Form);
   }

   @Test
   public void eachStartCountsAndExitEndsTheMidlet() throws Exception {
      MIDlet first = Emu.start(MIDLET);
      Emu.press("SOFT1");
      assertTrue(Emu.destroyed(first));
      MIDlet second = Emu.start(MIDLET);
      assertEquals(2, count());
      Emu.press("SOFT1");
      assertTrue(Emu.destroyed(second));
   }
}
