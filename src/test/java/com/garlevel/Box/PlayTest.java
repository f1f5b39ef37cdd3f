/*
 * Runs level play of the game MIDlet in the in-process emulator, starting it once for the whole
 * class and reading and writing its fields by reflection through the emulator. Each test calls
 * play() to reach level 1 in engine state 1, then changes hero, enemy and pickup fields under the
 * game context's lock and waits on conditions with Emu.waitFor. The static screen, hero and
 * context are shared by every test; screen stays null until the first play() and tells it whether
 * the main menu is still showing. Standard error is copied into a buffer so one test can check
 * that no exception text was printed.
 */
package com.garlevel.Box;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import support.Emu;

/**
 * Level play on level 1 (waves, lives, pickups, weapons, lightning, level end), driven through the
 * running game: Play on the main menu, the "Collect N Scrolls" banner, then keys.
 */
public class PlayTest {
   /**
    * Fails any single test that runs longer than 25 seconds, which bounds the polling loops and
    * waits below.
    */
   @Rule
   public Timeout timeout = new Timeout(25, TimeUnit.SECONDS);

   /**
    * Collects every byte written to System.err over the whole class;
    * everyAttackTypeFiresInBothDirections resets it and searches it for "Exception".
    */
   private static final ByteArrayOutputStream ERR = new ByteArrayOutputStream();
   private static Class gc, ps, ga, heroType;
   private static MIDlet midlet;
   /**
    * screen is null until play() first fetches the pause screen instance, and play() uses that
    * null to pick the main-menu path.
    */
   private static Object ctx, screen, hero;

   @BeforeClass
   public static void startGame() throws Exception {
      // The original stream is kept so errors still reach the console as well as the buffer.
      final PrintStream err = System.err;
      // the emulator prints paint errors, and loop errors end the loop thread (checked by paintTicks)
      System.setErr(new PrintStream(new OutputStream() {
         // Each byte goes to both the buffer and the console stream; the PrintStream is built with
         // autoflush on.
         public void write(int b) {
            ERR.write(b);
            err.write(b);
         }
      }, true));
      // Clears the record store, launches the MIDlet and looks up the game's classes; the fields
      // below are copies of what GameDriver loaded.
      GameDriver.start();
      midlet = GameDriver.m;
      gc = GameDriver.gc;
      ps = GameDriver.ps;
      ga = GameDriver.ga;
      heroType = GameDriver.hero;
      ctx = GameDriver.ctx;
      // The hero object is fetched once and used by every test; play() resets this same object
      // instead of fetching another.
      hero = GameDriver.heroObj();
   }

   /** Starts level 1 as Play does (the first time through the main menu) and passes its banner. */
   private static void play() throws Exception {
      // Every play starts at frame delay 30 and level index 1, whatever an earlier test left;
      // tests that want faster frames lower the delay after play() returns.
      Emu.set(ga, "frameDelay", Integer.valueOf(30));
      Emu.set(ga, "levelIndex", Integer.valueOf(1));
      // First call: the main menu is showing with Play focused, so SELECT starts the level. Later
      // calls build a GameScreen from its one-argument constructor instead, under the context lock
      // so the game loop cannot run halfway through.
      if (screen == null) {
         Emu.press("SELECT");
      } else {
         synchronized (ctx) {
            // back to the menu resets the hero, then Play builds a GameScreen
            Emu.call(hero, "reset");
            java.lang.reflect.Constructor c = Emu.type(midlet, "com.garlevel.Box.GameScreen").getDeclaredConstructor(new Class[] {gc});
            c.setAccessible(true);
            c.newInstance(ctx);
         }
      }
      // Game state 10 with engine state 2 is the level banner; the screen is fetched only then so
      // it refers to this run's screen, and SELECT passes the banner into engine state 1.
      waitInt(gc, "state", 10);
      waitInt(ps, "engineState", 2);
      screen = Emu.call(ps, "getInstance");
      Emu.press("SELECT");
      waitInt(ps, "engineState", 1);
   }

   private static int num(Object o, String f) throws Exception {
      // Unboxes an int field; a field of any other type throws ClassCastException.
      return ((Integer) Emu.get(o, f)).intValue();
   }

   private static boolean flag(Object o, String f) throws Exception {
      // True only when the field holds Boolean.TRUE; false and null both give false.
      return Boolean.TRUE.equals(Emu.get(o, f));
   }

   private static Vector list(Object o, String f) throws Exception {
      return (Vector) Emu.get(o, f);
   }

   private static void waitInt(final Object o, final String f, final int v) throws Exception {
      // Polls until the int field equals v; the description names the field and the value for the
      // failure message.
      Emu.waitFor(f + " " + v, new Emu.Check() {
         public boolean holds() throws Exception {
            return num(o, f) == v;
         }
      });
   }

   /** No enemies: the wave is held and the field cleared. */
   private static void noEnemies() throws Exception {
      // Enemies live in the screen's effects list, so emptying it clears the field while
      // levelReady false keeps new ones from spawning.
      synchronized (ctx) {
         Emu.set(screen, "levelReady", Boolean.FALSE);
         list(screen, "effects").removeAllElements();
      }
   }

   private static void putHero(int x, int y) throws Exception {
      // Both coordinates are set under the lock so the loop never sees the hero with only one of
      // them moved.
      synchronized (ctx) {
         Emu.set(hero, "posX", Integer.valueOf(x));
         Emu.set(hero, "posY", Integer.valueOf(y));
      }
   }

   /** Waits for a wave enemy, then holds the wave and keeps that one alone on the field. */
   private static Object loneEnemy() throws Exception {
      // The wait runs without the lock so the game loop can spawn; the held wave and rebuilt list
      // then leave the first enemy alone.
      Emu.waitFor("an enemy", new Emu.Check() {
         public boolean holds() throws Exception {
            return !list(screen, "effects").isEmpty();
         }
      });
      synchronized (ctx) {
         Vector eff = list(screen, "effects");
         Object e = eff.elementAt(0);
         Emu.set(screen, "levelReady", Boolean.FALSE);
         eff.removeAllElements();
         eff.addElement(e);
         return e;
      }
   }

   /** Fires attack type that way as the hero stands, waits for its shots and returns the last. */
   private static Object fire(int type, int dir, final String kind) throws Exception {
      // Waits for hero state 1 before firing. The projectile list is emptied first so its first
      // element is the new shot; attack type is static on the hero class, and ammo 10 keeps the
      // shot from being refused for lack of ammo.
      waitInt(hero, "state", 1);
      synchronized (ctx) {
         list(hero, "projectiles").removeAllElements();
         Emu.set(heroType, "attackType", Integer.valueOf(type));
         Emu.set(hero, "direction", Integer.valueOf(dir));
         Emu.set(hero, "ammo", Integer.valueOf(10));
      }
      Emu.press("SELECT");
      // The class's simple name identifies the attack; the last element is returned, or null if
      // the list emptied between the wait and the lock.
      Emu.waitFor(kind + " " + dir, new Emu.Check() {
         public boolean holds() throws Exception {
            Vector v = list(hero, "projectiles");
            return !v.isEmpty() && v.elementAt(0).getClass().getSimpleName().equals(kind);
         }
      });
      synchronized (ctx) {
         Vector v = list(hero, "projectiles");
         return v.isEmpty() ? null : v.lastElement();
      }
   }

   /** Puts the hero on the floor at x 1000 of the wide level and waits for the view to follow. */
   private static Object heroWhereTheViewScrolls() throws Exception {
      // y 287 is the floor height these tests use; the view counts as scrolled once the camera's x
      // passes 600.
      putHero(1000, 287);
      final Object camera = Emu.get(ga, "camera");
      Emu.waitFor("the view scrolls", new Emu.Check() {
         public boolean holds() throws Exception {
            return num(camera, "x") > 600;
         }
      });
      return camera;
   }

   /** Puts the enemy, alive, with its feet at x, y. */
   private static void putEnemy(Object e, int x, int y) throws Exception {
      Emu.set(e, "posX", Integer.valueOf(x));
      Emu.set(e, "posY", Integer.valueOf(y));
      // Clearing hidden and exploding makes the enemy count as alive again; it is re-added to
      // effects only if missing, so it is never listed twice.
      Emu.set(e, "hidden", Boolean.FALSE);
      Emu.set(e, "exploding", Boolean.FALSE);
      if (!list(screen, "effects").contains(e)) {
         list(screen, "effects").addElement(e);
      }
   }

   /** Waits until a pickup of that class rests on a solid tile, and returns it. */
   private static Object restingPickup(final String kind) throws Exception {
      // One-element array lets the anonymous check hand its find back to the caller.
      final Object[] found = new Object[1];
      Emu.waitFor("resting " + kind, new Emu.Check() {
         public boolean holds() throws Exception {
            Vector v = list(screen, "pickups");
            for (int i = 0; i < v.size(); i++) {
               Object p = v.elementAt(i);
               // posY % 32 == 31 is the bottom pixel row of a 32-pixel tile, so the pickup rests
               // on the tile below; for example y 95 is 2 * 32 + 31 and y 96 lies in row 3.
               if (p.getClass().getSimpleName().equals(kind) && num(p, "posY") % 32 == 31) {
                  found[0] = p;
                  return true;
               }
            }
            return false;
         }
      });
      return found[0];
   }

   @Test
   public void waveEnemiesAppearAtSpawnPointsFallWalkAndTurnAtWalls() throws Exception {
      play();
      // With pickups gone the hero collects nothing, so engine state does not leave play mid-test.
      synchronized (ctx) { // on the top platform, out of the enemies' way, with no scroll there
         putHero(576, 95);
         list(screen, "pickups").removeAllElements();
      }
      Emu.set(ga, "frameDelay", Integer.valueOf(3));
      int[] spawnX = (int[]) Emu.get(screen, "spawnX");
      // Keyed by object identity, so each enemy keeps its own last snapshot of x, y, falling and
      // reversed.
      java.util.IdentityHashMap last = new java.util.IdentityHashMap();
      boolean fell = false, walked = false, turned = false;
      for (long end = System.currentTimeMillis() + 15000; !(fell && walked && turned) && System.currentTimeMillis() < end; Thread.sleep(2)) {
         Vector eff = list(screen, "effects");
         for (int i = 0; i < eff.size(); i++) {
            Object e = eff.elementAt(i);
            int[] now = {num(e, "posX"), num(e, "posY"), flag(e, "falling") ? 1 : 0, flag(e, "reversed") ? 1 : 0};
            int[] was = (int[]) last.put(e, now);
            // A first sighting must sit exactly on one of the screen's spawn x positions.
            if (was == null) {
               boolean atSpawn = false;
               for (int s = 0; s < spawnX.length; s++) {
                  atSpawn |= spawnX[s] == now[0];
               }
               assertTrue("appears at a spawn point: " + now[0], atSpawn);
            } else {
               // Fell: falling in both snapshots with y grown. Walked: not falling, x changed, y
               // the same. Turned: the reversed flag flipped while x is within 40 of the left edge
               // or past 1240.
               fell |= was[2] == 1 && now[2] == 1 && now[1] > was[1];
               walked |= was[2] == 0 && now[2] == 0 && now[0] != was[0] && now[1] == was[1];
               turned |= was[2] == 0 && now[2] == 0 && was[3] != now[3] && (now[0] < 40 || now[0] > 1240);
            }
         }
      }
      assertTrue("fell " + fell + " walked " + walked + " turned at a wall " + turned, fell && walked && turned);
   }

   @Test
   public void touchingAnEnemyCostsALifeThenBlinksInvincible() throws Exception {
      play();
      Emu.set(ga, "frameDelay", Integer.valueOf(3));
      // Polls for up to 15 seconds until an enemy's touch takes the first of the 3 lives.
      for (long end = System.currentTimeMillis() + 15000; num(heroType, "heroLives") == 3 && System.currentTimeMillis() < end;) {
         Thread.sleep(1);
      }
      assertEquals(2, num(heroType, "heroLives"));
      assertTrue("invincible after the hit", flag(hero, "isInvincible"));
      boolean odd = false, even = false;
      while (flag(hero, "isInvincible")) {
         assertEquals("no second loss while invincible", 2, num(heroType, "heroLives"));
         // While invincible the counter must show both odd values and positive even ones.
         int f = num(heroType, "frameCounter");
         odd |= f % 2 == 1;
         even |= f > 0 && f % 2 == 0;
      }
      assertTrue("drawn on odd counts only, so it blinks", odd && even);
      assertEquals(10, num(gc, "state"));
   }

   @Test
   public void aScrollRestsOnAFloorIsCollectedCountedAndTheMenuResumesPlay() throws Exception {
      play();
      noEnemies();
      Object scroll = restingPickup("ShurikenProjectile");
      Object map = Emu.get(screen, "tileMap");
      // The tile one pixel below the pickup's feet must be solid.
      assertEquals("lies on a solid tile", GameAssets.TILE_SOLID, ((Integer) Emu.call(map, "getTileAt", Emu.get(scroll, "posX"), Integer.valueOf(num(scroll, "posY") + 1), Integer.valueOf(1))).intValue());
      putHero(num(scroll, "posX"), num(scroll, "posY"));
      // Engine state 3 is the pause that follows a collected scroll; its menu is the screen's
      // menuScreen, and SELECT returns to engine state 1.
      waitInt(ps, "engineState", 3);
      assertEquals(1, num(hero, "pickupCount"));
      assertEquals("HUD count", 1, num(ps, "spawnCount"));
      assertFalse(list(screen, "pickups").contains(scroll));
      assertSame("scroll-collected menu", Emu.get(screen, "menuScreen"), Emu.get(ctx, "activeMenu"));
      Emu.press("SELECT");
      waitInt(ps, "engineState", 1);
   }

   @Test
   public void fireThrowsTheWeaponHitEnemiesVanishAndThreeHitsShowTheStreak() throws Exception {
      play();
      Emu.set(ga, "frameDelay", Integer.valueOf(5));
      final Object banner = Emu.call(Emu.type(midlet, "com.garlevel.Box.Utility.StreakBanner"), "getInstance");
      Object victim = null, shown = null;
      boolean thrown = false, vanished = false;
      // Each round presses fire, then polls 30 times at 5 ms. The victim is the first enemy seen
      // hidden, vanished turns true once it leaves effects, and shown keeps the first banner text
      // seen while the banner is active.
      for (long end = System.currentTimeMillis() + 15000; !(vanished && shown != null) && System.currentTimeMillis() < end;) {
         Emu.press("SELECT");
         for (int t = 0; t < 30; t++, Thread.sleep(5)) {
            Vector shots = list(hero, "projectiles");
            thrown |= !shots.isEmpty() && shots.elementAt(0).getClass().getSimpleName().equals("ScrollingObstacle");
            Vector eff = list(screen, "effects");
            for (int i = 0; victim == null && i < eff.size(); i++) {
               victim = flag(eff.elementAt(i), "hidden") ? eff.elementAt(i) : null;
            }
            vanished |= victim != null && !eff.contains(victim);
            shown = shown == null && flag(banner, "active") ? Emu.get(banner, "currentText") : shown;
         }
      }
      assertTrue("the default weapon was thrown", thrown);
      assertTrue("a hit enemy left the field", vanished);
      assertEquals("the first streak banner", "TRIPLE KILL!!", shown);
      assertEquals(3, num(heroType, "heroLives"));
   }

   @Test
   public void aStarThatLeavesTheEnemyStandingIsNoKillAndTheSecondHitIs() throws Exception {
      play();
      Object enemy = loneEnemy();
      Object banner = Emu.call(Emu.type(midlet, "com.garlevel.Box.Utility.StreakBanner"), "getInstance");
      // The star is moved and updated by hand under the lock, so the loop cannot move it between
      // hits.
      Object star = fire(3, 1, "ScrollingObstacle");
      synchronized (ctx) {
         Emu.set(banner, "hits", Integer.valueOf(0));
         Emu.set(enemy, "health", Integer.valueOf(200)); // as a wave sets it up: two hits of 100
         for (int hit = 1; hit <= 2; hit++) {
            // The star is put back if the first update removed it from the hero's projectiles.
            if (!list(hero, "projectiles").contains(star)) {
               list(hero, "projectiles").addElement(star);
            }
            Emu.set(star, "posX", Integer.valueOf(num(enemy, "posX") + 8));
            Emu.set(star, "posY", Integer.valueOf(num(enemy, "posY")));
            Emu.call(star, "update");
            // Hit 1 leaves 100 health, the enemy visible and no kill counted; hit 2 leaves 0,
            // hides it and counts 1.
            assertEquals(200 - 100 * hit, num(enemy, "health"));
            assertEquals(hit == 2, flag(enemy, "hidden"));
            assertEquals("kills counted", hit - 1, num(banner, "hits"));
         }
      }
   }

   @Test
   public void chainsCountAnEnemyTheyHoldOnceAndReachTheScreensEdgeOnly() throws Exception {
      play();
      Object enemy = loneEnemy();
      Object banner = Emu.call(Emu.type(midlet, "com.garlevel.Box.Utility.StreakBanner"), "getInstance");
      Emu.set(ps, "bossIntroDone", Boolean.TRUE); // no lightning hint in between
      Object camera = heroWhereTheViewScrolls();
      // Type 11 fired left builds a chain whose segments reach only the left screen edge.
      final Object chain = fire(11, 0, "ChainSegment");
      Emu.waitFor("a chain drawn", new Emu.Check() {
         public boolean holds() throws Exception {
            return num(chain, "segmentCount") > 0;
         }
      });
      synchronized (ctx) {
         int w = ((Integer) Emu.call(chain, "getWidth")).intValue();
         // Segment count is the hero's distance from the camera's x divided by one segment's
         // width; for instance hero 1000, camera 700 and width 20 give 15.
         assertEquals("segments to the left screen edge", (num(hero, "posX") - num(camera, "x")) / w, num(chain, "segmentCount"));
         Emu.set(banner, "hits", Integer.valueOf(0));
         putEnemy(enemy, num(chain, "posX") - 8, num(chain, "posY") + 8);
         Emu.call(chain, "update");
         // Two updates with the enemy inside the chain still count one kill.
         Emu.call(chain, "update");
         assertEquals(1, num(banner, "hits"));
      }
      Object hook = fire(8, 1, "ChainTrap");
      synchronized (ctx) {
         // The hook is given 3 links, then two updates with the enemy in reach must set it
         // exploding and count one kill.
         Emu.set(hook, "linkCount", Integer.valueOf(3));
         Emu.set(banner, "hits", Integer.valueOf(0));
         putEnemy(enemy, num(hook, "posX") + 8, num(hook, "posY") + 8);
         Emu.call(hook, "update");
         Emu.call(hook, "update");
         assertTrue(flag(enemy, "exploding"));
         assertEquals(1, num(banner, "hits"));
      }
   }

   @Test
   public void anEnemyOnTheHerosRowDodgesAStarWhenTheViewHasScrolled() throws Exception {
      play();
      Object enemy = loneEnemy();
      heroWhereTheViewScrolls();
      Object star = fire(3, 1, "ScrollingObstacle");
      synchronized (ctx) {
         Emu.set(star, "posX", Integer.valueOf(1000));
         // Star at 1000 and enemy 150 px to its right on the floor row, with no fall or jump
         // already pending, so a jump can only come from a dodge.
         putEnemy(enemy, 1150, 287);
         Emu.set(enemy, "reversed", Boolean.TRUE); // walks toward the hero
         Emu.set(enemy, "canDodge", Boolean.TRUE); // a dodging kind
         Emu.set(enemy, "falling", Boolean.FALSE);
         Emu.set(enemy, "jumpPending", Boolean.FALSE);
         boolean dodged = false;
         // Up to 20 updates called directly; dodging shows as the jumping flag.
         for (int i = 0; i < 20 && !dodged; i++) {
            Emu.call(enemy, "update");
            dodged = flag(enemy, "jumping");
         }
         assertTrue("jumps over the star", dodged);
      }
   }

   @Test
   public void aTimedPowerPickupExpiresUntakenAndGivesItsSpecialWhenTaken() throws Exception {
      play();
      noEnemies();
      Emu.set(ga, "frameDelay", Integer.valueOf(5));
      // 400 idle ticks makes the next frame drop a power pickup.
      Emu.set(hero, "idleTicks", Integer.valueOf(400)); // the drop timer has run
      restingPickup("CountdownArc");
      assertFalse(flag(heroType, "readyToFire"));
      Emu.waitFor("the ring closes", new Emu.Check() {
         public boolean holds() throws Exception {
            return flag(heroType, "readyToFire");
         }
      });
      // The untaken pickup ran out: one pickup remains and attack type is back to 3.
      assertEquals(1, list(screen, "pickups").size());
      assertEquals(3, num(heroType, "attackType"));

      Emu.set(hero, "idleTicks", Integer.valueOf(400));
      Object power = restingPickup("CountdownArc");
      synchronized (ctx) {
         list(screen, "pickups").removeAllElements();
         list(screen, "pickups").addElement(power);
      }
      // Standing on the lone power pickup takes it and opens the pause with the special's label;
      // after SELECT attack type is 10.
      putHero(num(power, "posX"), num(power, "posY"));
      waitInt(ps, "engineState", 3);
      assertEquals("SHADOW CLONE", Emu.get(heroType, "attackLabel"));
      Emu.press("SELECT");
      waitInt(ps, "engineState", 1);
      assertEquals(10, num(heroType, "attackType"));
      Emu.press("SELECT");
      // Firing type 10 leaves two projectiles, the second a FlameTrap, and attack type then falls
      // back to 3.
      Emu.waitFor("two clones", new Emu.Check() {
         public boolean holds() throws Exception {
            Vector v = list(hero, "projectiles");
            return v.size() == 2 && v.elementAt(1).getClass().getSimpleName().equals("FlameTrap");
         }
      });
      waitInt(heroType, "attackType", 3);
   }

   @Test
   public void theLightningMeterFillsAndKeyZeroUsesIt() throws Exception {
      play();
      // Charge count 0 and 760 hold ticks put the meter near full; engine state 4 with hint 10 is
      // the lightning hint.
      Emu.set(heroType, "lightningChargeCount", Integer.valueOf(0));
      Emu.set(hero, "holdTicks", Integer.valueOf(760)); // 800 fills the meter
      waitInt(ps, "engineState", 4);
      assertTrue(flag(hero, "isLightningReady"));
      assertEquals("the lightning hint", 10, num(ps, "hintIndex"));
      // An enemy must be on the field so the strike has something to hit.
      Emu.waitFor("an enemy", new Emu.Check() {
         public boolean holds() throws Exception {
            return !list(screen, "effects").isEmpty();
         }
      });
      Emu.press("0");
      waitInt(ps, "engineState", 1);
      assertFalse(flag(hero, "isLightningReady"));
      Emu.waitFor("the flash", new Emu.Check() {
         public boolean holds() throws Exception {
            Vector v = list(hero, "projectiles");
            return !v.isEmpty() && v.elementAt(0).getClass().getSimpleName().equals("FlashingScreen");
         }
      });
      Object enemy = list(screen, "effects").elementAt(0);
      Thread.sleep(100);
      // After 100 ms the enemy is either paused by the strike or already off the field.
      assertTrue("every enemy is struck", flag(enemy, "paused") || !list(screen, "effects").contains(enemy));
      waitInt(heroType, "attackType", 3);
   }

   @Test
   public void holdingRightWalksOnUntilTheKeyIsReleased() throws Exception {
      play();
      noEnemies();
      synchronized (ctx) { // on the floor, with no scroll on it
         putHero(80, 287);
         list(screen, "pickups").removeAllElements();
      }
      // The first press turns the hero right; the held press must then carry it more than 60 px.
      Emu.press("RIGHT"); // faces right
      int x = num(hero, "posX");
      Emu.hold("RIGHT", 8);
      assertTrue("walked " + (num(hero, "posX") - x), num(hero, "posX") - x > 60);
   }

   @Test
   public void aNewPickupFindsASpotWhenTheHeroStandsOnTheOtherPlatformHeight() throws Exception {
      play();
      noEnemies();
      synchronized (ctx) {
         Emu.set(hero, "posX", Integer.valueOf(256));
         Emu.set(hero, "posY", Integer.valueOf(191));
         // Hero on the row-191 height and the last spawn on 95, so the new scroll must pick a
         // third height.
         Emu.set(screen, "lastSpawnY", Integer.valueOf(95));
         list(screen, "pickups").removeAllElements();
      }
      Object scroll = restingPickup("ShurikenProjectile");
      assertTrue(num(scroll, "posY") != 95 && num(scroll, "posY") != 191);
   }

   @Test
   public void everyAttackTypeFiresInBothDirections() throws Exception {
      play();
      noEnemies();
      Emu.set(ps, "bossIntroDone", Boolean.TRUE); // no lightning hint in between
      ERR.reset();
      // Indexed by attack type 0 to 12: the simple class name each type's first projectile has.
      String[] kinds = {"ScrollingObstacle", "Drone", "Drone", "ScrollingObstacle", "ScrollingObstacle", "AnimatedProjectile", "AnimatedEffect",
            "Crawler", "ChainTrap", "MovingBlock", "FlameTrap", "ChainSegment", "FlashingScreen"};
      for (int dir = 1; dir >= 0; dir--) {
         for (int type = 0; type < kinds.length; type++) {
            fire(type, dir, kinds[type]);
            // Type 6's effects must end before the next special can fire.
            if (type == 6) {
               // the earth slide's effects land and end, so specials can fire again
               Emu.waitFor("effects end", new Emu.Check() {
                  public boolean holds() throws Exception {
                     return list(hero, "projectiles").isEmpty();
                  }
               });
            }
         }
      }
      // A rising paint count shows the loop thread survived every attack, and the captured error
      // text must hold no exception.
      int paints = num(screen, "paintTicks");
      Thread.sleep(200);
      assertTrue("the loop still runs", num(screen, "paintTicks") > paints);
      assertFalse(ERR.toString(), ERR.toString().indexOf("Exception") >= 0);
   }
}
