package com.garlevel.Box;

/**
 * A map position in pixels.
 */
public final class Point {
   public int x;
   public int y;
}
