package com.garlevel.Box;

/**
 * The size of a box that the tile probes test.
 */
public interface Bounds {
   int getWidth();

   int getHeight();
}
