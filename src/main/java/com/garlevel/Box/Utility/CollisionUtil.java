package com.garlevel.Box.Utility;

import java.util.Random;
import javax.microedition.lcdui.Canvas;
import javax.microedition.rms.RecordStore;

/**
 * Static helpers: box and point tests, random numbers, scaling, key tests and one-record stores.
 */
public final class CollisionUtil {
   private static final Random random = new Random();

   /**
    * Rectangle overlap; touching edges count.
    */
   public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
      if (x1 <= x2 + w2 && x1 + w1 >= x2) {
         if (y1 <= y2 + h2 && y1 + h1 >= y2) {
            return true;
         }
         return false;
      }
      return false;
   }

   /**
    * A random int in [min, max).
    */
   public static int nextInt(int min, int max) {
      return min + random.nextInt(max - min);
   }

   /**
    * A random int in [min, max].
    */
   public static int randomInRange(int min, int max) {
      return nextInt(min, max + 1);
   }

   /**
    * Adds percent per cent to value, e.g. 40 and 50 give 60.
    */
   public static int scaleValue(int value, int percent) {
      return value + value * percent / 100;
   }

   /**
    * Stores data as record 1 of the named store; failures are printed.
    */
   public static void saveBytes(String name, byte[] data) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, true);
         if (store.getNumRecords() == 0) {
            store.addRecord(data, 0, data.length);
         } else {
            store.setRecord(1, data, 0, data.length);
         }
         store.closeRecordStore();
      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Record 1 of the named store, or null if it is missing or cannot be read.
    */
   public static byte[] loadBytes(String name) {
      try {
         RecordStore store = RecordStore.openRecordStore(name, false);
         byte[] data = store.getRecord(1);
         store.closeRecordStore();
         return data;
      } catch (Exception e) {
         return null;
      }
   }

   public static boolean isLeftSoftKey(int key) {
      return key == -6;
   }

   public static boolean isRightSoftKey(int key) {
      return key == -7;
   }

   public static boolean isUp(int code) {
      return code == Canvas.UP || code == Canvas.KEY_NUM2;
   }

   public static boolean isDown(int code) {
      return code == Canvas.DOWN || code == Canvas.KEY_NUM8;
   }

   public static boolean isLeft(int code) {
      return code == Canvas.LEFT || code == Canvas.KEY_NUM4;
   }

   public static boolean isRight(int code) {
      return code == Canvas.RIGHT || code == Canvas.KEY_NUM6;
   }

   public static boolean isFire(int code) {
      return code == Canvas.FIRE || code == Canvas.KEY_NUM5;
   }

   public static boolean pointInRect(int x, int y, int w, int h, int px, int py) {
      return px >= x && px < x + w && py >= y && py < y + h;
   }

   public static boolean textEquals(String a, String b) {
      return a != null && a.equals(b);
   }
}
