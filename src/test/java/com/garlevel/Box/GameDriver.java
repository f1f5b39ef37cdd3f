package com.garlevel.Box;

import java.lang.reflect.Constructor;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import support.Emu;

/**
 * Drives the game MIDlet in the in-process emulator for the game tests: the game's
 * classes, its state numbers, taps and a pickup dropped onto the hero.
 */
public final class GameDriver {
   public static MIDlet m;
   public static Class gc, ps, ga, hero, menuDisplay, music;
   public static Object ctx;

   /** Starts the game on a fresh record store. */
   public static void start() throws Exception {
      Emu.clearRms();
      m = Emu.start("com.garlevel.Box.BoxMidlet");
      load();
   }

   public static void load() throws Exception {
      gc = Emu.type(m, "com.garlevel.Box.GameContext");
      ps = Emu.type(m, "com.garlevel.Box.PauseScreen");
      ga = Emu.type(m, "com.garlevel.Box.GameAssets");
      hero = Emu.type(m, "com.garlevel.Box.Hero");
      menuDisplay = Emu.type(m, "app.action.MenuDisplay");
      music = Emu.type(m, "app.ui.MusicPlayer");
      ctx = Emu.get(gc, "instance");
   }

   /** An int field of an object or a class. */
   public static int num(Object target, String field) throws Exception {
      return ((Integer) Emu.get(target, field)).intValue();
   }

   public static int state() throws Exception {
      return num(gc, "state");
   }

   public static int engineState() throws Exception {
      return num(ps, "engineState");
   }

   public static int level() throws Exception {
      return num(ga, "levelIndex");
   }

   public static void waitState(final int s, final int es) throws Exception {
      Emu.waitFor("state " + s + "/" + es + " (now " + state() + "/" + engineState() + ")", new Emu.Check() {
         public boolean holds() throws Exception {
            return state() == s && (es < 0 || engineState() == es);
         }
      });
   }

   public static int menuId() throws Exception {
      return ((Integer) Emu.call(Emu.get(ctx, "activeMenu"), "getId")).intValue();
   }

   /** The id of the focused menu item. */
   public static int focus() throws Exception {
      return ((Integer) Emu.call(Emu.get(menuDisplay, "focus"), "getId")).intValue();
   }

   public static void waitMuted(final boolean muted) throws Exception {
      Emu.waitFor("muted " + muted, new Emu.Check() {
         public boolean holds() throws Exception {
            return muted == ((Boolean) Emu.call(Emu.call(music, "getInstance"), "isMuted")).booleanValue();
         }
      });
   }

   public static Object screen() throws Exception {
      return Emu.call(ps, "getInstance");
   }

   public static Object heroObj() throws Exception {
      return Emu.call(hero, "getInstance");
   }

   public static void tap(int x, int y) throws Exception {
      synchronized (ctx) {
         Emu.call(ctx, "pointerPressed", Integer.valueOf(x), Integer.valueOf(y));
         Emu.call(ctx, "pointerReleased", Integer.valueOf(x), Integer.valueOf(y));
      }
   }

   /** Drops a scroll pickup onto the hero, as a spawn would, so the hero collects it. */
   public static void dropPickupOnHero() throws Exception {
      Constructor k = Emu.type(m, "com.garlevel.Box.ShurikenProjectile").getDeclaredConstructor();
      k.setAccessible(true);
      synchronized (ctx) {
         Object p = k.newInstance();
         Object h = heroObj();
         Emu.call(p, "setup", Emu.get(h, "posX"), Emu.get(h, "posY"), Emu.get(screen(), "tileMap"), Integer.valueOf(5),
               Integer.valueOf(0), Integer.valueOf(0));
         Vector v = (Vector) Emu.get(screen(), "pickups");
         v.removeAllElements();
         v.addElement(p);
      }
   }

   public static int batch() throws Exception {
      int[] points = (int[]) Emu.get(Emu.type(m, "wave.EnemyWaveManager"), "levelPoints");
      return points[level()];
   }

   public static String unlocked() throws Exception {
      // setState(8) saves after it sets the state; the lock waits for the whole call
      synchronized (ctx) {
         RecordStore rs = RecordStore.openRecordStore("BoxLevels", false);
         try {
            return new String(rs.getRecord(1));
         } finally {
            rs.closeRecordStore();
         }
      }
   }
}
