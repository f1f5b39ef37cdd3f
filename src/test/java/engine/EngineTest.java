package engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandles;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;

import support.Emu;

/**
 * The drawing, tile-map and utility layer with its data files, driven through the game as it runs
 * in the emulator. The tests step the game themselves: holding the canvas's lock stops its loop,
 * then they call its tick, paint and key methods frame by frame.
 */
public class EngineTest {
   private static MIDlet midlet;
   private static Class contextType;
   private static Object context;
   private static Class assets;
   private static Class screenType;
   private static Object screen;
   private static Object hero;
   private static Graphics g;

   @BeforeClass
   public static void startAndPlay() throws Throwable {
      Emu.clearRms();
      midlet = Emu.start("com.garlevel.Box.BoxMidlet");
      contextType = Emu.type(midlet, "com.garlevel.Box.GameContext");
      context = Emu.call(contextType, "getInstance");
      assets = Emu.type(midlet, "com.garlevel.Box.GameAssets");
      screenType = Emu.type(midlet, "com.garlevel.Box.PauseScreen");
      g = Image.createImage(240, 320).getGraphics();
      // Level 0 is the tutorial on a fresh start; Play starts whichever level is selected.
      Emu.set(assets, "levelIndex", 3);
      Emu.press("SELECT");
      Emu.waitFor("play state", new Emu.Check() {
         public boolean holds() throws Exception {
            return Emu.get(contextType, "state").equals(10);
         }
      });
      screen = Emu.call(screenType, "getInstance");
      hero = Emu.call(Emu.type(midlet, "com.garlevel.Box.Hero"), "getInstance");
   }

   @Test
   public void playLoadsTheLevelsMapSheetsAndWaveTables() throws Throwable {
      synchronized (context) {
         int level = intOf(assets, "levelIndex");
         int[] tiers = (int[]) Emu.get(Emu.type(midlet, "wave.EnemyWaveManager"), "levelTiers");
         assertEquals(tiers[level], intOf(assets, "mapIndex"));
         assertEquals(40, Emu.call(Emu.get(screen, "tileMap"), "getColumns"));
         assertEquals(3, ((int[]) Emu.get(screen, "spawnX")).length);
         // Each sheet holds the highest frame, animation and rect index that the game reads from it.
         Object[] sheets = {Emu.get(screen, "hudSheet"), Emu.get(screen, "ninjaSheet"), Emu.get(screen, "fxSheet"),
               Emu.get(screen, "enemySheet"), Emu.get(screen, "uiSheet"), Emu.get(context, "spriteSheet"), Emu.get(context, "hud")};
         int[][] highest = {{43, 2, -1}, {60, 21, 5}, {68, 17, 0}, {56, 32, 0}, {70, 21, 0}, {15, 2, 2}, {0, -1, -1}};
         for (int i = 0; i < sheets.length; i++) {
            int[][] frames = (int[][]) Emu.get(sheets[i], "frames");
            assertTrue("sheet " + i, frames.length > highest[i][0] && ((int[][]) Emu.get(sheets[i], "anims")).length > highest[i][1]);
            for (int f = 0; f < frames.length; f++) {
               assertTrue("sheet " + i, frames[f].length >= 10 + 4 * highest[i][2]);
            }
         }
         Object waves = Emu.get(screen, "levelLoader");
         assertEquals(5, ((int[][]) Emu.get(waves, "levelData"))[0].length);
         assertEquals(5, ((int[]) Emu.get(waves, "speeds")).length);
      }
   }

   /** Also the three floor heights of the map: 287 (floor), 191 and 95 (platforms). */
   @Test
   public void heroWalksIsStoppedByWallsJumpsFallsAndLands() throws Throwable {
      synchronized (context) {
         enter(3);
         assertHero(80, 287);
         // Jumping right against platform A's side keeps the hero's box (x +- 16) left of it until
         // he is above it; he lands on it.
         int[] reach = jump(4, 24, 192);
         assertTrue("x " + reach[0], reach[0] + 16 < 160);
         assertTrue(reach[1] < 192);
         assertHero(237, 191);
         jump(4, 27, 96);
         assertHero(467, 95);
         // Off the ledge of platform B: falls through the air and lands on the floor.
         tap(Canvas.LEFT);
         tap(Canvas.LEFT);
         frames(6);
         int y = intOf(hero, "posY");
         assertTrue("falling at " + y, y > 95 && y < 287);
         frames(30);
         assertHero(452, 287);
         // Under platform A a jump hits its underside and comes back down.
         walk(Canvas.LEFT, 16); // 15 px a step
         assertHero(212, 287);
         assertTrue(jump(0, 0, 0)[1] > 223);
         assertHero(212, 287);
         walk(Canvas.LEFT, 40);
         assertHero(17, 287); // the left edge of the map
         tap(Canvas.RIGHT);
         walk(Canvas.RIGHT, 1);
         assertTrue("walks right on the floor", intOf(hero, "posX") > 17);
      }
   }

   @Test
   public void loopingAnimationsCycleAndOneShotsFinish() throws Throwable {
      Object sheet = Emu.get(context, "spriteSheet");
      Object loop = newInstance("engine.Sprite", sheet, 2);
      Object once = newInstance("engine.Sprite", sheet, 2);
      String shown = "";
      for (int i = 0; i < 6; i++) {
         shown += Emu.call(loop, "getFrame");
         Emu.call(loop, "paint", g, 50, 50, 0, true);
         Emu.call(once, "paint", g, 50, 50, 0, false);
      }
      // stars.GT animation 2 shows frame 0 then frame 1, two paints each.
      assertEquals("001100", shown);
      assertEquals(false, Emu.call(loop, "isFinished"));
      assertEquals(1, Emu.call(loop, "getPlayCount"));
      assertEquals(true, Emu.call(once, "isFinished"));
      assertEquals(1, Emu.call(once, "getFrame"));
      assertEquals(1, Emu.call(once, "getPlayCount"));
      Emu.call(once, "reset");
      assertEquals(false, Emu.call(once, "isFinished"));
      assertEquals(0, Emu.call(once, "getFrame"));
   }

   @Test
   public void cameraKeepsTheHeroInViewInsideTheMap() throws Throwable {
      synchronized (context) {
         enter(3);
         Object camera = Emu.get(assets, "camera");
         assertEquals(0, intOf(camera, "x"));
         tap(Canvas.UP);
         int lastX = 0;
         for (int i = 0; i < 300 && lastX < 1263; i++) {
            if (intOf(hero, "state") == 1) {
               tap(Canvas.UP);
            } else if (intOf(hero, "state") == 3) {
               tap(Canvas.RIGHT);
            }
            frames(1);
            lastX = intOf(hero, "posX");
            int camX = intOf(camera, "x");
            assertEquals(Math.max(0, Math.min(1040, lastX - 120)), camX);
            assertEquals(0, intOf(camera, "y"));
         }
         assertEquals(1263, lastX); // the right edge of the map
         // Lands: a level entered next must not start from a jump (Hero.enterLevel keeps inAir).
         for (int i = 0; i < 200 && Emu.get(hero, "inAir").equals(Boolean.TRUE); i++) {
            frames(1);
         }
      }
   }

   @Test
   public void fontDrawsMeasuresAndWrapsTextInABox() throws Throwable {
      synchronized (context) {
         checkFont(Emu.get(assets, "font"));
      }
   }

   private static void checkFont(Object font) throws Throwable {
      Emu.call(font, "setColorIndex", 0);
      int w = intOf(Emu.call(font, "stringWidth", "Jump"), null);
      int h = intOf(Emu.call(font, "getHeight"), null);
      assertTrue(w > 0 && h > 0);
      assertEquals(3, Emu.call(font, "getLineCount", "Jump Jump Jump", w + 2, -1));
      assertEquals(2, Emu.call(font, "getLineCount", "Jump Jump Jump", w + 2, 2));
      assertEquals(1, Emu.call(font, "getLineCount", "Jump", 1, -1));
      Image image = Image.createImage(240, 320);
      Graphics ig = image.getGraphics();
      ig.setColor(0);
      ig.fillRect(0, 0, 240, 320);
      // One line centred in the whole screen, and three lines at the top left of a narrow box.
      Emu.call(font, "drawString", ig, "Jump Jump Jump", 0, 0, 240, 320,
            Graphics.HCENTER | Graphics.BASELINE);
      Emu.call(font, "drawString", ig, "Jump Jump Jump", 0, 0, w + 2, 0, 0);
      int line = intOf(Emu.call(font, "stringWidth", "Jump Jump Jump"), null);
      int left = (240 - line) / 2;
      int top = (320 - h) / 2;
      assertTrue(inked(image, left, top, line, h));
      assertFalse(inked(image, 0, top, left - 1, h));
      assertTrue(inked(image, 0, 2 * h, w + 2, h));
      assertFalse(inked(image, w + 3, 0, 240 - w - 3, 3 * h));
   }

   /** Once a wave's queue is spent the loader asks for the next row; past the last row play goes on. */
   @Test
   public void wavesGoOnPastTheLastRow() throws Throwable {
      synchronized (context) {
         enter(3);
         Object waves = Emu.get(screen, "levelLoader");
         int rows = ((int[][]) Emu.get(waves, "levelData")).length;
         for (int i = 0; i <= rows; i++) { // through the last row, past it, then a random row
            Emu.call(screen, "checkLevelReload");
         }
         assertTrue(intOf(assets, "stageIndex") < rows);
         assertFalse(((java.util.Vector) Emu.get(waves, "spawnQueue")).isEmpty());
      }
   }

   /** Starts the level as Play does and steps it into play. */
   private static void enter(int level) throws Throwable {
      // The same random draws each run: start point, pickups and enemies.
      ((java.util.Random) Emu.get(Emu.type(midlet, "com.garlevel.Box.Utility.CollisionUtil"), "random")).setSeed(level);
      Emu.set(assets, "levelIndex", level);
      newInstance("com.garlevel.Box.GameScreen", context);
      for (int i = 0; i < 20 && !Emu.get(contextType, "state").equals(10); i++) {
         frames(1);
      }
      tap(Canvas.FIRE);
   }

   /**
    * Jumps, tapping RIGHT on frames [from, to) (a direction before the fall starts at frame 4 ends
    * the jump). Returns the furthest x while posY >= belowY, and the top y.
    */
   private static int[] jump(int from, int to, int belowY) throws Throwable {
      tap(Canvas.UP);
      int[] reach = {0, 999};
      for (int i = 0; i < 60 && (i < 5 || intOf(hero, "state") == 3); i++) {
         if (i >= from && i < to) {
            tap(Canvas.RIGHT);
         }
         frames(1);
         if (intOf(hero, "posY") >= belowY) {
            reach[0] = Math.max(reach[0], intOf(hero, "posX"));
         }
         reach[1] = Math.min(reach[1], intOf(hero, "posY"));
      }
      frames(3);
      return reach;
   }

   private static void walk(int action, int steps) throws Throwable {
      for (int i = 0; i < steps; i++) {
         tap(action);
         frames(2);
      }
   }

   private static void assertHero(int x, int y) throws Exception {
      assertEquals("hero at", x + "," + y, Emu.get(hero, "posX") + "," + Emu.get(hero, "posY"));
   }

   /** Steps n frames; a pickup's scroll menu (engine state 3) is closed with FIRE, as a player does. */
   private static void frames(int n) throws Throwable {
      for (int i = 0; i < n; i++) {
         if (Emu.get(screenType, "engineState").equals(3)) {
            tap(Canvas.FIRE);
         }
         Emu.call(context, "tick");
         Emu.call(context, "paint", g);
      }
   }

   private static void tap(int action) throws Throwable {
      Object code = Emu.call(context, "getKeyCode", action);
      Emu.call(context, "keyPressed", code);
      Emu.call(context, "keyReleased", code);
   }

   private static boolean inked(Image image, int x, int y, int w, int h) {
      int[] rgb = new int[w * h];
      image.getRGB(rgb, 0, w, x, y, w, h);
      for (int i = 0; i < rgb.length; i++) {
         if ((rgb[i] & 0xffffff) != 0) {
            return true;
         }
      }
      return false;
   }

   private static Object newInstance(String type, Object... args) throws Throwable {
      java.lang.reflect.Constructor c = Emu.type(midlet, type).getDeclaredConstructors()[0];
      c.setAccessible(true);
      return MethodHandles.lookup().unreflectConstructor(c).invokeWithArguments(args);
   }

   private static int intOf(Object target, String field) throws Exception {
      return ((Integer) (field == null ? target : Emu.get(target, field))).intValue();
   }
}
