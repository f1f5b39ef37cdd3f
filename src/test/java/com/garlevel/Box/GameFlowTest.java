package com.garlevel.Box;

import static com.garlevel.Box.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/**
 * The game MIDlet from its start through the menu, level select, play, pause, level
 * complete, game over and exit, driven by keys in the in-process emulator. The tests run in name
 * order on one MIDlet; each ends where the next begins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameFlowTest {
   @BeforeClass
   public static void begin() throws Exception {
      start();
   }

   @Test
   public void a_startsOnTheMainMenu() throws Exception {
      assertSame(ctx, Emu.current(m));
      assertEquals(4, state());
      assertEquals(29, menuId());
      assertEquals(6, focus());
   }

   @Test
   public void c_levelSelectOpensOnlyUnlockedLevels() throws Exception {
      Emu.press("DOWN");
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitState(16, -1);
      Object select = Emu.get(ctx, "levelSelect");
      assertEquals(30, num(select, "levelCount"));
      assertEquals(1, num(select.getClass(), "unlockedLevel"));
      assertEquals(0, num(select, "selected"));
      Emu.press("RIGHT");
      assertEquals(1, num(select, "selected"));
      Emu.press("SELECT");
      assertEquals(16, state());
      Emu.press("RIGHT");
      Emu.press("RIGHT");
      assertEquals(1, num(select, "page"));
      assertEquals(9, num(select, "selected"));
      Emu.press("LEFT");
      assertEquals(0, num(select, "page"));
      // the page arrows: the selection moves onto the page shown, to its first tile after Next
      // and to its last after Previous
      int top = num(select.getClass(), "top");
      int arrowY = top + (num(select, "panelHeight") >> 1);
      tap(225, arrowY);
      waitSelected(select, 9);
      tap(15, arrowY);
      waitSelected(select, 8);
      tap(225, arrowY);
      tap(225, arrowY);
      tap(225, arrowY);
      waitSelected(select, 27);
      // the last page holds one row of levels 28 to 30: Down stays, and with every level open a
      // tap on the cell below level 28 opens nothing
      Emu.press("DOWN");
      assertEquals(27, num(select, "selected"));
      Emu.set(select.getClass(), "unlockedLevel", Integer.valueOf(31));
      int padding = num(select.getClass(), "padding");
      int fontHeight = ((Integer) Emu.call(Emu.get(ga, "font"), "getHeight")).intValue();
      int rowGap = (num(select, "panelHeight") - fontHeight - padding * 3 - 150) / 2;
      tap(55, top + 2 * padding + fontHeight + 50 + rowGap + 25);
      Thread.sleep(100);
      assertEquals(16, state());
      assertEquals(27, num(select, "selected"));
      Emu.press("SOFT1");
      waitState(4, -1);
      Emu.press("DOWN");
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitState(16, -1);
      Emu.press("SELECT");
      waitState(10, 2);
      assertEquals(0, level());
      // back to the menu through the pause menu's first item
      Emu.press("SOFT2");
      waitState(15, -1);
      Emu.press("SELECT");
      waitState(4, -1);
   }

   static void waitSelected(final Object select, final int level) throws Exception {
      Emu.waitFor("selected " + level, new Emu.Check() {
         public boolean holds() throws Exception {
            return num(select, "selected") == level;
         }
      });
   }

   @Test
   public void d_playShowsLoadingThenBannerThenPlay() throws Exception {
      final int[] maxBar = new int[1];
      Emu.press("SELECT");
      Emu.waitFor("banner", new Emu.Check() {
         public boolean holds() throws Exception {
            if (state() == 9) {
               maxBar[0] = Math.max(maxBar[0], num(gc, "barProgress"));
            }
            return state() == 10 && engineState() == 2;
         }
      });
      assertTrue(maxBar[0] > 0);
      Emu.press("SELECT");
      // the first play of level 1 leaves the banner for the tutorial hints
      waitState(10, 4);
   }

   @Test
   public void e_finishingALevelUnlocksTheNextAndNextStartsIt() throws Exception {
      Emu.set(ps, "spawnCount", Integer.valueOf(batch() - 1));
      dropPickupOnHero();
      waitState(8, -1);
      assertEquals(batch(), num(ps, "spawnCount"));
      assertEquals("2", unlocked());
      Emu.press("SOFT2");
      waitState(10, 2);
      assertEquals(1, level());
      tap(120, 160);
      waitState(10, 1);
   }

   @Test
   public void f_nextAfterTheLastLevelReplaysIt() throws Exception {
      // the batch collected ends level 2 through the hero's end-of-batch check
      Emu.set(ps, "spawnCount", Integer.valueOf(batch()));
      waitState(8, -1);
      assertEquals("3", unlocked());
      synchronized (ctx) {
         // as if it were the last level that ended
         Emu.set(ga, "levelIndex", Integer.valueOf(29));
         Emu.call(Emu.get(ctx, "progress"), "setValue", Integer.valueOf(29));
      }
      Emu.press("SOFT2");
      waitState(10, 2);
      assertEquals(29, level());
      tap(120, 160);
      waitState(10, 1);
   }

   @Test
   public void g_pauseKeyPausesAndResumesAndItsMenuRestartsOrLeaves() throws Exception {
      Emu.press("SOFT2");
      waitState(15, -1);
      assertEquals(30, menuId());
      Emu.press("SOFT2");
      waitState(10, 1);
      Emu.press("SOFT2");
      waitState(15, -1);
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitState(10, 2);
      assertEquals(0, level());
      Emu.press("SOFT2");
      waitState(15, -1);
      Emu.press("SELECT");
      waitState(4, -1);
   }

   /**
    * From the banner of level 1: goes into play (engine state 4 with the tutorial's hints, else 1)
    * and takes the last life as an enemy's touch hurts the hero; the pause key is refused then.
    */
   static void loseLastLife(int engineState) throws Exception {
      Emu.press("SELECT");
      waitState(10, engineState);
      synchronized (ctx) {
         Object h = heroObj();
         Emu.set(hero, "heroLives", Integer.valueOf(1));
         Emu.call(h, "setState", Emu.get(h, "stateHurt"));
         Emu.call(ctx, "keyPressed", Integer.valueOf(-7));
      }
      waitState(14, -1);
      assertEquals(30, menuId());
      assertEquals(0, num(hero, "heroLives"));
   }

   @Test
   public void h_losingTheLastLifeShowsGameOverWhoseMenuRestartsOrLeaves() throws Exception {
      Emu.press("SELECT");
      waitState(10, 2);
      loseLastLife(4);
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitState(10, 2);
      assertEquals(3, num(hero, "heroLives"));
      // a game has ended, so level 1 starts without the tutorial's hints
      loseLastLife(1);
      // the refused pause leaves the restarted game in play, and its pause key works
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitState(10, 2);
      Emu.press("SELECT");
      waitState(10, 1);
      Emu.press("SOFT2");
      waitState(15, -1);
      Emu.press("SELECT");
      waitState(4, -1);
   }

   @Test
   public void i_aReplayOfLevelOneShowsTheLightningIntroAndKeyZeroFires() throws Exception {
      Emu.set(hero, "lightningChargeCount", Integer.valueOf(1)); // the meter was full once in an earlier play
      Emu.press("SELECT");
      waitState(10, 2);
      Emu.press("SELECT");
      waitState(10, 1);
      Emu.set(heroObj(), "holdTicks", Integer.valueOf(790)); // 800 fills the meter
      waitState(10, 4);
      assertEquals(10, num(ps, "hintIndex"));
      Emu.press("0");
      waitState(10, 1);
      assertEquals(Boolean.FALSE, Emu.get(heroObj(), "isLightningReady"));
      Emu.press("SOFT2");
      waitState(15, -1);
      Emu.press("SELECT");
      waitState(4, -1);
   }

   @Test
   public void j_exitEndsTheMidletAndTheUnlockAndPlayRecordOutliveIt() throws Exception {
      Emu.press("DOWN");
      Emu.press("DOWN");
      Emu.press("DOWN");
      Emu.press("SELECT");
      Emu.waitFor("destroyed", new Emu.Check() {
         public boolean holds() throws Exception {
            return Emu.destroyed(m);
         }
      });
      Class old = gc;
      m = Emu.start("com.garlevel.Box.BoxMidlet");
      load();
      assertTrue(old != gc);
      Object select = Emu.get(ctx, "levelSelect");
      assertEquals(3, num(select.getClass(), "unlockedLevel"));
      Emu.press("SELECT");
      waitState(10, 2);
      Emu.press("SELECT");
      waitState(10, 1);
      assertEquals(-1, num(ps, "hintIndex"));
      // without the tutorial every move is open from the start
      int x = num(heroObj(), "posX");
      Emu.press("RIGHT");
      assertTrue("walks", num(heroObj(), "posX") > x);
   }
}
