/*
 * Drives the game's menus through the GameDriver and Emu helpers, then builds menus straight from
 * text with MenuDisplay.load to check their ids and movers. The helpers item, x and slid read
 * whichever menu ctx currently holds in activeMenu, so every check follows the menu on screen.
 * Blocks synchronized on ctx run several inputs and asserts back to back, so code that also locks
 * ctx cannot run between them. The last two tests need no emulator state.
 */
package app.action;

import static com.garlevel.Box.GameDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import support.Emu;

/**
 * The game's menus in the in-process emulator (slide-in, focus, select by key and tap,
 * the in-game and scroll-collected menus), then the framework's rules in plain JUnit. The
 * emulator tests run in name order on one MIDlet; each ends where the next begins.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
   @BeforeClass
   public static void begin() throws Exception {
      start();
   }

   /**
    * Looks up the child reflectively, so the index counts every child, not only the selectable
    * ones.
    */
   static Object item(int i) throws Exception {
      return Emu.call(Emu.get(ctx, "activeMenu"), "getChild", Integer.valueOf(i));
   }

   static int x(int i) throws Exception {
      return ((Integer) Emu.call(item(i), "getX")).intValue();
   }

   static boolean slid(int i) throws Exception {
      // True once the item's readyCondition effect reports finished, meaning its slide-in has
      // ended.
      return ((Boolean) Emu.call(Emu.get(item(i), "readyCondition"), "isFinished")).booleanValue();
   }

   static void key(int gameAction) throws Exception {
      // keyPressed takes raw key codes, so the game action is converted through the canvas first.
      Emu.call(ctx, "keyPressed", Emu.call(ctx, "getKeyCode", Integer.valueOf(gameAction)));
   }

   @Test
   public void a_mainMenuSlidesInMovesFocusAndSelectsByKeyAndTap() throws Exception {
      Emu.waitFor("slid in", new Emu.Check() {
         public boolean holds() throws Exception {
            return slid(3);
         }
      });
      assertEquals(40, x(3));
      // Main menu ids run 6, 5, 2, 4: DOWN from 6 gives 5, UP twice gives 6 and then wraps to 4,
      // UP gives 2.
      Emu.press("DOWN");
      assertEquals(5, focus());
      Emu.press("UP");
      Emu.press("UP");
      assertEquals(4, focus());
      Emu.press("UP");
      assertEquals(2, focus());
      Emu.press("SELECT");
      waitState(16, -1);
      synchronized (ctx) {
         // Back shows the main menu again: every item starts at the right edge
         Emu.call(ctx, "keyPressed", Integer.valueOf(-6));
         assertEquals(4, state());
         // 240 is the screen width, where each item starts before sliding to x 40.
         assertEquals(240, x(0));
         assertEquals(240, x(3));
      }
      Emu.waitFor("slid in", new Emu.Check() {
         public boolean holds() throws Exception {
            return x(3) == 40;
         }
      });
      // the sound toggle: off by key, then on again by tap
      Emu.press("DOWN");
      Emu.press("SELECT");
      waitMuted(true);
      assertFalse(((Boolean) Emu.get(item(1), "on")).booleanValue());
      // The tap lands on item 1, the sound toggle, which was just switched off by key.
      tap(120, 150);
      waitMuted(false);
      assertTrue(((Boolean) Emu.get(item(1), "on")).booleanValue());
   }

   @Test
   public void b_selectDuringTheSlideInWaitsForTheSlides() throws Exception {
      tap(120, 190);
      waitState(16, -1);
      synchronized (ctx) {
         Emu.call(ctx, "keyPressed", Integer.valueOf(-6));
         // FIRE comes while item 3 is still sliding; the select must wait for the slide to end.
         key(Canvas.FIRE);
         assertFalse(slid(3));
      }
      Emu.waitFor("play", new Emu.Check() {
         public boolean holds() throws Exception {
            synchronized (ctx) {
               // State 4 means the menu is still shown, so keep polling.
               if (state() == 4) {
                  return false;
               }
               // the select was held until the last slide ended
               assertTrue(slid(3));
               return true;
            }
         }
      });
      waitState(10, 2);
   }

   @Test
   public void c_inGameMenuItemsReachTheirListenerByTaps() throws Exception {
      // The top-right tap opens the in-game menu (state 15), and a second tap closes it again.
      tap(230, 5);
      waitState(15, -1);
      tap(230, 5);
      waitState(10, 2);
      tap(230, 5);
      waitState(15, -1);
      tap(120, 185);
      waitState(10, 2);
      assertEquals(0, level());
      tap(230, 5);
      waitState(15, -1);
      // This item returns to the main menu, state 4, ready for the next test.
      tap(120, 135);
      waitState(4, -1);
   }

   static CompositeAction menu(String name) throws Exception {
      InputStream in = MenuTest.class.getResourceAsStream(name);
      return MenuDisplay.load(in, new int[]{0, 0}, ActionFactory.getInstance(), 240, 320, false);
   }

   static String ids(CompositeAction menu) {
      StringBuffer s = new StringBuffer();
      for (int i = 0; i < menu.getChildCount(); i++) {
         Action a = menu.getChild(i);
         // Only triggerable children are listed: "t" marks toggles, "b" everything else.
         if (a.canTrigger()) {
            s.append(a.kind == Action.TOGGLE ? "t" : "b").append(a.getId()).append(' ');
         }
      }
      return s.toString();
   }

   @Test
   public void menuFilesHoldTheIdsTheirListenersDispatchOn() throws Exception {
      assertEquals("b6 t5 b2 b4 ", ids(menu("/MainMenu.menuex")));
      assertEquals("b6 b7 ", ids(menu("/GameMenu.menuex")));
      CompositeAction scroll = menu("/ScrollCollectMenu.menuex");
      assertEquals("b3 ", ids(scroll));
      // Child 2 cannot trigger, so it is missing from the ids above, yet it still carries id 4.
      assertEquals("app.ui.ItemIcon", scroll.getChild(2).getClass().getName());
      assertEquals(4, scroll.getChild(2).getId());
   }

   /** Type 1 movers measure against the parent menu, here 240 wide and 320 high; mode 2 is down. */
   @Test
   public void moversMeasureDownwardMovesByTheParentsHeight() throws Exception {
      CompositeAction menu = MenuDisplay.load(new ByteArrayInputStream(("menu 1 240 320\n"
            + "button 2 40 100 160 30 0 In\nready 1011 2 0 5 1 0 0 0 0\n"
            + "button 3 40 100 160 30 0 Out\nready 1012 2 0 5 1 0 0 0 0").getBytes()),
            new int[]{0, 0}, ActionFactory.getInstance(), 240, 320, false);
      Action slide = menu.getChild(0);
      slide.readyCondition.init();
      // init puts the slider at its start, one parent height (320) below the top.
      assertEquals("enters from the bottom edge", 320, slide.getY());
      Action bounce = menu.getChild(1);
      bounce.readyCondition.init();
      // Steps the mover until it reports finished, since only its end position is asserted.
      while (!bounce.readyCondition.isFinished()) {
         bounce.readyCondition.update();
      }
      assertEquals("stops at the bottom edge", 320, bounce.getY());
   }
}
