package com.garlevel.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

import support.Emu;

/**
 * The first play of level 0 is the tutorial: each hint waits for the input it asks for. The
 * emulator reports pointer support, so the hints are the touch texts and the input is taps.
 */
public class TutorialTest {
   private Class ps;
   private DisplayAccess display;

   private void tap(int x, int y) throws Exception {
      display.pointerPressed(x, y);
      display.pointerReleased(x, y);
      Thread.sleep(60);
   }

   private int hint() throws Exception {
      return ((Integer) Emu.get(ps, "hintIndex")).intValue();
   }

   private void waitFor(final String field, final int value) throws Exception {
      Emu.waitFor(field + " " + value, new Emu.Check() {
         public boolean holds() throws Exception {
            return ((Integer) Emu.get(ps, field)).intValue() == value;
         }
      });
   }

   @Test
   public void eachHintAdvancesWithTheTapItAsksFor() throws Exception {
      Emu.clearRms();
      MIDlet m = Emu.start("com.garlevel.Box.BoxMidlet");
      final Class gc = Emu.type(m, "com.garlevel.Box.GameContext");
      Class ga = Emu.type(m, "com.garlevel.Box.GameAssets");
      ps = Emu.type(m, "com.garlevel.Box.PauseScreen");
      display = MIDletBridge.getMIDletAccess(m).getDisplayAccess();
      assertTrue(((Boolean) Emu.get(gc, "isTouch")).booleanValue());
      String[] hints = (String[]) Emu.get(ga, "tutorialTouch");
      Emu.press("SELECT");
      Emu.waitFor("banner", new Emu.Check() {
         public boolean holds() throws Exception {
            return ((Integer) Emu.get(gc, "state")).intValue() == 10 && ((Integer) Emu.get(ps, "engineState")).intValue() == 2;
         }
      });
      Object hero = Emu.call(Emu.type(m, "com.garlevel.Box.Hero"), "getInstance");
      Image pad = (Image) Emu.call(Emu.get(ga, "buttonImage"), "getImage");
      int w = pad.getWidth(), y = 320 - pad.getHeight() / 2, space = (240 - 3 * w) / 2;
      int left = w / 2, right = w + space + w / 2, fire = 2 * (w + space) + w / 2;

      tap(120, 160);
      waitFor("engineState", 4);
      assertEquals(0, hint());
      assertEquals("Tap to turn Left.", hints[hint()]);
      tap(left, y);
      waitFor("hintIndex", 1);
      assertEquals(0, ((Integer) Emu.get(hero, "direction")).intValue());
      assertEquals("Tap to move Left.", hints[hint()]);
      tap(left, y);
      waitFor("hintIndex", 2);
      assertEquals("Tap to turn Right.", hints[hint()]);
      tap(right, y);
      waitFor("hintIndex", 3);
      assertEquals(1, ((Integer) Emu.get(hero, "direction")).intValue());
      tap(right, y);
      waitFor("hintIndex", 4);
      assertEquals(" Tap on screen to jump.", hints[hint()]);
      tap(120, 160);
      // the jump plays in engine state 1 and the next hint comes once the arc is done
      waitFor("hintIndex", 5);
      waitFor("engineState", 4);
      assertEquals("Tap to move ahead", hints[hint()]);
      tap(right, y);
      waitFor("hintIndex", 6);
      assertEquals("Tap to use weapons.", hints[hint()]);
      // play goes on until an enemy comes near, then the hint waits for the tap; a lightning
      // meter that fills meanwhile keeps its intro until the hints are over
      waitFor("engineState", 1);
      Emu.set(hero, "holdTicks", Integer.valueOf(800));
      final Vector enemies = (Vector) Emu.get(Emu.call(ps, "getInstance"), "effects");
      Emu.waitFor("a full meter and an enemy out", new Emu.Check() {
         public boolean holds() throws Exception {
            return Boolean.TRUE.equals(Emu.get(hero, "isLightningReady")) && !enemies.isEmpty();
         }
      });
      synchronized (Emu.call(gc, "getInstance")) { // the enemy comes near
         Emu.set(enemies.elementAt(0), "posX", Integer.valueOf(((Integer) Emu.get(hero, "posX")).intValue() + 40));
         Emu.set(enemies.elementAt(0), "posY", Emu.get(hero, "posY"));
      }
      waitFor("engineState", 4);
      assertEquals(6, hint());
      tap(fire, y);
      waitFor("hintIndex", 7);
      assertEquals("Tap to move to collect scroll.", hints[hint()]);
      // the scroll is put five tiles ahead and the held right pad walks there
      waitFor("engineState", 4);
      display.pointerPressed(right, y);
      waitFor("engineState", 3);
      display.pointerReleased(right, y);
      assertEquals(-1, hint());
      assertEquals(1, ((Integer) Emu.get(ps, "spawnCount")).intValue());
      // the hints are over, so the full meter's intro comes now
      Emu.press("SELECT");
      waitFor("hintIndex", 10);
      assertEquals(3, ((Integer) Emu.get(Emu.type(m, "com.garlevel.Box.Hero"), "heroLives")).intValue());
   }
}
